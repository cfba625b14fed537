package com.iflytek.pl.lib.service.bean

/**
 * 网页传来的分享内容
 */
data class ShareBean(
    var title: String? = "",
    var des: String? = "",
    var url: String? = ""
)
