package com.caltato.webview.internal

/** What the "url"/"htmlString" arguments of a WebViewFragment hold; absent means a URL or asset file. */
internal enum class WebViewLoadType(val value: String) {
    HTML_STRING("htmlString")
}
