/*
 * Holds nullable personal identity text fields, each defaulting to empty text, that Java
 * serialization can carry.
 */
package com.iflytek.pl.lib.service.bean

import java.io.Serializable

data class Front(
    var address: String? = "",
    var birthday: String? = "",
    var id_number: String? = "",
    var name: String? = "",
    var people: String? = "",
    var peopleType: String? = "",
    var sex: String? = "",
    var sexType: String? = "",
) : Serializable
