/*
 * Drives the home screen: loadData fires the view model's requests, and startObserve routes each
 * tagged answer into the HomeAdapter rows, the title bar or the shared ApiService fields. The
 * current community lives in ApiService. Switching it posts switch_community, whose observer
 * redraws the title and reloads every section. Requests that need a login run only when
 * ApiService.token is non-empty. The bind-house dialog waits for both the bound houses and the
 * auth status, whichever arrives last, and opens at most once per fragment instance.
 */
package com.iflytek.pl.module.main

import android.app.Activity
import android.arch.lifecycle.Observer
import android.content.Intent
import android.view.View
import com.iflytek.gandroid.lib.router.Router
import com.iflytek.pl.lib.service.api.ApiService
import com.iflytek.pl.lib.service.base.BaseVMFragment
import com.iflytek.pl.lib.service.base.LiveDataBean
import com.iflytek.pl.lib.service.bean.AuthStatusBean
import com.iflytek.pl.lib.service.bean.BannerBean
import com.iflytek.pl.lib.service.bean.CommunityBean
import com.iflytek.pl.lib.service.bean.FunctionBean
import com.iflytek.pl.lib.service.bean.Fw
import com.iflytek.pl.lib.service.bean.TopicBean
import com.iflytek.pl.lib.service.bean.TopicResultBean
import com.iflytek.pl.lib.service.utils.LiveEventBus
import com.iflytek.pl.lib.service.view.dialog.FlatDialog
import com.iflytek.pl.module.main.adapter.HomeAdapter
import com.iflytek.pl.module.main.views.HouseDialogView
import kotlinx.android.synthetic.main.fragment_home.*

/**
 * 首页：顶部轮播、功能菜单、中部轮播、社区头条，标题栏是当前小区、认证状态和未读消息数
 */
class HomeFragment : BaseVMFragment<HomeViewModel>() {

    // Lazy, so it is first built in initView, when the fragment is attached and has a context.
    private val homeAdapter by lazy { HomeAdapter(context, R.layout.item_community_topic_news, this) }
    // Set when the bind-house dialog opens, so later answers never open it again.
    private var bindHouseAsked = false
    // The last get_bind_house answer, kept because the dialog may have to wait for get_status.
    private var bindHouses: List<Fw>? = null
    // Stays false until get_status answers, so the dialog is never decided on an old authStatus.
    private var statusAnswered = false

    override fun getLayoutId(): Int = R.layout.fragment_home

    override fun initView(rootView: View) {
        rv_home.adapter = homeAdapter
        // Shows the four fixed rows at once, so the banners and menu have rows before any data
        // arrives.
        showTopics(null)
        showCommunity()
        loadData()
    }

    override fun setListener() {
        srl_home.setOnRefreshListener {
            loadData()
            // The spinner is hidden right away; the answers arrive later through startObserve.
            srl_home.isRefreshing = false
        }
        // 标题栏的小区名：切换小区，结果（请求码 5）带回 community_info
        tv_home_community.setOnClickListener { Router.build("Community").requestCode(5).go(this) }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 5 && resultCode == Activity.RESULT_OK && data != null) {
            val community = data.getSerializableExtra("community_info") as CommunityBean
            // The new community goes into ApiService before the event is posted, so the
            // switch_community observer reloads with the new id.
            ApiService.communityId = community.id
            ApiService.communityName = community.name
            ApiService.authStatus = community.authStatus ?: 0
            LiveEventBus.get().with("switch_community").value = community.name
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        // Refreshes the unread badge each time the fragment is shown again, for a logged-in user
        // only.
        if (!hidden && ApiService.token != "") {
            mViewModel.getUnReadCount()
        }
    }

    private fun loadData() {
        mViewModel.getBannerList()
        mViewModel.getGnList()
        mViewModel.getMidBannerList()
        mViewModel.getTopicList()
        // 以下需要登录
        if (ApiService.token != "") {
            mViewModel.getUnReadCount()
            mViewModel.getBindHouse()
            mViewModel.getAllAuthCommunity()
            // With no current community, getAllStatus waits until chooseCommunity picks one from
            // the get_all_auth_community answer.
            if (ApiService.communityId != "") {
                mViewModel.getAllStatus(ApiService.communityId)
            }
        }
    }

    /**
     * 前四行是固定行（轮播、菜单、中部轮播、头条栏），话题从第五行起，首页最多五条
     */
    private fun showTopics(topics: List<TopicBean>?) {
        // Example: eight topics give four null rows plus five topics, nine rows in all; null gives
        // just the four fixed rows.
        val rows = MutableList<TopicBean?>(4) { null }
        topics?.take(5)?.let { rows.addAll(it) }
        homeAdapter.replaceAll(rows)
    }

    private fun showCommunity() {
        tv_home_community.text = if (ApiService.communityName != "") ApiService.communityName else ApiService.currentCity
        // Empty when logged out; authStatus values 0, 1 and 2 pick their own strings, and any
        // other value picks the unknown one.
        tv_home_auth_status.text = if (ApiService.token == "") "" else getString(when (ApiService.authStatus) {
            0 -> R.string.community_no_auth_status
            1 -> R.string.community_auth_status
            2 -> R.string.community_review_status
            else -> R.string.community_unknown_status
        })
    }

    @Suppress("UNCHECKED_CAST")
    override fun startObserve() {
        // Observing with viewLifecycleOwner stops delivery once the view is destroyed.
        mViewModel.mSuccessLiveData.observe(viewLifecycleOwner, Observer<LiveDataBean> {
            val data = it?.data
            when (it?.tag) {
                "get_banner" -> homeAdapter.setBannerData((data as? List<BannerBean>)?.toMutableList() ?: mutableListOf())
                "get_mid_banner" -> homeAdapter.setMidBannerData((data as? List<BannerBean>)?.toMutableList() ?: mutableListOf())
                "get_gnList" -> homeAdapter.setFunctionData((data as? List<FunctionBean>)?.toMutableList() ?: mutableListOf())
                "get_topic" -> {
                    // The adapter keeps the full list and the total, while the rows show at most
                    // five topics.
                    val result = data as? TopicResultBean
                    homeAdapter.setTopicData(result?.list?.toMutableList(), result?.total)
                    showTopics(result?.list)
                }
                "get_unread_count" -> tv_home_notice_count.text = getString(R.string.main_notice_count, data as Int)
                "get_bind_house" -> {
                    // showBindHouses also runs after get_status; only the later of the two calls
                    // can pass its checks.
                    bindHouses = data as? List<Fw>
                    showBindHouses()
                }
                "bind_account" -> mViewModel.getAllAuthCommunity()
                "get_all_auth_community" -> chooseCommunity(data as? List<CommunityBean>)
                "get_status" -> (data as? AuthStatusBean)?.let { status ->
                    ApiService.authStatus = status.communityStatus ?: 0
                    ApiService.personStatus = status.personAuthStatus ?: 0
                    ApiService.houseStatus = status.houseStatus ?: 0
                    // Marks the status as known, which the bind-house dialog waits for.
                    statusAnswered = true
                    showCommunity()
                    showBindHouses()
                }
            }
        })
        LiveEventBus.get().with("switch_community").observe(viewLifecycleOwner, Observer<Any> {
            showCommunity()
            loadData()
        })
        LiveEventBus.get().with("topicData").observe(viewLifecycleOwner, Observer<Any> {
            // A value that is not a list clears the topics back to the four fixed rows.
            showTopics(it as? List<TopicBean>)
        })
        LiveEventBus.get().with("userLoginOut").observe(viewLifecycleOwner, Observer<Any> {
            // Clears the badge; showCommunity then blanks the auth text once the token is empty.
            tv_home_notice_count.text = ""
            showCommunity()
        })
    }

    /**
     * 还没选小区时，取第一个已认证的小区（没有就取第一个）作为当前小区
     */
    private fun chooseCommunity(communities: List<CommunityBean>?) {
        // Returns early once a community is set, so the user's own pick is never replaced; a null
        // or empty list also changes nothing.
        if (ApiService.communityId != "" || communities.isNullOrEmpty()) return
        // Example: statuses [0, 1, 2] pick the second community; [0, 2] fall back to the first.
        val community = communities.firstOrNull { it.authStatus == 1 } ?: communities[0]
        ApiService.communityId = community.id
        ApiService.communityName = community.name
        ApiService.authStatus = community.authStatus ?: 0
        showCommunity()
        // The status answer then updates authStatus again and may open the bind-house dialog.
        mViewModel.getAllStatus(community.id)
    }

    /**
     * 手机号下登记了房屋、但还没认证时，让用户选房屋绑定身份证号；认证状态以服务端的回答为准
     */
    private fun showBindHouses() {
        val houses = bindHouses
        if (!statusAnswered || bindHouseAsked || houses.isNullOrEmpty() || ApiService.authStatus == 1) return
        bindHouseAsked = true
        val dialog = FlatDialog.newInstance()
        val houseView = HouseDialogView(requireContext())
        houseView.setAdapter(houses)
        houseView.onClickListener = object : HouseDialogView.OnConfirmClickListener {
            override fun onConfirm(houseInfo: Fw) {
                // The bind_account answer makes startObserve fetch the auth communities again.
                mViewModel.bindAccount(ApiService.account, houseInfo.idCardNum)
                dialog.dismiss()
            }
        }
        dialog.setContentView(houseView).hideCloseIcon().show(childFragmentManager)
    }
}
