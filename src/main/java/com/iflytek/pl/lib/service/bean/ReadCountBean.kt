package com.iflytek.pl.lib.service.bean

/**
 * 未读数：消息、通知、社区
 */
data class ReadCountBean(
    var msgCount: Int? = 0,
    var noticeCount: Int? = 0,
    var communityCount: Int? = 0
)
