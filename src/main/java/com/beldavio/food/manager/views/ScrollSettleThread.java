/*
 * Background thread that waits one second, then polls a VerticalScrollView's scroll position until
 * two reads in a row match. It then records the settled Y and the largest Y seen, and clears the
 * view's scrolling flag to end.
 */
package com.beldavio.food.manager.views;

final class ScrollSettleThread extends Thread {
    private VerticalScrollView owner;
    private int lastScrollX = 0;
    private int lastScrollY = 0;

    public ScrollSettleThread(VerticalScrollView view) {
       super();
       this.owner = view;
    }

    @Override
    public final void run() {
       try {
          // An interruption only prints the trace, and polling still starts.
          sleep(1000L);
       } catch (InterruptedException e) {
          e.printStackTrace();
       }

       // The loop ends only when this thread clears scrolling; reads of (0,300) then (0,300)
       // settle at 300, but because the last values start at 0, a view resting at (0,0) settles on
       // the first read.
       while(this.owner.scrolling) {
          int scrollX = this.owner.getScrollX();
          int scrollY = this.owner.getScrollY();
          if(scrollX == this.lastScrollX && scrollY == this.lastScrollY) {
             this.owner.currentScrollY = this.lastScrollY;
             if(this.owner.currentScrollY > this.owner.maxScrollY) {
                this.owner.maxScrollY = this.owner.currentScrollY;
             }

             // 以下调用的结果未被使用
             this.owner.getHeight();
             this.owner.getContentHeight();
             this.owner.getHeight();
             this.owner.getContentHeight();
             this.owner.getHeight();
             this.owner.getContentHeight();
             this.owner.scrolling = false;
          } else {
             this.lastScrollX = scrollX;
             this.lastScrollY = scrollY;
          }
       }

    }
}
