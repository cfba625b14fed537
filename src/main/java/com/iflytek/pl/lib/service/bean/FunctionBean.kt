/*
 * Describes one function entry read from JSON, where Gson fills each property from the short key
 * in its SerializedName annotation rather than its Kotlin name.
 */
package com.iflytek.pl.lib.service.bean

import com.google.gson.annotations.SerializedName

/**
 * No defaults are given, so every field must be supplied when constructed directly.
 */
data class FunctionBean constructor(
    @SerializedName("bt") val title: String,//标题
    @SerializedName("gnbm") val functionNum: String,//功能编码
    @SerializedName("id") val id: Int,//唯一标识
    @SerializedName("lx") val type: Int,//类型
    @SerializedName("px") val sort: Int,//排序值(int类型)
    @SerializedName("sfdl") val isNeedLogin: Int,//是否需要登陆
    @SerializedName("tblj") val iconUrl: String,//图标路径
    @SerializedName("tzlx") val routerPageType: Int,//跳转类型
    @SerializedName("tzdj") val routerPageUrl: String,//跳转链接
    @SerializedName("xytoken") val isNeedToken: Boolean,//是否需要携带token
    @SerializedName("xyxqbm") val isNeedCommNum: Boolean//是否需要携带小区编码
)
