/*
 * Starts the push client for an Activity. It clears caches, turns on debug output and sets the
 * notification icon, then picks a push channel from the upper-cased system name and falls back to
 * XPUSH. Last, it sets the heartbeat and starts the client. Locale.ENGLISH keeps the case
 * conversion independent of the device language.
 */
package com.iflytek.pl.lib.xpush

import android.app.Activity
import com.iflytek.pushclient.PushManager
import com.iflytek.pushclient.model.PushCategory
import com.iflytek.pushclient.util.SystemUtil
import java.util.Locale

object MPush{
    /**
     * This only adds the exception to the signature, so Java callers must handle exceptions thrown
     * by the push SDK.
     */
    @Throws(Exception::class)
    fun initPush(activity: Activity, iconId : Int) {
        PushManager.cleanCaches(activity)
        PushManager.setDebugEnable(true)

        //应用icon
        PushManager.setIconId(iconId)

        //注册
        when (SystemUtil.getSystem().toUpperCase(Locale.ENGLISH)) {
            "HUAWEI" -> PushManager.register(activity.application, PushCategory.HWPUSH, activity)
            "HONOR" ->PushManager.register(activity.application, PushCategory.HWPUSH, activity)
            "XIAOMI" -> PushManager.register(activity.application, PushCategory.MIPUSH)
            "OPPO" -> PushManager.register(activity.application, PushCategory.OPUSH)
            "VIVO" -> PushManager.register(activity.application, PushCategory.VPUSH)
            else -> PushManager.register(activity.application, PushCategory.XPUSH)
        }

        //初始化
        PushManager.setHeartRate(30, 10, activity.applicationContext)
        // Called last, after a channel has been registered and the heartbeat has been set.
        PushManager.startWork(activity.applicationContext)
    }
}
