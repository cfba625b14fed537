/*
 * Redraws a run of text on a filled rounded rectangle, using its own text and background colours.
 * getSize reports the measured text width so the layout reserves that room. draw then fills that
 * width over the full line height before painting the text at the baseline.
 */
package com.iflytek.pl.lib.service.view.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.ColorInt;
import android.support.annotation.IntRange;
import android.text.style.ReplacementSpan;

import org.jetbrains.annotations.NotNull;

public class RoundedBackgroundSpan extends ReplacementSpan {
    public int backgroundColor;
    public int radius;
    public int textColor;

    public RoundedBackgroundSpan(@ColorInt int textColor, @ColorInt int backgroundColor, @IntRange(from = 0) int radius) {
        super();
        this.backgroundColor = backgroundColor;
        this.radius = radius;
        this.textColor = textColor;
    }

    @Override
    public void draw(@NotNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NotNull Paint paint) {
        // The rectangle covers the measured width and the line from top to bottom. For example,
        // text measuring 42.6px drawn at x=10 covers 10 to 52.6.
        RectF rect = new RectF(x, top, x + paint.measureText(text, start, end), bottom);
        paint.setColor(backgroundColor);
        canvas.drawRoundRect(rect, radius, radius, paint);
        // The background is drawn first so the text is painted on top of it.
        paint.setColor(textColor);
        canvas.drawText(text, start, end, x, y, paint);
    }

    @Override
    public int getSize(@NotNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // The float width is rounded, so 42.6 becomes 43. fm is left untouched, so the line height
        // stays as the surrounding text sets it.
        return Math.round(paint.measureText(text, start, end));
    }
}
