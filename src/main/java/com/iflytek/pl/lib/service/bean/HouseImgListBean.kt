/*
 * Wraps a read-only list of HouseImgBean records under the results key.
 */
package com.iflytek.pl.lib.service.bean

data class HouseImgListBean(val results: List<HouseImgBean>)
