/*
 * Handles the result of adding a menu, with a progress dialog shown while the request runs. On
 * success it stamps the returned id onto the MenuInfo it was built with, makes that object the
 * activity's menus and finishes with a result. On failure only an error toast is shown and the
 * screen stays open.
 */
package com.beldavio.food.manager.activities;

import com.beldavio.food.manager.R;
import com.beldavio.food.manager.model.MenuInfo;
import com.beldavio.food.manager.task.ResultCallback;
import com.beldavio.food.manager.image.AndroidUtils;
import com.beldavio.food.manager.image.ProgressDialogHelper;

/** 添加菜单的回调 */
final class AddMenusCallback extends ResultCallback {

    private AddMenusActivity activity;// 激活的Activity
    private MenuInfo menu;// 菜单信息
    private ProgressDialogHelper progress;// 加载框助手

    /** 构造器 */
    AddMenusCallback(AddMenusActivity activity, MenuInfo menu) {
        this.activity = activity;
        this.menu = menu;
        this.progress = new ProgressDialogHelper(activity);
    }

    @Override
    public final void onStart() {
        progress.showProgress(R.string.add_menus);
    }

    @Override
    public final void onSuccess(Object result) {
        progress.dismissProgress();
        AndroidUtils
                .showToastResource(activity, R.string.add_menus_succeed);
        // The success result is read as the new id String; a result of any other type throws
        // ClassCastException here.
        String id = (String) result;
        // The id is set before the menu becomes the activity's current menu, so the result returned
        // next carries it.
        menu.setId(id);
        activity.menus = menu;

        AddMenusActivity.finishWithResult(activity);// 返回菜单并关闭
    }

    @Override
    public final void onError(Throwable error) {
        progress.dismissProgress();
        AndroidUtils.showErrorToast(activity, error, R.string.add_menus_failed);
    }
}
