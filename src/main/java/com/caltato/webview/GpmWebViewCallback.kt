package com.caltato.webview

/** Receives every event of a web view opened with a callback. */
interface GpmWebViewCallback {
    fun onEvent(type: GpmWebViewCallbackType, data: String?, error: GpmWebViewException?)
}
