/*
 * Groups two HouseList values: current-village houses and other-village houses.
 */
package com.iflytek.pl.lib.service.bean

data class MyHouseListBean(
    var currentVillageHouses: HouseList,
    var otherVillageHouses: HouseList
)
