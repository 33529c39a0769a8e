/*
 * Runnable that toggles the soft keyboard for SetPasswordActivity through
 * AndroidUtils.toggleKeyboard each time it runs.
 */
package com.beldavio.food.manager.activities;

import com.beldavio.food.manager.image.AndroidUtils;

final class SetPasswordKeyboardRunnable implements Runnable {
	private SetPasswordActivity activity;

	SetPasswordKeyboardRunnable(SetPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		AndroidUtils.toggleKeyboard(this.activity);
	}
}
