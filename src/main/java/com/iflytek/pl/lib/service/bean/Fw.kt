/*
 * Carries a person's house and community record that Gson and Moshi both map from the same short
 * JSON keys, and that can pass between Android components as a Parcelable.
 */
package com.iflytek.pl.lib.service.bean

import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import com.squareup.moshi.Json

import kotlinx.android.parcel.Parcelize

/**
 * Parcelize builds the parcel code from the constructor properties, so isSelected, which has no
 * JSON key and starts false, is parcelled too.
 */
@Parcelize
data class Fw(
    @SerializedName(value = "fwxx")
    @Json(name = "fwxx")
    var houseAddress: String,
    @SerializedName(value = "ryzp")
    @Json(name = "ryzp")
    var faceImg: String?,
    @SerializedName(value = "xm")
    @Json(name = "xm")
    var peopleName: String,
    @SerializedName(value = "zjhm")
    @Json(name = "zjhm")
    var idCardNum: String,
    @SerializedName(value = "zjhmtm")
    @Json(name = "zjhmtm")
    var idCardEncrypt: String,
    @SerializedName(value = "xqmc")
    @Json(name = "xqmc")
    var communityName: String,
    @SerializedName(value = "xqbm")
    @Json(name = "xqbm")
    var communityId: String,
    var isSelected: Boolean = false
) : Parcelable
