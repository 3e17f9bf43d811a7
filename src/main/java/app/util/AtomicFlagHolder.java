package app.util;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Singleton whose only state is the shared INSTANCE.
 */
public final class AtomicFlagHolder {
    public static final app.util.AtomicFlagHolder INSTANCE = new app.util.AtomicFlagHolder();

    static {
        new AtomicBoolean(false);
    }
}
