package app.util;

import android.content.Context;
import android.widget.Toast;

import app.sdk.AppContextHolder;

public final class ToastUtil {

    public static final ToastUtil INSTANCE = new ToastUtil();

    /**
     * Shows the toast through the app context. If no context is set yet, nothing is shown and no
     * error is raised.
     */
    public static void showToast(ToastUtil toastUtil, String msg, int duration, int mask) {
        // bit 2 set: no duration was passed, fall back to a short toast
        if ((mask & 2) != 0) {
            duration = Toast.LENGTH_SHORT;
        }
        Context context = AppContextHolder.Companion.getContext();
        if (context != null) {
            Toast.makeText(context, msg, duration).show();
        }
    }

}
