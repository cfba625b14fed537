/*
 * Describes a door access system parsed by Gson or Moshi, plus local selection state.
 */
package com.iflytek.pl.lib.service.bean

import com.google.gson.annotations.SerializedName
import com.squareup.moshi.Json

/**
 * isSelected has no key annotation, so it uses its own name and defaults to false.
 */
data class DoorDean(
    @SerializedName("mjxtbm")
    @Json(name = "mjxtbm")
    var doorId: String,

    @SerializedName("mjxtmc")
    @Json(name = "mjxtmc")
    var doorName: String,

    var isSelected: Boolean = false,
)
