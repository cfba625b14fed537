/*
 * Suspends on getNoticeList with no arguments; any failure propagates to the caller.
 */
package com.iflytek.pl.module.main

import com.iflytek.pl.lib.service.api.RetrofitClient

object NoticeListFetcher {
    suspend fun fetch() = RetrofitClient.service.getNoticeList()
}
