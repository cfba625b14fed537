/*
 * Maps a banner entry whose JSON uses short keys onto readable property names.
 */
package com.iflytek.pl.lib.service.bean

import com.google.gson.annotations.SerializedName
import com.squareup.moshi.Json

/**
 * The same key names are declared for both Gson and Moshi, so either parser maps xqms, tzlj and
 * tplj the same way.
 */
data class BannerBean(
        val id: Long,
        @SerializedName("xqms")
        @Json(name = "xqms")
        val detail: String,
        @SerializedName("tzlj")
        @Json(name = "tzlj")
        val actionUrl: String,
        @SerializedName("tplj")
        @Json(name = "tplj")
        val imageUrl: String
)
