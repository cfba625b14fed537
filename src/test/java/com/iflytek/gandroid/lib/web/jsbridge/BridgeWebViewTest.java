/*
 * Drives BridgeWebView and BridgeWebViewClient in both directions with no page running. The test
 * calls the client's onPageFinished and shouldOverrideUrlLoading as the page would, and reads what
 * native sent from the WebView shadow's last evaluated JavaScript. Native calls wait until the
 * page has finished loading. Replies are matched by callbackId to responseId, and page calls are
 * matched to registered handlers by name.
 */
package com.iflytek.gandroid.lib.web.jsbridge;

import android.app.Application;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.URLEncoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BridgeWebViewTest {

    /** The message the last _handleMessageFromNative call carried. */
    private static JSONObject lastMessage(BridgeWebView view) throws Exception {
        String js = shadowOf(view).getLastEvaluatedJavascript();
        String prefix = "WebViewJavascriptBridge._handleMessageFromNative(";
        assertTrue(js, js.startsWith(prefix));
        // Drops the prefix and the closing ");". The remainder is a JavaScript string literal,
        // which JSONTokener unquotes before it is parsed as the message object.
        String quoted = js.substring(prefix.length(), js.length() - 2);
        return new JSONObject(new org.json.JSONTokener(quoted).nextValue().toString());
    }

    private static String queue(String json) throws Exception {
        // URL-encodes the JSON after BridgeWebView.RETURN_DATA, the way the page hands over its
        // queue.
        return BridgeWebView.RETURN_DATA + URLEncoder.encode(json, "UTF-8");
    }

    @Test
    public void callsGoBothWays() throws Exception {
        BridgeWebView view = new BridgeWebView(RuntimeEnvironment.getApplication());
        BridgeWebViewClient client = new BridgeWebViewClient(view);
        final String[] answer = new String[1];

        // native -> page before the page is loaded waits for the bridge
        view.callHandler("refreshData", "{\"xqbm\":\"1\"}", data -> answer[0] = data);
        assertNull(shadowOf(view).getLastEvaluatedJavascript());
        client.onPageFinished(view, "http://127.0.0.1/");
        JSONObject call = lastMessage(view);
        assertEquals("refreshData", call.getString("handlerName"));
        assertEquals("{\"xqbm\":\"1\"}", call.getString("data"));

        // the page answers through its queue
        String reply = new JSONObject().put("responseId", call.getString("callbackId")).put("responseData", "done ok").toString();
        assertTrue(client.shouldOverrideUrlLoading(view, queue("[" + reply + "]")));
        assertEquals("done ok", answer[0]);

        // page -> native: the page signals, native fetches, the handler runs and its answer goes back
        view.registerHandler("getVersionAndModel", (data, function) -> function.onCallBack("v1 " + data));
        // The bare queue address only makes native ask for the queue; the messages themselves
        // arrive in the next address.
        assertTrue(client.shouldOverrideUrlLoading(view, "yy://__QUEUE_MESSAGE__/"));
        assertEquals("WebViewJavascriptBridge._fetchQueue();", shadowOf(view).getLastEvaluatedJavascript());
        // URLEncoder turns the space into "+" and "+" into "%2B", so "中文 a+b" arriving intact
        // shows the client decodes both.
        String msg = new JSONObject().put("handlerName", "getVersionAndModel").put("data", "中文 a+b").put("callbackId", "cb_1").toString();
        client.shouldOverrideUrlLoading(view, queue("[" + msg + "]"));
        JSONObject response = lastMessage(view);
        assertEquals("cb_1", response.getString("responseId"));
        assertEquals("v1 中文 a+b", response.getString("responseData"));

        // ordinary addresses are left to the WebView; an unknown handler or callback does nothing
        assertFalse(client.shouldOverrideUrlLoading(view, "http://127.0.0.1/next"));
        client.shouldOverrideUrlLoading(view, queue("[{\"handlerName\":\"none\",\"data\":\"x\"},{\"responseId\":\"gone\"}]"));
        // Nothing new was evaluated: the last message is still the reply to cb_1.
        assertEquals(response.toString(), lastMessage(view).toString());
    }
}
