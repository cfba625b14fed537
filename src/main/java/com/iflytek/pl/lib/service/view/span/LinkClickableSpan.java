/*
 * Wraps another ClickableSpan and forwards clicks to it. A click passes on only when the widget is
 * still attached and the overridable onLongClick hook does not consume it. Drawing clears any
 * shadow and applies the underline flag.
 */
package com.iflytek.pl.lib.service.view.span;

import android.support.annotation.NonNull;
import android.support.v4.view.ViewCompat;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import org.jetbrains.annotations.NotNull;

public class LinkClickableSpan extends ClickableSpan {

    public ClickableSpan delegate;

    public boolean underline;

    /**
     * Hook for subclasses: returning true consumes the click before it reaches the delegate.
     */
    public boolean onLongClick(@NotNull View view) {
        return false;
    }

    public LinkClickableSpan(ClickableSpan delegate) {
        this.delegate = delegate;
    }

    public LinkClickableSpan() {
    }

    @Override
    public void onClick(@NonNull View widget) {
        // Clicks that arrive after the view has left its window are dropped instead of reaching
        // the delegate.
        if (!ViewCompat.isAttachedToWindow(widget)) {
            return;
        }
        if (onLongClick(widget)) {
            return;
        }
        // The delegate must be set by this point; the no-argument constructor leaves it unset.
        delegate.onClick(widget);
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        ds.clearShadowLayer();
        ds.setUnderlineText(underline);
    }
}
