/*
 * Holds identity card data parsed from JSON by either Gson or Moshi. Each property carries the
 * same wire key for both libraries, so both serializers read and write identical field names.
 */
package com.iflytek.pl.lib.service.bean

import com.google.gson.annotations.SerializedName
import com.squareup.moshi.Json

/**
 * Image, address, birthday, issuer and validity fields are nullable, while name, sex, nation and
 * ID number are non-null. Every field defaults to an empty string when it is absent from the
 * constructor call.
 */
data class CardInfo(
    @SerializedName("sfzrxm")
    @Json(name = "sfzrxm")
    var idCardFrontImage: String? = "",

    @SerializedName("sfzghm")
    @Json(name = "sfzghm")
    var idCardBackImage: String? = "",

    @SerializedName("xm")
    @Json(name = "xm")
    var name: String = "",

    @SerializedName("xb")
    @Json(name = "xb")
    var sex: String = "",

    @SerializedName("xbdm")
    @Json(name = "xbdm")
    var sexType: String = "",

    @SerializedName("mz")
    @Json(name = "mz")
    var nation: String = "",

    @SerializedName("mzdm")
    @Json(name = "mzdm")
    var nationType: String = "",

    @SerializedName("zjhm")
    @Json(name = "zjhm")
    var idNum: String = "",

    @SerializedName("zjdz")
    @Json(name = "zjdz")
    var address: String? = "",

    @SerializedName("cssj")
    @Json(name = "cssj")
    var birthday: String? = "",

    @SerializedName("qfjg")
    @Json(name = "qfjg")
    var signOrganization: String? = "",

    @SerializedName("yxqqssj")
    @Json(name = "yxqqssj")
    var validStartTime: String? = "",

    @SerializedName("yxqjzsj")
    @Json(name = "yxqjzsj")
    var validEndTime: String? = "",
) {
}
