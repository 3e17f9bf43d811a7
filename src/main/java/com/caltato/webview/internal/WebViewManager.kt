/*
 * Validates requests to show an in-app web view, packs each request into a Bundle and posts a
 * runnable to the activity's UI thread to display it. Page-load, scheme and close events are then
 * routed back to whatever the caller supplied: a callback, or a deprecated listener in the
 * overloads that take one. All state lives in this singleton: the saved scheme prefixes, the
 * receivers and webFragment. An open request is refused while webFragment is set. closeProcess
 * reports the close and clears that state, so the next open can proceed. Navigation and geometry
 * queries delegate to webFragment and return false or 0 when it is null.
 */
package com.caltato.webview.internal

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.webkit.URLUtil

import com.caltato.webview.GpmWebViewCallback
import com.caltato.webview.GpmWebViewCallbackType
import com.caltato.webview.GpmWebViewConfiguration
import com.caltato.webview.GpmWebViewErrorCode
import com.caltato.webview.GpmWebViewException
import com.caltato.webview.GpmWebViewListener

import java.util.Locale

object WebViewManager {
    private const val TAG = "WebViewManager"

    private var saveSchemeList: MutableList<String>? = null
    /**
     * Set only by the listener-based show overloads, and cleared in closeProcess.
     */
    private var eventListener: GpmWebViewListener? = null
    /**
     * Set only by the callback-based show overloads, and cleared in closeProcess.
     */
    private var eventCallback: GpmWebViewCallback? = null
    /**
     * While this is non-null, showWebView and showWebViewDeprecated reject new open requests;
     * closeProcess sets it back to null.
     */
    internal var webFragment: WebViewFragment? = null

    private const val SCHEME_POSTFIX = "://"

    private fun setSchemeEvent(schemeList: List<String>?) {
        if (schemeList != null) {
            saveSchemeList = ArrayList()
            for (scheme in schemeList) {
                try {
                    val uri = Uri.parse(scheme)
                    uri.scheme?.let {
                        if (!saveSchemeList!!.contains(it + SCHEME_POSTFIX)) {
                            saveSchemeList!!.add(it + SCHEME_POSTFIX)
                        } else {
                            Logger.d(TAG, "already have scheme : $scheme")
                        }
                    } ?: Logger.d(TAG, "scheme Syntax exception : $scheme")
                } catch (e: NullPointerException) {
                    Logger.d(TAG, "NullPointerException : ${e.message}")
                } catch (e: Exception) {
                    Logger.d(TAG, "Exception : ${e.message}")
                }
            }
            // Logs every input entry, including those dropped above.
            for (scheme in schemeList) {
                Logger.d(TAG, "scheme add : $scheme")
            }
        }
    }

    /**
     * The callback and schemes are stored before the runnable is posted, so events raised once the
     * view is up find them through raiseCallback and shouldHandleCustomSchemeForEvent.
     */
    private fun showWebView(activity: Activity, bundle: Bundle, schemeList: List<String>? = null, callback: GpmWebViewCallback? = null) {
        // Prevent duplicated calls.
        if (webFragment != null) {
            val logMsg = "WebView already open."
            Logger.w(TAG, logMsg)
            // The rejected caller hears about it through its own callback, while the receivers of
            // the open view stay in place.
            callback?.onEvent(
                type = GpmWebViewCallbackType.OPEN,
                data = null,
                error = GpmWebViewException(TAG, GpmWebViewErrorCode.ALREADY_OPEN, logMsg),
            )
            return
        }

        eventCallback = callback
        setSchemeEvent(schemeList)
        activity.runOnUiThread(ShowWebViewRunnable(activity, bundle, callback))
    }

    /**
     * Same flow as showWebView, but stores a listener and reports through onOpenEvent.
     */
    @Suppress("DEPRECATION")
    private fun showWebViewDeprecated(activity: Activity, bundle: Bundle, schemeList: List<String>? = null, listener: GpmWebViewListener? = null) {
        // Prevent duplicated calls.
        if (webFragment != null) {
            val logMsg = "WebView already open."
            Logger.w(TAG, logMsg)
            listener?.onOpenEvent(GpmWebViewException(TAG, GpmWebViewErrorCode.ALREADY_OPEN, logMsg))
            return
        }

        eventListener = listener
        setSchemeEvent(schemeList)
        activity.runOnUiThread(ShowWebViewDeprecatedRunnable(activity, bundle, listener))
    }

    /**
     * Returns false when no fragment is set.
     */
    fun canGoBack(): Boolean = webFragment?.canGoBack() ?: false

    fun canGoForward(): Boolean = webFragment?.canGoForward() ?: false

    /**
     * Runs CloseRunnable on the UI thread, so the call may come from any thread.
     */
    fun close(activity: Activity) = activity.runOnUiThread(CloseRunnable(activity))

    /**
     * Both receivers get the same error, then all shared state is cleared so a later show call is
     * accepted.
     */
    fun closeProcess(error: GpmWebViewException?) {
        Logger.d(TAG, "closeProcess : $error")

        eventListener?.onCloseEvent(error)
        eventCallback?.onEvent(type = GpmWebViewCallbackType.CLOSE, data = null, error = error)

        saveSchemeList = null
        eventListener = null
        eventCallback = null
        webFragment = null
    }

    /**
     * The script is handed to a runnable on the UI thread rather than run on the caller's thread.
     */
    fun evaluateJavaScript(activity: Activity, jsString: String) = activity.runOnUiThread(EvaluateJavaScriptRunnable(jsString))

    /**
     * Like getWidth, getX and getY, yields 0 when no fragment is set.
     */
    fun getHeight(): Int = webFragment?.getHeight() ?: 0

    fun getWidth(): Int = webFragment?.getWidth() ?: 0

    fun getX(): Int = webFragment?.getX() ?: 0

    fun getY(): Int = webFragment?.getY() ?: 0

    fun goBack() = webFragment?.goBack()

    fun goForward() = webFragment?.goForward()

    fun isActive(): Boolean = webFragment?.isActive() ?: false

    /**
     * Hands the url to another app through an ACTION_VIEW intent. Failures from startActivity,
     * such as no app able to handle it, are caught and logged, not thrown.
     */
    fun openWebBrowser(activity: Activity, url: String) {
        try {
            if (Uri.parse(url) != null) {
                Logger.d(TAG, "openWebBrowser : $url")
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                activity.startActivity(intent)
            } else {
                Logger.w(TAG, "scheme Syntax exception : $url")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.w(TAG, "Exception : ${e.message}")
        }
    }

    /**
     * The listener hears only PAGE_LOAD events, while the callback receives every event type with
     * its data and exception.
     */
    fun raiseCallback(eventType: GpmWebViewCallbackType, data: String?, exception: GpmWebViewException?) {
        if (eventType == GpmWebViewCallbackType.PAGE_LOAD) {
            @Suppress("DEPRECATION")
            eventListener?.onPageLoadEvent(data)
        }
        eventCallback?.onEvent(eventType, data, exception)
    }

    /**
     * Like setPosition and setSize, the new layout values are applied by a runnable on the UI
     * thread.
     */
    fun setMargins(activity: Activity, left: Int, top: Int, right: Int, bottom: Int) = activity.runOnUiThread(SetMarginsRunnable(left, top, right, bottom))

    fun setPosition(activity: Activity, x: Int, y: Int) = activity.runOnUiThread(SetPositionRunnable(x, y))

    fun setSize(activity: Activity, width: Int, height: Int) = activity.runOnUiThread(SetSizeRunnable(width, height))

    fun shouldHandleCustomSchemeForEvent(url: String): Boolean {
        Logger.d(TAG, "shouldHandleCustomScheme : $url")

        // Find the first saved scheme that the url starts with.
        val scheme = saveSchemeList?.find { url.lowercase(Locale.getDefault()).startsWith(it.lowercase(Locale.getDefault())) }
        // On a match, both receivers get the full url and the method returns true at once.
        scheme?.also {
            @Suppress("DEPRECATION")
            eventListener?.onSchemeEvent(url, null)
            eventCallback?.onEvent(type = GpmWebViewCallbackType.SCHEME, data = url, error = null)
            return true
        }

        return false
    }

    /**
     * Accepts only asset URLs and passes the path to the view under the "url" key, plus the
     * configuration when given.
     */
    fun showHtmlFile(
        activity: Activity,
        filepath: String,
        configuration: GpmWebViewConfiguration? = null,
        schemeList: List<String>? = null,
        callback: GpmWebViewCallback? = null
    ) {
        if (!URLUtil.isAssetUrl(filepath)) {
            val logMsg = "The custom scheme should be started by 'file:///android_asset/'.  ($filepath)"
            Logger.w(TAG, logMsg)
            callback?.onEvent(
                type = GpmWebViewCallbackType.OPEN,
                data = null,
                error = GpmWebViewException(TAG, GpmWebViewErrorCode.INVALID_URL, "Invalid file path."),
            )
            return
        }

        // The view is not created here, so the url and configuration travel to the runnable only
        // inside this Bundle.
        val bundle = Bundle().apply {
            putString("url", filepath)
            configuration?.let { putSerializable("configuration", it) }
        }
        showWebView(activity, bundle, schemeList, callback)
    }

    /**
     * Listener-based counterpart of the method above, with the same asset-URL check.
     */
    @Suppress("DEPRECATION")
    fun showHtmlFile(
        activity: Activity,
        filepath: String,
        configuration: GpmWebViewConfiguration? = null,
        schemeList: List<String>? = null,
        listener: GpmWebViewListener? = null
    ) {
        if (!URLUtil.isAssetUrl(filepath)) {
            val logMsg = "The custom scheme should be started by 'file:///android_asset/'.  ($filepath)"
            Logger.w(TAG, logMsg)
            listener?.onOpenEvent(GpmWebViewException(TAG, GpmWebViewErrorCode.INVALID_URL, "Invalid file path."))
            return
        }

        val bundle = Bundle().apply {
            putString("url", filepath)
            configuration?.let { putSerializable("configuration", it) }
        }
        showWebViewDeprecated(activity, bundle, schemeList, listener)
    }

    /**
     * Rejects only an empty string. The bundle marks the request with loadType HTML_STRING,
     * whereas url and file requests carry no loadType.
     */
    fun showHtmlString(
        activity: Activity,
        htmlString: String,
        configuration: GpmWebViewConfiguration? = null,
        schemeList: List<String>? = null,
        callback: GpmWebViewCallback? = null
    ) {
        if (htmlString.isEmpty()) {
            val logMsg = "Invalid HTML string."
            Logger.w(TAG, logMsg)
            callback?.onEvent(
                type = GpmWebViewCallbackType.OPEN,
                data = null,
                error = GpmWebViewException(TAG, GpmWebViewErrorCode.INVALID_URL, logMsg),
            )
            return
        }

        val bundle = Bundle().apply {
            putString("htmlString", htmlString)
            // This key tells the receiving side to read "htmlString" instead of "url".
            putString("loadType", WebViewLoadType.HTML_STRING.value)
            configuration?.let { putSerializable("configuration", it) }
        }
        showWebView(activity, bundle, schemeList, callback)
    }

    /**
     * Listener-based counterpart of the HTML-string overload; an empty string produces INVALID_URL
     * through onOpenEvent.
     */
    @Suppress("DEPRECATION")
    fun showHtmlString(
        activity: Activity,
        htmlString: String,
        configuration: GpmWebViewConfiguration? = null,
        schemeList: List<String>? = null,
        listener: GpmWebViewListener? = null
    ) {
        if (htmlString.isEmpty()) {
            val logMsg = "Invalid HTML string."
            Logger.w(TAG, logMsg)
            listener?.onOpenEvent(GpmWebViewException(TAG, GpmWebViewErrorCode.INVALID_URL, logMsg))
            return
        }

        val bundle = Bundle().apply {
            putString("htmlString", htmlString)
            putString("loadType", WebViewLoadType.HTML_STRING.value)
            configuration?.let { putSerializable("configuration", it) }
        }
        showWebViewDeprecated(activity, bundle, schemeList, listener)
    }

    fun showUrl(
        activity: Activity,
        url: String,
        configuration: GpmWebViewConfiguration? = null,
        schemeList: List<String>? = null,
        callback: GpmWebViewCallback? = null
    ) {
        if (!URLUtil.isNetworkUrl(url)) {
            val logMsg = "The custom scheme should be started by 'http://' or 'https://'.  ($url)"
            Logger.w(TAG, logMsg)
            callback?.onEvent(
                type = GpmWebViewCallbackType.OPEN,
                data = null,
                error = GpmWebViewException(TAG, GpmWebViewErrorCode.INVALID_URL, "Invalid URL."),
            )
            return
        }

        // Check the host in the URL.
        val host = Uri.parse(url).host
        if (host.isNullOrEmpty()) {
            val logMsg = "URL host is empty. ($url)"
            Logger.w(TAG, logMsg)
            callback?.onEvent(
                type = GpmWebViewCallbackType.OPEN,
                data = null,
                error = GpmWebViewException(TAG, GpmWebViewErrorCode.INVALID_URL, "Invalid URL."),
            )
            return
        }

        val bundle = Bundle().apply {
            putString("url", url)
            configuration?.let { putSerializable("configuration", it) }
        }
        showWebView(activity, bundle, schemeList, callback)
    }

    /**
     * Listener-based counterpart of showUrl, with the same prefix and host checks.
     */
    @Suppress("DEPRECATION")
    fun showUrl(
        activity: Activity,
        url: String,
        configuration: GpmWebViewConfiguration? = null,
        schemeList: List<String>? = null,
        listener: GpmWebViewListener? = null
    ) {
        if (!URLUtil.isNetworkUrl(url)) {
            val logMsg = "The custom scheme should be started by 'http://' or 'https://'.  ($url)"
            Logger.w(TAG, logMsg)
            listener?.onOpenEvent(GpmWebViewException(TAG, GpmWebViewErrorCode.INVALID_URL, "Invalid URL."))
            return
        }

        // Check the host in the URL.
        val host = Uri.parse(url).host
        if (host.isNullOrEmpty()) {
            val logMsg = "URL host is empty. ($url)"
            Logger.w(TAG, logMsg)
            listener?.onOpenEvent(GpmWebViewException(TAG, GpmWebViewErrorCode.INVALID_URL, "Invalid URL."))
            return
        }

        val bundle = Bundle().apply {
            putString("url", url)
            configuration?.let { putSerializable("configuration", it) }
        }
        showWebViewDeprecated(activity, bundle, schemeList, listener)
    }
}
