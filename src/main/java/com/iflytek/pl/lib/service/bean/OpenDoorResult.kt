package com.iflytek.pl.lib.service.bean

import java.io.Serializable

/**
 * 开门结果（其字段无人读取）
 */
class OpenDoorResult : Serializable
