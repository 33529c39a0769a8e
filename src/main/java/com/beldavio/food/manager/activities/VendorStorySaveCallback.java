/*
 * Result callback for saving the vendor story in VendorStoryActivity. It shows its own progress
 * dialog on start and dismisses it on success, error and cancel. Only success shows a
 * confirmation, sets RESULT_OK and closes the screen. An error leaves the screen open with an
 * error toast.
 */
package com.beldavio.food.manager.activities;

import android.app.Activity;

import com.beldavio.food.manager.R;
import com.beldavio.food.manager.task.ResultCallback;
import com.beldavio.food.manager.image.AndroidUtils;
import com.beldavio.food.manager.image.ProgressDialogHelper;

final class VendorStorySaveCallback extends ResultCallback {
    private VendorStoryActivity activity;
    private ProgressDialogHelper loader;

    VendorStorySaveCallback(VendorStoryActivity activity) {
        this.activity = activity;
        this.loader = new ProgressDialogHelper(activity);
    }

    @Override
    public final void onStart() {
        this.loader.showProgress(R.string.item_story_Saveing);
    }

    @Override
    public final void onSuccess(Object result) {
        // The dialog is dismissed before finish, while the activity is still alive.
        this.loader.dismissProgress();
        AndroidUtils.showToastResource(this.activity, R.string.item_story_save_succeed);
        // RESULT_OK lets the caller tell the save went through.
        this.activity.setResult(Activity.RESULT_OK);
        this.activity.finish();
    }

    @Override
    public final void onError(Throwable error) {
        this.loader.dismissProgress();
        AndroidUtils.showErrorToast(this.activity, error, R.string.item_story_save_failed);
    }

    @Override
    public final void onCancel() {
        this.loader.dismissProgress();
    }
}
