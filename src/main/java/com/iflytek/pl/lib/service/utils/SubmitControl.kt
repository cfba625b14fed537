/*
 * Keeps a submit button enabled only while every registered XEditText holds non-blank text. One
 * shared watcher recomputes the button state after each text change in any of the fields.
 */
package com.iflytek.pl.lib.service.utils

import android.text.Editable
import android.text.TextUtils
import android.widget.TextView
import com.iflytek.gandroid.lib.view.text.XEditText

class SubmitControl(val mSubmitBtn: TextView) {
    /**
     * Set by addEditTexts. Calling changeBtnStatus before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mEditTexts: Array<XEditText>

    inner class MyTextWatcher : XEditText.OnXTextChangeListener {
        override fun afterTextChanged(s: Editable?) {
            mSubmitBtn.isEnabled = changeBtnStatus()
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

    }

    /**
     * Each call replaces the previous field list. The button state is not computed here, so it
     * changes only after the first text edit.
     */
    fun addEditTexts(vararg editTexts: XEditText) {
        this.mEditTexts = arrayOf(*editTexts)
        var myTextWatcher = MyTextWatcher()
        for (editText in editTexts) {
            editText.setOnTextChangedListener(myTextWatcher)
        }

    }

    /**
     * Text is trimmed before the check, so fields "abc" and "  " give false, while "abc" and "x"
     * give true.
     */
    fun changeBtnStatus(): Boolean {

        for (editText in mEditTexts) {
            val str = editText.text.toString().trim()
            if (TextUtils.isEmpty(str)) {
                return false
            }
        }

        return true
    }


}
