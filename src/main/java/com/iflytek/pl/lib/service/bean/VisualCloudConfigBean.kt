/*
 * Holds two timing settings for visual cloud intercom, named for Gson only, mapping JSON keys to
 * shorter Kotlin property names.
 */
package com.iflytek.pl.lib.service.bean

import com.google.gson.annotations.SerializedName

/**
 * @des     可视化云对讲的相关配置项
 */
data class VisualCloudConfigBean(
        // 未接通时的等待时长
        @SerializedName(value = "notConnectWaitTime")
        val connWaitTime: Int,

        // 连接倒计时时长
        @SerializedName(value = "connectCountDown")
        val connCountDownTime: Int
) {
    override fun toString(): String {
        return "VisualCloudConfigBean(connWaitTime=$connWaitTime, connCountDownTime=$connCountDownTime)"
    }
}
