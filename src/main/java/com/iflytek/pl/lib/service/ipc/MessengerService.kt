/*
 * Provides a bound service whose onBind returns the binder of a Messenger, so clients in other
 * processes can post Message objects to MessengerHandler. The only code it acts on sets
 * ApiService.isNoticeUpdate, and that flag is shared state for other code to read.
 */
package com.iflytek.pl.lib.service.ipc

import android.app.Service
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.os.Messenger
import com.iflytek.pl.lib.service.GlobeConstants
import com.iflytek.pl.lib.service.api.ApiService

class MessengerService : Service() {

    @JvmField
    val messenger = Messenger(MessengerHandler())

    override fun onBind(intent: Intent?): IBinder? {
        return messenger.binder
    }

    /**
     * The handler is built when the service is constructed, so it binds to that thread's Looper,
     * and incoming messages are handled there one at a time.
     */
    class MessengerHandler : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg?.what) {
                // SET_HAS_READ only sets a flag; nothing here acts on it directly.
                GlobeConstants.SET_HAS_READ -> {
                    ApiService.isNoticeUpdate = true
                }
                else -> {
                    // Other message codes go to Handler's default handleMessage, which does
                    // nothing.
                    super.handleMessage(msg)
                }
            }
        }

    }
}
