/*
 * Checks ToastUtil.showToast through Robolectric's toast shadow. With no app context nothing is
 * shown; with a context, the last argument decides the duration.
 */
package app.util

import android.widget.Toast
import app.sdk.AppContextHolder
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ToastUtilTest {
    @Test
    fun showsToastOnlyWithAppContext() {
        AppContextHolder.context = null
        ToastUtil.showToast(ToastUtil.INSTANCE, "none", Toast.LENGTH_LONG, 0)
        assertEquals(0, ShadowToast.shownToastCount())

        AppContextHolder.context = RuntimeEnvironment.getApplication()
        try {
            ToastUtil.showToast(ToastUtil.INSTANCE, "long", Toast.LENGTH_LONG, 0)
            assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().duration)
            // The final argument 2 overrides LENGTH_LONG and gives LENGTH_SHORT, while 0 keeps the
            // duration passed in.
            ToastUtil.showToast(ToastUtil.INSTANCE, "short", Toast.LENGTH_LONG, 2)
            assertEquals("short", ShadowToast.getTextOfLatestToast())
            assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().duration)
        } finally {
            // The context is reset even when an assertion fails, so other tests start without it.
            AppContextHolder.context = null
        }
    }
}
