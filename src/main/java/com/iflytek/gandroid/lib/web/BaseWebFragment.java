/*
 * Gives a fragment a web page through AgentWeb, created in onViewCreated between initView and
 * setListener. Views looked up in initView can therefore serve as the parent, and setListener can
 * already use mAgentWeb. The WebView follows the fragment's pause and resume. It is taken out of
 * its parent and destroyed with the fragment's view, leaving mAgentWeb null until the view is made
 * again.
 */
package com.iflytek.gandroid.lib.web;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * A fragment holding a web page: inflates getLayoutId, then on view creation runs initView, puts
 * the page's WebView in getAgentWebParent loading getUrl, and runs setListener.
 */
public abstract class BaseWebFragment extends Fragment {

    /** The fragment's view; support 28 lacks Fragment.requireView, which the screens call. */
    @NonNull
    public final View requireView() {
        View view = getView();
        // Throws when called before onCreateView has returned a view, or after the view is gone.
        if (view == null) throw new IllegalStateException("Fragment " + this + " did not return a View from onCreateView()");
        return view;
    }

    protected AgentWeb mAgentWeb;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        mAgentWeb = AgentWeb.create(requireContext(), getAgentWebParent(), getWebView(), getWebViewClient(), getWebChromeClient(), getUrl());
        setListener();
    }

    public AgentWeb getAgentWeb() {
        return mAgentWeb;
    }

    @LayoutRes
    public abstract int getLayoutId();

    public abstract ViewGroup getAgentWebParent();

    public abstract String getUrl();

    public abstract void initView();

    public abstract void setListener();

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
    public void onPause() {
        if (mAgentWeb != null) mAgentWeb.getWebCreator().getWebView().onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAgentWeb != null) mAgentWeb.getWebCreator().getWebView().onResume();
    }

    @Override
    public void onDestroyView() {
        if (mAgentWeb != null) {
            WebView webView = mAgentWeb.getWebCreator().getWebView();
            // Detached before destroy so the parent no longer holds the destroyed view; the next
            // view creation builds a new one.
            if (webView.getParent() instanceof ViewGroup) ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            // Cleared so pause and resume between views skip the old WebView.
            mAgentWeb = null;
        }
        super.onDestroyView();
    }
}
