/*
 * Invoking it only forwards to the handler's onGranted; it holds no state of its own.
 */
package com.iflytek.pl.module.main.login.permission

/**
 * requestPermission 的授权回调，交给 PermissionHandler
 */
class PermissionCallback(private val handler: PermissionHandler) : () -> Unit {
    override fun invoke() {
        handler.onGranted()
    }
}
