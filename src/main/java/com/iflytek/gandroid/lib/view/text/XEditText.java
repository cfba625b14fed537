/*
 * An EditText that relays its text changes to one optional listener. Its getTextValue reads the
 * content as a String that is never null.
 */
package com.iflytek.gandroid.lib.view.text;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

/**
 * EditText with a text-change listener of its own and the text as a plain String.
 */
public class XEditText extends AppCompatEditText {

    /**
     * Same three methods as TextWatcher, called in the same order with the same arguments.
     */
    public interface OnXTextChangeListener {
        void beforeTextChanged(CharSequence s, int start, int count, int after);

        void onTextChanged(CharSequence s, int start, int before, int count);

        void afterTextChanged(Editable s);
    }

    /**
     * Only one listener at a time: setting another replaces it, and setting null stops relaying.
     */
    private OnXTextChangeListener textChangeListener;

    public XEditText(Context context) {
        this(context, null);
    }

    public XEditText(Context context, AttributeSet attrs) {
        // Passes the platform edit-text style, so the view looks like a normal EditText when no
        // style is given.
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public XEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Registered once here; it reads the field on every event, so a listener set later still
        // receives all changes.
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (textChangeListener != null) textChangeListener.beforeTextChanged(s, start, count, after);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (textChangeListener != null) textChangeListener.onTextChanged(s, start, before, count);
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (textChangeListener != null) textChangeListener.afterTextChanged(s);
            }
        });
    }

    public void setOnTextChangedListener(OnXTextChangeListener listener) {
        this.textChangeListener = listener;
    }

    public String getTextValue() {
        // Gives an empty string when getText returns null.
        return getText() == null ? "" : getText().toString();
    }
}
