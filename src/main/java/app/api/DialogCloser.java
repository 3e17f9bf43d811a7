package app.api;

import android.app.Activity;
import android.content.Context;

import app.api.support.progress.OverlayController;

/**
 * Shows the progress overlay over an activity while a call runs and hides it afterwards.
 */
public abstract class DialogCloser<T> extends SimpleApiCallback<T> {

    public final Context context;

    public DialogCloser(Context context) {
        this.context = context;
    }

    @Override
    public void onPreExecute() {
        // The overlay needs an Activity. A null or non-Activity context runs the call without it.
        if (context != null && context instanceof Activity) {
            OverlayController.INSTANCE.show((Activity) context, true, null);
        }
    }

    @Override
    public void onPostExecute(boolean isSuccess) {
        // Runs on every completion, even when show was skipped.
        OverlayController.INSTANCE.hide();
    }
}
