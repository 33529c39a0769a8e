/*
 * Dialog listener that starts DownloadService with the update URL in the DOWNLOAD_URL extra; it
 * does this for whichever button the dialog routes here, since which is not checked.
 */
package com.beldavio.food.manager.activities;

import android.content.DialogInterface;
import android.content.Intent;

import com.beldavio.food.manager.services.DownloadService;

/** 点击确认下载更新 */
final class SlidingMenuDownloadListener implements DialogInterface.OnClickListener {

    private SlidingMenuHomeActivity activity;// 激活的Activity
    private String url;// 下载的地址

    /** 构造函数 */
    SlidingMenuDownloadListener(SlidingMenuHomeActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // An Exception from building the intent or starting the service is printed and not
        // rethrown.
        try {
            Intent intent = new Intent(activity, DownloadService.class);// 下载服务
            intent.putExtra("DOWNLOAD_URL", url);
            activity.startService(intent);// 启动服务
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
