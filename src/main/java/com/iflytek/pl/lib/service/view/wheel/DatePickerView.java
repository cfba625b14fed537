/*
 * Builds three NumberPickers in a row, each a third of the width, and listens to all of them. A
 * change of year or month recomputes how many days that month has and makes it the day wheel's
 * maximum. Months are numbered 1 to 12 throughout.
 */
package com.iflytek.pl.lib.service.view.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Locale;

/**
 * Three wheels (year, month, day) starting at today; the day wheel follows the month's length.
 * selectedDate is "yyyy-MM-dd".
 */
public class DatePickerView extends LinearLayout implements NumberPicker.OnValueChangeListener {
    private final NumberPicker yearPicker, monthPicker, dayPicker;

    public DatePickerView(Context context) {
        this(context, null);
    }

    public DatePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        Calendar today = Calendar.getInstance();
        // The year wheel spans 100 years on either side of the current year.
        yearPicker = addPicker(today.get(Calendar.YEAR) - 100, today.get(Calendar.YEAR) + 100, today.get(Calendar.YEAR));
        monthPicker = addPicker(1, 12, today.get(Calendar.MONTH) + 1);
        // The day wheel starts at 31 so that today's day always fits; updateDayRange then cuts it
        // to this month's length.
        dayPicker = addPicker(1, 31, today.get(Calendar.DAY_OF_MONTH));
        updateDayRange();
    }

    private NumberPicker addPicker(int min, int max, int value) {
        NumberPicker picker = new NumberPicker(getContext());
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
        picker.setOnValueChangedListener(this);
        addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        if (picker != dayPicker) updateDayRange();
    }

    private void updateDayRange() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // clear() drops the time fields, and day 1 of the chosen month makes getActualMaximum give
        // that month's length, e.g. 2024 with month 2 gives 29.
        calendar.set(yearPicker.getValue(), monthPicker.getValue() - 1, 1);
        // NumberPicker lowers a value that is above the new maximum, so day 31 becomes 28 or 29 on
        // a switch from March to February.
        dayPicker.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    public String getSelectedDate() {
        return String.format(Locale.US, "%04d-%02d-%02d", yearPicker.getValue(), monthPicker.getValue(), dayPicker.getValue());
    }

    public void setSelectedYear(int year) {
        if (year < yearPicker.getMinValue()) yearPicker.setMinValue(year);
        if (year > yearPicker.getMaxValue()) yearPicker.setMaxValue(year);
        yearPicker.setValue(year);
        updateDayRange();
    }

    public void setSelectedMonth(int month) {
        monthPicker.setValue(month);
        updateDayRange();
    }

    public void setSelectedDay(int day) {
        // Leaves the range alone, so set year and month first; the day wheel then already has that
        // month's length.
        dayPicker.setValue(day);
    }
}
