package com.caltato.webview

/**
 * Codes carried by GpmWebViewException.
 */
enum class GpmWebViewErrorCode { ALREADY_OPEN, INVALID_URL }
