/*
 * Click handler for the add-menus screen; it ignores the clicked view and acts only on the
 * activity given at construction.
 */
package com.beldavio.food.manager.activities;

import android.view.View;

import com.beldavio.food.manager.image.AndroidUtils;

/**
 * Focuses inputEdit, then toggles the soft keyboard.
 */
final class AddMenusTipFocusListener implements View.OnClickListener {

	private AddMenusActivity activity;

	AddMenusTipFocusListener(AddMenusActivity act) {
		activity = act;
	}

	@Override
	public final void onClick(View v) {
		// Focus moves first so that the keyboard, once shown, types into inputEdit.
		activity.inputEdit.requestFocus();
		AndroidUtils.toggleKeyboard(activity);
	}

}
