/*
 * Holds a linked list of pending ImageRequest entries, tied to an ImageDownloader.
 */
package com.beldavio.food.manager.image;

import java.util.LinkedList;

final class PendingQueue {
  private ImageDownloader host;
  LinkedList<ImageRequest> queue;

  PendingQueue(ImageDownloader imageDownloader) {
    this.host = imageDownloader;
    queue = new LinkedList();
  }
}
