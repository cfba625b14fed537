package com.iflytek.pl.lib.service.bean

import java.io.Serializable

/**
 * 推送消息内容（其字段无人读取）
 */
class PushReceiveBean : Serializable
