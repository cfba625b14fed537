package com.iflytek.pl.lib.service.bean

import com.google.gson.annotations.SerializedName
import com.squareup.moshi.Json

/**
 * @模块功能：取值范围(极简版)
 */
data class ValueBeanNew(
    @SerializedName("lx") @Json(name = "lx") val type: String,
    @SerializedName("xtpzList") @Json(name = "xtpzList") val list: List<ValueBean>,
)
