package app.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import app.sdk.AppContextHolder;

public final class ToastUtil {

    public static final app.util.ToastUtil INSTANCE = new app.util.ToastUtil();

    static {
        new Handler(Looper.getMainLooper());
    }

    /**
     * Shows the toast through the app context. If no context is set yet, nothing is shown and no
     * error is raised.
     */
    public static void showToast(app.util.ToastUtil toastUtil, String msg, int duration, int mask) {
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
