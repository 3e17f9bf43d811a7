/*
 * Counts started activities to tell when the app enters the foreground or the background. A start
 * that finds the count at 0 marks the foreground. A stop that brings the count back to 0 marks the
 * background. The abstract callbacks fire only when that activity's localClassName equals the one
 * captured at construction. Activities that implement ForegroundAware are told every time either
 * way.
 */
package app.popup.ui

import android.app.Activity
import android.app.Application
import android.os.Bundle
import core.logging.Logger

abstract class ForegroundTracker(
    activity: Activity?
) : Application.ActivityLifecycleCallbacks {

    private val logger = Logger.create("AppLifeCycleTracker")

    // 스택에 있는 엑티비티 갯수
    private var numStarted = 0

    /**
     * A null activity gives a null name, so onForeground and onBackground never match and never
     * fire.
     */
    private val mainActivityName: String? = activity
        ?.localClassName

    /**
     * Decrements are clamped at 0: a stop seen with a count of 0 leaves it at 0, not -1.
     */
    private fun calculateStackedActivityNumber(start: Boolean) {
        if (start) {
            ++numStarted
        } else {
            if (--numStarted < 0) {
                numStarted = 0
            }
        }
    }

    abstract fun onForeground(activity: Activity)

    abstract fun onBackground(activity: Activity)

    // region Impl ./ActivityLifecycleCallbacks
    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivityStarted(activity: Activity) {
        logger.log("AppLifeCycleTracker onActivityStarted $numStarted")

        // The check comes before the increment. Example: A starts (0, foreground), B starts (1), A
        // stops (2→1), B stops (1→0, background).
        val isFirstStartForegroundApp = numStarted == 0
        if (isFirstStartForegroundApp) {
            if (activity.localClassName == mainActivityName) {
                onForeground(activity)
            }

            if (activity is ForegroundAware) {
                activity.onEnterForeground()
            }
        }

        calculateStackedActivityNumber(true)
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle?) {
    }

    override fun onActivityStopped(activity: Activity) {
        logger.log("AppLifeCycleTracker onActivityStopped $numStarted")

        // Here the decrement comes before the check, so the stop that empties the stack is the one
        // that fires.
        calculateStackedActivityNumber(false)

        val isLastStopForegroundApp = numStarted == 0
        if (isLastStopForegroundApp) {
            if (activity.localClassName == mainActivityName) {
                onBackground(activity)
            }

            if (activity is ForegroundAware) {
                activity.onEnterBackground()
            }
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        logger.log("AppLifeCycleTracker onActivityCreated $numStarted")
    }

    override fun onActivityDestroyed(activity: Activity) {
        logger.log("AppLifeCycleTracker onActivityDestroyed $numStarted")
    }
    // endregion
}
