/*
 * Runs the house and member authentication requests. Each public method starts a coroutine with
 * launch, makes one RetrofitClient.service call on Dispatchers.IO, and passes the response to
 * executeResponse with a callback. Every callback writes to the one shared mSuccessLiveData,
 * tagged with its own string key, so an observer must check that key to tell which request
 * finished. The methods do not depend on each other, and calls made together can post their
 * results in any order.
 */
package com.iflytek.pl.module.authentication.house

import com.iflytek.pl.lib.service.api.ApiService
import com.iflytek.pl.lib.service.api.RetrofitClient
import com.iflytek.pl.lib.service.base.ApiViewModel
import com.iflytek.pl.lib.service.base.LiveDataBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MyHouseViewHolder: ApiViewModel() {

    // 获取房屋列表
    fun getHouseList() {
        launch {
            val response = withContext(Dispatchers.IO) {
                // The list is scoped by ApiService.communityId, read when this block runs rather
                // than passed in by the caller.
                RetrofitClient.service.getHouseList(ApiService.communityId)
            }
            executeResponse(response, {
                // This runs after withContext has returned, so the LiveData write happens back in
                // launch's context and not on the IO dispatcher, with the response body as
                // payload.
                mSuccessLiveData.value = LiveDataBean("get_house_list", response.body)
            })
        }
    }

    // 根据房屋id查询成员信息
    fun getMemberList(houseId: String) {

        launch {
            val response = withContext(Dispatchers.IO) {
                RetrofitClient.service.getMemberList(houseId)
            }
            executeResponse(response, {
                mSuccessLiveData.value = LiveDataBean("get_member_list", response.body)
            })
        }
    }

    // 通过业务流程id查询认证信息
    fun getHouseInfo(processId: String) {
        launch {
            val response = withContext(Dispatchers.IO) {
                RetrofitClient.service.getHouseInfo(processId)
            }
            executeResponse(response, {
                mSuccessLiveData.value = LiveDataBean("get_house_info", response.body)
            })
        }
    }

    // 通过业务流程id查询成员信息
    fun getMemberInfo(processId: String) {
        launch {
            val response = withContext(Dispatchers.IO) {
                RetrofitClient.service.getMemberInfo(processId)
            }
            executeResponse(response, {
                mSuccessLiveData.value = LiveDataBean("get_member_info", response.body)
            })
        }
    }

    // 业务流程撤回
    fun withDrawRequest(processId: String) {

        launch {
            val response = withContext(Dispatchers.IO) {
                RetrofitClient.service.withDrawRequest(processId)
            }
            executeResponse(response, {
                // Withdraw, delete_house and delete_member post only a tag, so observers get no
                // response data from these calls.
                mSuccessLiveData.value = LiveDataBean("withDraw")
            })
        }
    }

    // 删除房屋
    fun deleteHouse(liveId: String) {
        launch {
            val response = withContext(Dispatchers.IO) {
                RetrofitClient.service.deleteHouse(liveId)
            }
            executeResponse(response, {
                mSuccessLiveData.value = LiveDataBean("delete_house")
            })
        }
    }

    // 删除成员
    fun deleteMember(memberId: String, memberLiveId: String) {
        launch {
            val response = withContext(Dispatchers.IO) {
                RetrofitClient.service.deleteMember(memberId, memberLiveId)
            }
            executeResponse(response, {
                mSuccessLiveData.value = LiveDataBean("delete_member")
            })
        }
    }
}
