/*
 * The two show runnables add a WebViewFragment at once, store it in the shared
 * WebViewManager.webFragment and then report the open. One reports through a GpmWebViewCallback
 * OPEN event and the other through a GpmWebViewListener. The other runnables read that same field
 * and do nothing while it is null. Closing removes the fragment with a transaction, and the three
 * layout runnables pass their pixel values to the fragment's matching methods.
 */
@file:Suppress("DEPRECATION") // the platform Fragment, see WebViewFragment

package com.caltato.webview.internal

import android.app.Activity
import android.os.Bundle

import com.caltato.webview.GpmWebViewCallback
import com.caltato.webview.GpmWebViewCallbackType
import com.caltato.webview.GpmWebViewListener

// The view work WebViewManager posts to the UI thread. Each acts on WebViewManager.webFragment.

internal class ShowWebViewRunnable(
    private val activity: Activity,
    private val bundle: Bundle,
    private val callback: GpmWebViewCallback?,
) : Runnable {
    override fun run() {
        // The fragment is stored before the event fires, so a handler of OPEN already finds it in
        // webFragment.
        WebViewManager.webFragment = WebViewFragment.show(activity, bundle)
        callback?.onEvent(GpmWebViewCallbackType.OPEN, null, null)
    }
}

internal class ShowWebViewDeprecatedRunnable(
    private val activity: Activity,
    private val bundle: Bundle,
    private val listener: GpmWebViewListener?,
) : Runnable {
    override fun run() {
        WebViewManager.webFragment = WebViewFragment.show(activity, bundle)
        listener?.onOpenEvent(null)
    }
}

/** Removes the open fragment; its onDestroy reports the close. */
internal class CloseRunnable(private val activity: Activity) : Runnable {
    override fun run() {
        // commit only schedules the removal, so it has not happened when run returns, and
        // webFragment is not cleared here.
        WebViewManager.webFragment?.let { activity.fragmentManager.beginTransaction().remove(it).commit() }
    }
}

internal class EvaluateJavaScriptRunnable(private val jsString: String) : Runnable {
    override fun run() {
        WebViewManager.webFragment?.evaluateJavaScript(jsString)
    }
}

internal class SetPositionRunnable(private val x: Int, private val y: Int) : Runnable {
    override fun run() {
        WebViewManager.webFragment?.setPosition(x, y)
    }
}

internal class SetSizeRunnable(private val width: Int, private val height: Int) : Runnable {
    override fun run() {
        WebViewManager.webFragment?.setSize(width, height)
    }
}

internal class SetMarginsRunnable(
    private val left: Int,
    private val top: Int,
    private val right: Int,
    private val bottom: Int,
) : Runnable {
    override fun run() {
        WebViewManager.webFragment?.setMargins(left, top, right, bottom)
    }
}
