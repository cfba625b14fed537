package com.iflytek.gandroid.lib.web;

/**
 * The chrome client the web bases hand to their WebView; pages subclass it for titles and file
 * choosers.
 */
public class WebChromeClient extends android.webkit.WebChromeClient {
}
