/*
 * Reads ApiService.communityId at each call and passes it to getCommunityLiveList with the fixed
 * arguments 1 and 100.
 */
package com.iflytek.pl.module.main

import com.iflytek.pl.lib.service.api.ApiService
import com.iflytek.pl.lib.service.api.RetrofitClient

object CommunityLiveListFetcher {
    suspend fun fetch() = RetrofitClient.service.getCommunityLiveList(ApiService.communityId, 1, 100)
}
