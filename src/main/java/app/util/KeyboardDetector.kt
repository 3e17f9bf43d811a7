package app.util

import android.graphics.Rect
import android.view.ViewTreeObserver
import android.widget.PopupWindow
import java.lang.ref.WeakReference

/**
 * An invisible popup window laid over the host. When the soft keyboard opens or closes, the
 * window's visible frame changes, and `listener` and `listeners` are told.
 */
class KeyboardDetector : PopupWindow() {
    interface Listener {
        fun onKeyboardVisibilityChanged(
            isOpen: Boolean,
            visibleDisplaySurfaceHeight: Int,
            displaySurfaceHeight: Int,
            navigationBarHeight: Int,
            appTop: Int
        ) {
        }
    }

    var listener: Listener? = null
    val listeners = ArrayList<WeakReference<Listener>>()

    var screenArea: Rect? = null

    private var visibleBottom = -1
    private var navigationBarHeight = 0

    /**
     * The keyboard counts as open when it hides more than 15% of the screen below the visible
     * frame. Listeners are told only when the bottom of the visible frame moves.
     */
    val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        val screen = screenArea ?: return@OnGlobalLayoutListener
        val frame = Rect()
        contentView.getWindowVisibleDisplayFrame(frame)
        if (frame.bottom == visibleBottom) return@OnGlobalLayoutListener
        visibleBottom = frame.bottom

        val hidden = screen.bottom - frame.bottom
        val isOpen = hidden > screen.height() * 0.15
        if (!isOpen) {
            navigationBarHeight = hidden
        }

        listener?.onKeyboardVisibilityChanged(isOpen, frame.bottom, screen.height(), navigationBarHeight, frame.top)
        listeners.forEach {
            it.get()?.onKeyboardVisibilityChanged(isOpen, frame.bottom, screen.height(), navigationBarHeight, frame.top)
        }
    }
}
