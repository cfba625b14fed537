/*
 * Makes the same getAllAuthCommunity request as AllAuthCommunityFetcher through the shared
 * Retrofit service.
 */
package com.iflytek.pl.module.main

import com.iflytek.pl.lib.service.api.RetrofitClient

object AuthCommunityRefresher {
    suspend fun fetch() = RetrofitClient.service.getAllAuthCommunity()
}
