package com.caltato.webviewplugin.vo;

/**
 * The JSON message exchanged with Unity in the GPM_WEBVIEW domain, in both directions: a request's
 * scheme, callback id and payload (data), or a reply's scheme, callback id, event type (ordinal),
 * data, extra and error.
 */
public class WebViewMessage {
    public String scheme;
    public Integer callback;
    public Integer callbackType;
    public String data;
    public String extra;
    public String error;
}
