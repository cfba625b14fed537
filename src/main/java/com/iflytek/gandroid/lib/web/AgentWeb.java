/*
 * Bundles one WebView with two small accessors: WebCreator hands the view back, and UrlLoader
 * sends loads and posts to it. create configures the view, attaches it and starts the first load.
 */
package com.iflytek.gandroid.lib.web;

import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * The web object of the web bases: the WebView they set up in its parent, going back in its
 * history, and loading addresses.
 */
public class AgentWeb {

    private final WebCreator webCreator;
    private final UrlLoader urlLoader;

    /**
     * Both helpers wrap the same WebView, so loads and direct view calls act on one view.
     */
    AgentWeb(WebView webView) {
        webCreator = new WebCreator(webView);
        urlLoader = new UrlLoader(webView);
    }

    /**
     * Uses the page's WebView, or a new one, with JavaScript and DOM storage on and the page's
     * clients, puts it in parent and loads url.
     */
    static AgentWeb create(Context context, ViewGroup parent, WebView webView, WebViewClient webViewClient,
                           WebChromeClient webChromeClient, String url) {
        // Recorded before a new view may be made, because it decides below whether an existing
        // page client is kept.
        boolean suppliedWebView = webView != null;
        if (webView == null) {
            webView = new WebView(context);
        }
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // A supplied view given no client keeps the one it has, such as BridgeWebView's own. A new
        // view always gets a client, the default if none was given.
        if (webViewClient != null || !suppliedWebView) {
            webView.setWebViewClient(webViewClient != null ? webViewClient : new WebViewClient());
        }
        // The chrome client, unlike the page client, is always replaced, with a default when none
        // is given.
        webView.setWebChromeClient(webChromeClient != null ? webChromeClient : new WebChromeClient());
        // A view that already has a parent, such as one from the layout, stays there and parent is
        // unused; otherwise it fills parent.
        if (webView.getParent() == null) {
            parent.addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        AgentWeb agentWeb = new AgentWeb(webView);
        agentWeb.getUrlLoader().loadUrl(url);
        return agentWeb;
    }

    public WebCreator getWebCreator() {
        return webCreator;
    }

    public UrlLoader getUrlLoader() {
        return urlLoader;
    }

    /** Goes back one page if the history has one; returns whether it did. */
    public boolean back() {
        WebView webView = webCreator.getWebView();
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public static class WebCreator {
        private final WebView webView;

        WebCreator(WebView webView) {
            this.webView = webView;
        }

        public WebView getWebView() {
            return webView;
        }
    }

    public static class UrlLoader {
        private final WebView webView;

        UrlLoader(WebView webView) {
            this.webView = webView;
        }

        public void loadUrl(String url) {
            webView.loadUrl(url);
        }

        public void postUrl(String url, byte[] params) {
            webView.postUrl(url, params);
        }
    }
}
