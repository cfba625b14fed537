/*
 * Sends an authentication step's identity checks, dictionary lookup and house submissions to the
 * server, each inside a coroutine started by launch. Every method builds its request, runs the
 * service call on Dispatchers.IO, then passes the response to executeResponse, whose success
 * callback posts a LiveDataBean with a distinct tag to mSuccessLiveData. One observer can
 * therefore route every result by tag. getDicLists and submitHousePic also report failures through
 * errorMsg.
 */
package com.iflytek.pl.module.authentication.viewmodel

import com.iflytek.pl.lib.service.api.RetrofitClient
import com.iflytek.pl.lib.service.base.BaseViewModel
import com.iflytek.pl.lib.service.base.LiveDataBean
import com.iflytek.pl.lib.service.bean.HouseInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.json.JSONObject

class Step2FragmentViewModel: BaseViewModel() {

    fun checkAuthStatus(idNum:String,communityId:String){
        // The JSON body is built on the calling thread before launch, so only the network call
        // runs on IO.
        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), JSONObject().apply {
            put("zjhm", idNum)
            put("xqbm", communityId)
        }.toString())
        launch {
            val response = withContext(Dispatchers.IO) {
                RetrofitClient.service.checkAuthStatus(requestBody)
            }

            executeResponse(response, {
                // Observers pick this result out by the "check_auth_status" tag.
                mSuccessLiveData.value = LiveDataBean("check_auth_status",response.body)
            })
        }
    }

    fun checkInRelation(idNum:String,houseId:String){
        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), JSONObject().apply {
            put("zjhm", idNum)
            put("fwbm", houseId)
        }.toString())
        launch{
            val response = withContext(Dispatchers.IO){
                RetrofitClient.service.checkRelationship(requestBody)
            }
            executeResponse(response,{
                mSuccessLiveData.value = LiveDataBean("check_relation",response.body)
            })
        }

    }
    fun checkInfoRepeat(idNum:String,houseId:String){
        // Same body as checkInRelation; only the endpoint and the tag differ.
        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), JSONObject().apply {
            put("zjhm", idNum)
            put("fwbm", houseId)
        }.toString())
        launch{
            val response = withContext(Dispatchers.IO){
                RetrofitClient.service.checkInfoRepeat(requestBody)
            }
            executeResponse(response,{
                mSuccessLiveData.value = LiveDataBean("check_repeat",response.body)
            })
        }
    }

    fun getDicLists(vararg key: String) {
        launch({
            val response = withContext(Dispatchers.IO) {
                // All keys go in one request, joined by commas: getDicLists("a", "b") sends "a,b".
                RetrofitClient.service.getDicValue(key.joinToString(","))
            }
            executeResponse(response,{
                mSuccessLiveData.value = LiveDataBean("get_dic_list",response.body)

            },{
                errorMsg.value = response.message
            })
        }, {
            // This lambda gets the error passed by launch itself, separate from the response-level
            // failure above.
            errorMsg.value = it
        },false)
    }

    fun submitHouseInfo(houseInfo: HouseInfo) {
        launch{
            val response = withContext(Dispatchers.IO){
                RetrofitClient.service.addHouse(houseInfo)
            }

            executeResponse(response,{
                // Only the tag is posted here, with no response body.
                mSuccessLiveData.value = LiveDataBean("add_house")

            })
        }
    }

    fun submitHousePic(picturePaths:List<MultipartBody.Part>){
        launch({
            val response = withContext(Dispatchers.IO){
                // The list is spread into the vararg, so every picture goes in one multipart
                // request.
                RetrofitClient.service.submitHousePic(*picturePaths.toTypedArray())
            }

            executeResponse(response,{
                mSuccessLiveData.value = LiveDataBean("submit_pic",response.body)

            },{
                errorMsg.value = response.message

            })
        }, {
            errorMsg.value = it
        })
    }
}
