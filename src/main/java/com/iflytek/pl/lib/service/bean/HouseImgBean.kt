/*
 * Holds a name and an image URL as one immutable record.
 */
package com.iflytek.pl.lib.service.bean

data class HouseImgBean(val name: String, val imageUrl: String)
