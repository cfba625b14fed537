package com.iflytek.pl.lib.service.bean

import java.io.Serializable

/**
 * 未读通知（其字段无人读取）
 */
class NoticeBean : Serializable
