package com.caltato.webview

/** FULLSCREEN fills the activity; POPUP takes the position, size and margins of the configuration. */
enum class GpmWebViewStyle { FULLSCREEN, POPUP }
