/*
 * Loads the user's info for one community and posts the body to the shared success LiveData,
 * without showing loading.
 */
package com.iflytek.pl.module.mine

import com.iflytek.pl.lib.service.api.RetrofitClient
import com.iflytek.pl.lib.service.base.BaseViewModel
import com.iflytek.pl.lib.service.base.LiveDataBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MineViewModel : BaseViewModel() {

    fun getUserInfo(communityId: String) {

        launch({
            // The request runs on the IO dispatcher.
            val response = withContext(Dispatchers.IO) {
                RetrofitClient.service.getMyInfo(communityId)
            }

            executeResponse(response) {
                // The key lets observers of the shared LiveData tell this result apart.
                mSuccessLiveData.value = LiveDataBean("get_user_info", response.body)
            }
        }, isShowLoading = false)
    }
}
