/*
 * Loads door, household, community-address and visual cloud settings data, submits visitor
 * requests and sends door-open commands for a community. Each method runs its Retrofit call on
 * Dispatchers.IO inside launch, then passes the response to executeResponse. That call chooses
 * between a block that posts a string-tagged LiveDataBean to the shared mSuccessLiveData and, for
 * some methods, a second block posting to a dedicated LiveData. Because every success result
 * shares one LiveData, the tag string is the only thing that tells the results apart.
 */
package com.iflytek.pl.module.main.door

import android.arch.lifecycle.MutableLiveData
import com.iflytek.pl.lib.service.api.ApiService
import com.iflytek.pl.lib.service.api.RetrofitClient
import com.iflytek.pl.lib.service.base.BaseViewModel
import com.iflytek.pl.lib.service.base.LiveDataBean
import com.iflytek.pl.lib.service.bean.VisitorRequestBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject

class OpenDoorViewModel : BaseViewModel() {
    //开门失败
    val mOpenFailLiveData = MutableLiveData<String>()
    //列表获取失败
    val mListFailLiveData = MutableLiveData<Int>()
    /**
     * 获取门禁列表
     * */
    fun getDoorList(communityId: String) {
        // Calls launch without isShowLoading, so the default is used, unlike the other fetches
        // that pass false.
        launch {
            // Only the network call is wrapped in withContext, so the LiveData .value assignment
            // after it stays out of the IO block.
            val response = withContext(Dispatchers.IO) {
                RetrofitClient.service.getDoors(communityId)
            }
            executeResponse(response, {
                mSuccessLiveData.value = LiveDataBean("get_door_list",response.body)
            },{
                // Receives response.code rather than the message, which is why mListFailLiveData
                // holds Int.
                mListFailLiveData.value = response.code
            })
        }
    }

    /**
     * 获取户主列表
     * */
    fun getHouseList(communityId: String) {
        launch({
            val response = withContext(Dispatchers.IO) {
                RetrofitClient.service.getHouseList(communityId)
            }
            executeResponse(response, {
                mSuccessLiveData.value = LiveDataBean("get_house_list",response.body)
            })
        }, isShowLoading = false)
    }
    /**
     * 获取小区当前地址
     * */
    fun getCommunityAddr(communityId: String) {
        launch({
            val response = withContext(Dispatchers.IO) {
                RetrofitClient.service.getCommunityAddr(communityId)
            }
            executeResponse(response, {
                mSuccessLiveData.value = LiveDataBean("get_addr",response.body)
            })
        }, isShowLoading = false)
    }
    /**
     * 访客申请
     * */
    fun sendVisitor(
        communityId: String,
        communityAddr: String,
        houseName: String,
        doorIds: String,
        validTime: String,
        visitorType: Int
    ) {
        launch {
            val response = withContext(Dispatchers.IO) {
                // The arguments are passed by position and must keep the parameter order of
                // VisitorRequestBean.
                RetrofitClient.service.sendVisitor(
                    VisitorRequestBean(
                        communityId, communityAddr, houseName, doorIds, validTime, visitorType
                    )
                )
            }
            executeResponse(response, {
                mSuccessLiveData.value = LiveDataBean("send_visitor",response.body)
            })
        }
    }
    /**
     * 获取视图云获取参数
     * */
    fun getVisualCloudConfig() {
        launch({
            val response = withContext(Dispatchers.IO) {
                RetrofitClient.service.getVisualCloudConfig()
            }
            executeResponse(response, {
                mSuccessLiveData.value = LiveDataBean("get_visual_config",response.body)
            })
        }, isShowLoading = false)
    }
    /**
     * 开门
     * */
    fun openDoor(mjxtbm:String?,communityId:String  = ApiService.communityId) {
        // Here launch gets a second block, so failures of the launched work are reported through
        // mOpenFailLiveData as well.
        launch ({
            val response = withContext(Dispatchers.IO) {
                // If mjxtbm is null, org.json's put removes the key, so the body then carries only
                // xqbm.
                val map = JSONObject().put("mjxtbm",mjxtbm).put("xqbm",communityId)
                val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), map.toString())
                RetrofitClient.service.openDoor(body)
            }
            executeResponse(response, {
                mSuccessLiveData.value = LiveDataBean("open_door",response.body)
            },{
                // Posts the server's message text, as opposed to the literal "fail" below.
                mOpenFailLiveData.value = response.message
            })
        },{
            // Posts the fixed string "fail", so observers cannot tell this path from a server
            // message that is also "fail".
            mOpenFailLiveData.value = "fail"
        })
    }
    /**
     * 视图云开门
     * */
    fun visualOpenDoor(mjxtbm:String?,communityId:String  = ApiService.communityId) {
        // Builds the same JSON body as openDoor but calls visualOpenDoor and tags success as
        // visual_open_door.
        launch ({
            val response = withContext(Dispatchers.IO) {
                val map = JSONObject().put("mjxtbm",mjxtbm).put("xqbm",communityId)
                val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), map.toString())
                RetrofitClient.service.visualOpenDoor(body)
            }
            executeResponse(response, {
                mSuccessLiveData.value = LiveDataBean("visual_open_door",response.body)
            },{
                mOpenFailLiveData.value = response.message
            })
        },{
            // Shares mOpenFailLiveData with openDoor, so a failure here looks the same as an
            // openDoor failure.
            mOpenFailLiveData.value = "fail"
        })
    }

}
