/*
 * Provides a feedback form. The send button passes the typed text and DeviceInfoUtils diagnostic
 * info to SendFeedbackTask and closes the screen. onCreate sets up the header with a left button
 * labelled from header_cancel and a hidden right button, and posts a keyboard runnable after 200
 * ms.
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
import com.beldavio.food.manager.task.SendFeedbackTask;
import com.beldavio.food.manager.image.AndroidUtils;
import com.beldavio.food.manager.image.DeviceInfoUtils;
import com.beldavio.food.manager.image.ProgressDialogHelper;

public class SetFeedbackActivity extends Activity implements View.OnClickListener {
	private Button leftButton;
	private Button rightButton;
	private Button sendButton;
	private EditText feedbackInput;
	private TextView titleView;
	private ProgressDialogHelper viewHelper;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_send_commnet:
			String feedbackString = feedbackInput.getText().toString();
			// isEmpty does not trim, so text made only of spaces passes the check and is sent.
			if (TextUtils.isEmpty(feedbackString)) {
				AndroidUtils.showToastResource(this,
						R.string.set_not_have_input_message);
			} else {
				// The success toast is shown and finish is called right after execute, without
				// waiting for the task or its callback.
				AndroidUtils.showToastResource(this,
						R.string.feedback_succeed);
				SendFeedbackTask feedbackTask = new SendFeedbackTask(this, new SetFeedbackSaveCallback(this,feedbackString));

				feedbackTask.execute(feedbackString,
						DeviceInfoUtils.buildDiagnosticInfo(this));
				finish();
			}

			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_feedback);

		viewHelper = new ProgressDialogHelper(this);

		leftButton = (Button) findViewById(R.id.btn_left);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setText(R.string.header_cancel);
		leftButton.setOnClickListener(new SetFeedbackCancelClickListener(this));

		titleView = (TextView) findViewById(R.id.maintitle);
		titleView.setText(R.string.header_feedback);
		titleView.setVisibility(View.VISIBLE);

		rightButton = (Button) findViewById(R.id.btn_right);
		// INVISIBLE hides the button but keeps its space in the header layout.
		rightButton.setVisibility(View.INVISIBLE);

		feedbackInput = (EditText) findViewById(R.id.et_user_message);
		sendButton = (Button) findViewById(R.id.btn_send_commnet);
		sendButton.setOnClickListener(this);

		new Handler().postDelayed(new SetFeedbackKeyboardRunnable(this), 200); // 弹出输入法
	}
}
