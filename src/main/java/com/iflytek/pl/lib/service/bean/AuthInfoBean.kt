/*
 * Holds an authentication record that combines card, house and basic info with the owner's name,
 * the owner's phone and a process id, mapped for both Gson and Moshi.
 */
package com.iflytek.pl.lib.service.bean

import com.google.gson.annotations.SerializedName
import com.squareup.moshi.Json

data class AuthInfoBean(val idCardInfo: CardInfo,
                        val houseInfo: HouseInfo,
                        val basicInfo: BasicInfo,
                        @SerializedName("fzxm")
                        @Json(name = "fzxm")
                        val houseOwnerInfo: String,
                        @SerializedName("fzSjhm")
                        @Json(name = "fzSjhm")
                        val houseOwnerPhone: String,
                        @SerializedName("lcbm")
                        @Json(name = "lcbm")
                        val processId: String) {
    override fun toString(): String {
        return StringBuilder().append("AuthInfoBean(idCardInfo=").append(idCardInfo)
                .append(", houseInfo=").append(houseInfo)
                .append(", basicInfo=").append(basicInfo).append(", houseOwnerInfo=")
                .append(houseOwnerInfo)
                .append(", houseOwnerPhone=").append(houseOwnerPhone)
                .append(", processId=").append(processId).append(")").toString()
    }
}
