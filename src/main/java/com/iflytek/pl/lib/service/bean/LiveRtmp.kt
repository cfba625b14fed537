/*
 * Holds a video's RTMP stream address together with zpjMc and zpjId, parsed by Gson.
 */
package com.iflytek.pl.lib.service.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every parameter defaults to an empty string, so a missing JSON key leaves "" while an explicit
 * null still arrives.
 */
data class LiveRtmp(
        @SerializedName("videoId") var videoId: String? = "",
        @SerializedName("rtmpUrl") var rtmpUrl: String? = "",
        @SerializedName("zpjMc") var zpjMc: String? = "",
        @SerializedName("zpjId") var zpjId: String? = ""
) : Serializable
