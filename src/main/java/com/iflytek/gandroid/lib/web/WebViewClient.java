package com.iflytek.gandroid.lib.web;

/**
 * The page client the web bases hand to their WebView; pages subclass it for their hooks.
 */
public class WebViewClient extends android.webkit.WebViewClient {
}
