/*
 * Static helpers for activities: dp-to-pixel conversion, a device identifier hashed from telephony
 * and settings values, mapping exceptions to localized messages, toasts, soft keyboard control,
 * one preference write, debug-gated logging, and checks for mounted external storage and running
 * services. showErrorToast runs getErrorMessage and hands the text to showToastOnUiThread, which
 * passes a ToastTask to runOnUiThread so callers on any thread can show it. The toast and keyboard
 * helpers catch Exception, so exceptions from them do not reach the caller. Log output appears
 * only while LeheApplication.isDebuggable is true.
 */
package com.beldavio.food.manager.image;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;

import com.beldavio.food.manager.LeheApplication;
import com.beldavio.food.manager.R;
import com.beldavio.food.manager.network.NoNetworkException;
import com.beldavio.food.manager.network.ServerErrorException;

import java.io.IOException;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;
import java.util.UUID;

import org.apache.http.HttpException;

public final class AndroidUtils {

    public static int dipToPx(Activity activity, float dip) {
        // convert the dp to pixel according screen density
        float scale = getDisplayMetrics(activity).density;
        // Adding 0.5 before the int cast rounds to the nearest pixel instead of truncating: 3 dp
        // at density 1.5 is 4.5, plus 0.5 gives 5.0, so 5 pixels.
        return (int) (dip * scale + 0.5f);
    }

    /**
     * Generate device UUID based on hardware information.
     *
     * @param context
     * @return
     */
    public synchronized static String getDeviceUuid(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        final String tmDevice, tmSerial, androidId;
        // Concatenating with an empty string turns a null result into the text "null", so the
        // hashCode calls below never see a null reference.
        tmDevice = "" + tm.getDeviceId();
        tmSerial = "" + tm.getSimSerialNumber();
        androidId = "" + android.provider.Settings.Secure.getString(context.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);

        // The high 64 bits come from the sign-extended settings ID hash; the low 64 bits put the
        // device ID hash in the upper half and the SIM serial hash in the lower half. Masking with
        // 0xffffffffL stops a negative serial hash such as -1 from sign-extending to all ones and
        // erasing the device ID bits in the OR.
        UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | (tmSerial.hashCode() & 0xffffffffL));
        String deviceId = deviceUuid.toString();
        return deviceId;
    }

    public static String getErrorMessage(Context context, Throwable e, int message) {
        String desc;
        Throwable cause = e;
        // Classify by the innermost cause, so an exception wrapped in others maps to the message
        // of its root.
        while (cause.getCause() != null) {
            cause = cause.getCause();
        }
        if (cause instanceof ServerErrorException) {
            // The two resource arrays are parallel: the index of the matching code selects the
            // description at the same index, and -1 means no match.
            int[] codes = context.getResources().getIntArray(R.array.error_code);
            String[] errors = context.getResources().getStringArray(R.array.error_desc);
            int code = -1;
            for (int i = 0; i < codes.length; i++) {
                if (((ServerErrorException) cause).getErrorCode() == codes[i]) {
                    code = i;
                    break;
                }
            }
            if (code != -1) {
                desc = errors[code];
                // A matched code of 6 combined with R.string.EmptyError as the message swaps the
                // description for R.string.error_authority; any other message keeps the array
                // text.
                if (codes[code] == 6) {
                    if (message == R.string.EmptyError) {
                        desc = context.getString(R.string.error_authority);
                    }
                }
            } else {
                desc = context.getString(R.string.ApiException);
            }
        } else if (cause instanceof NoNetworkException) {
            desc = context.getString(R.string.NoSignalException);
        } else if (cause instanceof NoRouteToHostException) {
            desc = context.getString(R.string.NoRouteToHostException);
        } else if (cause instanceof SocketTimeoutException) {
            desc = context.getString(R.string.SocketTimeoutException);
        } else if (cause instanceof UnknownHostException) {
            desc = context.getString(R.string.UnknownHostException);
        } else if (cause instanceof IOException) {
            // The socket and host exceptions tested above are subclasses of IOException, so they
            // must stay ahead of this test or they would all get this generic text.
            desc = context.getString(R.string.IOException);
        } else if (cause instanceof HttpException) {
            desc = context.getString(R.string.HttpException);
        } else if (cause instanceof Exception) {
            desc = context.getString(R.string.OthersException);
        } else {
            // Reached only for a Throwable that is not an Exception, such as an Error.
            desc = context.getString(R.string.ServerException);
        }
        // A positive message ID is a format string receiving the description as its argument; zero
        // or negative uses R.string.CommonError as the wrapper.
        if (message > 0) {
            desc = context.getString(message, desc);
        } else {
            desc = context.getString(R.string.CommonError, desc);
        }
        return desc;
    }

    public static void hideKeyboard(Activity activity) {
        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                // getCurrentFocus returns null when no view has focus; the resulting exception is
                // absorbed by the catch below and the keyboard stays as it is.
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            // do nothing
        }
    }

    public static void showToastResource(Activity activity, int messageResId) {
        try {
            String message = activity.getString(messageResId);
            showToastOnUiThread(activity, message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showToast(Activity activity, String message) {
        try {
            showToastOnUiThread(activity, message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showErrorToast(Activity activity, Throwable e, int message) {
        try {
            String output = getErrorMessage(activity, e, message);
            showToastOnUiThread(activity, output);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void saveParam(Context context, String key, String value) {
        try {
            SharedPreferences preferences = context.getSharedPreferences("lehe_params", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(key, value);
            // commit writes synchronously on the calling thread; its boolean result is not
            // checked.
            editor.commit();
        } catch (Exception e) {
            AndroidUtils.logError(e);
        }
    }

    public static void logDebug(String tag, CharSequence message) {
        if (LeheApplication.isDebuggable) {
            if (!TextUtils.isEmpty(message)) {
                Log.d(tag, message.toString());
            }
        }
    }

    public static void logError(Throwable e) {
        if (LeheApplication.isDebuggable) {
            if (e != null) {
                Log.e("LEHE_FOOD_MANAGER", "", e);
            }
        }
    }

    public static boolean isSdCardMounted() {
        // Only MEDIA_MOUNTED counts; a read-only mount reports a different state and yields false.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return true;
        }

        return false;
    }

    public static boolean isServiceRunning(final Context context, final String className) {
        boolean running = false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asking for Integer.MAX_VALUE entries keeps the list from being cut short; the name
        // comparison is exact and case-sensitive.
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
        if (services.size() > 0) {
            for (int i = 0; i < services.size(); i++) {
                if (services.get(i).service.getClassName().equals(className)) {
                    running = true;
                    break;
                }
            }
            return running;
        } else {
            return running;
        }

    }

    public static void toggleKeyboard(Activity activity) {
        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
        } catch (Exception e) {
            // do nothing
        }
    }

    private static void showToastOnUiThread(Activity activity, String output) {
        try {
            // runOnUiThread runs the task at once when already on the UI thread and otherwise
            // posts it to the UI thread's queue, so background callers can show toasts.
            activity.runOnUiThread(new ToastTask(activity, output));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static DisplayMetrics getDisplayMetrics(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        // With a null activity, or a window manager or display that is unavailable or throws, the
        // returned metrics stay as freshly constructed.
        if (activity != null) {
            try {
                if (activity.getWindowManager() != null && activity.getWindowManager().getDefaultDisplay() != null) {
                    activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return metrics;
    }

}
