/*
 * Base for a page that lives in a back stack as a FrameLayout. Page setup is tied to window
 * attach: onInitialize, createView, keyboard binding, onAttached, then delivery of an argument
 * held back earlier. An argument given before attach waits in pendingArgument and is activated
 * once the view exists. Detach clears the attached flag first, runs onDetached then
 * onDetachCleanup, and drops parentView and arguments. Saved view state is wrapped in a Bundle and
 * handed to onInitialize on the next attach.
 */
package app.popup.ui

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.util.KeyboardDetector
import core.logging.Logger
import java.lang.ref.WeakReference

abstract class BaseStackView : FrameLayout {
    /**
     * Receives page events; in this class only show() calls it, with onVisibilityChanged(true).
     */
    interface PagerCallback {
        fun onPageSelected(position: Int)

        fun onPageScrolled(index: Int, position: Float, offsetPixels: Int)

        fun onPageScrollStateChanged(state: Int)

        fun onPageSized(width: Int, height: Int)

        fun onVisibilityChanged(visible: Boolean)
    }

    var viewPagerCallback: PagerCallback? = null

    fun attachViewPagerCallback(viewPagerCallback: PagerCallback) {
        this.viewPagerCallback = viewPagerCallback
    }

    abstract fun onInitialize(savedInstanceState: Bundle?)

    abstract fun createView(layoutInflater: LayoutInflater): View?

    open fun activate(argument: Any?) {
        // The default reacts only to Activatable arguments; any other value is ignored unless a
        // subclass overrides this.
        if (argument is Activatable) {
            argument.onActivate()
        }
    }

    /**
     * 인자는 Activatable 인터페이스를 구현해야 함
     */
    fun deliverOrStore(argument: Any?) {
        // Before attach only one argument is held: a second call overwrites the first, and only
        // the latest is activated on attach.
        if (!attached) {
            pendingArgument = argument
            return
        }

        activate(argument)
    }

    var arguments: Bundle? = null

    open fun canHandleBackPress(): Boolean = false

    /**
     * Set true at the start of page setup in onAttachedToWindow and false before any detach
     * callback; it backs the isAttachedToWindow override.
     */
    private var attached = false

    var keyboardDetector: KeyboardDetector? = null
    private val logger = Logger.create("BaseStackView")

    /**
     * When null, bindKeyboardListener does nothing and the page keeps its layout height when the
     * keyboard opens.
     */
    open val anchorViewUsingByKeyboardDetector: View? = null
    // The detector holds its listeners weakly, so the page keeps its own alive.
    private var keyboardListener: KeyboardDetector.Listener? = null

    @Suppress("MemberVisibilityCanBePrivate")
    open fun bindKeyboardListener(view: View, savedInstanceState: Bundle?) {
        anchorViewUsingByKeyboardDetector?.let { targetView ->
            keyboardDetector?.let { detector ->
                val listener = object : KeyboardDetector.Listener {
                    override fun onKeyboardVisibilityChanged(
                        isOpen: Boolean,
                        visibleDisplaySurfaceHeight: Int,
                        displaySurfaceHeight: Int,
                        navigationBarHeight: Int,
                        appTop: Int
                    ) {
                        val windowPos = intArrayOf(0, 0)

                        targetView.getLocationInWindow(windowPos)

                        logger.log("KeyboardDetector isOpen=$isOpen wHeight=$visibleDisplaySurfaceHeight sHieght=$displaySurfaceHeight nHeight=$navigationBarHeight aTop=$appTop")

                        // While the keyboard is open, the anchor ends at the top of the keyboard.
                        // Example: visible height 1200 and anchor top 300 in window give a height
                        // of 900. Closing restores MATCH_PARENT.
                        targetView.layoutParams.height =
                            if (isOpen) visibleDisplaySurfaceHeight - windowPos[1] else ViewGroup.LayoutParams.MATCH_PARENT

                        targetView.requestLayout()
                    }
                }

                keyboardListener = listener
                // Each bind adds one more weak entry. Replacing keyboardListener frees the
                // previous listener, so its entry can be cleared.
                detector.listeners.add(WeakReference(listener))
            }
        }
    }

    open fun onAttached() {
    }

    open fun onDetachCleanup() {
    }

    open fun onDetached() {
    }

    open fun onShowing() {
    }

    open fun onShown() {
    }

    /**
     * Unique per instance by default, e.g. "Stack_12345". StackCommitAction uses it as the
     * transaction tag.
     */
    open val tagName: String
        get() = "Stack_${hashCode()}"

    /**
     * Walks the focusedChild chain down from this view and returns the first view that is itself
     * focused. It returns null if the chain ends at a non-focused view.
     */
    val deepestFocusedChild: View?
        get() {
            var view: View? = this
            do {
                if (view!!.isFocused) {
                    return view
                }

                view = if (view is ViewGroup) {
                    view.focusedChild
                } else {
                    null
                }
            } while (view != null)

            return null
        }

    interface Activatable {
        fun onActivate()
    }

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    var savedInstanceState: Bundle? = null
    private val stateKey = "bundle_super"

    var parentView: ViewGroup? = null
    protected var pendingArgument: Any? = null

    /**
     * Reflects the page's own flag, which is set only after super.onAttachedToWindow returns, so
     * it reads false during the platform's attach work.
     */
    override fun isAttachedToWindow(): Boolean = attached

    /**
     * The super state is kept under stateKey and the Bundle is also remembered, so the next attach
     * passes it to onInitialize.
     */
    override fun onSaveInstanceState(): Parcelable? {
        savedInstanceState = Bundle()
        val superState = super.onSaveInstanceState()
        savedInstanceState!!.putParcelable(stateKey, superState)
        return savedInstanceState
    }

    /**
     * Non-Bundle state goes straight to super. A Bundle without stateKey is handed to super whole.
     */
    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state !is Bundle) {
            super.onRestoreInstanceState(state)
            return
        }

        savedInstanceState = state
        val superState = savedInstanceState!!.getParcelable<Parcelable>(stateKey)
        if (superState != null) {
            super.onRestoreInstanceState(superState)
        } else {
            super.onRestoreInstanceState(state)
        }
    }

    fun createLayoutParams(): FrameLayout.LayoutParams =
        FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        attached = true
        onInitialize(savedInstanceState)

        val inflater = LayoutInflater.from(context)
        val view = createView(inflater)
        // If createView returns null, neither keyboard binding nor onAttached runs, but a pending
        // argument is still activated below.
        view?.let {
            bindKeyboardListener(it, savedInstanceState)
            onAttached()
        }

        // Activated after onAttached, so the page's views exist when onActivate runs.
        pendingArgument?.let {
            activate(it)
            pendingArgument = null
        }
    }

    override fun dispatchWindowFocusChanged(hasWindowFocus: Boolean) {
        super.dispatchWindowFocusChanged(hasWindowFocus)
    }

    override fun onDetachedFromWindow() {
        // Cleared first, so deliverOrStore calls made from onDetached or the cleanup are stored
        // rather than activated.
        attached = false
        onDetached()
        onDetachCleanup()
        parentView = null
        arguments = null

        super.onDetachedFromWindow()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (isAttachedToWindow) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    /**
     * onShowing is not called here; only onShown runs, after the view is made visible.
     */
    fun show() {
        visibility = View.VISIBLE
        onShown()

        viewPagerCallback?.onVisibilityChanged(true)
    }
}
