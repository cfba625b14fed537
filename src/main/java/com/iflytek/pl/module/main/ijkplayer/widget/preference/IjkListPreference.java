/*
 * Extends the platform list preference so that each selectable value can carry its own summary
 * text, read from a styled attribute array at construction or set later. Every constructor funnels
 * into loadAttributes. Every path that changes the value (initial restore, setValue,
 * setValueIndex) calls updateSummary, which finds the current value's position among the entry
 * values and shows the matching summary, falling back to the entry label when no summary exists
 * for that position.
 */
package com.iflytek.pl.module.main.ijkplayer.widget.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.preference.ListPreference;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.iflytek.pl.module.main.R;

public class IjkListPreference extends ListPreference {
    /**
     * Parallel to the entry values by index; may be null or shorter than them, in which case
     * updateSummary shows the entry label instead.
     */
    public CharSequence[] entrySummaries;

    public IjkListPreference(Context context) {
        super(context);
        loadAttributes(context, null);
    }

    public IjkListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public IjkListPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttributes(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public IjkListPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        loadAttributes(context, attrs);
    }

    /**
     * Reads the entrySummaries attribute with no default style; when attrs is null or the
     * attribute is absent, getTextArray yields null and entrySummaries stays null. The TypedArray
     * is recycled right after reading.
     */
    public final void loadAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IjkListPreference, 0, 0);
        if (a == null)
            return;

        this.entrySummaries = a.getTextArray(R.styleable.IjkListPreference_entrySummaries);
        a.recycle();
    }

    /**
     * Linear search using TextUtils.equals that returns the first matching position, e.g. value
     * "2" against values {"1","2","3"} gives 1; it gives -1 when the values array or the value is
     * null or nothing matches.
     */
    public int getEntryIndex() {
        CharSequence[] entryValues = getEntryValues();
        String value = getValue();
        if (entryValues == null || value == null)
            return -1;

        for (int i = 0; i < entryValues.length; i++) {
            if (TextUtils.equals(value, entryValues[i])) {
                return i;
            }
        }

        return -1;
    }

    public CharSequence[] getEntrySummaries() {
        return entrySummaries;
    }

    @Override
    public void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        super.onSetInitialValue(restoreValue, defaultValue);
        updateSummary();
    }

    public void setEntrySummaries(Context context, int summariesResourceId) {
        setEntrySummaries(context.getResources().getTextArray(summariesResourceId));
    }
    @Override
    public void setValue(String value) {
        super.setValue(value);
        updateSummary();
    }

    @Override
    public void setValueIndex(int index) {
        super.setValueIndex(index);
        updateSummary();
    }
    /**
     * Replaces the summaries and notifies listeners but does not recompute the shown summary; that
     * happens on the next value change.
     */
    public void setEntrySummaries(CharSequence[] summaries) {
        this.entrySummaries = summaries;
        notifyChanged();
    }

    /**
     * Leaves the summary unchanged when the value matches no entry. With three entry values but
     * two summaries, index 2 shows getEntries()[2], which relies on the entries array being at
     * least as long as the entry values.
     */
    public final void updateSummary() {
        int index = getEntryIndex();
        if (index < 0) {
            return;
        }
        if (entrySummaries != null && index < entrySummaries.length) {
            setSummary(entrySummaries[index]);
        } else {
            setSummary(getEntries()[index]);
        }
    }
}
