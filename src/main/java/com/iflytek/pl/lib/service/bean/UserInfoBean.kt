package com.iflytek.pl.lib.service.bean

/**
 * @模块功能：用户信息
 */
data class UserInfoBean(
    val xm: String,//姓名
    val sjhm: String,//手机号
    val wdsm: Boolean = false,
    val txzp: String? = "",//头像
    val zhnc: String
)
