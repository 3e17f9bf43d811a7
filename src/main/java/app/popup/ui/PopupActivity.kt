/*
 * Shows popup content in a full-screen immersive activity that is also its own LifecycleOwner:
 * each Activity callback forwards a matching event into a LifecycleRegistry, and that registry is
 * handed to the BackStackManager that holds the screens. onCreate publishes the instance through
 * SdkHost, builds the views, and then pushes a list or web entry chosen by the "TYPE" extra. Stack
 * pushes and pops, and web page start and finish, all run updateNavigationVisibility. A separate
 * overlay container can be laid over the root view and removed again.
 */
package app.popup.ui

import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import app.feed.ui.SdkHost
import app.popup.web.PopupLayer
import app.popup.web.WebViewListener
import com.navercorp.nng.android.sdk.R
import com.navercorp.nng.android.sdk.ui.custom.IndicatorView
import java.lang.ref.WeakReference

class PopupActivity : Activity(), LifecycleOwner, BackStackManager.StackListener, WebViewListener, PopupHost {
    /**
     * Assigned in onCreate. Any back press or visibility update that runs before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewStackManager: BackStackManager

    private lateinit var rootView: ViewGroup
    lateinit var containerView: FrameLayout
    private lateinit var backButton: ImageView
    private lateinit var closeButton: ImageView
    private lateinit var indicator: IndicatorView

    /**
     * Holds only the container from the most recent showPopupView call. It stays null until the
     * first call.
     */
    private var popupContainer: ViewGroup? = null //PopupLayer.Container

    /**
     * Observers of this registry see only the events that the lifecycle overrides below forward by
     * hand.
     */
    private val lifecycleRegistry = LifecycleRegistry(this)

    override fun getLifecycle(): Lifecycle = lifecycleRegistry

    @Suppress("deprecation")
    fun fullScreenImmersive(view: View) {
        // IMMERSIVE_STICKY exists only from API 19, so on older devices this method sets no flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            view.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        }
    }

    /**
     * Reapplies the immersive flags on every focus change, whether focus is gained or lost, before
     * the default handling runs.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        fullScreenImmersive(window.decorView)
        super.onWindowFocusChanged(hasFocus)
    }

    @Suppress("deprecation")
    fun initViews() {
        // Uses the same flag set as fullScreenImmersive but without the API level check.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_FULLSCREEN or
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY

        // The views must be looked up after the content view is set.
        setContentView(R.layout.nng_popup_frame)

        rootView = findViewById(R.id.root)
        containerView = findViewById(R.id.content_view)
        backButton = findViewById(R.id.back_btn)
        closeButton = findViewById(R.id.close_btn)
        indicator = findViewById(R.id.indicator)

        // The method references take a View, which matches View.OnClickListener.
        backButton.setOnClickListener(::onBackButtonClick)
        closeButton.setOnClickListener(::onCloseButtonClick)
    }

    override fun onDestroy() {
        super.onDestroy()

        // Clears the static references so SdkHost no longer points at a finishing activity. The
        // ON_DESTROY event is dispatched only after they are cleared.
        SdkHost.popupActivity = null
        SdkHost.activityRef = null
        SdkHost.isForeground = false

        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    }

    override fun onPause() {
        super.onPause()

        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    }

    override fun onResume() {
        super.onResume()

        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
    }

    override fun onStart() {
        super.onStart()

        // Only onDestroy sets this back to false. onStop leaves it true.
        SdkHost.isForeground = true

        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START)
    }

    override fun onStop() {
        super.onStop()

        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
    }

    /**
     * The stack manager handles the back press first. The activity itself closes only when the
     * manager returns false.
     */
    override fun onBackPressed() {
        if (!viewStackManager.onBackPressed()) {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Expose this instance through SdkHost's static fields.

        SdkHost.popupActivity = this
        SdkHost.activityRef = WeakReference(this)

        // The listener is registered before any push, so the first push already updates navigation
        // visibility.
        viewStackManager = BackStackManager(lifecycleRegistry)
        viewStackManager.listeners.add(this)

        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)

        // initViews must run before the push below, because onStackPushed touches backButton and
        // indicator.
        initViews()

        val openUrl = intent.getStringExtra("URL")
        val openType = intent.getStringExtra("TYPE")
        // TYPE is compared with the lowercased enum names. For example, "web" selects WEB, while
        // "WEB" or a missing extra falls to UNKNOWN and nothing is pushed.
        when(PopupType.values().firstOrNull { it.name.lowercase() == openType } ?: PopupType.UNKNOWN) {
            PopupType.LIST -> {
                val stackViewFactory = StackViewFactory(this)
                // A list entry gets no URL. The web branch passes the URL extra, which may be
                // null.
                viewStackManager.push(StackCommitAction(stackViewFactory, this, null))
            }
            PopupType.WEB -> {
                val webViewFactory = WebViewFactory(this)
                viewStackManager.push(StackCommitAction(webViewFactory, this, openUrl))
            }
            else -> {

            }
        }
    }

    fun setKeyboardArea(content: View?) {

    }

    override fun onStackPushed(record: BackStackManager.StackRecord, stackSize: Int) {
        updateNavigationVisibility()
    }

    override fun onStackPopped(record: BackStackManager.StackRecord, stackSize: Int) {
        updateNavigationVisibility()
    }

    private fun onBackButtonClick(view: View) {
        onBackPressed()
    }

    private fun onCloseButtonClick(view: View) {
        finish()
    }

    /**
     * Acts only when the top record has a fragment and otherwise leaves both views as they are.
     * The back button shows when the stack can go back, and the indicator shows when the fragment
     * handles back presses.
     */
    fun updateNavigationVisibility() {
        val record = viewStackManager.peekRecord()
        if (record != null) {
            val fragment = record.fragment
            if (fragment != null) {
                if (viewStackManager.canGoBack()) {
                    backButton.visibility = View.VISIBLE
                } else {
                    backButton.visibility = View.GONE
                }

                if (fragment.canHandleBackPress()) {
                    indicator.visibility = View.VISIBLE
                } else {
                    indicator.visibility = View.GONE
                }
            }
        }
    }

    override fun onPageStarted(webView: WebView, url: String?) {
        updateNavigationVisibility()
    }

    override fun onPageFinished(webView: WebView, url: String?) {
        updateNavigationVisibility()
    }

    override fun onPageScaleChanged(view: WebView, newScale: Int, changed: Boolean) {
    }

    fun getViewStackManager(): BackStackManager {
        return viewStackManager
    }

    fun getBackButton(): ImageView {
        return backButton
    }

    fun getIndicator(): IndicatorView {
        return indicator
    }

    override fun clearPopupContainer() {
        popupContainer?.removeAllViews()
        rootView.removeView(popupContainer)
    }

    /**
     * Each call creates a new container and replaces the field. The container is added last to
     * rootView, so it draws above the existing children.
     */
    override fun showPopupView(activity: Activity, popupView: View?) {
        val popupContainer = PopupLayer.Container(this).also { popupContainer = it }

        popupContainer.addView(popupView, PopupLayer.layoutParams)

        rootView.addView(popupContainer, PopupLayer.layoutParams)
    }

}
