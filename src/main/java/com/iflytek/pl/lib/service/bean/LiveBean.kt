/*
 * Gson maps six JSON keys onto nullable strings, reading the spmc key into equipmentName.
 */
package com.iflytek.pl.lib.service.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every parameter has a default, so absent keys stay empty, while explicit JSON null yields null.
 */
data class LiveBean(
    @SerializedName("zpjId") var zpjId: String? = "",
    @SerializedName("zpjbm") var zpjbm: String? = "",
    @SerializedName("zpjMc") var zpjMc: String? = "",
    @SerializedName("spmc") var equipmentName: String? = "",
    @SerializedName("rtspUrl") var rtspUrl: String? = "",
    @SerializedName("spfm") var spfm: String? = ""
) : Serializable
