/*
 * Once permissions are granted, the only effect is a dev_log entry naming the activity's local
 * class; no state changes.
 */
package com.iflytek.pl.module.main.login.permission

import com.iflytek.pl.lib.service.utils.Logger
import com.iflytek.pl.module.main.login.LoginActivity

/**
 * 登录页权限（存储、电话状态）授予后的处理
 */
class PermissionHandler(private val activity: LoginActivity) {
    fun onGranted() {
        Logger.i("dev_log", "${activity.localClassName} permissions granted")
    }
}
