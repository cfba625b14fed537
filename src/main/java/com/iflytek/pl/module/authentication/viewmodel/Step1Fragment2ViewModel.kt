/*
 * Fetches dictionary values for several keys in one request and publishes the body under the fixed
 * tag "get_dic_list", or sets an error message.
 */
package com.iflytek.pl.module.authentication.viewmodel

import com.iflytek.pl.lib.service.api.RetrofitClient
import com.iflytek.pl.lib.service.base.BaseViewModel
import com.iflytek.pl.lib.service.base.LiveDataBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class Step1Fragment2ViewModel : BaseViewModel() {

    fun getDicValue(vararg key: String) {
        launch({
            // The keys are joined into one comma-separated string, so getDicValue("a", "b") sends
            // "a,b".
            val response = withContext(Dispatchers.IO) { RetrofitClient.service.getDicValue(key.joinToString(",")) }

            executeResponse(response, {
                mSuccessLiveData.value = LiveDataBean("get_dic_list", response.body)
            }, {
                errorMsg.value = response.message
            })
        }, { message ->
            errorMsg.value = message
        }, false)
    }
}
