/*
 * A shared bridge callback that ignores the page's reply.
 */
package com.iflytek.pl.module.main.complaint

import com.iflytek.gandroid.lib.web.jsbridge.CallBackFunction

object EmptyCallBackFunction : CallBackFunction{
    override fun onCallBack(data: String?) {
    }
}
