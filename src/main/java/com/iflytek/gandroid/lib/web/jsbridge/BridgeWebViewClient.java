/*
 * A WebViewClient bound to one BridgeWebView and driving it. Queue-signal addresses make it ask
 * the page for messages, and the queue-return address is passed on for handling. Every finished
 * page gets the bridge injected.
 */
package com.iflytek.gandroid.lib.web.jsbridge;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Takes the bridge's yy:// addresses for its BridgeWebView and puts the bridge in each loaded page.
 * A page's own client can hand its calls here.
 */
public class BridgeWebViewClient extends WebViewClient {

    private final BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url == null) {
            return false;
        }
        if (url.startsWith(BridgeWebView.RETURN_DATA)) {
            webView.handleReturnData(url);
            // Returning true keeps the WebView from trying to load the bridge address.
            return true;
        }
        if (url.startsWith(BridgeWebView.SCHEME)) {
            webView.flushMessageQueue();
            return true;
        }
        return false;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Newer WebViews call this overload; it routes to the string version so both behave alike.
        return shouldOverrideUrlLoading(view, request.getUrl().toString());
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        webView.onPageLoaded();
    }
}
