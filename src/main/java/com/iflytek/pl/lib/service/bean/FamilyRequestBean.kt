package com.iflytek.pl.lib.service.bean

import com.google.gson.annotations.SerializedName
import com.squareup.moshi.Json

/**
 * 用户信息
 */
data class FamilyRequestBean(

    /**
     * 车牌号码
     */
    @field:SerializedName("cphms")
    @field:Json(name = "cphms")
    var carNum: List<String> = arrayListOf(),

    /**
     * 用户与户主关系代码
     */
    @field:SerializedName("yhzgxdm")
    @field:Json(name = "yhzgxdm")
    var realationship: String = "",

    /**
     * 证件类型代码
     */
    @field:SerializedName("zjlxdm")
    @field:Json(name = "zjlxdm")
    var credentialType: String = "",

    /**
     * 证件号码
     */
    @field:SerializedName("zjhm")
    @field:Json(name = "zjhm")
    var credentialNum: String = "",

    /**
     * 姓名
     */
    @field:SerializedName("xm")
    @field:Json(name = "xm")
    var name: String = "",

    /**
     * 性别
     */
    @field:SerializedName("xbdm")
    @field:Json(name = "xbdm")
    var sex: String = "",

    /**
     * 民族
     */
    @field:SerializedName("mzdm")
    @field:Json(name = "mzdm")
    var nation: String = "",

    /**
     * 出生日期
     */
    @field:SerializedName("csrq")
    @field:Json(name = "csrq")
    var birthday: String = "",

    /**
     * 手机号码
     */
    @field:SerializedName("sjhm")
    @field:Json(name = "sjhm")
    var phoneNum: String = "",

    /**
     * 人口类型代码
     */
    @field:SerializedName("rklxdm")
    @field:Json(name = "rklxdm")
    var peoplesCode: String = "",


    /**
     * 政治面貌代码
     */
    @field:SerializedName("zzmmdm")
    @field:Json(name = "zzmmdm")
    var politicsCode: String = "",

    /**
     * 认脸照片
     */
    @field:SerializedName("rlzp")
    @field:Json(name = "rlzp")
    var faceImageUrl: String? = "",

    @field:SerializedName("lcbm")
    @field:Json(name = "lcbm")
    var processId: String? = "",

    /**
     * 房屋信息
     */
    @field:SerializedName("fwxxs")
    @field:Json(name = "fwxxs")
    var houseInfos: ArrayList<HouseInfo> = arrayListOf(),

    var idCardFrontImage: String  = "",

    var forMember : Boolean = true
)
