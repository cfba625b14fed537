/*
 * Pairs an image URL with a boolean flag; both are immutable.
 */
package com.iflytek.pl.lib.service.bean

data class CardImgBean(val flag: Boolean, val imageUrl: String)
