/*
 * Builds the home screen list from four fixed header rows followed by topic rows. Positions 0 and
 * 2 show the top and middle banners, position 1 shows the menu buttons, and position 3 shows the
 * headlines title with its "more" link. The setters store data and refresh only their own row. The
 * constants here act as shared type codes for BannerImageLoader, BannerItemClickListener and
 * HomeItemClickListener. Those classes cast their owner back to HomeAdapter to reach its context,
 * fragment, banner lists and openBanner.
 */
package com.iflytek.pl.module.main.adapter

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import com.iflytek.gandroid.lib.base.adapter.BaseRVAdapter
import com.iflytek.gandroid.lib.base.adapter.ViewHolder
import com.iflytek.gandroid.lib.imageloader.ImageLoader
import com.iflytek.gandroid.lib.router.IRouter
import com.iflytek.pl.lib.service.api.ApiService
import com.iflytek.pl.lib.service.api.UrlManager
import com.iflytek.pl.lib.service.bean.BannerBean
import com.iflytek.pl.lib.service.bean.FunctionBean
import com.iflytek.pl.lib.service.bean.TopicBean
import com.iflytek.pl.lib.service.web.WebActivity
import com.iflytek.pl.module.main.R
import com.iflytek.pl.module.main.bean.GalleryBean
import com.iflytek.pl.module.main.topic.CommunityTopicActivity
import com.stx.xhb.xbanner.XBanner
import com.stx.xhb.xbanner.transformers.Transformer
import java.io.Serializable
import kotlin.jvm.internal.Ref

// Listener type ids shared by the banner and item click handlers
internal const val BANNER_TOP = 0
internal const val BANNER_MID = 1
/**
 * ITEM_OPEN_TOPIC shares the value 0 with BANNER_TOP, but the two are read by different listener
 * classes, so they never clash.
 */
internal const val ITEM_OPEN_TOPIC = 0
internal const val MENU_OPEN_DOOR = 1
internal const val MENU_OPEN_VISIT = 2
internal const val MENU_MORE = 3

class HomeAdapter(context: Context?, layoutId: Int, val fragment: Fragment) : BaseRVAdapter<TopicBean>(context, null, layoutId) {
    /**
     * Internal so that BannerItemClickListener can index it by the tapped page position.
     */
    internal var bannerData: MutableList<BannerBean>? = null
    internal var midBannerData: MutableList<BannerBean>? = null
    private var topicData: MutableList<TopicBean>? = null
    /**
     * Kept nullable; the "more" click sends 0 when it is null.
     */
    private var topicTotal: Int? = null

    private val viewPool: RecyclerView.RecycledViewPool = RecyclerView.RecycledViewPool()

    fun setBannerData(data: MutableList<BannerBean>) {
        bannerData = data
        notifyItemChanged(0)
    }

    fun setFunctionData(data: MutableList<FunctionBean>) {
        notifyItemChanged(1)
    }

    fun setMidBannerData(data: MutableList<BannerBean>) {
        midBannerData = data
        notifyItemChanged(2)
    }

    /**
     * Positions 0 to 3 always use header layouts, whatever their entity. Position 4 onward falls
     * back to the base adapter's layout choice.
     */
    override fun getLayoutResId(entity: TopicBean?, position: Int): Int {
        return when (position) {
            0 -> R.layout.item_header_banner
            1 -> R.layout.item_home_menu
            2 -> R.layout.item_mid_banner
            3 -> R.layout.item_home_headlines
            else -> super.getLayoutResId(entity, position)
        }
    }

    /**
     * Each header row is bound purely by position, so the model is used only for positions 4 and
     * up.
     */
    override fun convert(holder: ViewHolder, position: Int, model: TopicBean?) {
        when (position) {
            0 -> {
                val banner: XBanner = holder.getView(R.id.xbanner_header) as XBanner
                banner.setOnItemClickListener(BannerItemClickListener(BANNER_TOP, this))
                banner.loadImage(BannerImageLoader(BANNER_TOP, this))
                val images: MutableList<GalleryBean> = mutableListOf()
                bannerData?.forEach { bean: BannerBean ->
                    images.add(GalleryBean().apply { imageUrl = bean.imageUrl })
                }
                // Autoplay is on only with two or more pages; a single image or an empty list
                // stays still.
                banner.setAutoPlayAble(images.size > 1)
                banner.setBannerData(images)
            }
            1 -> {
                // One ObjectRef is shared by all three menu listeners. Each click overwrites its
                // element with a newly built router before using it.
                val objectRef: Ref.ObjectRef<IRouter> = Ref.ObjectRef<IRouter>()
                holder.setOnClickListener(R.id.rtt_open_door, HomeItemClickListener(MENU_OPEN_DOOR, this, objectRef))
                holder.setOnClickListener(R.id.rtt_open_visit, HomeItemClickListener(MENU_OPEN_VISIT, this, objectRef))
                holder.setOnClickListener(R.id.rtt_more, HomeItemClickListener(MENU_MORE, this, objectRef))
            }
            2 -> {
                val amidBanner = holder.getView(R.id.xbanner_middle) as XBanner
                // Clip-children mode with a scale transformer lets neighbouring pages show at
                // reduced size beside the current one.
                amidBanner.setIsClipChildrenMode(true)
                amidBanner.setPageTransformer(Transformer.Scale)
                amidBanner.setOnItemClickListener(BannerItemClickListener(BANNER_MID, this))
                amidBanner.loadImage(BannerImageLoader(BANNER_MID, this))
                val images: MutableList<GalleryBean> = mutableListOf()
                midBannerData?.forEach { bean: BannerBean ->
                    images.add(GalleryBean().apply { imageUrl = bean.imageUrl })
                }
                amidBanner.setAutoPlayAble(images.size > 1)
                amidBanner.setBannerData(images)
            }
            3 -> {
                holder.setOnClickListener(R.id.tv_item_home_news_more, object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // Throws if the adapter was built with a null context.
                        val intent = Intent(context!!, CommunityTopicActivity::class.java)
                        val data = Bundle()
                        // If the stored list is not Serializable, the cast gives null and the
                        // activity receives a null "topicList".
                        data.putSerializable("topicList", topicData as? Serializable)
                        data.putInt("topicTotal", topicTotal ?: 0)
                        intent.putExtras(data)
                        context.startActivity(intent)
                    }
                })
            }
            else -> {
                holder
                        .setText(R.id.tv_item_home_news_title, model?.title)
                        .setText(R.id.tv_item_home_news_site, model?.from)
                        .setText(R.id.tv_item_home_news_date, model?.createTime)
                val ivPreview = holder.getView(R.id.iv_item_home_news_preview) as ImageView
                ImageLoader.with(context).load(model?.imgUrl).into(ivPreview)
                // The row's TopicBean rides along as the listener's extra, which ITEM_OPEN_TOPIC
                // reads for the id.
                holder.convertView.setOnClickListener(HomeItemClickListener(ITEM_OPEN_TOPIC, this, model))
            }
        }
    }

    /**
     * Null banners and null or empty action URLs do nothing. A URL containing "http" anywhere
     * opens unchanged. Otherwise it becomes BASE_URL + url + "&token=" + token; for example,
     * "notice?id=5" ends as BASE_URL + "notice?id=5&token=…".
     */
    fun openBanner(banner: BannerBean?) {
        if (null != banner) {
            var url = banner.actionUrl
            if (null != url && url.isNotEmpty()) {
                if (!url.contains("http")) {
                    url = UrlManager.BASE_URL + url + "&token=" + ApiService.token
                }
                WebActivity.actionStart(context, url)
            }
        }
    }

    /**
     * Triggers no refresh; the values are read only when the "more" link on row 3 is tapped.
     */
    fun setTopicData(data: MutableList<TopicBean>?, total: Int?) {
        topicData = data
        topicTotal = total
    }
}
