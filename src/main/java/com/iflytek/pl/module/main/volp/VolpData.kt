/*
 * Shared door fields, empty until assigned; read by the incoming-call screen.
 */
package com.iflytek.pl.module.main.volp

object VolpData {
    var villageCode: String = ""
    var doorId: String = ""
    var doorName: String = ""
}
