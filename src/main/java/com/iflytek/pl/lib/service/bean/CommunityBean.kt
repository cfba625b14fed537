/*
 * Holds a community-level entry and implements Serializable so it can be passed through Java
 * serialization.
 */
package com.iflytek.pl.lib.service.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Gson fills id and name from whichever of the primary or alternate keys is present, so several
 * response shapes map here.
 */
data class CommunityBean(
    var authStatus: Int? = -1,
    var tag: String? = "",
    @SerializedName(value = "xqbm", alternate = ["fwbm", "ldbm"])
    var id: String = "",
    @SerializedName(value = "xqmc", alternate = ["mph", "ldh"])
    var name: String
) : Serializable {

}
