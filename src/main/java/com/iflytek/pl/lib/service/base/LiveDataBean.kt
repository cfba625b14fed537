/*
 * Pairs a string tag with any payload, both defaulting to empty; toString prints both fields.
 */
package com.iflytek.pl.lib.service.base

data class LiveDataBean(val tag:String = "",val data:Any? = "") {

    override fun toString(): String {
        return StringBuilder().append("LiveDataBean(tag=").append(tag).append(", data=").append(data)
                .append(")").toString()
    }
}
