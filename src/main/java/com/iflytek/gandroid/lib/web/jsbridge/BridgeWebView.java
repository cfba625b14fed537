/*
 * A WebView that makes itself a message bridge: it enables JavaScript, installs
 * BridgeWebViewClient, and injects BRIDGE_JS each time a page finishes loading. Native calls
 * become JSON messages evaluated in the page, held in startupMessages until the first page load.
 * Page calls arrive through the client, which asks the page for its queue and hands the returned
 * JSON array to handleReturnData. Named handlers and pending native callbacks live in two maps.
 */
package com.iflytek.gandroid.lib.web.jsbridge;

import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A WebView carrying calls both ways between the page's JavaScript and native handlers.
 * <p>
 * The page gets window.WebViewJavascriptBridge (registerHandler, callHandler, init) once a page has
 * finished loading, and a WebViewJavascriptBridgeReady event. Messages are JSON objects:
 * {handlerName, data, callbackId} for a call and {responseId, responseData} for its answer. Native
 * to page goes through _handleMessageFromNative; page to native signals with a yy:// address, then
 * native fetches the page's queue, which comes back as yy://return/_fetchQueue/ plus the encoded
 * JSON array. Native calls made before the bridge is in the page wait for it.
 */
public class BridgeWebView extends WebView {

    /**
     * Prefix of every address the page uses to signal native; the client takes any such address
     * instead of loading it.
     */
    static final String SCHEME = "yy://";
    /**
     * The page appends its encoded JSON queue to this address.
     */
    static final String RETURN_DATA = SCHEME + "return/_fetchQueue/";

    /**
     * Returns at once if the bridge already exists, so a second injection keeps the page's
     * handlers and queue. Page callback ids start with cb_ and native ones with JAVA_CB_, so the
     * two sides' ids never clash.
     */
    static final String BRIDGE_JS = "(function(){if(window.WebViewJavascriptBridge){return;}"
            + "var frame=document.createElement('iframe');frame.style.display='none';document.documentElement.appendChild(frame);"
            + "var queue=[],handlers={},callbacks={},uid=1,defaultHandler=null;"
            + "function send(m){queue.push(m);frame.src='" + SCHEME + "__QUEUE_MESSAGE__/';}"
            + "function callHandler(name,data,cb){var m={handlerName:name,data:data};"
            + "if(cb){var id='cb_'+(uid++)+'_'+new Date().getTime();callbacks[id]=cb;m.callbackId=id;}send(m);}"
            + "function fetchQueue(){var s=JSON.stringify(queue);queue=[];frame.src='" + RETURN_DATA + "'+encodeURIComponent(s);}"
            + "function handleMessageFromNative(json){var m=JSON.parse(json);"
            + "if(m.responseId){var cb=callbacks[m.responseId];if(cb){delete callbacks[m.responseId];cb(m.responseData);}return;}"
            + "var respond=m.callbackId?function(d){send({responseId:m.callbackId,responseData:d});}:function(){};"
            + "var h=m.handlerName?handlers[m.handlerName]:defaultHandler;if(h){h(m.data,respond);}}"
            + "window.WebViewJavascriptBridge={init:function(fn){defaultHandler=fn;},"
            + "registerHandler:function(name,fn){handlers[name]=fn;},callHandler:callHandler,"
            + "_fetchQueue:fetchQueue,_handleMessageFromNative:handleMessageFromNative};"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');"
            + "e.bridge=window.WebViewJavascriptBridge;document.dispatchEvent(e);})();";

    /**
     * Keyed by name; a later registration under the same name replaces the earlier one.
     */
    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    /**
     * Keyed by the callbackId sent; each entry is removed when its answer arrives, so it runs at
     * most once.
     */
    private final Map<String, CallBackFunction> responseCallbacks = new HashMap<>();
    /**
     * Non-null only until the first page load; while it is non-null, outgoing messages are stored
     * here instead of being evaluated.
     */
    private List<String> startupMessages = new ArrayList<>();
    /**
     * Keeps ids unique within the same millisecond; the third call gives JAVA_CB_3_ followed by
     * the current time.
     */
    private long uniqueId;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new BridgeWebViewClient(this));
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        // A null handler is ignored, leaving any earlier handler for that name.
        if (handler != null) {
            handlers.put(handlerName, handler);
        }
    }

    /** Calls the page's handler handlerName with data; its answer goes to callBack. */
    public void callHandler(String handlerName, String data, CallBackFunction callBack) {
        JSONObject message = new JSONObject();
        try {
            message.put("handlerName", handlerName);
            message.put("data", data);
            if (callBack != null) {
                // An id is added only when there is a callback, so the page's respond function
                // does nothing for calls without one.
                String callbackId = "JAVA_CB_" + (++uniqueId) + "_" + System.currentTimeMillis();
                responseCallbacks.put(callbackId, callBack);
                message.put("callbackId", callbackId);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        // Routed through the startup queue, so calls made before the first page load wait.
        queueMessage(message.toString());
    }

    private void queueMessage(String message) {
        if (startupMessages != null) {
            startupMessages.add(message);
        } else {
            dispatchMessage(message);
        }
    }

    private void dispatchMessage(String message) {
        // JSONObject.quote turns the message into a JavaScript string literal, escaping quotes and
        // backslashes, which the page then reads with JSON.parse.
        String script = "WebViewJavascriptBridge._handleMessageFromNative(" + JSONObject.quote(message) + ");";
        // evaluateJavascript must run on the UI thread, so calls from other threads are posted to
        // the view.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            evaluateJavascript(script, null);
        } else {
            post(() -> evaluateJavascript(script, null));
        }
    }

    /** Called when a page has finished loading: puts the bridge in it and sends what waited. */
    void onPageLoaded() {
        evaluateJavascript(BRIDGE_JS, null);
        // The field is nulled before sending, so later messages go straight out while the waiting
        // ones keep their original order.
        List<String> waiting = startupMessages;
        startupMessages = null;
        if (waiting != null) {
            for (String message : waiting) {
                dispatchMessage(message);
            }
        }
    }

    /** The page has messages waiting: ask for them. */
    void flushMessageQueue() {
        evaluateJavascript("WebViewJavascriptBridge._fetchQueue();", null);
    }

    /** Handles the page's queue, given as the yy://return/_fetchQueue/ address. */
    void handleReturnData(String url) {
        String data = url.substring(RETURN_DATA.length());
        try {
            // Undoes the page's encodeURIComponent.
            data = URLDecoder.decode(data, "UTF-8");
            JSONArray messages = new JSONArray(data);
            for (int i = 0; i < messages.length(); i++) {
                handleMessage(messages.getJSONObject(i));
            }
        } catch (JSONException | UnsupportedEncodingException | IllegalArgumentException e) {
            // not a queue this bridge wrote: nothing to run
        }
    }

    private void handleMessage(JSONObject message) {
        // A responseId marks the page's answer to a native call; any other message is a call from
        // the page.
        String responseId = text(message, "responseId");
        if (responseId != null) {
            CallBackFunction callBack = responseCallbacks.remove(responseId);
            if (callBack != null) {
                callBack.onCallBack(text(message, "responseData"));
            }
            return;
        }
        final String callbackId = text(message, "callbackId");
        // a call without a callback still gets one, whose answer goes nowhere
        CallBackFunction respond = callbackId == null ? data -> { } : data -> {
            JSONObject response = new JSONObject();
            try {
                response.put("responseId", callbackId);
                response.put("responseData", data);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            queueMessage(response.toString());
        };
        // A call naming no registered handler is dropped without an answer.
        BridgeHandler handler = handlers.get(text(message, "handlerName"));
        if (handler != null) {
            handler.handler(text(message, "data"), respond);
        }
    }

    private static String text(JSONObject object, String key) {
        Object value = object.opt(key);
        // A missing key and JSON null both give Java null; numbers and objects come back in their
        // string form.
        return value == null || value == JSONObject.NULL ? null : value.toString();
    }
}
