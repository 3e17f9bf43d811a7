package app.util

import android.content.Context
import android.graphics.Rect
import android.hardware.display.DisplayManager
import android.util.DisplayMetrics
import android.view.Display

/**
 * The device screen: its full area and dp conversion. Set up once with initInstance.
 */
class CurrentScreen private constructor(private val context: Context) {
    /**
     * The whole screen in pixels, system bars included.
     */
    fun screenArea(): Rect {
        val metrics = DisplayMetrics()
        context.getSystemService(DisplayManager::class.java)
            .getDisplay(Display.DEFAULT_DISPLAY)
            .getRealMetrics(metrics)
        return Rect(0, 0, metrics.widthPixels, metrics.heightPixels)
    }

    fun dpToPx(dp: Float): Int = Math.round(dp * context.resources.displayMetrics.density)

    companion object {
        var instance: CurrentScreen? = null
            private set

        fun initInstance(context: Context) {
            instance = CurrentScreen(context.applicationContext)
        }
    }
}
