/*
 * Sends a heartbeat request and takes a location fix for the main screen. sendHeart builds a JSON
 * body on the IO dispatcher and posts it through the shared Retrofit service. On success it
 * publishes a "send_heart" bean on mSuccessLiveData. startLocation starts a high-accuracy client
 * in continuous mode. Its LocationListener stops the client at the first non-null callback, so
 * only one result is used: success stores the city in ApiService.currentCity, and other error
 * codes show a toast.
 */
package com.iflytek.pl.module.app

import android.content.Context
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.iflytek.pl.lib.service.api.ApiService
import com.iflytek.pl.lib.service.api.RetrofitClient
import com.iflytek.pl.lib.service.base.BaseViewModel
import com.iflytek.pl.lib.service.base.LiveDataBean
import com.iflytek.pl.lib.service.utils.Logger
import com.iflytek.pl.lib.service.view.toast.ToastUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject

class MainViewModel : BaseViewModel() {

    /**
     * 发送心跳
     */
    fun sendHeart(accessCode: String, serialNumber: String, villageCode: String) {
        launch(block = {
            val response = withContext(Dispatchers.IO) {
                // The payload combines the caller's three codes with the account held by
                // ApiService, and sends name as empty and isPull as 0.
                val data = JSONObject()
                        .put("name", "")
                        .put("phone", ApiService.account)
                        .put("isPull", 0)
                        .put("accessCode", accessCode)
                        .put("serialNumber", serialNumber)
                        .put("villageCode", villageCode)
                val body = RequestBody.create(
                        MediaType.parse("application/json; charset=utf-8"), data.toString())
                // Running inside withContext(Dispatchers.IO) keeps the network call off the
                // calling thread, and its result becomes the value handed to executeResponse.
                RetrofitClient.service.sendHeart(body)
            }
            executeResponse(response = response, success = {
                Logger.i("volp", "发送心跳成功！")
                mSuccessLiveData.value = LiveDataBean("send_heart", true)
            })
        })
    }

    fun startLocation(context: Context) {
        // Each call creates a new client, which is handed to the listener so the listener can stop
        // it.
        val locationClient = AMapLocationClient(context)
        locationClient.setLocationListener(LocationListener(locationClient))
        val locationOption = AMapLocationClientOption()
        locationOption.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        // Continuous mode is requested, but the listener stops the client at the first non-null
        // callback, so updates end after one result.
        locationOption.isOnceLocation = false
        locationClient.setLocationOption(locationOption)
        locationClient.startLocation()
    }

    class LocationListener(private val client: AMapLocationClient): AMapLocationListener {

        override fun onLocationChanged(aMapLocation: AMapLocation?) {
            if (aMapLocation != null) {
                // Stopping happens before the error code is checked, so a failed fix also ends
                // updates, while a null location leaves the client running.
                client.stopLocation()
                when (aMapLocation.errorCode) {
                    0 -> {
                        // Error code 0 is the success case and the only one that writes
                        // ApiService.currentCity.
                        ApiService.currentCity = aMapLocation.city
                    }

                    12 -> {
                        ToastUtils.show("")
                    }

                    else -> {
                        // Any other code shows the SDK's errorInfo text.
                        ToastUtils.show("${aMapLocation.errorInfo}")
                    }
                }
            }
            // Logged on every callback, including a null location.
            Logger.i("$client")
        }
    }
}
