/*
 * Click listener that records a statistics event and then opens the Member route for one house.
 */
package app.auth.lambdas.house

import android.view.View
import com.iflytek.gandroid.lib.base.adapter.ViewHolder
import com.iflytek.gandroid.lib.router.Router
import com.iflytek.pl.lib.service.bean.MyHouseInfo
import com.iflytek.pl.lib.service.utils.StatisticsUtils
import com.iflytek.pl.module.authentication.house.MyHouseAdapter

class MyHouseItemClickListener(
  private val adapter: MyHouseAdapter,
  holder: ViewHolder,
  private val info: MyHouseInfo) : View.OnClickListener {
  override fun onClick(view: View) {
    // The click is logged before navigation, so it is still counted if the route fails to open.
    StatisticsUtils.event(adapter.context, "click", "zhgl")

    // The bound MyHouseInfo is passed under the houseInfo key.
    Router.build("Member")
        .with("houseInfo", info)
        .go(adapter.context)
  }
}
