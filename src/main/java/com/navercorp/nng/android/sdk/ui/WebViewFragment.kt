/*
 * A stack page that wraps one WebView. The constructor builds the view and adds it, and createView
 * returns that same instance. onInitialize installs a client that passes page start, page finish
 * and scale changes to the listener given to setPageFinishedListener. The listener is read each
 * time an event fires, so it may be set after onInitialize. activate loads a String argument as a
 * URL, and the back press is claimed only while the page has history.
 */
package com.navercorp.nng.android.sdk.ui

import android.app.Activity
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import app.popup.ui.BaseStackView
import app.popup.web.WebViewListener

/**
 * A page holding a WebView. The argument it is activated with is the URL to load.
 */
class WebViewFragment(activity: Activity) : BaseStackView(activity) {
    private val webView = WebView(activity)
    private var pageListener: WebViewListener? = null

    init {
        addView(webView, createLayoutParams())
    }

    fun setPageFinishedListener(listener: WebViewListener) {
        pageListener = listener
    }

    override fun onInitialize(savedInstanceState: Bundle?) {
        webView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
                pageListener?.onPageStarted(view, url)
            }

            override fun onPageFinished(view: WebView, url: String?) {
                pageListener?.onPageFinished(view, url)
            }

            // The scale is passed on as a percentage.
            override fun onScaleChanged(view: WebView, oldScale: Float, newScale: Float) {
                // For example, a newScale of 1.5 becomes 150, and the flag is false when the old
                // and new scales are equal.
                pageListener?.onPageScaleChanged(view, (newScale * 100).toInt(), oldScale != newScale)
            }
        }
    }

    override fun createView(layoutInflater: LayoutInflater): View? = webView

    override fun activate(argument: Any?) {
        if (argument is String) {
            webView.loadUrl(argument)
        } else {
            // Any argument that is not a String gets BaseStackView's own handling.
            super.activate(argument)
        }
    }

    override fun canHandleBackPress(): Boolean = webView.canGoBack()
}
