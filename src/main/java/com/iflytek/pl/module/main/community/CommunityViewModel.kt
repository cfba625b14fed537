/*
 * Runs five address lookups and a device location request. Each lookup calls the Retrofit service
 * on Dispatchers.IO inside launch, then hands the response to executeResponse, whose success block
 * wraps the body in a LiveDataBean with a string tag and sets it on the shared mSuccessLiveData,
 * so one observer tells the replies apart by tag. Location is separate: startLocation builds an
 * AMapLocationClient wired to a LocationListener, which writes the city into mLocationLiveData.
 */
package com.iflytek.pl.module.main.community

import android.arch.lifecycle.MutableLiveData
import android.content.Context

import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.iflytek.pl.lib.service.api.RetrofitClient
import com.iflytek.pl.lib.service.base.BaseViewModel
import com.iflytek.pl.lib.service.base.LiveDataBean

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CommunityViewModel : BaseViewModel() {

    /**
     * Holds the client from the latest startLocation call and stays null until then.
     */
    var mLocationClient: AMapLocationClient? = null
    /**
     * Gets the city name from LocationListener on a successful fix, and failures leave it
     * unchanged.
     */
    val mLocationLiveData = MutableLiveData<String>()

    fun getCities() {
        launch({
            // Code after withContext resumes on launch's context, and setting LiveData.value there
            // needs the main thread.
            val response = withContext(Dispatchers.IO) {
                RetrofitClient.service.getCities()
            }
            executeResponse(response, {
                // Observers of mSuccessLiveData match on this tag to tell this reply from the
                // other four.
                mSuccessLiveData.value = LiveDataBean("get_city", response.body)
            })
        })
    }

    fun getCommunity(currentCity: String) {
        launch({
            val response = withContext(Dispatchers.IO) {
                RetrofitClient.service.getCommunity(currentCity)
            }
            executeResponse(response, {
                mSuccessLiveData.value = LiveDataBean("get_community", response.body)
            })
        })
    }

    fun getFloors(communityId:String) {
        launch({
            val response = withContext(Dispatchers.IO) {
                RetrofitClient.service.getFloors(communityId)
            }
            executeResponse(response, {
                mSuccessLiveData.value = LiveDataBean("get_floor", response.body)
            })
        })
    }

    fun getHouseNum(floorId:String) {
        launch({
            val response = withContext(Dispatchers.IO) {
                RetrofitClient.service.getHouseNumber(floorId)
            }
            executeResponse(response, {
                // The tag's mixed case differs from the others, so observers must match it
                // exactly.
                mSuccessLiveData.value = LiveDataBean("get_HouseNum", response.body)
            })
        })
    }

    fun getAllCommunity(currentCity: String) {
        launch({
            val response = withContext(Dispatchers.IO) {
                RetrofitClient.service.getAllCommunity(currentCity)
            }
            executeResponse(response, {
                mSuccessLiveData.value = LiveDataBean("get_all_community", response.body)
            })
        })
    }

    fun startLocation(context: Context) {
        // Each call makes a new client and overwrites the field.
        mLocationClient = AMapLocationClient(context)

        mLocationClient?.let {
            //设置定位回调监听
            it.setLocationListener(LocationListener(it, this))

            //初始化AMapLocationClientOption对象
            val aMapLocationClientOption = AMapLocationClientOption()

            //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
            aMapLocationClientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
            // Continuous mode is requested, but LocationListener stops the client on its first
            // non-null callback, so each start yields one fix.
            aMapLocationClientOption.setOnceLocation(false)
            //设置定位参数
            it.setLocationOption(aMapLocationClientOption)
            it.startLocation()

        }

    }

}
