/*
 * Shows a custom-styled dialog with an optional title, message and two buttons, and hides any view
 * whose text is empty. Text set before onCreate is kept in fields and applied when the layout is
 * bound. Text set afterwards updates the views directly, because each setter checks whether its
 * view exists yet. Button clicks go through small listener classes that read the package-visible
 * positiveListener and negativeListener fields and report button value 0 for confirm and 1 for
 * cancel.
 */
package com.beldavio.food.manager.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.beldavio.food.manager.R;

public final class MessageDialog extends Dialog {

    private String title;
    private String content;
    private String confirmText;
    private String cancelText;

    /**
     * Cast from the constructor's context, so the dialog must be created with an Activity or
     * construction throws ClassCastException.
     */
    private Activity activity;


    /**
     * Refers to this instance; the listener classes pass it as the DialogInterface argument of the
     * forwarded click.
     */
    MessageDialog dialog;

    private TextView titleView;
    private TextView contentView;

    private Button confirmButton;
    private Button cancelButton;

    public MessageDialog(Context context) {
        super(context, R.style.dialog);
        activity = (Activity) context;

        // init dialog
        dialog = this;
    }

    /**
     * Loads a fixed confirm label from resources. Before onCreate it only stores the text, which
     * onCreate then applies.
     */
    public final void updateConfirmButton() {
        confirmText = activity.getString(R.string.claim_choice_checked_ok);
        if (confirmButton != null) {
            confirmButton.setText(confirmText);

            if (TextUtils.isEmpty(confirmText)) {
                confirmButton.setVisibility(View.GONE);
            } else {
                confirmButton.setVisibility(View.VISIBLE);
            }
        }
    }

    DialogInterface.OnClickListener positiveListener;

    /**
     * Before onCreate only the field is set, and the ConfirmButtonListener attached in onCreate
     * reads it at click time. After onCreate the button's handler is swapped, with the same
     * result.
     */
    public final void setPositiveListener(DialogInterface.OnClickListener listener) {
        positiveListener = listener;

        if (confirmButton != null) {
            confirmButton.setOnClickListener(new ConfirmAltListener(this));
        }
    }

    /**
     * Mirrors updateConfirmButton for the fixed cancel label.
     */
    public final void updateCancelButton() {
        cancelText = activity.getString(R.string.claim_choice_checked_cancel);
        if (cancelButton != null) {
            cancelButton.setText(cancelText);

            if (TextUtils.isEmpty(cancelText)) {
                cancelButton.setVisibility(View.GONE);
            } else {
                cancelButton.setVisibility(View.VISIBLE);
            }
        }
    }

    DialogInterface.OnClickListener negativeListener;

    public final void setNegativeListener(DialogInterface.OnClickListener listener) {
        negativeListener = listener;

        if (cancelButton != null) {
            // This replaces the onCreate handler only when the button already exists; the
            // negative listener still receives button value 1.
            cancelButton.setOnClickListener(new CancelAltListener(this));
        }
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.lehe_dialog);

        // bind UI component
        titleView = (TextView) findViewById(R.id.title);
        contentView = (TextView) findViewById(R.id.content);
        confirmButton = (Button) findViewById(R.id.butnConfirm);
        cancelButton = (Button) findViewById(R.id.butnCancel);


        // onCreate only ever sets GONE here, so shown views rely on the layout's own default
        // visibility.
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
        }
        if (TextUtils.isEmpty(content)) {
            contentView.setVisibility(View.GONE);
        } else {
            contentView.setText(content);
        }

        if (TextUtils.isEmpty(confirmText)) {
            confirmButton.setVisibility(View.GONE);
        } else {
            confirmButton.setText(confirmText);
        }

        if (TextUtils.isEmpty(cancelText)) {
            cancelButton.setVisibility(View.GONE);
        } else {
            cancelButton.setText(cancelText);
        }

        // Listeners are attached even to hidden buttons. They read the listener fields at click
        // time, so listeners set later still take effect.
        confirmButton.setOnClickListener(new ConfirmButtonListener(this));
        cancelButton.setOnClickListener(new CancelButtonListener(this));
    }

    /**
     * Resolves the resource through the activity and delegates to the CharSequence overload.
     */
    @Override
    public final void setTitle(int titleId) {
        setTitle(activity.getString(titleId));
    }

    @Override
    public final void setTitle(CharSequence title) {
        // A null title is kept as null, which counts as empty, so the title is hidden.
        this.title = title == null ? null : String.valueOf(title);
        // Before onCreate only the field changes, and onCreate applies it.
        if (titleView != null) {
            titleView.setText(this.title);

            if (TextUtils.isEmpty(this.title)) {
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setVisibility(View.VISIBLE);
            }
        }
    }
}
