package com.iflytek.pl.lib.service.api

/**
 * 百度动态人脸 最外层数据返回
 */
data class BaiduResponse<T>(
    var code: Int,
    var access_token: String = "",
    val message: String?,
    val success: Boolean,
    val result: T?
)
