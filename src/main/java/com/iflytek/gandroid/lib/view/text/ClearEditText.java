/*
 * An EditText that shows its right-hand compound drawable as a clear button only while it is
 * focused, has text and showClearIcon is set, and empties the text when that button is tapped. The
 * left drawable switches between the focusIcon and unFocusIcon attributes depending on whether
 * there is text. Outside callers' text watchers are kept in a private list rather than registered
 * on the base class, and they are fed by the view's own TextWatcher callbacks, so the view's icon
 * updates run alongside the forwarding.
 */
package com.iflytek.gandroid.lib.view.text;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

import com.iflytek.gandroid.lib.view.R;

import java.util.ArrayList;

/**
 * 带清除的EditText
 * <p>更多的使用方式详见：</p>
 * <ul>
 *   <li>{@link #setShowClearIcon(boolean)}</li>
 *   <li>{@link #setShakeAnimation()}</li>
 * </ul>
 */
@Deprecated
public class ClearEditText extends EditText
        implements TextWatcher, View.OnFocusChangeListener {

    /**
     * Read together with focused in onFocusChange and onTextChanged; changing it does not redraw
     * the icon until focus or text changes.
     */
    public boolean showClearIcon = true;

    /**
     * Mirrors the last onFocusChange value so onTextChanged can decide without querying focus.
     */
    public boolean focused;
    public Drawable clearDrawable;
    public Drawable focusIcon;
    public Drawable unFocusIcon;

    /**
     * Created lazily on the first addTextChangedListener, so every loop over it checks for null
     * first.
     */
    public ArrayList<TextWatcher> textWatchers;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // 设置icon
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ClearEditText);
        try {
            focusIcon = a.getDrawable(R.styleable.ClearEditText_focusIcon);
            unFocusIcon = a.getDrawable(R.styleable.ClearEditText_unFocusIcon);
        } finally {
            a.recycle();
        }
        //获取EditText的DrawableRight,没有设置时抛出异常,获取图片的顺序是左上右下（0,1,2,3,）
        clearDrawable = getCompoundDrawables()[2];
        if (clearDrawable == null) {
            throw new NullPointerException("You can add drawableRight attribute in XML");
        }
        // Gives the drawable its natural size so it has bounds when set back as the right
        // drawable.
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
        //默认设置隐藏图标
        setClearIconVisible(false);
        // Both icons are applied once here, so the view starts with no clear icon and with
        // unFocusIcon or the XML left drawable.
        setCheckedResource(false);
        //设置焦点改变的监听
        setOnFocusChangeListener(this);
        // The base class already calls onTextChanged, which this class overrides, so only
        // before and after are forwarded from here.
        super.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                ClearEditText.this.beforeTextChanged(s, start, count, after);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                ClearEditText.this.afterTextChanged(s);
            }
        });
    }

    /**
     * Despite the name, callers pass "has text", so focusIcon shows for non-empty text and
     * unFocusIcon for empty text.
     */
    private void setCheckedResource(boolean checked) {
        Drawable left = checked ? focusIcon : unFocusIcon;
        // With neither attribute given, whatever left drawable the XML set is kept unchanged.
        if (focusIcon == null && unFocusIcon == null) {
            left = getCompoundDrawables()[0];
        }
        if (left != null) {
            left.setBounds(0, 0, left.getIntrinsicWidth(), left.getIntrinsicHeight());
        }
        setCompoundDrawablesWithIntrinsicBounds(left, getCompoundDrawables()[1], getCompoundDrawables()[2], getCompoundDrawables()[3]);
    }

    /**
     * Moves the view 10 px along x, with CycleInterpolator repeating the motion; with 5 cycles
     * over 1000 ms each swing takes about 200 ms.
     */
    public static Animation shakeAnimation(int CycleTimes) {
        Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
        translateAnimation.setInterpolator(new CycleInterpolator(CycleTimes));
        translateAnimation.setDuration(1000);
        return translateAnimation;
    }

    @Override
    public void addTextChangedListener(TextWatcher textWatcher) {
        if (this.textWatchers == null) {
            this.textWatchers = new ArrayList<>();
        }
        textWatchers.add(textWatcher);
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (this.textWatchers != null) {
            for (TextWatcher watcher : this.textWatchers) {
                watcher.afterTextChanged(s);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (this.textWatchers != null) {
            for (TextWatcher watcher : this.textWatchers) {
                watcher.beforeTextChanged(s, start, count, after);
            }
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.focused = hasFocus;
        // showClearIcon is read here and in onTextChanged, which shows the icon when it is set
        // and the view is focused and has text.
        if (hasFocus && showClearIcon) {
            setClearIconVisible(getText().length() > 0);
        } else {
            // Losing focus always hides the icon, whatever the text.
            setClearIconVisible(false);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only the clear icon depends on focus; the left icon below is updated on every text
        // change.
        if (this.focused && showClearIcon) {
            setClearIconVisible(s.length() > 0);
        }
        setCheckedResource(s.length() > 0);
        if (this.textWatchers != null) {
            for (TextWatcher watcher : this.textWatchers) {
                watcher.onTextChanged(s, start, before, count);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Because a hidden icon leaves the right slot null, taps there do nothing while the
            // icon is hidden.
            if (getCompoundDrawables()[2] != null) {
                // The hit area lies between the right edge of the text area and the right padding:
                // with width 300, total right padding 60 and padding 10, x must be between 240 and
                // 290.
                boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight())
                        && (event.getX() < ((getWidth() - getPaddingRight())));
                if (touchable) {
                    this.setText("");
                }
            }
        }
        // Still passes the event on, so normal cursor handling and click handling run after the
        // clear.
        return super.onTouchEvent(event);
    }

    @Override
    public void removeTextChangedListener(TextWatcher watcher) {
        if (this.textWatchers != null) {
            // Removes only the first matching entry, so a watcher added twice must be removed
            // twice.
            int i = textWatchers.indexOf(watcher);
            if (i >= 0) {
                textWatchers.remove(i);
            }
        }
    }

    //设置清除图标的显示与隐藏，调用setCompoundDrawables为EditText绘制上去
    public void setClearIconVisible(boolean visible) {
        Drawable right = visible ? clearDrawable : null;
        // Keeps the other three drawables as they are and only swaps the right one.
        setCompoundDrawablesWithIntrinsicBounds(getCompoundDrawables()[0], getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }

    /**
     * 设置EditText晃动
     */
    public void setShakeAnimation() {
        // Only attaches the animation; it is not explicitly started here.
        this.setAnimation(shakeAnimation(5));
    }

    /**
     * 是否在输入框聚焦时显示clear icon
     *
     * @param show true：显示<br/>false：不显示
     */
    public void setShowClearIcon(boolean show) {
        showClearIcon = show;
    }

}
