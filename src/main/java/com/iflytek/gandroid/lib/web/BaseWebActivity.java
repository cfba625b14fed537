/*
 * Gives a screen a web page through AgentWeb, created in onCreate after the base class has run.
 * The WebView is tied to the screen's life: paused, resumed and destroyed with it.
 */
package com.iflytek.gandroid.lib.web;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.iflytek.gandroid.lib.base.ui.BaseActivity;

/**
 * A screen holding a web page: after the layout, initView and setListener, the page's WebView
 * (getWebView, or a new one) is put in getAgentWebParent with the page's clients and loads
 * getTimestampedUrl. Back goes back in the page's history first.
 */
public abstract class BaseWebActivity extends BaseActivity {

    protected AgentWeb mAgentWeb;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the view returned by getAgentWebParent must already exist
        // by then.
        mAgentWeb = AgentWeb.create(this, getAgentWebParent(), getWebView(), getWebViewClient(), getWebChromeClient(), getTimestampedUrl());
    }

    public AgentWeb getAgentWeb() {
        return mAgentWeb;
    }

    public abstract ViewGroup getAgentWebParent();

    /** The address the page opens with. */
    public abstract String getTimestampedUrl();

    /**
     * Null by default, so a new WebView is made; override to return one from the layout.
     */
    public WebView getWebView() {
        return null;
    }

    public WebViewClient getWebViewClient() {
        return null;
    }

    public WebChromeClient getWebChromeClient() {
        return null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only while the page has history; otherwise the screen handles it as
        // usual.
        if (keyCode == KeyEvent.KEYCODE_BACK && mAgentWeb != null && mAgentWeb.back()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        // The WebView is paused before the base class, and resumed after it in onResume.
        if (mAgentWeb != null) mAgentWeb.getWebCreator().getWebView().onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mAgentWeb != null) mAgentWeb.getWebCreator().getWebView().onResume();
    }

    @Override
    protected void onDestroy() {
        if (mAgentWeb != null) mAgentWeb.getWebCreator().getWebView().destroy();
        super.onDestroy();
    }
}
