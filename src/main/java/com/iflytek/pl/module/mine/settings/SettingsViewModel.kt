/*
 * Sends the ID-number check and logout calls on the IO dispatcher, then reports results through
 * the inherited mSuccessLiveData and errorMsg fields, which the observing screen reads.
 */
package com.iflytek.pl.module.mine.settings

import com.iflytek.pl.lib.service.api.ApiService
import com.iflytek.pl.lib.service.api.RetrofitClient
import com.iflytek.pl.lib.service.base.BaseViewModel
import com.iflytek.pl.lib.service.base.LiveDataBean
import com.iflytek.pl.lib.service.utils.LiveEventBus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject

class SettingsViewModel : BaseViewModel() {

    fun checkIdNum(idNum: String) {
        launch {
            val response = withContext(Dispatchers.IO) {
                // The ID number is sent as a JSON object under the key "zjhm", for example
                // {"zjhm":"123"}.
                val json =
                    JSONObject().put("zjhm", idNum).toString()
                val requestBody =
                    RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json)
                RetrofitClient.service.checkIdNum(requestBody)
            }

            executeResponse(response) {
                // The body is read as a Boolean and must be non-null; a true result is tagged
                // "check_id" so observers can tell it apart from logout.
                if (response.body!!) {
                    mSuccessLiveData.value = LiveDataBean("check_id", true)
                } else {
                    errorMsg.value = "校验失败"
                }
            }
        }
    }

    fun loginOut() {
        launch {
            val response = withContext(Dispatchers.IO) {
                RetrofitClient.service.loginOut()
            }
            executeResponse(response) {
                // Local data is cleared before the "userLoginOut" event fires and before the
                // success value is set.
                ApiService.resetData()
                LiveEventBus.get().with("userLoginOut").setValue("")
                mSuccessLiveData.value = LiveDataBean(data = true)
            }
        }
    }
}
