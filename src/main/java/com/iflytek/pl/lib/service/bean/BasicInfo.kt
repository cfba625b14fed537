/*
 * Carries a person's profile fields and renames short JSON keys for both Gson and Moshi.
 */
package com.iflytek.pl.lib.service.bean

import com.google.gson.annotations.SerializedName
import com.squareup.moshi.Json

/**
 * Every property has a default, so Kotlin callers can omit any of them. Only phoneNum and carNums
 * are nullable, and only carNums is mutable; it starts as an empty list.
 */
data class BasicInfo(
        @SerializedName("ryZp")
        @Json(name = "ryZp")
        val faceImg: String = "",
        @SerializedName("externalRyZp")
        @Json(name = "externalRyZp")
        val faceExternalImg: String = "",
        @SerializedName("sjhm")
        @Json(name = "sjhm")
        val phoneNum: String? = "",
        @SerializedName("rklb")
        @Json(name = "rklb")
        val peopleTypeValue: String = "",
        @SerializedName("rklbdm")
        @Json(name = "rklbdm")
        val peopleType: String = "",
        @SerializedName("zzmmdm")
        @Json(name = "zzmmdm")
        val politicType: String = "",
        @SerializedName("zzmm")
        @Json(name = "zzmm")
        val politicTypeValue: String = "",
        @SerializedName("cphms")
        @Json(name = "cphms")
        var carNums: List<String>? = arrayListOf()
)
