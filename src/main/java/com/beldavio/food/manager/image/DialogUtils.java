/*
 * Builds and shows standard AlertDialogs and a date picker for an activity. It offers a fixed news
 * notice, confirm and message dialogs that share showDialog, item, single-choice and multi-choice
 * lists with a cancel button, and a camera-or-gallery chooser. Every method is static and shows
 * its dialog at once, and results reach the caller only through the listeners or callbacks passed
 * in. The list dialogs catch any exception while building, then print it and log it through
 * AndroidUtils instead of failing.
 */
package com.beldavio.food.manager.image;

import android.app.Activity;
import android.app.AlertDialog.Builder;
import android.app.DatePickerDialog;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnMultiChoiceClickListener;
import android.text.TextUtils;

import com.beldavio.food.manager.R;

import java.io.File;
import java.util.Date;

public final class DialogUtils {

    /**
     * Shared defaults for the list dialogs' icon and button labels.
     */
    private static int infoIcon = android.R.drawable.ic_dialog_info;
    private static int cancelText = R.string.cancel;
    private static int okText = R.string.ok;

    private int shareWayText = R.string.share_way;

    public static void showNewsDialog(Activity activity) {
        Builder dialog = new Builder(activity);
        dialog.setTitle(R.string.dialog_title_tip);
        dialog.setMessage(R.string.news_dialog_msg);
        dialog.setIcon(android.R.drawable.ic_dialog_info);
        // The only button gets a NoOpClickListener, and tapping it closes the dialog.
        dialog.setPositiveButton(R.string.news_dialog_butn, new NoOpClickListener());
        dialog.show();
    }

    /**
     * The negative listener defaults to null, so cancel simply closes the dialog.
     */
    public static void showConfirmDialog(Activity activity, int titleResId, int messageResId,
                                         int positiveTextResId, OnClickListener positiveListener,
                                         int negativeTextResId) {
        showConfirmDialog(activity, titleResId, messageResId, positiveTextResId, positiveListener,
                negativeTextResId, null);
    }

    public static void showConfirmDialog(Activity activity, int titleResId, int messageResId,
                                         int positiveTextResId, OnClickListener positiveListener,
                                         int negativeTextResId, OnClickListener negativeListener) {
        // The message resource is resolved here so that showDialog can also take literal strings
        // from showMessageDialog.
        showDialog(activity, titleResId, activity.getString(messageResId), positiveTextResId,
                positiveListener, negativeTextResId, negativeListener);
    }

    private static void showDialog(Activity activity, int titleResId, String message,
                                   int positiveTextResId, OnClickListener positiveListener,
                                   int negativeTextResId, OnClickListener negativeListener) {

        // Both buttons are always added, and a button with a null listener just closes the dialog
        // on click.
        Builder dialog = new Builder(activity);
        dialog.setTitle(titleResId);
        dialog.setMessage(message);
        dialog.setIcon(android.R.drawable.ic_dialog_info);
        dialog.setPositiveButton(positiveTextResId, positiveListener);
        dialog.setNegativeButton(negativeTextResId, negativeListener);
        dialog.show();
    }

    public static void showItemsDialog(Activity activity, int titleResId, String[] items,
                                       OnClickListener listener) {
        try {
            Builder dialog = new Builder(activity);
            dialog.setTitle(titleResId);
            dialog.setIcon(infoIcon);
            // The listener receives the tapped item's index as which, and the dialog closes after
            // the tap.
            dialog.setItems(items, listener);
            dialog.setNegativeButton(cancelText, null);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            AndroidUtils.logError(e);
        }
    }

    /**
     * 通过date picker 选取时间
     *
     * @param callback    设置时间的回调函数
     * @param defaultDate 默认时间
     */
    public static void showDatePicker(Activity activity, StringCallback callback,
                                      String defaultDate) {
        // An empty or max-date default falls back to the current date string before parsing.
        if (TextUtils.isEmpty(defaultDate) || DateUtils.isMaxDate(defaultDate)) {
            defaultDate = DateUtils.getCurrentDate();
        }
        Date date = DateUtils.parseDate(defaultDate);
        // java.util.Date counts years from 1900, so 1900 is added back. getMonth is zero-based, as
        // DatePickerDialog expects, so it is passed unchanged.
        int year = date.getYear() + 1900;
        int month = date.getMonth();
        int day = date.getDate();
        // The picked date reaches the caller only through callback, which is wrapped in
        // DateSetHandler.
        new DatePickerDialog(activity, new DateSetHandler(callback), year, month, day).show();
    }

    /**
     * Uses a fixed tip title and ok and cancel labels, with no listener on cancel.
     */
    public static void showMessageDialog(Activity activity, String message, OnClickListener listener) {
        showDialog(activity, R.string.dialog_title_tip, message, R.string.ok, listener,
                R.string.cancel, null);
    }

    public static void showSingleChoiceDialog(Activity activity, String[] categories, int choice,
                                              OnClickListener listener) {
        try {
            Builder dialog = new Builder(activity);
            dialog.setTitle(R.string.category_dialog_title);
            dialog.setIcon(infoIcon);
            // choice is the index checked at first, and -1 checks nothing. The listener is called
            // on each tap, and the dialog stays open until cancel is pressed or listener code
            // dismisses it.
            dialog.setSingleChoiceItems(categories, choice, listener);
            dialog.setNegativeButton(cancelText, null);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            AndroidUtils.logError(e);
        }
    }

    public static void showMultiChoiceDialog(Activity activity, String[] features, boolean[] states,
                                             OnMultiChoiceClickListener listener, OnClickListener positiveListener) {
        try {
            Builder dialog = new Builder(activity);
            dialog.setTitle(R.string.feature_dialog_title);
            dialog.setIcon(infoIcon);
            // states gives each feature its initial checked flag and needs one flag per feature.
            dialog.setMultiChoiceItems(features, states, listener);
            dialog.setPositiveButton(okText, positiveListener);
            dialog.setNegativeButton(cancelText, null);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            AndroidUtils.logError(e);
        }
    }

    /**
     * from camera or selecting an image.
     */
    public static boolean showPhotoPickerDialog(Activity activity, File tempFile, int titleId) {

        // show a chooser dialog
        Builder builder = new Builder(activity);
        // Item 0 is the camera and item 1 the gallery. ChooseImageListener gets the tapped index
        // along with the activity and the temp file.
        builder.setTitle(titleId);
        CharSequence[] caption = new CharSequence[2];
        caption[0] = activity.getString(R.string.camera);
        caption[1] = activity.getString(R.string.gallery);
        builder.setItems(caption, new ChooseImageListener(activity, tempFile));
        builder.create();
        builder.show();
        // The method returns true on every call once the chooser is shown.
        return true;

    }
}
