/*
 * Forwards content change notifications that carry a URI to a UriChangeHandler. The passed Handler
 * decides which thread onChange runs on.
 */
package app.util.permission;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

/**
 * Observer for URI changed
 */
public final class UriChangeObserver extends ContentObserver {

    public final UriChangeHandler callback;

    public UriChangeObserver(UriChangeHandler callback, Handler handler) {
        super(handler);
        this.callback = callback;
    }

    /**
     * The super call runs first. Notifications with a null URI are dropped, so the callback only
     * ever sees a non-null Uri.
     */
    @Override
    public void onChange(boolean selfChange, Uri uri) {
        super.onChange(selfChange, uri);
        if (uri != null) {
            callback.onUriChanged(uri);
        }
    }
}
