/*
 * Logs "onDenied" under dev_log and ignores the denied data.
 */
package com.iflytek.pl.lib.service.utils

import com.iflytek.pl.lib.permission.Action

object LogDeniedAction : Action<Void> {
    override fun onAction(data: Void?) {
        Logger.i("dev_log", "onDenied")
    }
}
