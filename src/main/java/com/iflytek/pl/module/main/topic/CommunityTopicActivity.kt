/*
 * Shows a paged list of topics that starts from the list and total passed in the intent, loads
 * more pages when the user scrolls to the end, and reloads from page one on pull-to-refresh. Every
 * page request goes through the view model, and its result comes back on mSuccessLiveData tagged
 * "get_topic". Each page is inserted into topicList at its page offset, and the adapter is then
 * given the whole list. The scroll listener and the observers share pageNum and mIsLoading: the
 * listener advances the page and sets the flag, and the observers clear the flag or roll the page
 * back.
 */
package com.iflytek.pl.module.main.topic

import android.arch.lifecycle.Observer
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.iflytek.pl.lib.service.base.BaseVMActivity
import com.iflytek.pl.lib.service.base.LiveDataBean
import com.iflytek.pl.lib.service.bean.TopicBean
import com.iflytek.pl.lib.service.bean.TopicResultBean
import com.iflytek.pl.lib.service.utils.LiveEventBus
import com.iflytek.pl.lib.service.view.toast.ToastUtils
import com.iflytek.pl.module.main.R
import com.iflytek.pl.module.main.adapter.CommunityTopicAdapter
import kotlinx.android.synthetic.main.activity_community_topic.*

/**
 * 简述：话题
 */
class CommunityTopicActivity : BaseVMActivity<CommunityTopicViewModel>() {
    private lateinit var adapter: CommunityTopicAdapter
    private var mIsLoading: Boolean = false
    private var topicList = mutableListOf<TopicBean>()
    // The 1-based page that was last requested or loaded; a page's items start at index pageSize *
    // (pageNum - 1).
    private var pageNum = 1
    private var pageSize = 10
    // Null is treated as 0, which gives zero pages, so the scroll listener loads nothing further.
    private var topicTotal: Int?=0

    override fun getLayoutId(): Int = R.layout.activity_community_topic


    override fun initView() {

        // The intent must carry a serializable "topicList"; it becomes the page-one contents that
        // later pages are appended after.
        topicList = intent.getSerializableExtra("topicList") as MutableList<TopicBean>
        topicTotal = intent.getIntExtra("topicTotal",0)

        adapter = CommunityTopicAdapter(this, R.layout.item_community_topic_news)
        activity_community_topic_list.adapter = adapter
        adapter.replaceAll(topicList)
    }

    override fun setListener() {
        activity_community_topic_swipe_refresh.setColorSchemeResources(R.color.colorPrimary) //刷新旋转的颜色
        activity_community_topic_swipe_refresh.setOnRefreshListener {
            pageNum = 1
            // The list is emptied so the page-one result is inserted at index 0.
            topicList.clear()
            mViewModel.getTopicList(pageSize, pageNum)
            // The spinner is hidden as soon as the request is sent, not when its result arrives.
            activity_community_topic_swipe_refresh.isRefreshing = false
        }




        activity_community_topic_list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            val layoutManager: LinearLayoutManager = activity_community_topic_list.layoutManager as LinearLayoutManager

            var slidingUpward: Boolean = false

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // A positive dy means the content moved toward its end, so only such a drag can
                // trigger a load.
                slidingUpward = dy > 0
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && layoutManager.findLastVisibleItemPosition() == layoutManager.itemCount - 1
                        && slidingUpward
                ) {
                    // Blocks repeat requests until the "get_topic" result or a failure clears the
                    // flag.
                    if (!mIsLoading) {
                        // 总页数：总条数按每页条数向上取整
                        val total = topicTotal ?: 0
                        // For example, 23 topics at 10 per page gives 2 pages plus a remainder of
                        // 3, so 3 pages; 20 topics give exactly 2.
                        val totalPage = if (total % pageSize == 0) total / pageSize else total / pageSize + 1
                        if (pageNum >= totalPage) {
                            ToastUtils.show("我是有底线的")
                        } else {
                            // The page is advanced before the request so the result is placed at
                            // the new page's offset.
                            pageNum++
                            mViewModel.getTopicList(pageSize, pageNum)
                            mIsLoading = true
                        }
                    }
                }
            }
        })
    }

    override fun startObserve() {
        // A failed page load frees the flag and takes the page back, so the next scroll asks for
        // it again.
        mViewModel.errorMsg.observe(this, Observer {
            if (mIsLoading) {
                mIsLoading = false
                pageNum--
            }
        })
        mViewModel.mSuccessLiveData.observe(this, Observer {
            val data = it as LiveDataBean?
            when (data?.tag) {
                "get_topic" -> {
                    mIsLoading = false
                    // The safe cast yields null when the body is not a TopicResultBean; nothing is
                    // then inserted, but the flag is still cleared.
                    val topic_list: List<TopicBean>? = (data.data as? TopicResultBean)?.list
                    topicTotal = (data.data as? TopicResultBean)?.total


                    if (topic_list != null) {
                        // 第一页时把前五条话题发送出去
                        if (pageNum == 1) {
                            LiveEventBus.get().with("topicData")
                                .postValue(if (topic_list.size >= 5) topic_list.subList(0, 5) else topic_list)
                        }



                        // For example, page 3 with 10 per page inserts at index 20, which requires
                        // the earlier pages to be in the list already.
                        topicList.addAll(pageSize * (pageNum - 1), topic_list)
                    }

                    adapter.replaceAll(topicList)


                }
                else -> {
                }
            }
        })
    }
}
