/*
 * Shows topic rows with title, source, date and preview image; tapping a row logs a statistics
 * event and opens the topic detail page in WebActivity.
 */
package com.iflytek.pl.module.main.adapter

import android.content.Context
import android.widget.ImageView
import com.iflytek.gandroid.lib.base.adapter.BaseRVAdapter
import com.iflytek.gandroid.lib.base.adapter.ViewHolder
import com.iflytek.gandroid.lib.imageloader.ImageLoader
import com.iflytek.pl.lib.service.api.ApiService
import com.iflytek.pl.lib.service.api.UrlManager
import com.iflytek.pl.lib.service.bean.TopicBean
import com.iflytek.pl.lib.service.utils.StatisticsUtils
import com.iflytek.pl.lib.service.web.WebActivity
import com.iflytek.pl.module.main.R

/**
 * The base adapter starts with a null list, so rows come only from data supplied later through the
 * base class.
 */
class CommunityTopicAdapter(context: Context?, layoutId: Int) : BaseRVAdapter<TopicBean>(context, null, layoutId) {

    override fun convert(holder: ViewHolder, position: Int, model: TopicBean?) {
        bindTopic(holder, model)
    }

    fun bindTopic(holder: ViewHolder, model: TopicBean?) {
        holder
                .setText(R.id.tv_item_home_news_title, model?.title)
                .setText(R.id.tv_item_home_news_site, model?.from)
                .setText(R.id.tv_item_home_news_date, model?.createTime)
        val ivPreview = holder.getView(R.id.iv_item_home_news_preview) as ImageView
        ImageLoader.with(context).load(model?.imgUrl).into(ivPreview)
        // The listener captures this row's model, so a recycled row gets a fresh listener on each
        // bind.
        holder.convertView.setOnClickListener {
            StatisticsUtils.event(context, "click", "sqtt")
            // The detail URL adds the topic id and the current ApiService token. A null model
            // yields the text "null" for the id.
            WebActivity.actionStart(context, UrlManager.TOPIC_DETAIL + "id=" + model?.id + "&token=" + ApiService.token)
        }
    }

}
