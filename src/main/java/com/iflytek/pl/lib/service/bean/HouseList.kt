/*
 * Holds a list of MyHouseInfo entries that callers may replace.
 */
package com.iflytek.pl.lib.service.bean

data class HouseList(var authedHouseList: List<MyHouseInfo>) {
}
