/*
 * Shows the signed-in user's profile page, with nickname, phone and a round avatar, plus buttons
 * that open web pages or screens for that user's data. The view model's getUserInfo is called with
 * the current community id in three cases: when the view is built with a token, when the fragment
 * is shown again, or when certain request codes return OK. The startObserve observer then writes
 * the returned UserInfoBean into the views. ApiService's static token, community id, name and auth
 * status are read by each request and each built URL. A logout event on LiveEventBus puts the
 * views back to the signed-out look.
 */
package com.iflytek.pl.module.mine

import android.arch.lifecycle.Observer
import android.content.Intent
import android.view.View

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.iflytek.gandroid.lib.router.Router
import com.iflytek.pl.lib.service.api.ApiService
import com.iflytek.pl.lib.service.api.UrlManager
import com.iflytek.pl.lib.service.base.BaseVMFragment
import com.iflytek.pl.lib.service.bean.CommunityBean
import com.iflytek.pl.lib.service.bean.UserInfoBean
import com.iflytek.pl.lib.service.utils.LiveEventBus
import com.iflytek.pl.lib.service.utils.StatisticsUtils
import com.iflytek.pl.lib.service.web.WebActivity
import com.iflytek.pl.module.mine.R

import kotlinx.android.synthetic.main.fragment_mine.*

class MineFragment : BaseVMFragment<MineViewModel>(), View.OnClickListener {
    override fun getLayoutId(): Int {
        return R.layout.fragment_mine
    }

    override fun initView(view: View) {
        // An empty token means nobody is signed in, so no profile request is made here.
        if (ApiService.token != "")
            viewModel.getUserInfo(ApiService.communityId)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // -1 is Activity.RESULT_OK, so cancelled returns change nothing.
        if (resultCode == -1) {
            when (requestCode) {
                // Code 5 brings back a CommunityBean under "community_info". Its id, name and auth
                // status (null becomes 0) are stored in ApiService before the reload, so the
                // reload and every URL built afterwards use the new community.
                5 -> {
                    data?.also {
                        val cm = it.getSerializableExtra("community_info") as CommunityBean
                        val xqbm = cm.id
                        val xqmc = cm.name
                        val shzt = cm.authStatus ?: 0
                        ApiService.communityName = xqmc
                        ApiService.communityId = xqbm
                        ApiService.authStatus = shzt
                        // Posts the new community name on the "switch_community" channel so other
                        // observers of that channel learn of the switch.
                        LiveEventBus.get().with("switch_community").value = cm.name
                        viewModel.getUserInfo(ApiService.communityId)
                    }
                }
                6 -> {
                    viewModel.getUserInfo(ApiService.communityId)
                }

                // 30000 is the request code the avatar click starts its page with, so coming back
                // from that page refreshes the profile.
                30000 -> {
                    viewModel.getUserInfo(ApiService.communityId)
                }

            }
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        // Runs when the fragment is shown again after being hidden. It needs both a token and a
        // community id, so this path never sends a request with an empty id.
        if (!hidden && ApiService.token != "" && ApiService.communityId != "") {
            viewModel.getUserInfo(ApiService.communityId)
        }
    }

    // Every listener is this fragment, and onClick tells the views apart by identity.
    override fun setListener() {
        iv_mine_avatar.setOnClickListener(this)
        tv_mine_no_login.setOnClickListener(this)
        rb_mine_auth.setOnClickListener(this)
        rb_mine_house.setOnClickListener(this)
        rb_mine_family.setOnClickListener(this)
        rb_mine_car.setOnClickListener(this)

        item_mine_invite.setOnClickListener(this)
        item_mine_publish.setOnClickListener(this)
        item_mine_collect.setOnClickListener(this)
        item_mine_comments.setOnClickListener(this)
        item_mine_help.setOnClickListener(this)
        item_mine_setting.setOnClickListener(this)
    }

    override fun startObserve() {
        // Tied to viewLifecycleOwner so it stops with the view. On logout the sign-in label shows
        // again, name and phone are cleared, and the avatar returns to the default drawable.
        LiveEventBus.get().with("userLoginOut", String::class.java).observe(viewLifecycleOwner, Observer {
            tv_mine_no_login.visibility = View.VISIBLE
            tv_mine_nick_name.text = ""
            tv_mine_phone.text = ""
            Glide.with(this).load(R.drawable.ic_mine_male).apply(avatarOptions)
                    .into(iv_mine_avatar)
        })
        // Each successful response hides the sign-in label. A null or empty avatar path falls back
        // to the default drawable.
        viewModel.mSuccessLiveData.observe(viewLifecycleOwner, Observer {
            val data = it?.data as UserInfoBean
            tv_mine_no_login.visibility = View.GONE
            tv_mine_nick_name.text = data.zhnc
            tv_mine_phone.text = data.sjhm
            Glide.with(this).load(if (data.txzp.isNullOrEmpty()) R.drawable.ic_mine_male else data.txzp).apply(avatarOptions)
                    .into(iv_mine_avatar)
        })
    }

    // Shared by both observers. It crops to a circle and shows the default drawable while loading
    // and on a load error.
    val avatarOptions = RequestOptions.circleCropTransform()
            .error(R.drawable.ic_mine_male)
            .placeholder(R.drawable.ic_mine_male)

    // Most branches log a click event through StatisticsUtils when a context exists. They then
    // build a page URL with the token, and usually the community id, as query parameters and pass
    // it to the router under "key.url". The named interceptors are attached to the route.
    override fun onClick(v: View) {
        when (v) {
            iv_mine_avatar -> {
                context?.also {
                    StatisticsUtils.event(it,"click","wdzl")
                }
                // Started with request code 30000 so onActivityResult reloads the profile on
                // return. Example: with base MY_DATA, token t and community c, the URL is
                // MY_DATA?token=t&xqbm=c.
                Router.build("MineDataWeb").addInterceptors("LoginRouteInterceptor")
                        .with("key.url", buildString {
                            append(UrlManager.MY_DATA)
                            append("?token=").append(ApiService.token).append("&xqbm=").append(ApiService.communityId)
                        }).requestCode(30000).go(this)
            }
            tv_mine_no_login -> {  //未登录 跳转登录
                // The label can be clicked while a token is set; then nothing happens.
                if(ApiService.token == "") {
                    Router.build("Login").go(this)
                }
            }
            rb_mine_auth -> { //实名认证
                context?.also {
                    StatisticsUtils.event(it,"click","wdsm")
                }
                Router.build("MineDataWeb").addInterceptors("AuthInterceptor").with("key.url", buildString {
                    append(UrlManager.MY_REALNAME).append("?token=").append(ApiService.token)
                            .append("&xqbm=").append(ApiService.communityId)
                }).go(this)
            }
            rb_mine_house -> { //我的房屋
                context?.also {
                    StatisticsUtils.event(it,"click","wdfw")
                }
                // Unlike the other pages, the house page also receives the community name as xqmc.
                Router.build("MyHouseWeb").addInterceptors("HouseRouteInterceptor").with("key.url", buildString {
                    append(UrlManager.MY_HOUSE).append("?token=").append(ApiService.token)
                            .append("&xqbm=").append(ApiService.communityId)
                            .append("&xqmc=").append(ApiService.communityName)
                }).go(this)
            }
            rb_mine_car -> { //我的车辆
                context?.also {
                    StatisticsUtils.event(it,"click","wdcl")
                }
                Router.build("Web").addFlags(503).addInterceptors("MineInterceptor").with("key.url", buildString {
                    append(UrlManager.MY_CAR).append("?token=").append(ApiService.token)
                            .append("&xqbm=").append(ApiService.communityId)
                }).go(this)
            }
            rb_mine_family -> { //我的家人
                context?.also {
                    StatisticsUtils.event(it,"click","wdjr")
                }
                Router.build("Web").addInterceptors("MineInterceptor").addFlags(502).with("key.url", buildString {
                    append(UrlManager.MY_FAMILY).append("?token=").append(ApiService.token)
                            .append("&xqbm=").append(ApiService.communityId)
                }).go(this)
            }
            item_mine_invite -> {
                context?.also {
                    StatisticsUtils.event(it,"click","yqhy")
                }
                // The invite page gets only the token, with no community id and no interceptor.
                Router.build("MineDataWeb").with("key.url", buildString {
                            append(UrlManager.INVITE_FRIENDS).append("?token=").append(ApiService.token)
                }).go(this)
            }
            item_mine_publish -> {//发布
                context?.also {
                    StatisticsUtils.event(it,"click","wdfb")
                }
                Router.build("Web").with("key.url", buildString {
                    append(UrlManager.MY_PUBLISH).append("?token=").append(ApiService.token)
                            .append("&xqbm=").append(ApiService.communityId)
                }).go(this)
            }
            item_mine_collect -> {//收藏
                context?.also {
                    StatisticsUtils.event(it,"click","wdsc")
                }
                Router.build("Web").with("key.url", buildString {
                    append(UrlManager.MY_COLLECT).append("?token=").append(ApiService.token)
                            .append("&xqbm=").append(ApiService.communityId)
                }).go(this)
            }
            item_mine_comments -> { //评论
                context?.also {
                    StatisticsUtils.event(it,"click","wdpl")
                }
                Router.build("Web").with("key.url", buildString {
                    append(UrlManager.MY_COMMENTS).append("?token=").append(ApiService.token)
                            .append("&xqbm=").append(ApiService.communityId)
                }).go(this)
            }
            item_mine_help -> { //帮助与反馈
                context?.also {
                    StatisticsUtils.event(it,"click","yjfk")
                }
                // When signed out, help goes to the login route. Otherwise it opens WebActivity
                // directly rather than through the router.
                if(ApiService.token == ""){
                    Router.build("Login").go(this)
                } else{
                    WebActivity.actionStart(context!!, buildString {
                        append(UrlManager.FEED_BACK).append("?token=").append(ApiService.token)
                    })
                }

            }
            item_mine_setting -> { //设置
                // Settings is routed from the host activity, with no URL, no request code and no
                // click event.
                Router.build("Setting").addInterceptors("CommunityInterceptor").go(activity)
            }
        }
    }

    // Only defers to the base class.
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
