/*
 * A clickable, centered text view that counts down a configurable number of seconds, showing the
 * remaining seconds (optionally through a format string) and restoring its original text when
 * done. start and stop set running and call updateTimer, which either replaces any current
 * CountDownTimer with a fresh one and disables the view, or re-enables it, restores the text and
 * cancels the timer. A click can be blocked while an attached input field is blank, and detaching
 * from the window calls stop.
 */
package com.iflytek.gandroid.lib.view.text;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.CountDownTimer;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.Toast;

import com.iflytek.gandroid.lib.view.R;

/**
 * 倒计时文本控件
 */
public class CountDownView extends AppCompatTextView {

    public boolean running = false;
    /**
     * Defaults to 60 unless the secondInFuture attribute sets it; a new value takes effect on the
     * next timer that is created.
     */
    public long secondsInFuture = 60;
    public CountDownTimer timer;
    public String idleText;
    public String formatString;

    public EditText inputEditText;

    public CountDownView(Context context) {
        this(context, null);
    }

    public CountDownView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public CountDownView(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setClickable(true);
        setGravity(Gravity.CENTER);

        // Snapshot of the text set in XML, restored whenever counting ends.
        idleText = getText().toString();

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CountDownView, defStyle, 0);
        secondsInFuture = typedArray.getInt(R.styleable.CountDownView_secondInFuture, (int) secondsInFuture);

        formatString = typedArray.getString(R.styleable.CountDownView_format);
        typedArray.recycle();
    }

    public void attachInputTo(EditText editText) {
        inputEditText = editText;
    }

    /**
     * Branches on running and then inverts it as its last step.
     */
    public final void updateTimer() {
        if (running) {
            if (timer != null) {
                timer.cancel();
            }
            setEnabled(false);
            // Total length is secondsInFuture seconds, ticking every second; the view stays
            // disabled until onFinish.
            timer = new CountDownTimer(secondsInFuture * 1000, 1000) {
                @Override
                public void onFinish() {
                    running = false;
                    setEnabled(true);
                    setText(idleText);
                    if (listener != null) {
                        // The listener only hears a natural finish; the else branch that stop
                        // leads to does not notify it.
                        listener.onFinish();
                    }
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    // Rounds rather than truncates, so a tick at 59,600 ms shows 60, not 59.
                    long secondsLeft = Math.round((double) millisUntilFinished / 1000);
                    // formatString receives a long, so a pattern such as "%ds" turns 60 into
                    // "60s".
                    setText(formatString == null ? String.valueOf(secondsLeft)
                        : String.format(formatString, secondsLeft));
                }
            };
            timer.start();
        } else {
            setEnabled(true);
            setText(idleText);
            if (timer != null) {
                timer.cancel();
            }
        }
        running = !running;
    }

    @Override
    public void onDetachedFromWindow() {
        // Cancels any running timer so its callbacks do not keep updating a detached view.
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    public boolean performClick() {
        // Whitespace-only input counts as empty; returning false skips the base performClick, so
        // click listeners do not run.
        if (inputEditText != null && TextUtils.isEmpty(inputEditText.getText().toString().trim())) {
            Toast.makeText(getContext(), "请输入手机号", Toast.LENGTH_SHORT)
                .show();
            return false;
        }
        return super.performClick();
    }

    public void setFormatString(String formatString) {
        this.formatString = formatString;
    }

    public OnCountDownListener listener;

    public void setOnCountDownListener(OnCountDownListener listener) {
        this.listener = listener;
    }

    public void setSecondsInFuture(long secondsInFuture) {
        this.secondsInFuture = secondsInFuture;
    }

    public void start() {
        running = true;
        updateTimer();
    }

    public void stop() {
        running = false;
        updateTimer();
    }

    public interface OnCountDownListener {

        void onFinish();

    }

}
