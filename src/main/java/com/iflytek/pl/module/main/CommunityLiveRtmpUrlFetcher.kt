/*
 * Forwards a RequestBody built by the caller unchanged to getCommunityLiveRtmpUrl and returns its
 * result.
 */
package com.iflytek.pl.module.main

import com.iflytek.pl.lib.service.api.RetrofitClient
import okhttp3.RequestBody

object CommunityLiveRtmpUrlFetcher {
    suspend fun fetch(body: RequestBody) = RetrofitClient.service.getCommunityLiveRtmpUrl(body)
}
