/*
 * Handles taps on home topic rows and the three menu buttons, choosing the action by type. Topic
 * taps log a statistics event and open the detail URL in WebActivity. Menu taps build a named
 * route and start it from the HomeAdapter's fragment.
 */
package com.iflytek.pl.module.main.adapter

import android.view.View
import com.iflytek.gandroid.lib.router.IRouter
import com.iflytek.gandroid.lib.router.Router
import com.iflytek.pl.lib.service.api.ApiService
import com.iflytek.pl.lib.service.api.UrlManager
import com.iflytek.pl.lib.service.bean.TopicBean
import com.iflytek.pl.lib.service.utils.StatisticsUtils
import com.iflytek.pl.lib.service.web.WebActivity
import kotlin.jvm.internal.Ref

/**
 * The meaning of extra depends on type: a TopicBean for ITEM_OPEN_TOPIC, and a shared
 * Ref.ObjectRef<IRouter> for the menu types.
 */
class HomeItemClickListener(val type: Int, val owner: Any, val extra: Any?) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (type) {
            ITEM_OPEN_TOPIC -> {
                // The owner must be a HomeAdapter, or the cast throws.
                StatisticsUtils.event((owner as HomeAdapter).context, "click", "sqtt")
                WebActivity.actionStart(owner.context, UrlManager.TOPIC_DETAIL + "id=" + (extra as TopicBean?)?.id + "&token=" + ApiService.token)
            }
            MENU_OPEN_DOOR -> {
                (extra as Ref.ObjectRef<IRouter>).element = Router.build("OpenDoor")
                (extra.element as IRouter).go((owner as HomeAdapter).fragment)
            }
            MENU_OPEN_VISIT -> {
                (extra as Ref.ObjectRef<IRouter>).element = Router.build("Visitor")
                (extra.element as IRouter).go((owner as HomeAdapter).fragment)
            }
            // The More route alone gets a "key.url" argument holding the token and community id.
            MENU_MORE -> {
                (extra as Ref.ObjectRef<IRouter>).element = Router.build("HomeMoreWeb")
                (extra.element as IRouter).with("key.url", UrlManager.HOME_MORE + "?token=" + ApiService.token + "&xqbm=" + ApiService.communityId)
                (extra.element as IRouter).go((owner as HomeAdapter).fragment)
            }
        }
    }
}
