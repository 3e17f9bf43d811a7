/*
 * Static facade whose every call forwards its arguments unchanged to WebViewManager or
 * WebViewSafeBrowsing. @JvmStatic lets Java callers use the members as plain static methods. Show
 * calls come in two families: the plain ones report through one GpmWebViewCallback, and the
 * *Deprecated ones through a GpmWebViewListener. Both families call the same WebViewManager method
 * names, and Kotlin overload resolution picks the one that matches the receiver type. The state
 * and navigation calls take no activity and read straight from WebViewManager.
 */
package com.caltato.webview

import android.app.Activity
import com.caltato.webview.internal.WebViewManager
import com.caltato.webview.internal.WebViewSafeBrowsing

/** Entry point of the web-view library; at most one web view is open at a time. */
object GpmWebView {
    @JvmStatic
    fun showUrl(activity: Activity, url: String, configuration: GpmWebViewConfiguration?, schemeList: List<String>?, callback: GpmWebViewCallback?) {
        WebViewManager.showUrl(activity, url, configuration, schemeList, callback)
    }

    @JvmStatic
    fun showHtmlString(activity: Activity, htmlString: String, configuration: GpmWebViewConfiguration?, schemeList: List<String>?, callback: GpmWebViewCallback?) {
        WebViewManager.showHtmlString(activity, htmlString, configuration, schemeList, callback)
    }

    @JvmStatic
    fun showHtmlFile(activity: Activity, filepath: String, configuration: GpmWebViewConfiguration?, schemeList: List<String>?, callback: GpmWebViewCallback?) {
        WebViewManager.showHtmlFile(activity, filepath, configuration, schemeList, callback)
    }

    /**
     * Same as showUrl, but events go to the per-event listener through WebViewManager's listener
     * overload.
     */
    @JvmStatic
    fun showUrlDeprecated(activity: Activity, url: String, configuration: GpmWebViewConfiguration?, schemeList: List<String>?, listener: GpmWebViewListener?) {
        WebViewManager.showUrl(activity, url, configuration, schemeList, listener)
    }

    @JvmStatic
    fun showHtmlStringDeprecated(activity: Activity, htmlString: String, configuration: GpmWebViewConfiguration?, schemeList: List<String>?, listener: GpmWebViewListener?) {
        WebViewManager.showHtmlString(activity, htmlString, configuration, schemeList, listener)
    }

    @JvmStatic
    fun showHtmlFileDeprecated(activity: Activity, filepath: String, configuration: GpmWebViewConfiguration?, schemeList: List<String>?, listener: GpmWebViewListener?) {
        WebViewManager.showHtmlFile(activity, filepath, configuration, schemeList, listener)
    }

    /** Opens the URL in a Custom Tab instead of an embedded web view. */
    @JvmStatic
    fun showSafeBrowsing(activity: Activity, url: String, configuration: GpmSafeBrowsingConfiguration?, callback: GpmWebViewCallback?) {
        // Handled by WebViewSafeBrowsing rather than WebViewManager; the configuration may be
        // null.
        WebViewSafeBrowsing.showUrl(activity, url, configuration, callback)
    }

    @JvmStatic
    fun close(activity: Activity) {
        WebViewManager.close(activity)
    }

    @JvmStatic
    fun executeJavaScript(activity: Activity, script: String) {
        // The script is handed over as given.
        WebViewManager.evaluateJavaScript(activity, script)
    }

    @JvmStatic
    fun goBack() {
        WebViewManager.goBack()
    }

    @JvmStatic
    fun goForward() {
        WebViewManager.goForward()
    }

    @JvmStatic
    fun setPosition(activity: Activity, x: Int, y: Int) {
        WebViewManager.setPosition(activity, x, y)
    }

    @JvmStatic
    fun setSize(activity: Activity, width: Int, height: Int) {
        WebViewManager.setSize(activity, width, height)
    }

    @JvmStatic
    fun setMargins(activity: Activity, left: Int, top: Int, right: Int, bottom: Int) {
        WebViewManager.setMargins(activity, left, top, right, bottom)
    }

    /**
     * These getters read WebViewManager's values at call time; nothing is cached in this object.
     */
    @JvmStatic
    fun canGoBack(): Boolean = WebViewManager.canGoBack()

    @JvmStatic
    fun canGoForward(): Boolean = WebViewManager.canGoForward()

    @JvmStatic
    fun isActive(): Boolean = WebViewManager.isActive()

    @JvmStatic
    fun getX(): Int = WebViewManager.getX()

    @JvmStatic
    fun getY(): Int = WebViewManager.getY()

    @JvmStatic
    fun getWidth(): Int = WebViewManager.getWidth()

    @JvmStatic
    fun getHeight(): Int = WebViewManager.getHeight()
}
