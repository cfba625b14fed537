/*
 * Click listener that opens the route named HouseEdit for one house.
 */
package app.auth.lambdas.house

import android.view.View
import com.iflytek.gandroid.lib.base.adapter.ViewHolder
import com.iflytek.gandroid.lib.router.Router
import com.iflytek.pl.lib.service.bean.MyHouseInfo
import com.iflytek.pl.module.authentication.house.MyHouseAdapter

class HouseEditClickListener(
  private val adapter: MyHouseAdapter,
  holder: ViewHolder,
  private val info: MyHouseInfo) : View.OnClickListener {
  override fun onClick(view: View) {
    // Passes the bound MyHouseInfo under the houseInfo key with request code 0, and starts from
    // the adapter's context.
    Router.build("HouseEdit")
        .with("houseInfo", info)
        .requestCode(0)
        .go(adapter.context)
  }
}
