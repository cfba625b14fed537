/*
 * On each timer run, asks the live activity's view model to keep its zpjId stream alive.
 */
package app.live.timer

import com.iflytek.pl.module.main.live.LiveActivity
import java.util.TimerTask

/**
 * 直播保活：定时告诉服务器这路直播还在看（LiveActivity 每 30 s 调度一次）
 */
class LiveKeepAliveTask(private val activity: LiveActivity) : TimerTask() {
    override fun run() {
        activity.mViewModel.keepRtmpAlive(activity.zpjId)
    }
}
