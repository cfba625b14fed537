/*
 * Click listener that opens MemberEditActivity for one member and waits for its result in the
 * owning MemberActivity.
 */
package app.auth.lambdas.house

import android.content.Intent
import android.support.v4.app.FragmentActivity
import android.view.View
import com.iflytek.gandroid.lib.base.adapter.ViewHolder
import com.iflytek.pl.lib.service.bean.MemberBean
import com.iflytek.pl.module.authentication.house.MemberActivity
import com.iflytek.pl.module.authentication.house.MemberEditActivity
import java.io.Serializable

class MemberItemClickListener(
  private val owner: MemberActivity,
  holder: ViewHolder,
  private val bean: MemberBean) : View.OnClickListener {
  override fun onClick(view: View) {
    // Uses the owner as a FragmentActivity so that the intent and the result request go through
    // the same activity.
    val activity: FragmentActivity = owner
    val intent = Intent(activity, MemberEditActivity::class.java)
    // The safe cast yields null when the bean is not Serializable, and the extra is then stored as
    // null.
    intent.putExtra("memberInfo", bean as? Serializable)
    activity.startActivityForResult(intent, 0)
  }
}
