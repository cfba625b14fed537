/*
 * A non-empty date is formatted into the visitor_valid_time resource and replaces the text; the
 * activity only supplies getString.
 */
package com.iflytek.pl.module.main.visitor

import android.app.Activity
import android.widget.TextView
import com.iflytek.pl.module.main.R

/**
 * 访客有效期选择：把选中的日期写到有效期文本上；取消时传入空串，不改动
 */
class DateSelectedListener(private val activity: Activity, private val textView: TextView) : (String) -> Unit {
    override fun invoke(date: String) {
        if (date.isNotEmpty()) {
            textView.text = activity.getString(R.string.visitor_valid_time, date)
        }
    }
}
