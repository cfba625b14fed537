/*
 * Sends one custom key-value statistics event, named by `event`, with a single "name" property.
 */
package com.iflytek.pl.lib.service.utils

import android.content.Context
import com.tencent.stat.StatService
import java.util.Properties

object StatisticsUtils {

    fun event(context: Context,name:String,event:String){
        val properties = Properties()
        properties.setProperty("name", name)
        StatService.trackCustomKVEvent(
            context,
            event,
            properties
        )
    }
}
