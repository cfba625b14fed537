/*
 * Holds one house record that Gson and Moshi can both read and write. Each property carries
 * matching @SerializedName and @Json annotations, so both libraries use the same short JSON key
 * for it. Several values come as a pair of a code and its display text, such as zt with ztqz and
 * fwztdm with fwzt.
 */
package com.iflytek.pl.lib.service.bean

import com.google.gson.annotations.SerializedName
import com.squareup.moshi.Json
import java.io.Serializable

/**
 * Every constructor parameter has a default (empty strings, and zero for submitTime), so
 * MyHouseInfo() can be built with no arguments. All properties are var, so an instance can be
 * changed in place, and Serializable lets it pass through Java object streams.
 */
data class MyHouseInfo(
    //居住编码
    @SerializedName(value = "jzbm")
    @Json(name = "jzbm")
    var liveId: String = "",
    //流程编码
    @SerializedName(value = "lcbm")
    @Json(name = "lcbm")
    var processId: String = "",
    //所属小区编码
    @SerializedName(value = "xqbm")
    @Json(name = "xqbm")
    var communityId: String = "",
    //所属小区名
    @SerializedName(value = "xqmc")
    @Json(name = "xqmc")
    var communityName: String = "",
    //楼栋编码
    @SerializedName(value = "ldbm")
    @Json(name = "ldbm")
    var floorId: String = "",
    //房屋编码
    @SerializedName(value = "fwbm")
    @Json(name = "fwbm")
    var houseId: String = "",
    //楼栋号
    @SerializedName(value = "ldh")
    @Json(name = "ldh")
    var floorName: String = "",
    //门牌号
    @SerializedName(value = "mph")
    @Json(name = "mph")
    var houseName: String = "",
    //与户主关系代码
    @SerializedName(value = "yhzgxdm")
    @Json(name = "yhzgxdm")
    var relationId: String = "",
    //与户主关系
    @SerializedName(value = "yhzgx")
    @Json(name = "yhzgx")
    var relationName: String = "",
    //状态码
    @SerializedName(value = "zt")
    @Json(name = "zt")
    var statusId: String = "",
    //状态值
    @SerializedName(value = "ztqz")
    @Json(name = "ztqz")
    var statusValue: String = "",
    //提交时间
    @SerializedName(value = "xgsj")
    @Json(name = "xgsj")
    var submitTime: Long = 0,
    //房屋状态
    @SerializedName(value = "fwzt")
    @Json(name = "fwzt")
    var houseStatus: String = "",
    //房屋状态代码
    @SerializedName(value = "fwztdm")
    @Json(name = "fwztdm")
    var houseStatusId: String = "",
    //房屋用途
    @SerializedName(value = "fwyt")
    @Json(name = "fwyt")
    var houseUsage: String = "",
    //房屋用途代码
    @SerializedName(value = "fwytdm")
    @Json(name = "fwytdm")
    var houseUsageId: String = ""
): Serializable
