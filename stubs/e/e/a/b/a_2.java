// Stand-in for an outside sign-in service (not available from any registry): it only keeps the
// sign-in state, which runs and tests set with setState.
package e.e.a.b;

import android.content.Context;

import e.e.a.b.e.d_2;

public final class a_2 {
    private static final a_2 instance = new a_2();

    private d_2 state = d_2.NOT_SIGNED_IN;

    /** The instance. */
    public static a_2 b() {
        return instance;
    }

    /** The sign-in state. */
    public d_2 d(Context context) {
        return state;
    }

    public void setState(d_2 state) {
        this.state = state;
    }
}
