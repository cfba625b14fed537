/*
 * Loads the date shown in a view into a DatePickerDialog, ignoring which view was clicked.
 */
package app.auth.lambdas.ui

import android.view.View
import android.widget.TextView
import com.iflytek.pl.lib.service.view.InputInfoView
import com.iflytek.pl.lib.service.view.dialog.DatePickerDialog

class DatePickerDialogApplierAlt(private val view: View) : (DatePickerDialog, View) -> Unit {
  override fun invoke(dialog: DatePickerDialog, clicked: View) {
    // An InputInfoView gives its inputValue and a TextView gives its text. Any other view makes
    // setDate receive null.
    val value = when (view) {
      is InputInfoView -> view.inputValue
      is TextView -> view.text
      else -> null
    }

    dialog.setDate(value)
  }
}
