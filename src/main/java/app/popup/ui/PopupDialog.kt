/*
 * Shows the same popup frame as a dialog on top of a host lifecycle. It reuses the inherited
 * dispatcher back stack to drive the back button and indicator, as the activity does. onCreate
 * also starts a KeyboardDetector popup window that is neither touchable nor focusable, is anchored
 * at the top of the root view, and watches global layout passes against the screen area from
 * CurrentScreen. dismiss tears that window down after the dialog closes.
 */
package app.popup.ui

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.PopupWindow
import androidx.lifecycle.Lifecycle
import app.feed.ui.SdkHost
import app.popup.web.WebViewListener
import app.util.CurrentScreen
import app.util.KeyboardDetector
import com.navercorp.nng.android.sdk.R
import com.navercorp.nng.android.sdk.ui.custom.IndicatorView

class PopupDialog(context: Context, lifecycle: Lifecycle, themeResId: Int) : BaseDialog(context, lifecycle, themeResId), WebViewListener {
    private lateinit var contentView: FrameLayout
    private lateinit var backButton: ImageView
    private lateinit var closeButton: ImageView
    private lateinit var indicator: IndicatorView

    /**
     * Created in onCreate. dismiss reads it, so dismissing before onCreate would throw.
     */
    private lateinit var keyboardDetector: KeyboardDetector

    private fun onBackButtonClick(view: View) {
        onBackPressed()
    }

    private fun onCloseButtonClick(view: View) {
        // The close button does not dismiss this dialog directly. It only turns popups off through
        // SdkHost.AppDispatcher.
        SdkHost.AppDispatcher.setPopupEnabled(false)
    }

    /**
     * When not dimmed, the dialog takes the host activity's current flags plus hide-navigation,
     * layout-stable and immersive-sticky. When dimmed, portrait replaces the flags with IMMERSIVE
     * only, and landscape changes nothing. A missing window or host activity leaves the flags
     * untouched.
     */
    override fun applySystemUiVisibility(dim: Boolean, immersiveMode: Int, navigationBarColor: Int, statusBarColor: Int, flags: Int) {
        val isLandscapeOrientation = context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

        val decorView: View
        val uiVisibility: Int
        if (!dim) {
            val window = window ?: return
            val activity = hostActivity ?: return

            uiVisibility = activity.window.decorView.systemUiVisibility or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            decorView = window.decorView
        } else {
            if (isLandscapeOrientation) return

            val window = window ?: return
            // In this branch the host activity is only checked for presence. Its flags are not
            // read.
            hostActivity ?: return
            decorView = window.decorView
            uiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE
        }
        decorView.systemUiVisibility = uiVisibility
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.nng_popup_frame)

        keyboardDetector = KeyboardDetector()

        with (keyboardDetector) {
            // Inside this block, contentView resolves to the detector's own property, so it
            // receives a fresh FrameLayout. The dialog's contentView is assigned later from the
            // layout.
            contentView = FrameLayout(findViewById<View>(R.id.root).context)

            setWindowLayoutMode(0, 0)

            // Keeps the detector out of touch and focus handling. Its soft input settings let it
            // lay out against the on-screen keyboard.
            isTouchable = false
            isFocusable = false

            isOutsideTouchable = true
            softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
            inputMethodMode = PopupWindow.INPUT_METHOD_NEEDED

            listener = this@PopupDialog
        }

        // Throws IllegalStateException unless CurrentScreen was initialized beforehand.
        val currentScreen = CurrentScreen.instance ?: error("Not Initialized. Call CurrentScreen.initInstance() first")
        val screenArea = currentScreen.screenArea()
        keyboardDetector.screenArea = screenArea

        // The layout listener is attached before the window is shown, so it sees the first layout
        // pass.
        with (keyboardDetector.contentView.viewTreeObserver) {
            addOnGlobalLayoutListener(keyboardDetector.layoutListener)
        }

        keyboardDetector.showAtLocation(findViewById<View>(R.id.root), Gravity.TOP, 0, 0)

        contentView = findViewById(R.id.content_view)
        backButton = findViewById(R.id.back_btn)
        closeButton = findViewById(R.id.close_btn)
        indicator = findViewById(R.id.indicator)

        backButton.setOnClickListener(::onBackButtonClick)
        closeButton.setOnClickListener(::onCloseButtonClick)
    }

    fun getContentView(): View { return contentView }
    fun getBackButton(): ImageView { return backButton }
    fun getIndicator(): IndicatorView { return indicator }

    fun getKeyboardDetector() = keyboardDetector

    /**
     * With more than one entry, only the top fragment is popped. For example, size 2 pops to 1,
     * while size 1 dismisses the whole dialog.
     */
    fun dismissTopPopup() {
        if (dispatcher.backStack.size > 1) {
            dispatcher.popTopFragment()
        } else {
            dismiss()
        }
    }

    /**
     * The teardown follows onCreate's setup: it dismisses the detector window, removes the same
     * layoutListener instance that was added, and then clears its listeners.
     */
    override fun dismiss() {
        super.dismiss()

        with (getKeyboardDetector()) {
            dismiss()

            with (contentView.viewTreeObserver) {
                removeOnGlobalLayoutListener(layoutListener)
            }

            listeners.clear()
        }
    }

    /**
     * Unlike the activity, only page finish refreshes the navigation views here.
     */
    override fun onPageStarted(webView: WebView, url: String?) {

    }

    override fun onPageFinished(webView: WebView, url: String?) {
        updateNavigationVisibility()
    }

    override fun onPageScaleChanged(view: WebView, newScale: Int, changed: Boolean) {

    }

    override fun onStackPushed(stack: BackStackManager.StackRecord, stackSize: Int) {
        updateNavigationVisibility()
    }

    override fun onStackPopped(stack: BackStackManager.StackRecord, stackSize: Int) {
        updateNavigationVisibility()
    }

    /**
     * Applies the same visibility rules as PopupActivity, but reads the inherited dispatcher
     * instead of a BackStackManager field.
     */
    fun updateNavigationVisibility() {
        val record = dispatcher.peekRecord()
        if (record != null) {
            val fragment = record.fragment
            if (fragment != null) {
                if (dispatcher.canGoBack()) {
                    getBackButton().visibility = View.VISIBLE
                } else {
                    getBackButton().visibility = View.GONE
                }

                if (fragment.canHandleBackPress()) {
                    getIndicator().visibility = View.VISIBLE
                } else {
                    getIndicator().visibility = View.GONE
                }
            }
        }
    }

}
