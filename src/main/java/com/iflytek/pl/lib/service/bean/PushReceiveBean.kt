package com.iflytek.pl.lib.service.bean

import java.io.Serializable

/**
 * 推送消息内容：呼叫的门（可视对讲）及其心跳参数
 */
class PushReceiveBean(
        var doorName: String = "",
        var doorId: String = "",
        var villageCode: String = "",
        var accessCode: String = "",
        var serialNumber: String = ""
) : Serializable
