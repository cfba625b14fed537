/*
 * Suspends on the shared Retrofit service's getAllAuthCommunity call and returns its result
 * unchanged.
 */
package com.iflytek.pl.module.main

import com.iflytek.pl.lib.service.api.RetrofitClient

object AllAuthCommunityFetcher {
    suspend fun fetch() = RetrofitClient.service.getAllAuthCommunity()
}
