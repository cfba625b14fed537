/*
 * Holds a face image result: nullable URL, success flag and nullable error message.
 */
package com.iflytek.pl.lib.service.bean

data class FaceImgBean(
    val imageUrl: String?,
    val flag: Boolean,
    val errMsg: String?
)
