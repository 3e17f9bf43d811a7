package com.caltato.webview

/** An error reported with a web-view event; domain names the part that raised it. */
class GpmWebViewException(val domain: String, val code: GpmWebViewErrorCode, message: String) : Exception(message)
