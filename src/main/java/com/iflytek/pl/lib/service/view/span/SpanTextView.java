/*
 * A TextView whose ClickableSpans can be pressed, highlighted and clicked without also firing the
 * view's own click or long-click listeners. Its inner movement method finds the span under the
 * finger on ACTION_DOWN and paints a RoundedBackgroundSpan over it. It then fires the span on
 * ACTION_UP or after the long-press timeout, whichever comes first. The handled result is written
 * into spanTouched, which performClick and performLongClick read to decide whether to pass the
 * event on. Highlight colours and radius come from the SpanTextView styleable attributes.
 */
package com.iflytek.pl.lib.service.view.span;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.iflytek.pl.lib.service.R;

public class SpanTextView extends AppCompatTextView {

    /**
     * Set once the delayed long-press runnable has fired the span, so the ACTION_UP that follows
     * does not fire it a second time.
     */
    public boolean suppressClick;

    /**
     * When false, span touches decide whether events are consumed, and the view's own click and
     * long click are refused. Setting either listener turns it back on.
     */
    public boolean clickable=true;

    /**
     * True while the current gesture is handled by a span; while set, performClick and
     * performLongClick do nothing and return false.
     */
    public boolean spanTouched;

    /**
     * Lets the movement method, which accepts any TextView, record its handled result on a
     * SpanTextView.
     */
    public static void applyTouchSpanHint(SpanTextView spanTextView, boolean spanTouched) {
        spanTextView.setTouchSpanHint(spanTouched);
    }

    private void setTouchSpanHint(boolean spanTouched) {
        this.spanTouched = spanTouched;
    }

    public SpanTextView(Context context) {
        this(context, null);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        CharSequence text = getText();
        if (text instanceof Spannable) {
            // Set before super runs because super passes the event to the movement method, which
            // then overwrites the flag with whether a span handled it.
            spanTouched = true;
            boolean touched = super.onTouchEvent(event);
            // With clickable false, the flag as left by the movement method decides whether the
            // event is consumed.
            return clickable ? touched : spanTouched;
        } else {
            return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        // A touch that landed on a span must not also run the view's own listener.
        if (spanTouched) {
            return false;
        }
        return clickable ? super.performClick() : false;
    }

    @Override
    public boolean performLongClick() {
        if (spanTouched) {
            return false;
        }
        return clickable ? super.performLongClick() : false;
    }

    /**
     * sets the click listener,capable of marking the view as clickable
     *
     * @param l OnClickListener
     * @see View#setOnClickListener(OnClickListener)
     */
    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        clickable = true;
        super.setOnClickListener(l);
    }

    /**
     * sets the long click listener,capable of marking the view as clickable
     *
     * @param l OnLongClickListener
     * @see View#setOnLongClickListener(OnLongClickListener)
     */
    @Override
    public void setOnLongClickListener(@Nullable OnLongClickListener l) {
        clickable = true;
        super.setOnLongClickListener(l);
    }

    public SpanTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public SpanTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A transparent highlight hides the selection colour that Selection.setSelection would
        // otherwise paint, so only the rounded span shows while a span is pressed.
        setHighlightColor(Color.TRANSPARENT);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SpanTextView);
        try {
            // When an attribute is absent, the given colour literals and a zero radius apply.
            int backgroundColor = typedArray.getColor(R.styleable.SpanTextView_span_backgroundColor, 0xffcccccc);
            int textColor = typedArray.getColor(R.styleable.SpanTextView_span_textColor, 0xffffffff);
            int radius = typedArray.getDimensionPixelSize(R.styleable.SpanTextView_span_radius, 0);
            boolean hasUnderLine = typedArray.getBoolean(R.styleable.SpanTextView_span_hasUnderLine, false);
            setMovementMethod(new TouchSpanMovementMethod(textColor, backgroundColor, radius));
        } finally {
            // Recycling in finally releases the TypedArray even if reading an attribute throws.
            typedArray.recycle();
        }
    }

    /**
     * Reuses one highlight span for every press and tracks the span currently pressed. A Handler
     * schedules the long-press click. It is an inner class so it can write the outer view's flags.
     */
    public class TouchSpanMovementMethod extends LinkMovementMethod {
        public RoundedBackgroundSpan highlight;
        public ClickableSpan pressedSpan;
        public Handler handler;

        public TouchSpanMovementMethod(int textColor, int backGroundColor, int radius) {
            highlight = new RoundedBackgroundSpan(textColor, backGroundColor, radius);
            // new Handler() binds to the looper of the constructing thread, which is the view's
            // thread when it is built from the view constructor.
            handler = new Handler();
        }

        /**
         * Turns the touch point into a text offset by subtracting total padding, adding scroll,
         * then asking the layout for the line and character. For example, x=120 with 16px left
         * padding and no scroll gives 104. A zero-length getSpans at that offset returns the spans
         * covering it, and the first one wins. The method also updates spanTouched.
         */
        public final ClickableSpan findClickSpan(TextView textView, Spannable spannable, MotionEvent motionEvent) {
            int x = (int) motionEvent.getX();
            int y = (int) motionEvent.getY();
            x = x - textView.getTotalPaddingLeft();
            y = y - textView.getTotalPaddingTop();
            x = x + textView.getScrollX();
            y = y + textView.getScrollY();
            Layout layout = textView.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);
            ClickableSpan[] clickableSpans = spannable.getSpans(off, off, ClickableSpan.class);
            spanTouched = clickableSpans.length != 0;
            return clickableSpans.length != 0 ? clickableSpans[0] : null;
        }

        @Override
        public boolean onTouchEvent(TextView widget, Spannable text, MotionEvent event) {
            boolean handled = true;
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                //get the ClickableSpan which the finger touched.
                pressedSpan = findClickSpan(widget, text, event);
                handled = pressedSpan != null;
                if (handled) {
                    //set the background color of the ClickableSpan, and set the selection to the current clickSpan.
                    text.setSpan(highlight, text.getSpanStart(pressedSpan), text.getSpanEnd(pressedSpan), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    Selection.setSelection(text, text.getSpanStart(pressedSpan), text.getSpanEnd(pressedSpan));
                    // Reset for each new press so that releasing it can click.
                    suppressClick = false;
                    // If the finger stays down for the long-press timeout, the span fires from
                    // here, and suppressClick stops ACTION_UP from firing it again.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pressedSpan.onClick(widget);
                            suppressClick = true;
                        }
                    }, ViewConfiguration.getLongPressTimeout());
                }
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                ClickableSpan clickableSpan = findClickSpan(widget, text, event);
                // handled depends on the span pressed at ACTION_DOWN, not on the span now under
                // the finger.
                handled = pressedSpan != null;
                // Sliding off the pressed span cancels the press: the highlight, the selection and
                // the pending long-press click are removed, and ACTION_UP then reports unhandled.
                if (pressedSpan != null && clickableSpan != pressedSpan) {
                    //if move the finger out of the pressedSpan, reset the background color.
                    text.removeSpan(highlight);
                    Selection.removeSelection(text);
                    pressedSpan = null;
                    handler.removeCallbacksAndMessages(null);
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                if (pressedSpan != null) {
                    if (!suppressClick) {
                        pressedSpan.onClick(widget);
                    }
                    // Cleared so the next gesture starts without suppression.
                    suppressClick = false;

                    //reset the background color
                    text.removeSpan(highlight);
                    Selection.removeSelection(text);
                    if (handler != null) {
                        handler.removeCallbacksAndMessages(null);
                    }
                } else {
                    handled = false;
                }
            } else {
                //if touch away,reset the background color.
                text.removeSpan(highlight);
                Selection.removeSelection(text);
                handled = false;
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                }
            }
            // The handled result becomes spanTouched on the view, which performClick and
            // performLongClick consult after TextView finishes the event.
            if (widget instanceof SpanTextView) {
                applyTouchSpanHint((SpanTextView) widget, handled);
            }
            return handled;
        }
    }
}
