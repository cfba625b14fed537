package com.iflytek.pl.lib.service.bean

import com.google.gson.annotations.SerializedName
import com.squareup.moshi.Json

/**
 * description : 实名认证数据
 *
 */
data class AuthRequestBean(
    @SerializedName("lcbm")
    @Json(name = "lcbm")
    var processId: String = "",//流程编号
    var idCardFrontImage: String = "",//人像面照
    var idCardBackImage: String = "",//国徽面照
    @SerializedName("xm")
    @Json(name = "xm")
    var name: String = "",//姓名
    @SerializedName("xbdm")
    @Json(name = "xbdm")
    var sex: String = "",//性别
    @SerializedName("mzdm")
    @Json(name = "mzdm")
    var nation: String = "",//民族编码
    @SerializedName("sjhm")
    @Json(name = "sjhm")
    var phoneNum: String = "",//手机号码
    @SerializedName("zjhm")
    @Json(name = "zjhm")
    var idNum: String = "",//身份证号码
    @SerializedName("zz")
    @Json(name = "zz")
    var address: String = "",//住址
    @SerializedName("csrq")
    @Json(name = "csrq")
    var birthday: String = "",//出生日期
    @SerializedName("qfjg")
    @Json(name = "qfjg")
    var signOrganization: String = "",//签发机构
    @SerializedName("yxqqssj")
    @Json(name = "yxqqssj")
    var validStartTime: String = "",//有效期起始时间
    @SerializedName("yxqjzsj")
    @Json(name = "yxqjzsj")
    var validEndTime: String = "",//有效期截止时间
    @SerializedName("fwxxs")
    @Json(name = "fwxxs")
    var houseInfo: ArrayList<HouseInfo> = arrayListOf(),//房屋信息
    @SerializedName("rlzp")
    @Json(name = "rlzp")
    var faceImageUrl: String? = "",//人像照片的url地址
    @SerializedName("externalRyzp")
    @Json(name = "externalRyzp")
    var faceExternalImageUrl: String? = "",//人像照片的外网url地址
    @SerializedName("rklxdm")
    @Json(name = "rklxdm")
    var humanCategory: String = "",//人口类型代码
    @SerializedName("zzmmdm")
    @Json(name = "zzmmdm")
    var politicsCode: String = "",
    @SerializedName("cphms")
    @Json(name = "cphms")
    var carNum: List<String> = arrayListOf(),
    var forMember: Boolean = false//是否为成员认证
)
