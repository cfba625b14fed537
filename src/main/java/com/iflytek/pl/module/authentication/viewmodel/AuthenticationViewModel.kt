/*
 * Submits identity certification, resubmits it and fetches stored certification info through
 * RetrofitClient.service, running each network call on the IO dispatcher inside launch. Each
 * response goes to executeResponse with a success callback, and that callback posts a tagged
 * LiveDataBean to mSuccessLiveData: "auth_submit" for both submit paths, and "get_auth_info" with
 * the response body.
 */
package com.iflytek.pl.module.authentication.viewmodel

import com.google.gson.Gson
import com.iflytek.pl.lib.service.api.RetrofitClient
import com.iflytek.pl.lib.service.base.BaseViewModel
import com.iflytek.pl.lib.service.base.LiveDataBean
import com.iflytek.pl.lib.service.bean.AuthRequestBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType
import okhttp3.RequestBody

class AuthenticationViewModel : BaseViewModel() {
    /** 身份认证 */
    fun certifyPeople(authenticationBean: AuthRequestBean) {
        launch {
            executeResponse(withContext(Dispatchers.IO) {
                // The bean is serialized to a JSON request body here, while reCertifyPeople passes
                // the bean straight to updateAuthInfo.
                val mediaType = MediaType.parse("application/json; charset=utf-8")
                val json = Gson().toJson(authenticationBean)
                val requestBody: RequestBody = RequestBody.create(mediaType, json)
                RetrofitClient.service.certifyPeople(requestBody)
            }, {
                mSuccessLiveData.value = LiveDataBean("auth_submit")
            })
        }
    }

    /** 获取认证信息 */
    fun getAuthInfo(processId: String) {
        launch {
            // The response is kept in a local so the success callback can read its body.
            val response = withContext(Dispatchers.IO) {
                RetrofitClient.service.getAuthInfo(processId)
            }
            executeResponse(response, {
                mSuccessLiveData.value = LiveDataBean("get_auth_info", response.body)
            })
        }
    }

    /** 重新提交认证信息 */
    fun reCertifyPeople(authenticationBean: AuthRequestBean) {
        launch {
            executeResponse(withContext(Dispatchers.IO) {
                RetrofitClient.service.updateAuthInfo(authenticationBean)
            }, {
                mSuccessLiveData.value = LiveDataBean("auth_submit")
            })
        }
    }
}
