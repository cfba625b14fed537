package com.iflytek.pl.lib.service.bean

/**
 * @模块功能：用户账号信息
 */
data class UserBean(
    val sjhm: String,
    val zhmm: String,
    val yzm: String = "",
    val did: String?
)
