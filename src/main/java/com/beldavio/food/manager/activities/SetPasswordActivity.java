/*
 * Provides a password change form. submit reads the three fields and checks that the new password
 * and its confirmation are filled. It then hashes all three with Md5Utils and compares the new and
 * confirmation hashes. On a match, ChangePasswordTask receives the hashed old and new passwords.
 * The save button calls submit, and onCreate also attaches key and focus listeners to the fields
 * and posts a delayed keyboard runnable.
 */
package com.beldavio.food.manager.activities;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.beldavio.food.manager.R;
import com.beldavio.food.manager.task.ChangePasswordTask;
import com.beldavio.food.manager.image.AndroidUtils;
import com.beldavio.food.manager.image.Md5Utils;

public class SetPasswordActivity extends Activity implements View.OnClickListener {
	private Button leftButton;
	private Button rightButton;
	private Button saveButton;
	private TextView titleView;

	EditText oldPasswordInput;
	EditText newPasswordInput;
	EditText confirmPasswordInput;

	ChangePasswordTask passwordTask = null;

	/**
	 * submit checks this first; while it is false, every call returns before reading any field.
	 */
	boolean canSubmit = true;

	private String oldPassword;
	String newPassword;
	private String confirmPassword;

	final void submit() {
		if(!canSubmit)
			return;

		// Trimming makes '  abc ' and 'abc' count alike, and a field of only spaces counts as
		// empty.
		oldPassword = oldPasswordInput.getText().toString().trim();
		newPassword = newPasswordInput.getText().toString().trim();
		confirmPassword = confirmPasswordInput.getText().toString().trim();

		if(TextUtils.isEmpty(newPassword)){
			AndroidUtils.showToastResource(this, R.string.set_password_new_empty);
			return;
		}

		if(TextUtils.isEmpty(confirmPassword)){
			AndroidUtils.showToastResource(this, R.string.set_password_confirm_empty);
			return;
		}

		// Only hashes leave this method. Equal texts give equal hashes, so comparing after hashing
		// gives the same answer as comparing the trimmed texts.
		oldPassword = Md5Utils.getInstance().md5(oldPassword);
		newPassword = Md5Utils.getInstance().md5(newPassword);
		confirmPassword = Md5Utils.getInstance().md5(confirmPassword);

		if(!newPassword.equals(confirmPassword)){
			AndroidUtils.showToastResource(this, R.string.set_password_notequal);
			return;
		}

		// A new task is built for each accepted submit and is given this activity through
		// SetPasswordSaveCallback.
		passwordTask = new ChangePasswordTask(this, new SetPasswordSaveCallback(this));

		passwordTask.execute(oldPassword, newPassword);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_set_save:
			submit();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_password);

		leftButton = (Button) findViewById(R.id.btn_left);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setText(R.string.header_cancel);
		leftButton.setOnClickListener(new SetPasswordCancelClickListener(this));

		titleView = (TextView) findViewById(R.id.maintitle);
		titleView.setText(R.string.header_password);
		titleView.setVisibility(View.VISIBLE);

		rightButton = (Button) findViewById(R.id.btn_right);
		rightButton.setVisibility(View.INVISIBLE);
		rightButton.setBackgroundResource(R.drawable.selector_butn_header_redbutn);

		oldPasswordInput = (EditText) findViewById(R.id.et_password_old);
		newPasswordInput = (EditText) findViewById(R.id.et_password_new);
		confirmPasswordInput = (EditText) findViewById(R.id.et_password_confirm);

		confirmPasswordInput.setOnKeyListener(new SetPasswordEnterKeyListener(this));
		oldPasswordInput.setOnFocusChangeListener(new SetPasswordOldFocusListener(this));
		newPasswordInput.setOnFocusChangeListener(new SetPasswordNewFocusListener(this));
		confirmPasswordInput.setOnFocusChangeListener(new SetPasswordConfirmFocusListener(this));

		saveButton = (Button) findViewById(R.id.btn_set_save);
		saveButton.setOnClickListener(this);

		new Handler().postDelayed(new SetPasswordKeyboardRunnable(this), 200);//弹出输入法
	}
}
