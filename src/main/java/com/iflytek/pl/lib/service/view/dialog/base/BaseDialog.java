/*
 * Base for the app's dialog fragments: the setters store window settings and return the subclass
 * through self(), onStart copies those settings onto the dialog window each time the dialog
 * starts, and onDestroyView calls the clearRefOnDestroy hook, which subclasses override to let go
 * of their listeners.
 */
package com.iflytek.pl.lib.service.view.dialog.base;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * DialogFragment with chainable window settings (width in px or a LayoutParams constant, gravity,
 * cancel on outside touch) applied when the dialog starts.
 */
public class BaseDialog<T extends BaseDialog> extends DialogFragment {
    public int width = WindowManager.LayoutParams.WRAP_CONTENT;
    public int gravity = Gravity.CENTER;
    public boolean cancelOnTouchOutside = true;

    /**
     * Casts this to the subclass type, so setters defined here keep the chain typed as the
     * subclass, e.g. setLayoutRes(...).setWidth(...).setTitle(...).
     */
    @SuppressWarnings("unchecked")
    public T self() {
        return (T) this;
    }

    public T setWidth(int width) {
        this.width = width;
        return self();
    }

    public T setGravity(int gravity) {
        this.gravity = gravity;
        return self();
    }

    public T setCancelOnTouchOutside(boolean cancel) {
        this.cancelOnTouchOutside = cancel;
        return self();
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog() is null when the fragment shows no dialog, and then there is no window to
        // set.
        if (getDialog() == null) return;
        getDialog().setCanceledOnTouchOutside(cancelOnTouchOutside);
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = width;
            params.gravity = gravity;
            window.setAttributes(params);
        }
    }

    public void show(FragmentManager manager) {
        // Tags the fragment with its simple class name, so two dialogs of one class share a tag.
        show(manager, getClass().getSimpleName());
    }

    /**
     * Drops what the dialog holds on to (listeners) once its view is gone.
     */
    public void clearRefOnDestroy() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearRefOnDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Listeners given through setters don't survive re-creation, so a restored dialog closes.
        if (savedInstanceState != null) dismissAllowingStateLoss();
    }
}
