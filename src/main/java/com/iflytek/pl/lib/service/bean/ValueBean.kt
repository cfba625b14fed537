package com.iflytek.pl.lib.service.bean

import com.google.gson.annotations.SerializedName
import com.squareup.moshi.Json

/**
 * @模块功能：值域对象
 */
data class ValueBean(
    @SerializedName("lx") @Json(name = "lx") var type: String = "",
    @SerializedName("lxms") @Json(name = "lxms") var typeDec: String = "",
    @SerializedName("zdx") @Json(name = "zdx") var dicKey: String = "",
    @SerializedName("zdz") @Json(name = "zdz") var dicValue: String,
)
