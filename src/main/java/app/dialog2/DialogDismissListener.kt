/*
 * Click listener that dismisses the bottom list dialog it was given.
 */
package app.dialog2

import android.view.View
import com.iflytek.pl.lib.service.view.dialog.BottomListDialog

class DialogDismissListener(private val dialog: BottomListDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
