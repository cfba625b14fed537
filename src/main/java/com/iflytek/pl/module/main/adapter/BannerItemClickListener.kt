/*
 * Turns a tapped banner page into HomeAdapter.openBanner, picking the top or middle banner list by
 * type. The page position indexes that list directly.
 */
package com.iflytek.pl.module.main.adapter

import android.view.View
import com.iflytek.pl.lib.service.bean.BannerBean
import com.stx.xhb.xbanner.XBanner

class BannerItemClickListener(val type: Int, val owner: Any) : XBanner.OnItemClickListener {
    override fun onItemClick(banner: XBanner, model: Any?, view: View?, position: Int) {
        // A null list yields a null bean, which openBanner ignores; an unknown type does nothing.
        when (type) {
            BANNER_TOP -> {
                (owner as HomeAdapter).openBanner(owner.bannerData?.get(position))
            }
            BANNER_MID -> {
                (owner as HomeAdapter).openBanner(owner.midBannerData?.get(position))
            }
        }
    }
}
