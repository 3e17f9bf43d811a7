/*
 * Checks ForegroundTracker, which is registered as lifecycle callbacks on the application. It
 * reports foreground only on the first start and background only on the last stop of the activity
 * it was built with. Each report is also forwarded to that activity's ForegroundAware hooks. The
 * events list lives in the companion so that AwareActivity can append to it.
 */
package app.popup.ui

import android.app.Activity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ForegroundTrackerTest {
    class AwareActivity : Activity(), ForegroundAware {
        override fun onEnterForeground() { events.add("enterForeground") }
        override fun onEnterBackground() { events.add("enterBackground") }
    }

    class OtherActivity : Activity()

    companion object {
        val events = ArrayList<String>()
    }

    @Test
    fun reportsFirstStartAndLastStopOfTheNamedActivity() {
        val main = Robolectric.buildActivity(AwareActivity::class.java).create()
        val tracker = object : ForegroundTracker(main.get()) {
            override fun onForeground(activity: Activity) { events.add("foreground") }
            override fun onBackground(activity: Activity) { events.add("background") }
        }
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(tracker)
        val other = Robolectric.buildActivity(OtherActivity::class.java).create()

        main.start()
        other.start()
        main.stop()
        assertEquals(listOf("foreground", "enterForeground"), events)

        // Stops and restarts of the other activity on their own add nothing.
        other.stop()
        assertEquals(2, events.size)
        other.restart()
        assertEquals(2, events.size)

        // Main restarts, then both stop with main last, which gives a single background pair.
        main.restart()
        other.stop()
        main.stop()
        assertEquals(listOf("foreground", "enterForeground", "background", "enterBackground"), events)
    }
}
