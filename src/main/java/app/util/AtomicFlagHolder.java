/*
 * Singleton holder whose static initializer runs once when the class loads.
 */
package app.util;

import java.util.concurrent.atomic.AtomicBoolean;

public final class AtomicFlagHolder {
    public static final AtomicFlagHolder INSTANCE = new AtomicFlagHolder();

    static {
        new AtomicBoolean(false);
    }
}
