package com.iflytek.pl.lib.service.bean

import java.io.Serializable

/**
 * 社区头条：TopicResultBean.list 的一项
 */
data class TopicBean(
    var id: String? = "",
    var title: String? = "",
    var from: String? = "",
    var createTime: String? = "",
    var imgUrl: String? = ""
) : Serializable
