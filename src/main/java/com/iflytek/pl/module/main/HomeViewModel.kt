/*
 * Drives the home screen's data loading: each public method starts a coroutine through the base
 * class's launch, runs one network call inside withContext(Dispatchers.IO), and hands the result
 * to executeResponse. Results are not returned to the caller; they are posted on the shared
 * mSuccessLiveData inside a LiveDataBean whose string tag tells observers which request finished,
 * so one observer can serve every call. The three live-stream methods also pass an error lambda
 * that writes a fixed message to liveFailLiveData. No method here depends on another having run
 * first.
 */
package com.iflytek.pl.module.main

import android.arch.lifecycle.MutableLiveData
import com.amap.api.location.AMapLocationClient
import com.google.gson.Gson
import com.iflytek.pl.lib.service.api.RetrofitClient
import com.iflytek.pl.lib.service.base.BaseViewModel
import com.iflytek.pl.lib.service.base.LiveDataBean
import com.iflytek.pl.lib.service.bean.LiveBean
import com.iflytek.pl.lib.service.bean.ReadCountBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject

class HomeViewModel : BaseViewModel() {

    val mLocationLiveData = MutableLiveData<String>()
    /**
     * Receives only the fixed network-error text set by the error lambdas of getCommunityLiveList,
     * getItemRtmpUrl and keepRtmpAlive; no success block writes here.
     */
    val liveFailLiveData = MutableLiveData<String>()
    /**
     * Nullable and never assigned in this class, so any code that reads it must handle null.
     */
    var mLocationClient: AMapLocationClient? = null


    /***
     * 获取banner数据
     */
    fun getBannerList() {
        launch {
            val request = withContext(Dispatchers.IO) {
                // The fetch result is returned out of withContext, so executeResponse below runs
                // back on the dispatcher the coroutine was launched on.
                HomeBannerFetcher.fetch()
            }
            executeResponse(request) {
                mSuccessLiveData.value = LiveDataBean("get_banner", request.body)
            }
        }
    }


    /***
     * 获取绑定的小区
     */
    fun getBindHouse() {
        launch {
            val request = withContext(Dispatchers.IO) {
                RetrofitClient.service.getBindHouse()
            }
            executeResponse(request) {
                mSuccessLiveData.value = LiveDataBean("get_bind_house", request.body)
            }
        }
    }

    fun getGnList() {
        launch {
            val request = withContext(Dispatchers.IO) {
                RetrofitClient.service.getGnList()
            }
            executeResponse(request) {
                mSuccessLiveData.value = LiveDataBean("get_gnList", request.body)
            }
        }
    }


    /**
     * 获取话题列表
     */
    fun getTopicList() {
        launch {
            val request = withContext(Dispatchers.IO) {
                // Both arguments are constants, so every call sends the same request whatever
                // state the caller is in.
                RetrofitClient.service.getTopicList(10, 1)
            }
            executeResponse(request) {
                mSuccessLiveData.value = LiveDataBean("get_topic", request.body)
            }
        }
    }

    /**
     * 查询公告列表
     * @return Unit
     */
    fun getNoticeList() {
        launch {
            val request = withContext(Dispatchers.IO) {
                RetrofitClient.service.getNoticeList()
            }
            executeResponse(request) {
                mSuccessLiveData.value = LiveDataBean("get_notice", request.body)
            }
        }
    }


    /**
     * 获取banner列表
     * @return Unit
     */
    fun getMidBannerList() {
        launch {
            val request = withContext(Dispatchers.IO) {
                SecondBannerListFetcher.fetch()
            }
            executeResponse(request) {
                mSuccessLiveData.value = LiveDataBean("get_mid_banner", request.body)
            }
        }
    }


    /**
     * 查询认证状态
     * @param communityId String
     * @return Unit
     */
    fun getAllStatus(communityId: String) {
        // Uses the lambda-first launch form so it can pass isShowLoading as false, unlike the
        // plain launch calls above.
        launch({
            val request = withContext(Dispatchers.IO) {
                RetrofitClient.service.getAuthStatus(communityId)
            }
            executeResponse(request) {
                mSuccessLiveData.value = LiveDataBean("get_status", request.body)
            }
        }, isShowLoading = false)
    }


    /**
     * 绑定手机号和身份证号
     * @param userAccount String
     * @param id String
     * @return Unit
     */
    fun bindAccount(
            userAccount: String,
            id: String
    ) {
        launch {
            val request = withContext(Dispatchers.IO) {
                // The JSON body carries the two arguments under the keys sjhm and zjhm; building
                // it inside withContext keeps this serialization on the IO dispatcher too.
                val jsonObj = JSONObject().put("sjhm", userAccount).put("zjhm", id)
                val param = jsonObj.toString()
                val body = RequestBody.create(
                        MediaType.parse("application/json; charset=utf-8"), param
                )
                RetrofitClient.service.bindAccount(body)
            }
            executeResponse(request) {
                // Publishes true instead of the response body, so observers of bind_account learn
                // only that executeResponse ran this block.
                mSuccessLiveData.value = LiveDataBean("bind_account", true)
            }
        }
    }

    /**
     * 查询小区
     * @return Unit
     */
    fun getAllAuthCommunity() {
        launch({
            val request = withContext(Dispatchers.IO) {
                RetrofitClient.service.getAllAuthCommunity()
            }
            executeResponse(request) {
                mSuccessLiveData.value = LiveDataBean("get_all_auth_community", request.body)
            }
        }, isShowLoading = false)
    }


    /**
     * 查询社区
     * 主动查询更新社区列表
     * @return Unit
     */
    fun getAllAuthCommunityAndPop() {
        // Hits the same endpoint as getAllAuthCommunity; only the tag differs, which lets
        // observers treat an explicit refresh differently from the quiet load even though the data
        // is identical.
        launch({
            val request = withContext(Dispatchers.IO) {
                RetrofitClient.service.getAllAuthCommunity()
            }
            executeResponse(request) {
                mSuccessLiveData.value = LiveDataBean("get_all_auth_community_and_pop", request.body)
            }
        }, isShowLoading = false)
    }


    /**
     * 查询用户与房间绑定列表，对应是活体认证
     */
    fun getCommunityLiveList() {
        launch({
            val request = withContext(Dispatchers.IO) {
                CommunityLiveListFetcher.fetch()
            }
            executeResponse(request) {
                mSuccessLiveData.value = LiveDataBean("live_list", request.body)
            }
        }, {
            liveFailLiveData.value = "网络异常"
        }, true)
    }


    /**
     * 查询推流地址
     * @return Unit
     */
    fun getItemRtmpUrl(liveBean: LiveBean) {
        launch({
            // Gson serialization and body creation happen before withContext, so they run on the
            // launching dispatcher and only the fetch moves to IO.
            val param = Gson().toJson(liveBean)
            val body = RequestBody.create(
                    MediaType.parse("application/json; charset=utf-8"), param
            )
            val request = withContext(Dispatchers.IO) {
                CommunityLiveRtmpUrlFetcher.fetch(body)
            }
            executeResponse(request) {
                mSuccessLiveData.value = LiveDataBean("live_rtmp", request.body)
            }
        }, {
            liveFailLiveData.value = "网络异常"
        }, true)
    }


    /**
     * 延长超时时间
     * @return Unit
     */
    fun keepRtmpAlive(zpjId: String) {
        // Unlike the other two live-stream calls, the trailing argument passed to launch here is
        // false.
        launch({
            // Produces the body {"zpjId": value}; the id is sent as given, with no check for empty
            // input here.
            val map = mapOf("zpjId" to zpjId)
            val param = Gson().toJson(map)
            val body = RequestBody.create(
                    MediaType.parse("application/json; charset=utf-8"), param
            )
            val request = withContext(Dispatchers.IO) {
                RetrofitClient.service.keepRtmpAlive(body)
            }
            executeResponse(request) {
                mSuccessLiveData.value = LiveDataBean("rtmp_alive", request.body)
            }
        }, {
            liveFailLiveData.value = "网络异常"
        }, false)
    }


    /**
     * 查询未读消息数量
     * @return Unit
     */
    fun getUnReadCount() {
        launch {
            val request = withContext(Dispatchers.IO) {
                RetrofitClient.service.getUnReadCount()
            }
            executeResponse(request) {
                // The body is cast to a nullable ReadCountBean, so a null body or any null count
                // adds zero: msgCount 3, noticeCount null and communityCount 2 publish 5, and a
                // null body publishes 0.
                val readCountBean = request.body as ReadCountBean?
                mSuccessLiveData.value = LiveDataBean(
                        "get_unread_count",
                        (readCountBean?.msgCount ?: 0) + (readCountBean?.noticeCount ?: 0) + (readCountBean?.communityCount
                                ?: 0)
                )
            }
        }
    }
}
