/*
 * Runs the network calls of the household registration screens. Each public method starts a
 * coroutine through the inherited launch, runs one Retrofit request on the IO dispatcher, and
 * passes the response to executeResponse. Results reach the UI through the shared
 * mSuccessLiveData, where each success is wrapped in a LiveDataBean whose string tag tells the
 * observer which request finished. Methods that supply an error handler write failures to
 * errorMsg. The calls do not depend on each other, and nothing enforces an order between them.
 */
package com.iflytek.pl.module.authentication.viewmodel

import com.google.gson.Gson
import com.iflytek.pl.lib.service.api.RetrofitClient
import com.iflytek.pl.lib.service.base.BaseViewModel
import com.iflytek.pl.lib.service.base.LiveDataBean
import com.iflytek.pl.lib.service.bean.FamilyRequestBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class FamilyAddViewModel : BaseViewModel() {


    /**
     * 获取基础码表数据
     * @param key 基础码表字段
     */
    fun getDicLists(vararg key: String) {
        launch({
            val result = withContext(Dispatchers.IO) {
                // All keys go out as one comma-separated parameter, so getDicLists("a", "b")
                // queries "a,b".
                RetrofitClient.service.getDicValue(key.joinToString(","))
            }
            executeResponse(result, {
                mSuccessLiveData.value = LiveDataBean("get_dic_list", result.body)
            }, {
                errorMsg.value = result.message
            })
        }, {
            errorMsg.value = it
        }, false)
    }

    /**
     * 提交户籍卡照片
     */
    fun submitCardPic(picturePaths: List<MultipartBody.Part>) {
        launch({
            val result = withContext(Dispatchers.IO) {
                // The list is spread into the service method's vararg parameter, and each element
                // becomes one argument.
                RetrofitClient.service.submitCardPic(*picturePaths.toTypedArray())
            }
            executeResponse(result, {
                mSuccessLiveData.value = LiveDataBean("submit_card_pic", result.body)
            }, {
                errorMsg.value = result.message
            })
        }, {
            errorMsg.value = it
        })
    }

    /**
     * 提交上传户籍认定信息
     */
    fun submitFamilyInfo(familyRequestBean: FamilyRequestBean) {
        launch({
            // The bean is serialized with Gson and sent as a JSON request body rather than as form
            // fields.
            val requestBody = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                Gson().toJson(familyRequestBean)
            )
            val result = withContext(Dispatchers.IO) {
                RetrofitClient.service.addFamily(requestBody)
            }
            executeResponse(result, {
                // Only the tag is posted, with no body.
                mSuccessLiveData.value = LiveDataBean("add_family")
            })
        })
    }

    /**
     * 重新提交上传户籍认定信息
     */
    fun reSubmitFamilyInfo(familyRequestBean: FamilyRequestBean) {
        launch({
            val requestBody = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                Gson().toJson(familyRequestBean)
            )
            val result = withContext(Dispatchers.IO) {
                RetrofitClient.service.reAddFamily(requestBody)
            }
            executeResponse(result, {
                // This uses the same add_family tag as the first submission, so observers handle a
                // first submission and a resubmission the same way.
                mSuccessLiveData.value = LiveDataBean("add_family")
            })
        })
    }

    /**
     * 提交房照片
     */
    fun submitFamilyInfoPic(picturePaths: List<MultipartBody.Part>) {
        launch({
            val result = withContext(Dispatchers.IO) {
                RetrofitClient.service.submitHousePic(*picturePaths.toTypedArray())
            }
            executeResponse(result, {
                // House photos report under submit_pic, not submit_card_pic, so one observer can
                // tell the two uploads apart.
                mSuccessLiveData.value = LiveDataBean("submit_pic", result.body)
            }, {
                errorMsg.value = result.message
            })
        }, {
            errorMsg.value = it
        })
    }
}
