/*
 * Receives the result of loading leave messages for the activity. onStart shows a progress dialog
 * only when showProgress was set. onSuccess installs the returned list into the activity's items,
 * listView and adapter, and onError reports the failure. The activity's items, listView and
 * adapter fields are shared state written here, so the adapter must already exist before a
 * successful load arrives.
 */
package com.beldavio.food.manager.activities;

import com.beldavio.food.manager.R;
import com.beldavio.food.manager.task.ResultCallback;
import com.beldavio.food.manager.image.AndroidUtils;
import com.beldavio.food.manager.image.ProgressDialogHelper;

import java.util.ArrayList;

/** 加载留言的回调 */
final class AddLeaveMsgLoadCallback extends ResultCallback {

    private AddLeaveMsgActivity activity;// 激活的Activity
    private boolean showProgress;// 显示加载
    private ProgressDialogHelper progress;// 加载框助手

    /** 构造器 */
    AddLeaveMsgLoadCallback(AddLeaveMsgActivity activity, boolean showProgress) {
        this.activity = activity;
        this.showProgress = showProgress;
        this.progress = new ProgressDialogHelper(activity);
    }

    @Override
    public final void onStart() {
        if (showProgress) {
            progress.showProgress(R.string.load_leave_message);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void onSuccess(Object result) {
        progress.dismissProgress();
        ArrayList list = (ArrayList) result;
        if (list != null && list.size() > 0) {
            // The first element is dropped before display, so a one-element result leaves an empty
            // list bound to the adapter.
            list.remove(0);// 去掉第一条
            activity.items = list;
            activity.listView.setAdapter(activity.adapter);// 给listView设置适配器
            activity.adapter.setItems(activity.items);// 把列表绑定到适配器
            activity.adapter.notifyDataSetChanged();// 通知更新
        }
    }

    @Override
    public final void onError(Throwable error) {
        progress.dismissProgress();
        AndroidUtils.showErrorToast(activity, error,
                R.string.load_leave_message_failed);
        if (activity.items == null || activity.items.size() <= 0) { // 加载失败就关闭
            activity.finish();
        }
    }
}
