package app.popup.web

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * The layer a host puts over its frame to show a view on top.
 */
object PopupLayer {
    val layoutParams: ViewGroup.LayoutParams
        get() = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

    class Container(context: Context) : FrameLayout(context)
}
