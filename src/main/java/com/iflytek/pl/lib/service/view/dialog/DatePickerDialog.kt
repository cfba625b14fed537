/*
 * Shows a full-width bottom dialog holding a date wheel and cancel and OK buttons. It passes the
 * chosen date string, or an empty string on cancel, to a listener and then closes. onCreateView
 * binds the buttons and the wheel, then runs the callback stored by setSelectedDate with the
 * dialog and its inflated view. That callback is the earliest point at which setDate can preset
 * the wheel, since mDatePickerView is only assigned in onCreateView.
 */
package com.iflytek.pl.lib.service.view.dialog

import android.content.Context
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.iflytek.pl.lib.service.R
import com.iflytek.pl.lib.service.view.dialog.base.BaseDialog
import com.iflytek.pl.lib.service.view.wheel.DatePickerView

class DatePickerDialog : BaseDialog<DatePickerDialog>(), View.OnClickListener {
    private var onSelectedDateFunction: ((DatePickerDialog, View) -> Unit)? = null
    private var onSelectedDateListener: ((String) -> Unit)? = null

    private lateinit var mDatePickerView: DatePickerView
    private lateinit var mNegativeButton: View
    private lateinit var mPositiveButton: View

    companion object {
        fun newInstance(): DatePickerDialog {
            return DatePickerDialog()
        }
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT).setGravity(Gravity.BOTTOM).setStyle(DialogFragment.STYLE_NO_TITLE, R.style.EasyDialog)
    }

    /**
     * OK reports the wheel's selectedDate and cancel reports an empty string. The dialog is
     * dismissed after any click, whether or not a listener is set.
     */
    override fun onClick(v: View) {
        if (v == mPositiveButton) {
            onSelectedDateListener?.invoke(mDatePickerView.selectedDate)
        } else if (v == mNegativeButton) {
            onSelectedDateListener?.invoke("")
        }
        dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        var view: View = inflater.inflate(R.layout.layout_dialog_bottom_datepicker, container, false)
        mNegativeButton = view.findViewById<View>(R.id.dialog_cancel)!!
        mNegativeButton.setOnClickListener(this)
        mPositiveButton = view.findViewById<View>(R.id.dialog_ok)!!
        mPositiveButton.setOnClickListener(this)
        this.mDatePickerView = view.findViewById<DatePickerView>(R.id.datePicker)!!
        // Runs after mDatePickerView is assigned, so the callback may safely call setDate.
        onSelectedDateFunction?.invoke(this, view)
        return view
    }

    /**
     * Splits the text on "-" into exactly three parts, read as year, month and day. Null input or
     * any other part count leaves the wheel unchanged. A non-numeric part makes parseInt throw
     * NumberFormatException. This method must only be called after onCreateView.
     */
    fun setDate(date: CharSequence?) {
        if (date != null) {
            val splitDate = date.split("-")
            if (splitDate.size == 3) {
                mDatePickerView.setSelectedYear(Integer.parseInt(splitDate[0]))
                mDatePickerView.setSelectedMonth(Integer.parseInt(splitDate[1]))
                mDatePickerView.setSelectedDay(Integer.parseInt(splitDate[2]))
            }
        }
    }

    fun setOnSelectedDateListener(onSelectedDateListener: (date: String) -> Unit): DatePickerDialog {
        this.onSelectedDateListener = onSelectedDateListener
        return self() as DatePickerDialog
    }

    /**
     * Despite its name, this stores a view-creation callback rather than a date. The callback is
     * run from onCreateView with the dialog and its view.
     */
    fun setSelectedDate(onSelectedDateFunction: (DatePickerDialog, View) -> Unit): DatePickerDialog {
        this.onSelectedDateFunction = onSelectedDateFunction
        return self() as DatePickerDialog
    }
}
