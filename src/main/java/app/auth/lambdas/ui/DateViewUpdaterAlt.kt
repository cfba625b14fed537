/*
 * Writes a date string into the target view after formatting it with formatDateStr.
 */
package app.auth.lambdas.ui

import android.view.View
import android.widget.TextView
import com.iflytek.pl.lib.service.utils.formatDateStr
import com.iflytek.pl.lib.service.view.InputInfoView

class DateViewUpdaterAlt(private val view: View) : (String) -> Unit {
  override fun invoke(date: String) {
    val formatted = formatDateStr(date)

    // Views that are neither InputInfoView nor TextView are silently left as they were.
    when (view) {
      is InputInfoView -> view.inputValue = formatted
      is TextView -> view.text = formatted
    }
  }
}
