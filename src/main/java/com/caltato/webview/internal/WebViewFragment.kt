// The platform Fragment keeps the library free of androidx.fragment, and the String form of
// shouldOverrideUrlLoading is the one every API level from 21 calls.
@file:Suppress("DEPRECATION", "OVERRIDE_DEPRECATION")

package com.caltato.webview.internal

import android.app.Activity
import android.app.Fragment
import android.os.Bundle
import android.os.Message
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import com.caltato.webview.GpmWebViewCallbackType
import com.caltato.webview.GpmWebViewConfiguration
import com.caltato.webview.GpmWebViewStyle

/**
 * The web view, added over the activity's content and laid out by the GpmWebViewConfiguration in
 * its arguments: an optional navigation bar (colour, title, back/forward/close) above the page.
 * Its removal ends the session through WebViewManager.closeProcess.
 */
internal class WebViewFragment : Fragment() {
    private var root: View? = null
    private var webView: WebView? = null

    // Kept by the UI thread, so that a query from another thread never touches the WebView.
    @Volatile private var backAllowed = false
    @Volatile private var forwardAllowed = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val args = arguments
        val config = args.getSerializable("configuration") as? GpmWebViewConfiguration ?: GpmWebViewConfiguration.Builder().build()
        val frame = FrameLayout(activity)
        val client = object : WebViewClient() {
            // Returning true keeps the view from loading a URL reported as a scheme event.
            override fun shouldOverrideUrlLoading(view: WebView, url: String) = WebViewManager.shouldHandleCustomSchemeForEvent(url)

            override fun onPageFinished(view: WebView, url: String) {
                updateHistory()
                WebViewManager.raiseCallback(GpmWebViewCallbackType.PAGE_LOAD, url, null)
            }
        }
        val web = WebView(activity).apply {
            settings.javaScriptEnabled = true
            settings.setSupportMultipleWindows(config.supportMultipleWindows)
            if (!config.userAgentString.isNullOrEmpty()) settings.userAgentString = config.userAgentString
            if (config.isClearCache) clearCache(true)
            webViewClient = client
            // A page opening a new window gets a child view on top of it, removed when the page closes it.
            webChromeClient = object : WebChromeClient() {
                override fun onCreateWindow(view: WebView, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message): Boolean {
                    val chrome = this
                    val child = WebView(activity).apply {
                        settings.javaScriptEnabled = true
                        webViewClient = client
                        webChromeClient = chrome
                    }
                    frame.addView(child)
                    (resultMsg.obj as WebView.WebViewTransport).webView = child
                    resultMsg.sendToTarget()
                    return true
                }

                override fun onCloseWindow(window: WebView) {
                    frame.removeView(window)
                    window.destroy()
                }
            }
        }
        if (config.isClearCookie) CookieManager.getInstance().removeAllCookies(null)
        webView = web
        frame.addView(web)

        val layout = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            isClickable = true
            if (config.isNavigationBarVisible) addView(navigationBar(config), MATCH_PARENT, (48 * resources.displayMetrics.density).toInt())
            addView(frame, LinearLayout.LayoutParams(MATCH_PARENT, 0, 1f))
            layoutParams = FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)
        }
        root = layout
        if (config.style == GpmWebViewStyle.POPUP) {
            if (config.hasMargins) setMargins(config.marginsLeft, config.marginsTop, config.marginsRight, config.marginsBottom)
            if (config.hasPosition) setPosition(config.positionX, config.positionY)
            if (config.hasSize) setSize(config.sizeWidth, config.sizeHeight)
        }

        if (args.getString("loadType") == WebViewLoadType.HTML_STRING.value) {
            web.loadDataWithBaseURL(null, args.getString("htmlString")!!, "text/html", "UTF-8", null)
        } else {
            web.loadUrl(args.getString("url")!!)
        }
        return layout
    }

    private fun navigationBar(config: GpmWebViewConfiguration) = LinearLayout(activity).apply {
        setBackgroundColor(config.navigationBarColor)
        gravity = Gravity.CENTER_VERTICAL
        if (config.isBackButtonVisible) addView(textButton("<") { goBack() })
        if (config.isForwardButtonVisible) addView(textButton(">") { goForward() })
        val title = TextView(activity).apply {
            text = config.title
            gravity = Gravity.CENTER
            isSingleLine = true
        }
        addView(title, LinearLayout.LayoutParams(0, MATCH_PARENT, 1f))
        addView(textButton("X") { CloseRunnable(activity).run() })
    }

    private fun textButton(label: String, onClick: () -> Unit) = TextView(activity).apply {
        text = label
        gravity = Gravity.CENTER
        val padding = (12 * resources.displayMetrics.density).toInt()
        setPadding(padding, 0, padding, 0)
        setOnClickListener { onClick() }
    }

    override fun onDestroy() {
        super.onDestroy()
        webView?.destroy()
        webView = null
        root = null
        WebViewManager.closeProcess(null)
    }

    fun canGoBack() = backAllowed

    fun canGoForward() = forwardAllowed

    fun goBack() = navigate { it.goBack() }

    fun goForward() = navigate { it.goForward() }

    /** Runs on the UI thread, at once when called there; a detached fragment does nothing. */
    private fun navigate(step: (WebView) -> Unit) {
        activity?.runOnUiThread {
            webView?.let(step)
            updateHistory()
        }
    }

    private fun updateHistory() {
        backAllowed = webView?.canGoBack() ?: false
        forwardAllowed = webView?.canGoForward() ?: false
    }

    fun isActive() = isVisible

    fun getX() = root?.x?.toInt() ?: 0

    fun getY() = root?.y?.toInt() ?: 0

    fun getWidth() = root?.width ?: 0

    fun getHeight() = root?.height ?: 0

    fun evaluateJavaScript(script: String) {
        webView?.evaluateJavascript(script, null)
    }

    /** Puts the top-left corner at x, y (pixels) within the activity's content. */
    fun setPosition(x: Int, y: Int) = updateLayout {
        leftMargin = x
        topMargin = y
    }

    fun setSize(width: Int, height: Int) = updateLayout {
        this.width = width
        this.height = height
    }

    /** Fills the activity's content less the given margins (pixels). */
    fun setMargins(left: Int, top: Int, right: Int, bottom: Int) = updateLayout {
        width = MATCH_PARENT
        height = MATCH_PARENT
        setMargins(left, top, right, bottom)
    }

    private fun updateLayout(change: FrameLayout.LayoutParams.() -> Unit) {
        root?.let { it.layoutParams = (it.layoutParams as FrameLayout.LayoutParams).apply(change) }
    }

    companion object {
        /** Adds a fragment showing the given arguments over the activity's content, at once. */
        fun show(activity: Activity, arguments: Bundle): WebViewFragment {
            val fragment = WebViewFragment().apply { this.arguments = arguments }
            activity.fragmentManager.beginTransaction().add(android.R.id.content, fragment).commit()
            activity.fragmentManager.executePendingTransactions()
            return fragment
        }
    }
}
