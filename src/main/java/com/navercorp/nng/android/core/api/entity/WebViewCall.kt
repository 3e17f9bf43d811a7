package com.navercorp.nng.android.core.api.entity

/**
 * The page URL of a web-view request; the request itself is never sent.
 */
class WebViewCall(val url: String)
