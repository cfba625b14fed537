/*
 * Holds one house-and-occupant record exchanged as JSON. Each Kotlin property is bound to its wire
 * key twice: once for Gson through @SerializedName and once for Moshi through @Json, so both
 * parsers read and write the same names. Every property has a default, so a record built in code
 * starts with empty strings, an empty image list and isrend set to true. Implementing Serializable
 * lets the whole object be written with Java serialization, which also walks authUrlList and its
 * ImageUrl elements.
 */
package com.iflytek.pl.lib.service.bean

import com.google.gson.annotations.SerializedName
import com.squareup.moshi.Json
import java.io.Serializable

/**
 * Because every constructor parameter has a default, Kotlin also emits a no-argument constructor.
 * As a data class, equals, hashCode, toString and copy cover all properties. Since every property
 * is a var, changing one after the object is stored in a HashSet or used as a map key changes its
 * hash, and lookups can then miss it. Java serialization throws NotSerializableException if an
 * element of authUrlList is not itself Serializable.
 */
data class HouseInfo(
    @SerializedName("zmzpUrls")
    @Json(name = "zmzpUrls")
    var authUrlList: ArrayList<ImageUrl> = arrayListOf(),

    @SerializedName("xqbm")
    @Json(name = "xqbm")
    var communityId: String = "",

    @SerializedName("xqmc")
    @Json(name = "xqmc")
    var communityName: String = "",

    @SerializedName("ldbm")
    @Json(name = "ldbm")
    var floorId: String = "",

    @SerializedName("ldh")
    @Json(name = "ldh")
    var floorName: String = "",

    @SerializedName("fwbm")
    @Json(name = "fwbm")
    var houseId: String = "",

    @SerializedName("dyh")
    @Json(name = "dyh")
    var unitName: String = "",

    @SerializedName("mph")
    @Json(name = "mph")
    var houseName: String = "",

    @SerializedName("yhzgxdm")
    @Json(name = "yhzgxdm")
    var relationship: String = "",

    @SerializedName("yhzgx")
    @Json(name = "yhzgx")
    var relationshipName: String = "",

    @SerializedName("fwytdm")
    @Json(name = "fwytdm")
    var usage: String? = "",

    @SerializedName("fwyt")
    @Json(name = "fwyt")
    var usageName: String? = "",

    @SerializedName("fwztdm")
    @Json(name = "fwztdm")
    var status: String? = "",

    @SerializedName("fwzt")
    @Json(name = "fwzt")
    var statusName: String? = "",

    @SerializedName("yhzgxmc")
    @Json(name = "yhzgxmc")
    var houseRelation: String? = "",

    @SerializedName("zjlx")
    @Json(name = "zjlx")
    var credentialType: String? = "",

    @SerializedName("zjlxdm")
    @Json(name = "zjlxdm")
    var credentialId: String? = "",

    @SerializedName("zjhm")
    @Json(name = "zjhm")
    var credentialNumber: String? = "",

    @SerializedName("xm")
    @Json(name = "xm")
    var userName: String? = "",

    @SerializedName("xb")
    @Json(name = "xb")
    var sex: String? = "",

    @SerializedName("xbdm")
    @Json(name = "xbdm")
    var sexId: String? = "",

    @SerializedName("mz")
    @Json(name = "mz")
    var nation: String? = "",

    @SerializedName("mzdm")
    @Json(name = "mzdm")
    var nationId: String? = "",

    @SerializedName("rklx")
    @Json(name = "rklx")
    var people: String? = "",

    @SerializedName("rklxdm")
    @Json(name = "rklxdm")
    var peopleId: String? = "",

    @SerializedName("zzmm")
    @Json(name = "zzmm")
    var politic: String? = "",

    @SerializedName("zzmmdm")
    @Json(name = "zzmmdm")
    var politicId: String? = "",

    @SerializedName("sjhm")
    @Json(name = "sjhm")
    var phone: String? = "",

    @SerializedName("sfzrxm")
    @Json(name = "sfzrxm")
    var identifyPic: String? = "",

    @SerializedName("lcbm")
    @Json(name = "lcbm")
    var processId: String? = "",

    @SerializedName("cphm")
    @Json(name = "cphm")
    var carNums: String? = "",

    @SerializedName("yzkgx")
    @Json(name = "yzkgx")
    var tenantRelation: String? = "",

    @SerializedName("yzkgxdm")
    @Json(name = "yzkgxdm")
    var tenantRelationId: String? = "",

    @SerializedName("rlZp")
    @Json(name = "rlZp")
    var rlZp: String? = "",

    @SerializedName("csrq")
    @Json(name = "csrq")
    var birthDate: String? = "",

    @SerializedName("isrend")
    @Json(name = "isrend")
    var isrend: Boolean = true
) : Serializable
