/*
 * Loads each banner page's image URL into its ImageView with Glide, using the HomeAdapter owner's
 * context. XBanner calls loadBanner once per page.
 */
package com.iflytek.pl.module.main.adapter

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.iflytek.pl.module.main.bean.GalleryBean
import com.stx.xhb.xbanner.XBanner

class BannerImageLoader(val type: Int, val owner: Any) : XBanner.XBannerAdapter {

    override fun loadBanner(banner: XBanner?, model: Any?, view: View?, position: Int) {
        // Both branches do the same thing, so any type other than BANNER_TOP or BANNER_MID loads
        // nothing.
        when (type) {
            BANNER_TOP -> {
                Glide.with((owner as HomeAdapter).context).load((model as GalleryBean).imageUrl).into((view as ImageView))
            }
            BANNER_MID -> {
                Glide.with((owner as HomeAdapter).context).load((model as GalleryBean).imageUrl).into((view as ImageView))
            }
        }

    }
}
