/*
 * Holds a community address as a district part and a detailed part, read by Gson.
 */
package com.iflytek.pl.lib.service.bean

import com.google.gson.annotations.SerializedName

data class CommunityAddr(
    @SerializedName("ssqx")
    val addressRough:String,
    @SerializedName("xxdz")
    val addressDetail:String,
) {
}
