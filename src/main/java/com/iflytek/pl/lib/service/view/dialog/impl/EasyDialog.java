/*
 * Dialog fragment whose content view is inflated from layoutId; once the view exists, bindView
 * (for subclasses) and then the ViewListener fill it, and the listener is dropped when the view is
 * destroyed. title and content are only stored here; nothing in this class reads them.
 */
package com.iflytek.pl.lib.service.view.dialog.impl;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.pl.lib.service.view.dialog.base.BaseDialog;

/**
 * Dialog showing a layout given by setLayoutRes; the ViewListener (or a subclass's bindView) sets
 * up its views once they exist.
 */
public class EasyDialog<T extends EasyDialog> extends BaseDialog<T> {
    public CharSequence title;
    public CharSequence content;
    public int layoutId;
    public ViewListener viewListener;

    public static EasyDialog newInstance() {
        return new EasyDialog();
    }

    public T setLayoutRes(int layoutId) {
        this.layoutId = layoutId;
        return self();
    }

    public T setViewListener(ViewListener viewListener) {
        this.viewListener = viewListener;
        return self();
    }

    public T setTitle(CharSequence title) {
        this.title = title;
        return self();
    }

    public T setContent(CharSequence content) {
        this.content = content;
        return self();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With no layout set the fragment has no view, so onViewCreated never runs, and with it
        // neither bindView nor the listener.
        return layoutId != 0 ? inflater.inflate(layoutId, container, false) : null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // bindView runs first, so the listener can change what a subclass set up.
        bindView(view);
        if (viewListener != null) {
            viewListener.initViews(this, view);
        }
    }

    public void bindView(View v) {
    }

    @Override
    public void clearRefOnDestroy() {
        super.clearRefOnDestroy();
        // Cleared together with the view; a dialog re-created from saved state is dismissed in
        // BaseDialog.onCreate, so it never needs the lost listener.
        viewListener = null;
    }

    public interface ViewListener {
        void initViews(EasyDialog dialog, View view);
    }
}
