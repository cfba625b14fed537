/*
 * Carries the reply to a visit request as a title, content and url, each nullable so an absent
 * value can be held as null.
 */
package com.iflytek.pl.lib.service.bean

import com.google.gson.annotations.SerializedName
import com.squareup.moshi.Json

data class VisitorResultBean(
        @SerializedName("yqbt")
        @Json(name = "yqbt")
        var title: String?,

        @SerializedName("yqnr")
        @Json(name = "yqnr")
        var content: String?,

        @SerializedName("yqlj")
        @Json(name = "yqlj")
        var url: String?
) {
    override fun toString(): String {
        return "VisitorResultBean(title=$title, content=$content, url=$url)"
    }
}
