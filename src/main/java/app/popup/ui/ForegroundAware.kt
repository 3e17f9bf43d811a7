package app.popup.ui

/**
 * An activity told by ForegroundTracker when the app enters the foreground or the background.
 */
interface ForegroundAware {
    fun onEnterForeground()

    fun onEnterBackground()
}
