/*
 * Passes the fixed string "0" to getBannerList, where SecondBannerListFetcher passes "2".
 */
package com.iflytek.pl.module.main

import com.iflytek.pl.lib.service.api.RetrofitClient

object HomeBannerFetcher {
    suspend fun fetch() = RetrofitClient.service.getBannerList("0")
}
