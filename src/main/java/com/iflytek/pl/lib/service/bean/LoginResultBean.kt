/*
 * Login result holding a token, zhbm, cloudName, cloudPwd and a nullable Fw list.
 */
package com.iflytek.pl.lib.service.bean

data class LoginResultBean(
        val fwList: List<Fw>?,
        val token: String,
        val zhbm: String,
        val cloudName: String,
        val cloudPwd: String)
