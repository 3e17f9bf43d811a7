/*
 * Bridges requests from Unity to the native GpmWebView. The constructor registers a receiver with
 * GpmCommunicatorPlugin under the GPM_WEBVIEW domain. Gson parses each incoming message's JSON
 * data into a WebViewMessage, and its scheme string picks the action. Asynchronous messages open,
 * close, navigate, run scripts in or reposition the web view, while synchronous ones query its
 * state and return the answer as a string. Show requests carry a second JSON payload that is
 * parsed into nested value classes and built into a configuration. Web view events travel back as
 * WebViewMessage JSON through sendResponseMessage, tagged with a callback scheme and the caller's
 * callback id.
 */
package com.caltato.webviewplugin;

import android.graphics.Color;

import com.caltato.communicator.GpmCommunicatorPlugin;
import com.caltato.communicator.Interface.GpmCommunicatorReceiver;
import com.caltato.communicator.vo.GpmCommunicatorMessage;
import com.caltato.webview.GpmSafeBrowsingConfiguration;
import com.caltato.webview.GpmWebView;
import com.caltato.webview.GpmWebViewCallback;
import com.caltato.webview.GpmWebViewCallbackType;
import com.caltato.webview.GpmWebViewConfiguration;
import com.caltato.webview.GpmWebViewException;
import com.caltato.webview.GpmWebViewListener;
import com.caltato.webview.GpmWebViewStyle;
import com.caltato.webviewplugin.vo.WebViewMessage;
import com.unity3d.player.UnityPlayer;

import com.google.gson.Gson;

import java.util.List;

/**
 * Holds no per-view state of its own: every web view call goes through static GpmWebView methods,
 * and the only instance field is the domain string. Creating more than one instance would register
 * more than one receiver for the same domain.
 */
public class GpmWebViewPlugin {
    /**
     * Registration happens as soon as the object is built, so requests can arrive through the
     * receiver once the constructor returns. The field initializer for DOMAIN runs before this
     * body, even though the field is declared at the end of the class.
     */
    public GpmWebViewPlugin () {
        // The anonymous receiver only forwards to the two public handlers below, so those handlers
        // can also be called directly with a hand-built message.
        GpmCommunicatorPlugin.addReceiver(DOMAIN, new GpmCommunicatorReceiver() {
            @Override
            public void onRequestMessageAsync(GpmCommunicatorMessage message) {
                onAsyncMessage(message);
            }

            @Override
            public GpmCommunicatorMessage onRequestMessageSync(GpmCommunicatorMessage message) {
                return onSyncMessage(message);
            }
        });
    }

    /**
     * Decodes the request and dispatches on its scheme; none of these actions returns a value to
     * the caller, and results come back later through the callbacks registered by the show
     * methods. A scheme that matches no case falls through the switch and the message is ignored.
     */
    public void onAsyncMessage(GpmCommunicatorMessage message) {
        // message 처리
        WebViewMessage webViewMessage = new Gson().fromJson(message.data, WebViewMessage.class);
        // Switching on a String compares with equals, so the scheme must match one of the
        // ApiScheme constants exactly, including case; a message whose scheme is absent leaves it
        // null, and the switch then throws NullPointerException.
        switch (webViewMessage.scheme) {
            case ApiScheme.SHOW_URL :
                showUrl(webViewMessage);
                break;
            case ApiScheme.SHOW_HTML_STRING :
                showHtmlString(webViewMessage);
                break;
            case ApiScheme.SHOW_HTML_FILE :
                showHtmlFile(webViewMessage);
                break;
            case ApiScheme.SHOW_URL_DEPRECATED :
                showUrlDeprecated(webViewMessage);
                break;
            case ApiScheme.SHOW_HTML_STRING_DEPRECATED :
                showHtmlStringDeprecated(webViewMessage);
                break;
            case ApiScheme.SHOW_HTML_FILE_DEPRECATED :
                showHtmlFileDeprecated(webViewMessage);
                break;
            case ApiScheme.SHOW_SAFE_BROWSING :
                showSafeBrowsing(webViewMessage);
                break;
            case ApiScheme.CLOSE :
                // CLOSE, GO_BACK and GO_FORWARD need nothing from the message beyond its scheme,
                // so their handlers take no argument.
                close();
                break;
            case ApiScheme.EXECUTE_JAVASCRIPT :
                executeJavaScript(webViewMessage);
                break;
            case ApiScheme.SET_FILE_DOWNLOAD_PATH :
                setFileDownloadPath();
                break;
            case ApiScheme.GO_BACK :
                goBack();
                break;
            case ApiScheme.GO_FORWARD :
                goForward();
                break;
            case ApiScheme.SET_POSITION :
                setPosition(webViewMessage);
                break;
            case ApiScheme.SET_SIZE :
                setSize(webViewMessage);
                break;
            case ApiScheme.SET_MARGINS :
                setMargins(webViewMessage);
                break;
        }
    }

    /**
     * Handles queries that need an immediate answer; each case reads the current state from
     * GpmWebView and wraps it with getBooleanMessage or getIntegerMessage.
     */
    public GpmCommunicatorMessage onSyncMessage(GpmCommunicatorMessage message) {
        // reply message 처리
        WebViewMessage webViewMessage = new Gson().fromJson(message.data, WebViewMessage.class);
        // Only the seven query schemes are recognised here; action schemes such as SHOW_URL sent
        // through the synchronous path match no case.
        switch (webViewMessage.scheme) {
            case ApiScheme.CAN_GO_BACK :
                return getBooleanMessage(GpmWebView.canGoBack());
            case ApiScheme.CAN_GO_FORWARD :
                return getBooleanMessage(GpmWebView.canGoForward());
            case ApiScheme.IS_ACTIVE :
                return getBooleanMessage(GpmWebView.isActive());
            case ApiScheme.GET_X :
                return getIntegerMessage(GpmWebView.getX());
            case ApiScheme.GET_Y :
                return getIntegerMessage(GpmWebView.getY());
            case ApiScheme.GET_WIDTH :
                return getIntegerMessage(GpmWebView.getWidth());
            case ApiScheme.GET_HEIGHT :
                return getIntegerMessage(GpmWebView.getHeight());
        }
        // An unrecognised scheme yields a null reply rather than a message with empty data.
        return null;
    }

    /**
     * Reads the nested JSON payload, builds the configuration and opens the page. All later events
     * for that page go through the single callback created here.
     */
    public void showUrl(final WebViewMessage webViewMessage) {
        // The message's data field is itself a JSON string, so it is parsed a second time into
        // ShowWebView; for this method its data field holds the URL to open.
        ShowWebView showWebView = new Gson().fromJson(webViewMessage.data, ShowWebView.class);
        GpmWebViewConfiguration configuration = getConfiguration(showWebView);
        // The callback captures the original request, so every event is sent back with the same
        // callback id the caller supplied in that request.
        GpmWebViewCallback gpmWebViewCallback = new GpmWebViewCallback() {
            @Override
            public void onEvent(GpmWebViewCallbackType gpmWebViewCallbackType, String data, GpmWebViewException exception) {
                // The event type goes out as its enum ordinal, so the receiving side must list the
                // GpmWebViewCallbackType constants in the same order; the first constant is sent
                // as 0, the second as 1.
                SendWebViewMessage(webViewMessage.callback, gpmWebViewCallbackType.ordinal(), data, exception);
            }
        };
        // UnityPlayer.currentActivity supplies the Activity the web view is attached to;
        // schemeList is handed on unchanged and may be null if the payload omitted it.
        GpmWebView.showUrl(UnityPlayer.currentActivity, showWebView.data, configuration, showWebView.schemeList, gpmWebViewCallback);
    }

    /**
     * ShowHtmlString API
     * @param webViewMessage : WebViewMessage
     */
    public void showHtmlString(final WebViewMessage webViewMessage) {
        // Same flow as showUrl, except that showWebView.data is passed on as HTML markup rather
        // than a URL.
        ShowWebView showWebView = new Gson().fromJson(webViewMessage.data, ShowWebView.class);
        GpmWebViewConfiguration configuration = getConfiguration(showWebView);
        GpmWebViewCallback gpmWebViewCallback = new GpmWebViewCallback() {
            @Override
            public void onEvent(GpmWebViewCallbackType gpmWebViewCallbackType, String data, GpmWebViewException exception) {
                SendWebViewMessage(webViewMessage.callback, gpmWebViewCallbackType.ordinal(), data, exception);
            }
        };
        GpmWebView.showHtmlString(UnityPlayer.currentActivity, showWebView.data, configuration, showWebView.schemeList, gpmWebViewCallback);
    }

    /**
     * ShowHtmlFile API
     * @param webViewMessage : WebViewMessage
     */
    public void showHtmlFile(final WebViewMessage webViewMessage) {
        // Same flow as showUrl, except that showWebView.data is passed on as a file reference for
        // GpmWebView.showHtmlFile.
        ShowWebView showWebView = new Gson().fromJson(webViewMessage.data, ShowWebView.class);
        GpmWebViewConfiguration configuration = getConfiguration(showWebView);
        GpmWebViewCallback gpmWebViewCallback = new GpmWebViewCallback() {
            @Override
            public void onEvent(GpmWebViewCallbackType gpmWebViewCallbackType, String data, GpmWebViewException exception) {
                SendWebViewMessage(webViewMessage.callback, gpmWebViewCallbackType.ordinal(), data, exception);
            }
        };
        GpmWebView.showHtmlFile(UnityPlayer.currentActivity, showWebView.data, configuration, showWebView.schemeList, gpmWebViewCallback);
    }

    /**
     * ShowUrlDeprecated API
     * @param webViewMessage : WebViewMessage
     */
    public void showUrlDeprecated(final WebViewMessage webViewMessage) {
        // Declared final because the listener methods below read its callback ids after this
        // method has returned.
        final ShowWebViewDeprecated showWebView = new Gson().fromJson(webViewMessage.data, ShowWebViewDeprecated.class);

        // Uses the overload that takes ShowWebViewDeprecated; both overloads map the same
        // Configuration fields.
        GpmWebViewConfiguration configuration = getConfiguration(showWebView);
        // Unlike the newer show methods, this legacy path uses a listener with one method per
        // event type, and each event is routed to its own callback id and callback scheme.
        GpmWebView.showUrlDeprecated(UnityPlayer.currentActivity, showWebView.data, configuration, showWebView.schemeList, new GpmWebViewListener() {
            @Override
            public void onOpenEvent(GpmWebViewException exception) {
                // The open event replies with the callback id from the outer WebViewMessage, while
                // the other three events use ids from the parsed payload.
                WebViewMessage responseMessage = new WebViewMessage();
                responseMessage.scheme = CallbackScheme.CALLBACK;
                responseMessage.callback = webViewMessage.callback;
                if (exception != null) {
                    responseMessage.error = exception.toString();
                }

                GpmCommunicatorPlugin.sendResponseMessage(new GpmCommunicatorMessage(DOMAIN, new Gson().toJson(responseMessage), ""));
            }

            @Override
            public void onCloseEvent(GpmWebViewException exception) {
                WebViewMessage responseMessage = new WebViewMessage();
                responseMessage.scheme = CallbackScheme.CLOSE_CALLBACK;
                responseMessage.callback = showWebView.closeCallback;
                // The close reply also carries the scheme event callback id as a decimal string in
                // extra; with no schemeEvent in the payload this is "-1".
                responseMessage.extra = Integer.toString(showWebView.schemeEvent);
                if (exception != null) {
                    responseMessage.error = exception.toString();
                }

                GpmCommunicatorPlugin.sendResponseMessage(new GpmCommunicatorMessage(DOMAIN, new Gson().toJson(responseMessage), ""));
            }

            @Override
            public void onPageLoadEvent(String data) {
                WebViewMessage responseMessage = new WebViewMessage();
                responseMessage.scheme = CallbackScheme.PAGE_LOAD_CALLBACK;
                responseMessage.callback = showWebView.pageLoadCallback;
                // Page load events carry only the data string from the web view and never an error
                // field.
                responseMessage.data = data;

                GpmCommunicatorPlugin.sendResponseMessage(new GpmCommunicatorMessage(DOMAIN, new Gson().toJson(responseMessage), ""));
            }

            @Override
            public void onSchemeEvent(String data, GpmWebViewException exception) {
                WebViewMessage responseMessage = new WebViewMessage();
                responseMessage.scheme = CallbackScheme.SCHEME_EVENT_CALLBACK;
                // The callback field here is the payload's schemeEvent id, so scheme events and
                // close replies refer to the same registration number.
                responseMessage.callback = showWebView.schemeEvent;
                responseMessage.data = data;
                if (exception != null) {
                    responseMessage.error = exception.toString();
                }

                GpmCommunicatorPlugin.sendResponseMessage(new GpmCommunicatorMessage(DOMAIN, new Gson().toJson(responseMessage), ""));
            }
        });
    }

    /**
     * ShowHtmlStringDeprecated API
     * @param webViewMessage : WebViewMessage
     */
    public void showHtmlStringDeprecated(final WebViewMessage webViewMessage) {
        // Legacy HTML string display; identical to showUrlDeprecated apart from the GpmWebView
        // method called, including the mapping of each listener event to its callback scheme and
        // id.
        final ShowWebViewDeprecated showWebView = new Gson().fromJson(webViewMessage.data, ShowWebViewDeprecated.class);
        GpmWebViewConfiguration configuration = getConfiguration(showWebView);
        GpmWebView.showHtmlStringDeprecated(UnityPlayer.currentActivity, showWebView.data, configuration, showWebView.schemeList, new GpmWebViewListener() {
            @Override
            public void onOpenEvent(GpmWebViewException exception) {
                WebViewMessage responseMessage = new WebViewMessage();
                responseMessage.scheme = CallbackScheme.CALLBACK;
                responseMessage.callback = webViewMessage.callback;
                if (exception != null) {
                    responseMessage.error = exception.toString();
                }

                GpmCommunicatorPlugin.sendResponseMessage(new GpmCommunicatorMessage(DOMAIN, new Gson().toJson(responseMessage), ""));
            }

            @Override
            public void onCloseEvent(GpmWebViewException exception) {
                WebViewMessage responseMessage = new WebViewMessage();
                responseMessage.scheme = CallbackScheme.CLOSE_CALLBACK;
                responseMessage.callback = showWebView.closeCallback;
                responseMessage.extra = Integer.toString(showWebView.schemeEvent);
                if (exception != null) {
                    responseMessage.error = exception.toString();
                }

                GpmCommunicatorPlugin.sendResponseMessage(new GpmCommunicatorMessage(DOMAIN, new Gson().toJson(responseMessage), ""));
            }

            @Override
            public void onPageLoadEvent(String data) {
                WebViewMessage responseMessage = new WebViewMessage();
                responseMessage.scheme = CallbackScheme.PAGE_LOAD_CALLBACK;
                responseMessage.callback = showWebView.pageLoadCallback;
                responseMessage.data = data;

                GpmCommunicatorPlugin.sendResponseMessage(new GpmCommunicatorMessage(DOMAIN, new Gson().toJson(responseMessage), ""));
            }

            @Override
            public void onSchemeEvent(String data, GpmWebViewException exception) {
                WebViewMessage responseMessage = new WebViewMessage();
                responseMessage.scheme = CallbackScheme.SCHEME_EVENT_CALLBACK;
                responseMessage.callback = showWebView.schemeEvent;
                responseMessage.data = data;
                if (exception != null) {
                    responseMessage.error = exception.toString();
                }

                GpmCommunicatorPlugin.sendResponseMessage(new GpmCommunicatorMessage(DOMAIN, new Gson().toJson(responseMessage), ""));
            }
        });
    }

    /**
     * ShowHtmlFileDeprecated API
     * @param webViewMessage : WebViewMessage
     */
    public void showHtmlFileDeprecated(final WebViewMessage webViewMessage) {
        // Legacy HTML file display; the listener replies follow the same rules as in
        // showUrlDeprecated.
        final ShowWebViewDeprecated showWebView = new Gson().fromJson(webViewMessage.data, ShowWebViewDeprecated.class);
        GpmWebViewConfiguration configuration = getConfiguration(showWebView);
        GpmWebView.showHtmlFileDeprecated(UnityPlayer.currentActivity, showWebView.data, configuration, showWebView.schemeList, new GpmWebViewListener() {
            @Override
            public void onOpenEvent(GpmWebViewException exception) {
                WebViewMessage responseMessage = new WebViewMessage();
                responseMessage.scheme = CallbackScheme.CALLBACK;
                responseMessage.callback = webViewMessage.callback;
                if (exception != null) {
                    responseMessage.error = exception.toString();
                }

                GpmCommunicatorPlugin.sendResponseMessage(new GpmCommunicatorMessage(DOMAIN, new Gson().toJson(responseMessage), ""));
            }

            @Override
            public void onCloseEvent(GpmWebViewException exception) {
                WebViewMessage responseMessage = new WebViewMessage();
                responseMessage.scheme = CallbackScheme.CLOSE_CALLBACK;
                responseMessage.callback = showWebView.closeCallback;
                responseMessage.extra = Integer.toString(showWebView.schemeEvent);
                if (exception != null) {
                    responseMessage.error = exception.toString();
                }

                GpmCommunicatorPlugin.sendResponseMessage(new GpmCommunicatorMessage(DOMAIN, new Gson().toJson(responseMessage), ""));
            }

            @Override
            public void onPageLoadEvent(String data) {
                WebViewMessage responseMessage = new WebViewMessage();
                responseMessage.scheme = CallbackScheme.PAGE_LOAD_CALLBACK;
                responseMessage.callback = showWebView.pageLoadCallback;
                responseMessage.data = data;

                GpmCommunicatorPlugin.sendResponseMessage(new GpmCommunicatorMessage(DOMAIN, new Gson().toJson(responseMessage), ""));
            }

            @Override
            public void onSchemeEvent(String data, GpmWebViewException exception) {
                WebViewMessage responseMessage = new WebViewMessage();
                responseMessage.scheme = CallbackScheme.SCHEME_EVENT_CALLBACK;
                responseMessage.callback = showWebView.schemeEvent;
                responseMessage.data = data;
                if (exception != null) {
                    responseMessage.error = exception.toString();
                }

                GpmCommunicatorPlugin.sendResponseMessage(new GpmCommunicatorMessage(DOMAIN, new Gson().toJson(responseMessage), ""));
            }
        });
    }

    /**
     * ShowSafeBrowsing API
     * @param webViewMessage : WebViewMessage
     */
    public void showSafeBrowsing(final WebViewMessage webViewMessage) {
        // The safe browsing payload has only a URL and a small configuration, so getConfiguration
        // is not used here.
        ShowSafeBrowsing showSafeBrowsing = new Gson().fromJson(webViewMessage.data, ShowSafeBrowsing.class);
        GpmWebViewCallback gpmWebViewCallback = new GpmWebViewCallback() {
            @Override
            public void onEvent(GpmWebViewCallbackType gpmWebViewCallbackType, String data, GpmWebViewException exception) {
                SendWebViewMessage(webViewMessage.callback, gpmWebViewCallbackType.ordinal(), data, exception);
            }
        };

        // Only the navigation bar color is applied. Color.parseColor accepts forms such as
        // "#RRGGBB", so "#FF0000" becomes the opaque int 0xFFFF0000, and an unrecognised string
        // throws IllegalArgumentException before anything is shown.
        GpmSafeBrowsingConfiguration configuration = new GpmSafeBrowsingConfiguration.Builder()
            .navigationBarColor(Color.parseColor(showSafeBrowsing.configuration.navigationBarColor))
            .build();
        // Events from the safe browsing view use the same WEBVIEW_CALLBACK reply format as the
        // other newer show methods.
        GpmWebView.showSafeBrowsing(UnityPlayer.currentActivity, showSafeBrowsing.url, configuration, gpmWebViewCallback);
    }

    /**
     * Close API
     */
    public void close() {
        // Closes whatever web view GpmWebView currently shows; the request carries no payload.
        GpmWebView.close(UnityPlayer.currentActivity);
    }

    /**
     * Wraps a boolean result in a reply message
     * @param bool : result
     */
    private GpmCommunicatorMessage getBooleanMessage(boolean bool) {
        // The reply data is the plain text "true" or "false", not JSON, and the third constructor
        // argument is left empty.
        return new GpmCommunicatorMessage(DOMAIN, Boolean.toString(bool), "");
    }

    /**
     * Wraps an integer result in a reply message
     * @param number : result
     */
    private GpmCommunicatorMessage getIntegerMessage(int number) {
        // The reply data is the decimal text of the value, so a width of 720 is sent as "720" and
        // a negative value keeps its minus sign.
        return new GpmCommunicatorMessage(DOMAIN, Integer.toString(number), "");
    }

    /**
     * ExecuteJavaScript API
     * @param webViewMessage : WebViewMessage
     */
    public void executeJavaScript(WebViewMessage webViewMessage) {
        // The payload must be a JSON object with a script field; if that field is absent, script
        // stays null and is passed on as null.
        ExecuteJavaScript js = new Gson().fromJson(webViewMessage.data, ExecuteJavaScript.class);
        // The script is handed straight to GpmWebView, and no result or completion event is sent
        // back from this path.
        GpmWebView.executeJavaScript(UnityPlayer.currentActivity, js.script);
    }

    /**
     * SetFileDownloadPath API
     */
    public void setFileDownloadPath() {
    }

    /**
     * GoBack API
     */
    public void goBack() {
        // GoBack and GoForward act on the current page history; callers can ask CAN_GO_BACK or
        // CAN_GO_FORWARD through the synchronous path before sending them.
        GpmWebView.goBack();
    }

    /**
     * GoForward API
     */
    public void goForward() {
        GpmWebView.goForward();
    }

    /**
     * SetPosition API
     * @param webViewMessage : WebViewMessage
     */
    public void setPosition(WebViewMessage webViewMessage) {
        // Fields absent from the payload keep the int default 0, so {"x":50} moves the view to x
        // 50 and y 0.
        Position position = new Gson().fromJson(webViewMessage.data, Position.class);
        GpmWebView.setPosition(UnityPlayer.currentActivity, position.x, position.y);
    }

    /**
     * SetSize API
     * @param webViewMessage : WebViewMessage
     */
    public void setSize(WebViewMessage webViewMessage) {
        // As with position, a missing width or height is read as 0 and is passed on unchanged.
        Size size = new Gson().fromJson(webViewMessage.data, Size.class);
        GpmWebView.setSize(UnityPlayer.currentActivity, size.width, size.height);
    }

    /**
     * SetMargin API
     * @param webViewMessage : WebViewMessage
     */
    public void setMargins(WebViewMessage webViewMessage) {
        Margins margins = new Gson().fromJson(webViewMessage.data, Margins.class);
        // The four margins are passed in left, top, right, bottom order, matching the field order
        // of the Margins payload.
        GpmWebView.setMargins(UnityPlayer.currentActivity, margins.left, margins.top, margins.right, margins.bottom);
    }

    /**
     * Unity / Native Message Wrapper
     * @param callback - callback id
     * @param callbackType - callback type
     * @param data - data
     * @param exception - throw exception
     */
    private void SendWebViewMessage(Integer callback, Integer callbackType, String data, GpmWebViewException exception) {
        // Builds the single reply format used by the newer show methods and by showSafeBrowsing;
        // the data and error fields come from the event, and the callback id from the original
        // request.
        WebViewMessage webViewMessage = new WebViewMessage();
        webViewMessage.scheme = CallbackScheme.WEBVIEW_CALLBACK;
        webViewMessage.callback = callback;
        webViewMessage.callbackType = callbackType;
        webViewMessage.data = data;
        // extra is set to null explicitly. By default Gson leaves null fields out of the JSON, so
        // the reply has no extra key.
        webViewMessage.extra = null;

        if (exception != null) {
            webViewMessage.error = exception.toString();
        }

        // The reply is serialised to JSON and pushed on GpmCommunicatorPlugin's response channel
        // under the same domain used to register the receiver.
        GpmCommunicatorPlugin.sendResponseMessage(new GpmCommunicatorMessage(DOMAIN, new Gson().toJson(webViewMessage), ""));
    }

    /**
     * Get Configuration By ShowWebView
     * @param showWebView : ShowWebView
     * @return GpmWebViewConfiguration
     */
    private GpmWebViewConfiguration getConfiguration(ShowWebView showWebView) {
        // Copies every Configuration field into the builder in one chain. style is an index into
        // GpmWebViewStyle.values(), so 0 picks the first declared constant, and an index outside
        // the enum throws ArrayIndexOutOfBoundsException. navigationBarColor goes through
        // Color.parseColor, which throws on an unparsable color.
        return new GpmWebViewConfiguration.Builder()
            .style(GpmWebViewStyle.values()[showWebView.configuration.style])
            .isClearCookie(showWebView.configuration.isClearCookie)
            .isClearCache(showWebView.configuration.isClearCache)
            .isNavigationBarVisible(showWebView.configuration.isNavigationBarVisible)
            .navigationBarColor(Color.parseColor(showWebView.configuration.navigationBarColor))
            .title(showWebView.configuration.title)
            .isBackButtonVisible(showWebView.configuration.isBackButtonVisible)
            .isForwardButtonVisible(showWebView.configuration.isForwardButtonVisible)
            .supportMultipleWindows(showWebView.configuration.supportMultipleWindows)
            .userAgentString(showWebView.configuration.userAgentString)
            .hasPosition(showWebView.configuration.hasPosition)
            .positionX(showWebView.configuration.positionX)
            .positionY(showWebView.configuration.positionY)
            .hasSize(showWebView.configuration.hasSize)
            .sizeWidth(showWebView.configuration.sizeWidth)
            .sizeHeight(showWebView.configuration.sizeHeight)
            .hasMargins(showWebView.configuration.hasMargins)
            .marginsLeft(showWebView.configuration.marginsLeft)
            .marginsTop(showWebView.configuration.marginsTop)
            .marginsRight(showWebView.configuration.marginsRight)
            .marginsBottom(showWebView.configuration.marginsBottom)
            .build();
    }

    /**
     * Get Configuration By ShowWebViewDeprecated
     * @param showWebViewDeprecated : ShowWebViewDeprecated
     * @return GpmWebViewConfiguration
     */
    private GpmWebViewConfiguration getConfiguration(ShowWebViewDeprecated showWebViewDeprecated) {
        // Same field-by-field mapping as the ShowWebView overload; the two payload classes share
        // the Configuration type, so a field added there must be copied in both methods.
        return new GpmWebViewConfiguration.Builder()
            .style(GpmWebViewStyle.values()[showWebViewDeprecated.configuration.style])
            .isClearCookie(showWebViewDeprecated.configuration.isClearCookie)
            .isClearCache(showWebViewDeprecated.configuration.isClearCache)
            .isNavigationBarVisible(showWebViewDeprecated.configuration.isNavigationBarVisible)
            .navigationBarColor(Color.parseColor(showWebViewDeprecated.configuration.navigationBarColor))
            .title(showWebViewDeprecated.configuration.title)
            .isBackButtonVisible(showWebViewDeprecated.configuration.isBackButtonVisible)
            .isForwardButtonVisible(showWebViewDeprecated.configuration.isForwardButtonVisible)
            .supportMultipleWindows(showWebViewDeprecated.configuration.supportMultipleWindows)
            .userAgentString(showWebViewDeprecated.configuration.userAgentString)
            .hasPosition(showWebViewDeprecated.configuration.hasPosition)
            .positionX(showWebViewDeprecated.configuration.positionX)
            .positionY(showWebViewDeprecated.configuration.positionY)
            .hasSize(showWebViewDeprecated.configuration.hasSize)
            .sizeWidth(showWebViewDeprecated.configuration.sizeWidth)
            .sizeHeight(showWebViewDeprecated.configuration.sizeHeight)
            .hasMargins(showWebViewDeprecated.configuration.hasMargins)
            .marginsLeft(showWebViewDeprecated.configuration.marginsLeft)
            .marginsTop(showWebViewDeprecated.configuration.marginsTop)
            .marginsRight(showWebViewDeprecated.configuration.marginsRight)
            .marginsBottom(showWebViewDeprecated.configuration.marginsBottom)
            .build();
    }

    /**
     * Request scheme strings; the scheme of each incoming WebViewMessage is compared with these
     * values in onAsyncMessage and onSyncMessage. Being compile-time constants, they can be used
     * as case labels.
     */
    private class ApiScheme {
        /**
         * API Scheme
         */
        public static final String SHOW_URL = "gpmwebview://showUrl";
        public static final String SHOW_HTML_STRING = "gpmwebview://showHtmlString";
        public static final String SHOW_HTML_FILE = "gpmwebview://showHtmlFile";
        public static final String SHOW_URL_DEPRECATED = "gpmwebview://showUrlDeprecated";
        public static final String SHOW_HTML_STRING_DEPRECATED = "gpmwebview://showHtmlStringDeprecated";
        public static final String SHOW_HTML_FILE_DEPRECATED = "gpmwebview://showHtmlFileDeprecated";
        public static final String SHOW_SAFE_BROWSING = "gpmwebview://showSafeBrowsing";

        public static final String CLOSE = "gpmwebview://close";
        public static final String CAN_GO_BACK = "gpmwebview://canGoBack";
        public static final String CAN_GO_FORWARD = "gpmwebview://canGoForward";
        public static final String IS_ACTIVE = "gpmwebview://isActive";

        public static final String EXECUTE_JAVASCRIPT = "gpmwebview://executeJavaScript";
        public static final String SET_FILE_DOWNLOAD_PATH = "gpmwebview://setFileDownloadPath";
        public static final String GO_BACK = "gpmwebview://goBack";
        public static final String GO_FORWARD = "gpmwebview://goForward";

        public static final String GET_X = "gpmwebview://getX";
        public static final String GET_Y = "gpmwebview://getY";
        public static final String GET_WIDTH = "gpmwebview://getWidth";
        public static final String GET_HEIGHT = "gpmwebview://getHeight";
        public static final String SET_POSITION = "gpmwebview://setPosition";
        public static final String SET_SIZE = "gpmwebview://setSize";
        public static final String SET_MARGINS = "gpmwebview://setMargins";
    }

    /**
     * Scheme strings stamped on outgoing replies so the receiving side can tell which kind of
     * event a message carries.
     */
    private class CallbackScheme {
        // on open callback
        public static final String CALLBACK = "gpmwebview://callback";
        // webview event callback
        public static final String WEBVIEW_CALLBACK = "gpmwebview://webViewCallback";
        // on close callback
        public static final String CLOSE_CALLBACK = "gpmwebview://closeCallback";
        // on scheme event callback
        public static final String SCHEME_EVENT_CALLBACK = "gpmwebview://schemeEvent";
        // on page load callback
        public static final String PAGE_LOAD_CALLBACK = "gpmwebview://pageLoadCallback";
    }

    /**
     * Gson target for the configuration object inside a show payload; its field names must match
     * the JSON keys exactly, since no naming policy or annotations are used.
     */
    private static class Configuration {
        /**
         * Ordinal index into GpmWebViewStyle, used directly as an array index in getConfiguration.
         */
        public int style;
        public boolean isClearCookie;
        public boolean isClearCache;
        public boolean isNavigationBarVisible;
        /**
         * Color text parsed by Color.parseColor, such as "#RRGGBB" or "#AARRGGBB".
         */
        public String navigationBarColor;
        public String title;
        public boolean isBackButtonVisible;
        public boolean isForwardButtonVisible;
        public boolean supportMultipleWindows;
        /**
         * Passed to the builder as is, including null when the payload omits it.
         */
        public String userAgentString;
        /**
         * Each has flag is passed alongside its values, so, for example, positionX and positionY
         * arrive together with hasPosition and the builder receives all three.
         */
        public boolean hasPosition;
        public int positionX;
        public int positionY;
        public boolean hasSize;
        public int sizeWidth;
        public int sizeHeight;
        public boolean hasMargins;
        public int marginsLeft;
        public int marginsTop;
        public int marginsRight;
        public int marginsBottom;
    }

    /**
     * Gson target for the safe browsing configuration; only navigationBarColor is read by
     * showSafeBrowsing.
     */
    private static class ConfigurationSafeBrowsing {
        public String navigationBarColor;
        public String navigationTextColor;
    }

    /**
     * Payload for the newer show methods; data holds the URL, HTML string or file reference,
     * depending on the scheme.
     */
    private static class ShowWebView {
        /**
         * Initialised to -1 so that a payload without this key keeps -1 when Gson builds the
         * object through its no-arg constructor.
         */
        public int callback = -1;
        public String data;
        public Configuration configuration;
        /**
         * Handed on unchanged to GpmWebView for each show call.
         */
        public List<String> schemeList;
    }

    /**
     * Payload for the legacy show methods, with a separate callback id for each listener event.
     */
    private static class ShowWebViewDeprecated {
        public int callback = -1;
        /**
         * Used as the reply id for close events; left at -1 when the payload omits it.
         */
        public int closeCallback = -1;
        /**
         * Serves both as the reply id for scheme events and as the extra value sent with close
         * events.
         */
        public int schemeEvent = -1;
        public int pageLoadCallback = -1;

        public String data;
        public Configuration configuration;
        public List<String> schemeList;

    }

    /**
     * Payload for showSafeBrowsing; configuration must be present, because showSafeBrowsing reads
     * its navigationBarColor without a null check.
     */
    private static class ShowSafeBrowsing {
        public String url;
        public ConfigurationSafeBrowsing configuration;
    }

    private static class ExecuteJavaScript {
        public String script;
    }

    /**
     * Target position passed to GpmWebView.setPosition, with x and y in the same order.
     */
    private static class Position {
        public int x;
        public int y;
    }

    /**
     * Target size passed to GpmWebView.setSize as width, then height.
     */
    private static class Size {
        public int width;
        public int height;
    }

    /**
     * Margin payload for GpmWebView.setMargins; each side defaults to 0 when absent from the JSON.
     */
    private static class Margins {
        public int left;
        public int top;
        public int right;
        public int bottom;
    }

    /**
     * Domain name shared by receiver registration and every reply and sync result, so the two
     * sides of the bridge must use the same string.
     */
    private final String DOMAIN = "GPM_WEBVIEW";
}
