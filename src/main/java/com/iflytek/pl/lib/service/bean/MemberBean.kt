/*
 * Describes one member record parsed from JSON, where Gson's SerializedName maps short keys such
 * as rybm, xm, yhzgx and zt onto longer Kotlin property names.
 */
package com.iflytek.pl.lib.service.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * memberPhone is the only var and the only property with a default, an empty string; submitTime is
 * a Long read from the numeric cjsj value.
 */
data class MemberBean(@SerializedName("rybm") val memberId: String,
                      @SerializedName("lcbm") val processId: String,
                      @SerializedName("jzbm") val memberLiveId: String,
                      @SerializedName("xm") val memberName: String?,
                      @SerializedName("sjhm") var memberPhone: String? = "",
                      @SerializedName("yhzgxdm") val relationId: String,
                      @SerializedName("yhzgx") val relationValue: String?,
                      @SerializedName("rlZp") val faceImgUrl: String?,
                      @SerializedName("zt") val status: String,
                      @SerializedName("cjsj") val submitTime: Long) : Serializable
