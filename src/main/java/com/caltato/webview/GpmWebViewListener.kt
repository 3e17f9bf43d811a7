package com.caltato.webview

/** The older per-event receiver, used by the *Deprecated show calls. */
interface GpmWebViewListener {
    fun onOpenEvent(error: GpmWebViewException?)

    fun onCloseEvent(error: GpmWebViewException?)

    fun onPageLoadEvent(url: String?)

    fun onSchemeEvent(url: String?, error: GpmWebViewException?)
}
