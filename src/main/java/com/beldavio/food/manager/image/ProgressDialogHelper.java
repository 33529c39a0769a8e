/*
 * Shows at most one custom progress dialog at a time for the given context. Each show call first
 * dismisses the current dialog, then builds a fresh one from the dialog_progress layout and
 * attaches a Back key listener. dismissProgress clears the field, so a later show starts from
 * nothing.
 */
package com.beldavio.food.manager.image;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.beldavio.food.manager.R;
import com.beldavio.food.manager.task.BaseManagerTask;

public final class ProgressDialogHelper {
  private Dialog dialog = null;
  private Context context = null;

  public ProgressDialogHelper(Context context) {
    this.context = context;
  }

  private Dialog createDialog(int textResId) {
    LayoutInflater inflater = (LayoutInflater) this.context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View view = inflater.inflate(R.layout.dialog_progress, null);
    Dialog progressDialog = new Dialog(this.context, R.style.TransparentDialog);
    TextView progressText = (TextView) view.findViewById(R.id.tvContent);
    progressText.setText(textResId);
    View progressImage = view.findViewById(R.id.progress);
    Animation progressAnimation = AnimationUtils.loadAnimation(this.context, R.anim.wave);
    progressImage.setAnimation(progressAnimation);
    progressDialog.setContentView(view);
    // Cancelable is set, but the key listeners added by the show methods decide what Back does.
    progressDialog.setCancelable(true);

    return progressDialog;
  }
  
  public final void dismissProgress() {
		try {
      if (dialog != null) {
        // The field is cleared only after a successful dismiss. Errors are just logged.
        dialog.dismiss();
        dialog = null;
      }
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void showProgress(int resId) {
		try {
		  dismissProgress();
		  dialog = createDialog(resId);
      dialog.show();
      // The listener is attached after show, and Back then cancels the dialog.
      dialog.setOnKeyListener(new DialogBackKeyListener(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public final void showProgressWithCancel(int resId, BaseManagerTask task) {
		try {
		  dismissProgress();
		  dialog = createDialog(resId);
      dialog.show();
      // Same as showProgress, except that Back is handled by CancelOnBackKeyListener, which
      // receives this helper and the task.
      dialog.setOnKeyListener(new CancelOnBackKeyListener(this, task));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
