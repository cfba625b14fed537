/*
 * Click listener whose action depends on the position it was built with.
 */
package app.auth.lambdas.house

import android.content.Intent
import android.view.View
import com.iflytek.gandroid.lib.router.Router
import com.iflytek.pl.module.authentication.house.HouseAddActivity
import com.iflytek.pl.module.authentication.house.MyHouseActivity

class MyHouseAddClickListener(private val activity: MyHouseActivity, private val position: Int) : View.OnClickListener {
  override fun onClick(view: View) {
    // Position 0 opens the Authentication route with pageType point_auth, and any other position
    // opens HouseAddActivity with request code 1.
    if (position == 0) {
      Router.build("Authentication")
          .with("pageType", "point_auth")
          .go(activity)
    } else {
      val intent = Intent(activity, HouseAddActivity::class.java)
      intent.putExtra("mPageType", "point")
      activity.startActivityForResult(intent, 1)
    }
  }
}
