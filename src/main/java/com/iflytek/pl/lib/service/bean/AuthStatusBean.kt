/*
 * Holds three nullable status codes; Gson fills communityStatus from the JSON key authStatus.
 */
package com.iflytek.pl.lib.service.bean

import com.google.gson.annotations.SerializedName

data class AuthStatusBean(
        @SerializedName("authStatus")
        var communityStatus: Int?,
        val personAuthStatus: Int?,
        val houseStatus: Int?
)
