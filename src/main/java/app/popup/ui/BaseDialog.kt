/*
 * Turns a platform Dialog into a lifecycle-aware host for a stack of pages. The dialog owns a
 * LifecycleRegistry and drives it from its own callbacks: create gives ON_CREATE, attach gives
 * ON_RESUME, detach gives ON_PAUSE and dismiss gives ON_DESTROY. A BackStackManager built on that
 * registry receives attach, resume, pause and back-press calls, but resume and pause reach it only
 * when the outer `lifecycle` passed in is far enough along. show() copies the host activity's
 * window flags and system UI visibility so the dialog keeps the host's immersive look. The SdkHost
 * listener hears of load on create and of unload on dismiss, through its app dispatcher.
 */
package app.popup.ui

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.View
import android.view.WindowManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import app.feed.ui.SdkHost
import app.util.DeviceUtility
import app.util.KeyboardDetector
import com.navercorp.nng.android.sdk.R
import core.logging.Logger

/**
 * `lifecycle` is the outer owner's lifecycle and is only read, to decide whether the back stack
 * may resume or pause; the dialog's own state lives in lifecycleRegistry.
 */
abstract class BaseDialog(
    context: Context,
    private val lifecycle: Lifecycle,
    themeResId: Int
) : Dialog(context, themeResId),
    LifecycleOwner,
    LifecycleListener,
    BackStackManager.StackListener,
    KeyboardDetector.Listener {
    private val logger = Logger.create("BaseDialog")

    // observable
    private val lifecycleRegistry = LifecycleRegistry(this)
    override fun getLifecycle(): Lifecycle = lifecycleRegistry

    /**
     * The back stack shares this dialog's registry, so stack observers follow the dialog's own
     * events. attach registers the dialog with it while the property is being initialised.
     */
    internal val dispatcher = BackStackManager(lifecycleRegistry).apply {
        attach(this@BaseDialog)
    }

    /**
     * Unwraps at most one wrapper level. A ContextThemeWrapper around an Activity yields that
     * Activity, but a wrapper around another wrapper yields null. With null, show() leaves the
     * window styling at the theme defaults.
     */
    val hostActivity: Activity?
        get() = when {
            context is ContextThemeWrapper &&
                    (context as ContextThemeWrapper)
                        .baseContext is Activity ->
                ((context as ContextThemeWrapper)
                    .baseContext as Activity)

            context is ContextWrapper &&
                    (context as ContextWrapper)
                        .baseContext is Activity ->
                ((context as ContextWrapper)
                    .baseContext as Activity)

            context is Activity -> context as Activity

            else -> null
        }

    /**
     * Subclasses override this to change how dark the host looks behind the dialog. It is applied
     * only when a host activity is found.
     */
    open val dimAmount: Float = 0.7f

    /**
     * All window setup has to happen before super.show(). The flags are OR'ed onto the host's
     * flags, so flags such as fullscreen carry over. NOT_TOUCH_MODAL lets touches outside the
     * dialog reach windows behind it.
     */
    override fun show() {
        window?.run {
            if (hostActivity != null) {
                val hostWindow = hostActivity!!.window
                attributes = attributes.apply {
                    flags = hostWindow.attributes.flags or
                            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or
                            WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH or
                            WindowManager.LayoutParams.FLAG_DIM_BEHIND
                    dimAmount = this@BaseDialog.dimAmount
                    windowAnimations = R.style.CustomDialog_Animation
                }

                // Window.setNavigationBarColor exists only from Lollipop on, hence the version
                // check.
                if (DeviceUtility.INSTANCE.isLollipopOrLater())
                    navigationBarColor = Color.TRANSPARENT

                // The window is never resized for the soft keyboard. Pages adjust their own anchor
                // height through KeyboardDetector instead.
                setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                val uiOptions = hostWindow.decorView.systemUiVisibility or
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                // Not focusable while super.show() adds the window, so the copied system UI flags
                // are in place before the dialog takes focus. The flag is cleared again right
                // after.
                setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                )
                decorView.systemUiVisibility = uiOptions
            }
        }

        super.show()

        window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
    }

    /**
     * The registry moves from CREATED to RESUMED in one call, and observers get ON_START then
     * ON_RESUME. The stack learns of the attach before any resume.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)

        dispatcher.onAttached(this@BaseDialog)

        // The stack is resumed only if the outer owner is already RESUMED. Otherwise onResume
        // waits for the outer lifecycle or for window focus.
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            dispatcher.onResume(this@BaseDialog)
        }
    }

    /**
     * The back stack gets the first chance to consume back, for example by popping a page. Only
     * when it returns false does the Dialog default run.
     */
    override fun onBackPressed() {
        if (!dispatcher.onBackPressed()) {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
        SdkHost.AppDispatcher.dispatch {
            SdkHost.listener?.onSdkDidLoaded()
        }
    }

    /**
     * super.dismiss() runs first, so the window is already going away when ON_DESTROY reaches
     * observers.
     */
    override fun dismiss() {
        super.dismiss()

        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        SdkHost.AppDispatcher.dispatch {
            SdkHost.listener?.onSdkDidUnloaded()
        }
    }

    /**
     * Pauses the stack only while the outer owner still reports at least RESUMED.
     */
    override fun onPause(owner: LifecycleOwner) {
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            dispatcher.onPause(this@BaseDialog)
        }
    }

    /**
     * The gate here is STARTED, looser than the RESUMED check in onAttachedToWindow. Each call
     * reapplies the host's visibility plus hide-navigation flags to this window.
     */
    override fun onResume(owner: LifecycleOwner) {
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            dispatcher.onResume(this@BaseDialog)

            window?.let {
                val hostActivity = hostActivity
                if (hostActivity != null) {
                    val uiOptions = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            or hostActivity.window.decorView.systemUiVisibility
                            or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)

                    it.decorView.systemUiVisibility = uiOptions
                }
            }
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
    }

    override fun onStart(owner: LifecycleOwner) {
    }

    override fun onStop(owner: LifecycleOwner) {
    }

    override fun onCreate(owner: LifecycleOwner) {
    }

    /**
     * The stack and the top page's view are paused or detached before the registry gets ON_PAUSE.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            dispatcher.onPause(this@BaseDialog)
        }

        // Only the topmost record's page is told of the detach; null when the stack is empty.
        dispatcher.peekRecord()?.fragment?.onDetached()
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    }

    /**
     * Every regain of focus re-runs onResume, so dispatcher.onResume can arrive several times
     * without a pause in between.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)

        if (hasFocus) {
            onResume(this@BaseDialog)
        }
    }
}
