package com.iflytek.pl.lib.service.bean

/**
 * @description：验证码信息
 */
data class VerificationBean(
    val sjhm: String,//手机号码
    val yzmlx: String,//验证码类型
    val yzm: String//验证码
)
