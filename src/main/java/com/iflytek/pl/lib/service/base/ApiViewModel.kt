/*
 * Requests a community's auth status on the IO dispatcher without showing a loading dialog. If
 * executeResponse runs its success callback, the body is posted to the shared success LiveData
 * under the "get_status" key, so observers can tell this result apart from others.
 */
package com.iflytek.pl.lib.service.base

import com.iflytek.pl.lib.service.api.RetrofitClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

open class ApiViewModel : BaseViewModel() {
    fun getCommunityStatus(communityId: String) {
        launch({
            var response = withContext(Dispatchers.IO) {
                RetrofitClient.service.getAuthStatus(communityId)
            }
            executeResponse(response, {
                mSuccessLiveData.setValue(
                    LiveDataBean(
                        "get_status",
                        response.body
                    )
                )
            })
        }, isShowLoading = false)
    }

}
