/*
 * Holds the parameters of a visit request, with each property mapped to the same short JSON key
 * for both Gson and Moshi, so either serializer reads and writes the same payload.
 */
package com.iflytek.pl.lib.service.bean

import com.google.gson.annotations.SerializedName
import com.squareup.moshi.Json

/**
 * @des     来访申请参数
 */
data class VisitorRequestBean(
        @SerializedName("xqbm")
        @Json(name = "xqbm")
        var communityId: String,

        @SerializedName("xxdz")
        @Json(name = "xxdz")
        var communityAddr: String,

        @SerializedName("ldmp")
        @Json(name = "ldmp")
        var houseName: String,

        @SerializedName("mjxtbm")
        @Json(name = "mjxtbm")
        var doorIds: String,

        @SerializedName("yxq")
        @Json(name = "yxq")
        var validTime: String,

        @SerializedName("yqfs")
        @Json(name = "yqfs")
        var visitorType: Int
) {
    /**
     * Prints each property under its Kotlin name, not its JSON key.
     */
    override fun toString(): String {
        return "VisitorRequestBean(communityId=$communityId, communityAddr=$communityAddr, houseName=$houseName, doorIds=$doorIds, validTime=$validTime, visitorType=$visitorType)"
    }
}
