package com.caltato.webview

/** Kinds of web-view events. The plug-in sends the ordinal, so the order is part of its message format. */
enum class GpmWebViewCallbackType { OPEN, CLOSE, PAGE_LOAD, SCHEME }
