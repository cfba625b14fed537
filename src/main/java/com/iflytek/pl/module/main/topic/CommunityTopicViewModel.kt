/*
 * Fetches one page of topics off the main thread and publishes the response body, tagged
 * "get_topic", on mSuccessLiveData.
 */
package com.iflytek.pl.module.main.topic

import com.iflytek.pl.lib.service.api.RetrofitClient
import com.iflytek.pl.lib.service.base.BaseViewModel
import com.iflytek.pl.lib.service.base.LiveDataBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 简述：社区话题ViewModel
 */
class CommunityTopicViewModel : BaseViewModel() {
    fun getTopicList(page_size: Int, page_num: Int) {

        launch {
            // Only the network call runs on Dispatchers.IO; the LiveData value is set after
            // withContext returns.
            val response = withContext(Dispatchers.IO) { RetrofitClient.service.getTopicList(page_size, page_num) }
            executeResponse(response) {
                mSuccessLiveData.value = LiveDataBean("get_topic", response.body)
            }
        }

    }

}
