/*
 * Sets RESULT_OK on the given FamilyAddActivity before finishing it when invoked, so the result
 * goes back with the closing screen.
 */
package app.auth.lambdas.house

import android.app.Activity
import com.iflytek.pl.module.authentication.house.FamilyAddActivity

class FamilyAddFinishAction(private val activity: FamilyAddActivity) : () -> Unit {
  override fun invoke() {
    activity.setResult(Activity.RESULT_OK)
    activity.finish()
  }
}
