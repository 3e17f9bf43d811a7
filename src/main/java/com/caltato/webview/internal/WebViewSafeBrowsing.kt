/*
 * Opens a web address in a Chrome Custom Tab and reports the tab's opening and closing to a
 * caller's callback. showUrl first rejects URLs that are not http(s) or have no host, reporting
 * OPEN with an INVALID_URL exception. For a valid URL it stores the callback in singleton state
 * and binds to Chrome's Custom Tabs service. When the service connects, it creates a session with
 * CustomCallback, and loadCustomTabForSite launches the tab and reports OPEN. CustomCallback turns
 * TAB_HIDDEN into a CLOSE event on that same stored callback.
 */
package com.caltato.webview.internal

import android.app.Activity
import android.content.ComponentName
import android.net.Uri
import android.os.Bundle
import android.webkit.URLUtil

import androidx.browser.customtabs.CustomTabColorSchemeParams
import androidx.browser.customtabs.CustomTabsCallback
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsIntent
import androidx.browser.customtabs.CustomTabsServiceConnection
import androidx.browser.customtabs.CustomTabsSession

import com.caltato.webview.GpmSafeBrowsingConfiguration
import com.caltato.webview.GpmWebViewCallback
import com.caltato.webview.GpmWebViewCallbackType
import com.caltato.webview.GpmWebViewErrorCode
import com.caltato.webview.GpmWebViewException

internal object WebViewSafeBrowsing {

    private const val TAG = "WebViewSafeBrowsing"

    /**
     * Singleton-wide, so only the most recent valid showUrl caller receives OPEN and CLOSE events,
     * even for a tab opened by an earlier call.
     */
    private var eventCallback: GpmWebViewCallback? = null

    /**
     * Set by the latest service connection; the session is what ties a launched tab to
     * CustomCallback.
     */
    private var client: CustomTabsClient? = null
    private var session: CustomTabsSession? = null
    private var serviceConnection: CustomTabsServiceConnection? = null

    /**
     * Binding targets only this browser package.
     */
    private const val CHROME_PACKAGE_NAME = "com.android.chrome"

    private fun loadCustomTabForSite(
        activity: Activity,
        url: String,
        navigationBarColor: Int
    ) {
        // CustomTabsIntent.Builder accepts a null session, so this also builds when no browser
        // service was ever bound.
        val builder = CustomTabsIntent.Builder(session)
        // The toolbar takes the color resolved in showUrl from the configuration.
        val colorSchemeBuilder = CustomTabColorSchemeParams.Builder()
        colorSchemeBuilder.setToolbarColor(navigationBarColor)
        builder.setDefaultColorSchemeParams(colorSchemeBuilder.build())
        builder.setShowTitle(true)
        val customTabsIntent = builder.build()
        customTabsIntent.launchUrl(activity, Uri.parse(url))
        // OPEN is reported right after the launch request, on both the bound and the unbound path,
        // with no payload or error.
        eventCallback?.let {
            it.onEvent(GpmWebViewCallbackType.OPEN, null, null)
        }
    }

    fun showUrl(
        activity: Activity,
        url: String,
        configuration: GpmSafeBrowsingConfiguration?,
        callback: GpmWebViewCallback?
    ) {
        // Check whether url is valid
        if (!URLUtil.isNetworkUrl(url)) {
            Logger.w(TAG, "The custom scheme should be started by 'http://' or 'https://'.  ($url)")
            callback?.onEvent(
                GpmWebViewCallbackType.OPEN,
                null,
                GpmWebViewException(
                    TAG,
                    GpmWebViewErrorCode.INVALID_URL,
                    "Invalid URL."
                )
            )
            // The invalid-scheme path returns before eventCallback is touched, so an earlier
            // caller's callback stays registered.
            return
        }
        val uriHost = Uri.parse(url).host
        // A URL can pass the scheme check yet parse to a null or empty host; that case reports the
        // same INVALID_URL error and skips the else branch.
        if (uriHost.isNullOrEmpty()) {
            Logger.w(TAG, "URL host is empty. ($url)")
            callback?.onEvent(
                GpmWebViewCallbackType.OPEN,
                null,
                GpmWebViewException(
                    TAG,
                    GpmWebViewErrorCode.INVALID_URL,
                    "Invalid URL."
                )
            )
        } else {
            // The callback is stored only once the URL is known to be valid.
            eventCallback = callback
            // A null configuration gets the Builder's defaults.
            val navigationBarColor = (configuration ?: GpmSafeBrowsingConfiguration.Builder().build()).navigationBarColor
            // Held only until the tab opens.
            var tabActivity: Activity? = activity

            // The previous call's connection is released; each call binds its own on the
            // application context.
            serviceConnection?.let { activity.applicationContext.unbindService(it) }
            serviceConnection = object : CustomTabsServiceConnection() {
                override fun onCustomTabsServiceConnected(componentName: ComponentName, customTabsClient: CustomTabsClient) {
                    client = customTabsClient
                    client?.warmup(0)
                    val customCallback = CustomCallback()
                    // newSession can return null, in which case the tab still opens but no
                    // navigation events reach CustomCallback.
                    session = client?.newSession(customCallback)
                    // The tab opens once, when the session that reports its close exists.
                    tabActivity?.let {
                        tabActivity = null
                        loadCustomTabForSite(it, url, navigationBarColor)
                    }
                }

                override fun onServiceDisconnected(name: ComponentName) {
                    // Only the client is cleared; the session and the stored connection remain
                    // until the next showUrl call replaces them.
                    client = null
                }
            }
            // Without a browser service to bind, the tab opens at once.
            if (!CustomTabsClient.bindCustomTabsService(activity.applicationContext, CHROME_PACKAGE_NAME, serviceConnection!!)) {
                loadCustomTabForSite(activity, url, navigationBarColor)
            }
        }
    }

    /**
     * Every navigation event is only logged except TAB_HIDDEN, which is the one forwarded to the
     * caller.
     */
    internal class CustomCallback : CustomTabsCallback() {

        override fun onNavigationEvent(navigationEvent: Int, extras: Bundle?) {
            super.onNavigationEvent(navigationEvent, extras)

            Logger.d(TAG, "onNavigationEvent")

            when (navigationEvent) {
                NAVIGATION_STARTED -> Logger.d(TAG, "TabStart")
                NAVIGATION_FINISHED -> Logger.d(TAG, "TabFinished")
                NAVIGATION_FAILED -> Logger.d(TAG, "TabFailed")
                NAVIGATION_ABORTED -> Logger.d(TAG, "TabAborted")
                TAB_SHOWN -> Logger.d(TAG, "TabShown")
                // A hidden tab is reported as CLOSE with no payload or error.
                TAB_HIDDEN -> eventCallback?.let {
                    it.onEvent(GpmWebViewCallbackType.CLOSE, null, null)
                }
                else -> Logger.d(TAG, "TabElse")
            }
        }
    }
}
