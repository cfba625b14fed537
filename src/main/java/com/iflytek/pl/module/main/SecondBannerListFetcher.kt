/*
 * Calls getBannerList with "2", the same call HomeBannerFetcher makes with "0".
 */
package com.iflytek.pl.module.main

import com.iflytek.pl.lib.service.api.RetrofitClient

object SecondBannerListFetcher {
    suspend fun fetch() = RetrofitClient.service.getBannerList("2")
}
