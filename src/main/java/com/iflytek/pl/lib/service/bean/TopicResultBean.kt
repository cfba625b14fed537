package com.iflytek.pl.lib.service.bean

import com.google.gson.annotations.SerializedName

/**
 * @模块功能：专题返回体
 */
data class TopicResultBean(
    val list: List<TopicBean>,
    @SerializedName("total")
    val total: Int
)
