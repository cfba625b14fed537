/*
 * Handles AMap location callbacks for CommunityViewModel. On the first non-null result it stops
 * the client, then either pushes the city into the model's mLocationLiveData when the error code
 * is 0 or shows a toast. The same client that reports is passed in so it can be stopped here.
 */
package com.iflytek.pl.module.main.community

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationListener
import com.iflytek.pl.lib.service.utils.Logger
import com.iflytek.pl.lib.service.view.toast.ToastUtils

class LocationListener(
    private val client: AMapLocationClient,
    private val model: CommunityViewModel
) : AMapLocationListener {

    override fun onLocationChanged(amapLocation: AMapLocation?) {
        amapLocation?.let {
            //停止定位
            client.stopLocation()
            val errorCode = it.errorCode
            if (errorCode == 0) {
                //定位成功
                model.mLocationLiveData.value = it.city
            } else {
                //定位失败提示
                when (errorCode) {
                    // Code 12 gets its own toast, and any other non-zero code shows the SDK's
                    // errorInfo.
                    12 -> {
                        ToastUtils.show("")
                    }
                    else -> {
                        ToastUtils.show(StringBuilder("")
                            .append(it.errorInfo).toString())
                    }
                }
            }

        }
        // This runs even when the callback carried null.
        Logger.i(client.toString())
    }

}
