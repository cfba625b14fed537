/*
 * Uploads ID card photos for recognition, making the network call on the IO dispatcher. The
 * outcome is published through the inherited LiveData: on success, the card type is paired with
 * the response body; otherwise the error message is set.
 */
package com.iflytek.pl.module.authentication.viewmodel

import com.iflytek.pl.lib.service.api.RetrofitClient
import com.iflytek.pl.lib.service.base.BaseViewModel
import com.iflytek.pl.lib.service.base.LiveDataBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody

/**
 * 第一步认证：身份证识别
 */
class Step1Fragment1ViewModel : BaseViewModel() {

    fun recognizeIdCard(picturePaths: List<MultipartBody.Part>, idCardTye: String) {
        launch({
            // All parts are spread into the single vararg upload call, so every photo goes in one
            // request.
            val response = withContext(Dispatchers.IO) { RetrofitClient.service.submitCardPic(*picturePaths.toTypedArray()) }

            executeResponse(response, {
                // The caller's card type is used as the tag, so observers can tell which card type
                // the body belongs to.
                mSuccessLiveData.value = LiveDataBean(idCardTye, response.body)
            }, {
                errorMsg.value = response.message
            })
        }, { message ->
            errorMsg.value = message
        })
    }
}
