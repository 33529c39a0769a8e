/*
 * Result callback for a vendor-claim request from ClaimVendorActivity. It shows a progress dialog
 * when the request starts and dismisses it on success, error and cancel. On success it opens
 * ClaimVendorResultActivity with the activity's vendor. On error it shows an error toast, with
 * claim_vendor_failed as the fallback text.
 */
package com.beldavio.food.manager.activities;

import android.content.Intent;

import com.beldavio.food.manager.R;
import com.beldavio.food.manager.model.ShopDetail;
import com.beldavio.food.manager.task.ResultCallback;
import com.beldavio.food.manager.image.AndroidUtils;
import com.beldavio.food.manager.image.ProgressDialogHelper;

final class ClaimVendorRequestCallback extends ResultCallback {
    private ProgressDialogHelper loader;
    private ClaimVendorActivity activity;

    ClaimVendorRequestCallback(ClaimVendorActivity activity) {
        this.activity = activity;
        // Each callback builds its own helper, so the dialog belongs to this request.
        this.loader = new ProgressDialogHelper(activity);
    }

    @Override
    public final void onStart() {
        this.loader.showProgress(R.string.claim_vendor_sending);
    }

    @Override
    public final void onSuccess(Object result) {
        // The vendor is read from the activity when the result arrives, not when the request
        // began.
        ShopDetail vendor = this.activity.vendor;
        Intent intent = new Intent(this.activity, ClaimVendorResultActivity.class);
        intent.putExtra("EXTRA_VENDOR", vendor);
        this.activity.startActivity(intent);
        this.loader.dismissProgress();
    }

    @Override
    public final void onError(Throwable error) {
        AndroidUtils.showErrorToast(this.activity, error, R.string.claim_vendor_failed);
        this.loader.dismissProgress();
    }

    @Override
    public final void onCancel() {
        this.loader.dismissProgress();
    }
}
