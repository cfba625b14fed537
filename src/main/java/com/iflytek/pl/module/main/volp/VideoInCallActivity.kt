/*
 * Runs the screen for a live video call. initView builds the call from the "callId" intent extra,
 * attaches the local and remote surfaces, registers three listeners that post to MyHandler, starts
 * a countdown, marks VolpService as in call and turns the speaker on. The call ends from the
 * hang-up button, when the countdown finishes, or after a successful door open. hangUp calls
 * IVHangUp on a worker thread, then sends message 36, which the handler turns into finishing the
 * activity and its task. onDestroy undoes the state that initView set and releases the call.
 */
package com.iflytek.pl.module.main.volp

import android.app.Activity
import android.arch.lifecycle.Observer
import android.media.AudioManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import com.evdevo.voip.iflytekvoip.jnimodel.IVCall
import com.evdevo.voip.iflytekvoip.jnimodel.IVLog
import com.evdevo.voip.iflytekvoip.jnimodel.IVService
import com.evdevo.voip.iflytekvoip.jnimodel.Listener.LocalHangUpListener
import com.evdevo.voip.iflytekvoip.jnimodel.Listener.RemoteHangUpListener
import com.evdevo.voip.iflytekvoip.jnimodel.Listener.RemoteScreenListener
import com.iflytek.gandroid.lib.view.text.CountDownView
import com.iflytek.pl.lib.service.api.ApiService
import com.iflytek.pl.lib.service.base.BaseVMActivity
import com.iflytek.pl.lib.service.base.LiveDataBean
import com.iflytek.pl.lib.service.bean.VisualCloudConfigBean
import com.iflytek.pl.lib.service.utils.Logger
import com.iflytek.pl.lib.service.utils.dp
import com.iflytek.pl.lib.service.view.dialog.FlatDialog
import com.iflytek.pl.lib.service.view.toast.ToastUtils
import com.iflytek.pl.lib.volp.VolpService
import com.iflytek.pl.module.main.R
import com.iflytek.pl.module.main.door.OpenDoorViewModel
import kotlinx.android.synthetic.main.activity_video_in_call.*
import java.lang.ref.WeakReference
import kotlin.concurrent.thread

class VideoInCallActivity : BaseVMActivity<OpenDoorViewModel>(), View.OnClickListener{
    val logTag = "VideoInCallActivity"
    /**
     * A no-argument Handler binds to the looper of the thread that creates the activity, so
     * listener callbacks from other threads are handled there. It must be declared before the
     * three listeners, because they read it during field initialisation.
     */
    var handler = MyHandler(this)
    private var ivCall: IVCall? = null
    private val localHangUpListener = LocalHangUpListener(handler)
    private val remoteHangUpListener = RemoteHangUpListener(handler)
    private val remoteScreenListener = RemoteScreenListener(handler)

    class MyHandler(activity: Activity) : Handler() {
        // Held weakly so that queued messages do not keep a destroyed activity alive. If the
        // activity is gone, handleMessage does nothing beyond the base call.
        var mActivityReference: WeakReference<Activity>

        init {
            mActivityReference = WeakReference(activity)
        }

        override fun handleMessage(msg: Message) {
            (mActivityReference.get() as? VideoInCallActivity)?.let { activity ->
                IVLog.i(activity.logTag, "msg = $msg")
                when (msg.what) {
                    // 36 is the message hangUp sends after IVHangUp returns.
                    36 -> {
                        ToastUtils.show("")
                        activity.finishSelfAndRemoveTask()
                    }
                    37 -> {
                        ToastUtils.show("")
                        activity.finishSelfAndRemoveTask()
                    }
                    else -> {
                        Logger.i(activity.logTag, "${msg.what}")
                    }
                }
            }
            super.handleMessage(msg)
        }

    }

    private fun showResultDialog(layoutId:Int) {
        val dialog = LayoutInflater.from(this).inflate(layoutId, null, false)
        // The width is 300 dp, converted to pixels for this activity's display.
        val fd = FlatDialog.newInstance().setContentView(dialog).setWidth(300.dp(this)).hideCloseIcon()
        fd.show(supportFragmentManager)
        // After one second the dialog closes. Only the success layout also ends the call; the
        // error layout just disappears and the call goes on.
        Handler(Looper.getMainLooper()).postDelayed({
            if (layoutId == R.layout.layout_dialog_door_open_success) {
                hangUp()
            }
            fd.dismiss()
        }, 1000)
    }

    private fun hangUp() {
        Logger.i(logTag, "Hang up the call callId")
        ctv_call_time.stop()
        // IVHangUp runs off the main thread. The finish request is sent only after it returns, and
        // the handler then runs it on the main thread.
        thread{
            ivCall?.IVHangUp()
            handler.sendEmptyMessage(36)
        }
    }

    fun finishSelfAndRemoveTask() {
        // finishAndRemoveTask, API 21 and up, also drops the task from recents; older versions can
        // only finish.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAndRemoveTask()
        } else {
            finish()
        }
    }

    override fun getLayoutId(): Int {
        // The window is set up here because requestWindowFeature has to run before any content is
        // added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)
        return R.layout.activity_video_in_call
    }

    override fun initView() {
        viewModel.getVisualCloudConfig()
        // The length is read once, before the config request answers, so a value stored by the
        // get_visual_config observer only affects countdowns started later.
        ctv_call_time.setSecondsInFuture(ApiService.connectCountDown.toLong())
        ctv_call_time.start()
        VolpService.volpStatus = VolpService.VolpStatus.VOLP_IN_CALL
        intent?.apply {
            // The call id is -1 when the extra is absent.
            ivCall = IVService.CreateIVCall(getIntExtra("callId", -1))
        }
        ivCall?.apply {
            // Each listener is registered under its own numeric id.
            IVSetCallListener(remoteScreenListener, 14)
            IVSetCallListener(localHangUpListener, 12)
            IVSetCallListener(remoteHangUpListener, 13)
            IVSetLocalSurface(sv_local)
            IVSetRemoteSurface(sv_remote)
        }
        // These flags let the call screen wake the device and appear over the lock screen.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                or WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                or WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD)
        setSpeakerphoneEnabled(true)

    }

    override fun onClick(v: View?) {
        if (v == tv_hang_up) {
            hangUp()
        } else if (v == tv_open_door) {
            viewModel.visualOpenDoor(VolpData.doorId, VolpData.villageCode)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        Logger.i("", "VideoInCallActivity------onDestroy")
        ctv_call_time.stop()
        setSpeakerphoneEnabled(false)
        VolpService.volpStatus = VolpService.VolpStatus.VOLP_OUT_CALL
        // The call is released only after the status has been reset to out of call.
        ivCall?.IVRelease()
    }

    private fun setSpeakerphoneEnabled(isSpeaker: Boolean) {
        val mAudioManager = getSystemService(AUDIO_SERVICE) as AudioManager
        // The current state is only logged; the new value is written whatever it was.
        if (mAudioManager.isSpeakerphoneOn) {
            Logger.i(logTag, "isSpeakerphoneOn is on")
        }
        mAudioManager.isSpeakerphoneOn = isSpeaker
    }

    // The back key is ignored while a call is in progress
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            true
        } else super.onKeyDown(keyCode, event)
    }

    override fun setListener() {
        tv_hang_up.setOnClickListener(this)
        tv_open_door.setOnClickListener(this)
        ctv_call_time.setOnCountDownListener(object : CountDownView.OnCountDownListener {
            override fun onFinish() {
                hangUp()
            }
        })
    }

    override fun startObserve() {
        viewModel.mSuccessLiveData.observe(this, Observer<LiveDataBean> { data ->
            when (data?.tag) {
                "visual_open_door" -> {
                    showResultDialog(R.layout.layout_dialog_door_open_success)
                }
                "get_visual_config" -> {
                    // This stores the config's countdown as a string for the next call screen; the
                    // running countdown keeps its length.
                    ApiService.connectCountDown = (data?.data as? VisualCloudConfigBean?)?.connCountDownTime.toString()
                }
            }
        })

        viewModel.mOpenFailLiveData.observe(this, Observer<String> {
            showResultDialog(R.layout.layout_dialog_door_open_error)
        })
    }
}
