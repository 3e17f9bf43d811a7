package app.popup.web

import android.webkit.WebView

/**
 * Page events of a web page.
 */
interface WebViewListener {
    fun onPageStarted(webView: WebView, url: String?)

    fun onPageFinished(webView: WebView, url: String?)

    fun onPageScaleChanged(view: WebView, newScale: Int, changed: Boolean)
}
