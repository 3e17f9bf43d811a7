/*
 * Singleton with API-level checks against the running device's SDK_INT.
 */
package app.util;

import android.os.Build;

public final class DeviceUtility {

    public static final DeviceUtility INSTANCE = new DeviceUtility();

    /**
     * True on API 23 and above, the level where runtime permission requests apply.
     */
    public final boolean isMarshmallowOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public final boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
