/*
 * Shows an incoming video call from a door unit and lets the user answer it, reject it or open the
 * door while it rings. initView builds the native call object from the callId extra and starts a
 * no-answer countdown; the native listeners are registered only if ivCall is already non-null, so
 * initView must run before setListener. Answer and reject run on worker threads, and their
 * results, like the native listener events, arrive as messages to MyHandler. MyHandler updates the
 * shared VolpService.volpStatus, releases the call and then finishes or hands off to
 * VideoInCallActivity.
 */
package com.iflytek.pl.module.main.volp

import android.app.Activity
import android.arch.lifecycle.Observer
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast

import com.evdevo.voip.iflytekvoip.jnimodel.IVCall
import com.evdevo.voip.iflytekvoip.jnimodel.IVService
import com.evdevo.voip.iflytekvoip.jnimodel.Listener.AnswerCallListener
import com.evdevo.voip.iflytekvoip.jnimodel.Listener.RemoteHangUpListener
import com.iflytek.gandroid.lib.view.text.CountDownView
import com.iflytek.pl.lib.service.api.ApiService
import com.iflytek.pl.lib.service.base.BaseVMActivity
import com.iflytek.pl.lib.service.base.LiveDataBean
import com.iflytek.pl.lib.service.bean.VisualCloudConfigBean
import com.iflytek.pl.lib.service.utils.Logger
import com.iflytek.pl.lib.service.utils.dp
import com.iflytek.pl.lib.service.view.dialog.FlatDialog
import com.iflytek.pl.lib.volp.VolpService
import com.iflytek.pl.module.main.R
import com.iflytek.pl.module.main.door.OpenDoorViewModel

import java.lang.ref.WeakReference

import kotlin.concurrent.thread

class VideoInComingActivity : BaseVMActivity<OpenDoorViewModel>(), View.OnClickListener {
    private val logTag: String = VideoInComingActivity::class.java.simpleName

    /**
     * Alias so lambdas and anonymous objects can pass the activity as Context or LifecycleOwner.
     */
    private val activity = this@VideoInComingActivity
    /**
     * Built while the activity is constructed, so it runs on that thread's Looper; both native
     * listeners and the worker threads post here.
     */
    private val handler: MyHandler = MyHandler(this)
    /**
     * Stays -1 without extras; with extras but no key, Bundle.getInt gives 0.
     */
    private var callId = -1;
    /**
     * Both listeners hold the handler, so native call events become handler messages.
     */
    private val remoteHangUpListener: RemoteHangUpListener = RemoteHangUpListener(handler);
    private val answerCallListener: AnswerCallListener = AnswerCallListener(handler);
    /**
     * Null until initView; every use goes through ?., so calls are skipped while it is null.
     */
    private var ivCall: IVCall? = null
    var mMediaPlayer: MediaPlayer? = null

    /**
     * Shows the given layout in a 300dp dialog without a close icon, then after 1000 ms on the
     * main looper rejects the call and dismisses the dialog, so both door-open success and failure
     * end the call.
     */
    private fun showTimedDialog(layout: Int) {
        val view = LayoutInflater.from(activity).inflate(layout, null, false)
        val dialog = FlatDialog.newInstance()
            .setContentView(view)
            .setWidth(300.dp(activity))
            .hideCloseIcon()
        dialog.show(supportFragmentManager)
        Handler(Looper.getMainLooper()).postDelayed(object : Runnable {
            override fun run() {
                rejectCall()
                dialog.dismiss()
            }

        }, 1000)
    }

    /**
     * Shared exit for the hang-up button, back press, countdown expiry and the timed dialog; if
     * ivCall is null only message 36 is sent.
     */
    private fun rejectCall() {
        Logger.i(logTag, "reject the call")
        // The native reject runs on a worker thread; the teardown message, which releases the call,
        // is sent from there once the reject has returned.
        thread {
            ivCall?.IVRejectcall()
            // 36: local hang-up
            handler.sendEmptyMessage(36)
        }
    }

    /**
     * finishAndRemoveTask exists only from API 21; older devices just finish, and the task stays
     * in recents.
     */
    fun finishSelfAndRemoveTask() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAndRemoveTask()
        } else {
            finish()
        }
    }

    /**
     * Window features must be requested before setContentView, so this relies on being called
     * before the layout is inflated.
     */
    override fun getLayoutId(): Int {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        return R.layout.activity_video_incoming
    }

    override fun initView() {
        // The countdown below reads ApiService.notConnectWaitTime as it stands now; the observer
        // updates that value only when this config result arrives.
        viewModel.getVisualCloudConfig()

        VolpService.volpStatus = VolpService.VolpStatus.VOLP_WAITING
        val tvDoorName = findViewById<TextView>(R.id.tv_door_name)
        tvDoorName.text = VolpData.doorName
        intent?.apply {
            extras?.apply {
                // The countdown starts only when extras exist; notConnectWaitTime is a String, and
                // toLong throws on a non-numeric value.
                callId = getInt("callId")
                findViewById<CountDownView>(R.id.ctv_call_time)
                    .setSecondsInFuture(ApiService.notConnectWaitTime.toLong())
                findViewById<CountDownView>(R.id.ctv_call_time).start()
            }
        }
        ivCall = IVService.CreateIVCall(callId)

        // Lets the ringing screen show over the lock screen, turn the display on and keep it on.
        window.addFlags(
            WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                    or WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                    or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        )
    }

    /**
     * super.onBackPressed already starts finishing; status moves to out-call only if still
     * waiting, then the call is rejected.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        if (VolpService.volpStatus == VolpService.VolpStatus.VOLP_WAITING) {
            VolpService.volpStatus = VolpService.VolpStatus.VOLP_OUT_CALL
        }
        rejectCall()
    }

    override fun onClick(v: View?) {
        when {
            v == findViewById<TextView>(R.id.tv_hang_up) -> {
                rejectCall()
            }
            v == findViewById<TextView>(R.id.tv_open_door) -> {
                viewModel.visualOpenDoor(VolpData.doorId, VolpData.villageCode)
            }
            // Views are looked up on each click. If ivCall is null, ivCall?.IVAnswercall() is
            // null, which is != 0, so message 31 is still sent; a zero result posts nothing here.
            v == findViewById<TextView>(R.id.tv_answer_call) -> {
                Logger.i(logTag, "accept the call")
                thread{
                    if (ivCall?.IVAnswercall() != 0) {
                        // 31: accepting the call failed
                        handler.sendEmptyMessage(31)
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        // Stopping the countdown keeps its finish listener, which rejects the call, from firing
        // after the screen is gone.
        findViewById<CountDownView>(R.id.ctv_call_time).stop()
        super.onDestroy()
    }

    /**
     * Volume keys change STREAM_MUSIC with UI and sound and are consumed by returning true; other
     * keys go to the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        val am = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        when (keyCode) {
            KeyEvent.KEYCODE_VOLUME_UP -> {
                am.adjustStreamVolume(
                    AudioManager.STREAM_MUSIC
                    , AudioManager.ADJUST_RAISE
                    , AudioManager.FLAG_SHOW_UI or AudioManager.FLAG_PLAY_SOUND
                )
                return true
            }
            KeyEvent.KEYCODE_VOLUME_DOWN -> {
                am.adjustStreamVolume(
                    AudioManager.STREAM_MUSIC
                    , AudioManager.ADJUST_LOWER
                    , AudioManager.FLAG_SHOW_UI or AudioManager.FLAG_PLAY_SOUND
                )
                return true
            }
            else -> {
                return super.onKeyDown(keyCode, event)
            }
        }
    }

    override fun setListener() {
        // 13: remote hang-up event, 11: call accepted event
        ivCall?.apply {
            IVSetCallListener(remoteHangUpListener, 13)
        }
        ivCall?.apply {
            IVSetCallListener(answerCallListener, 11)
        }
        findViewById<TextView>(R.id.tv_hang_up).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_open_door).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_answer_call).setOnClickListener(this)
        // When the no-answer wait runs out, the call is rejected just like a hang-up.
        findViewById<CountDownView>(R.id.ctv_call_time)
            .setOnCountDownListener(object : CountDownView.OnCountDownListener {
                override fun onFinish() {
                    rejectCall()
                }
            })
    }

    override fun startObserve() {
        viewModel.apply {

            // Only two tags are handled; other tags and values that are not LiveDataBean are
            // ignored.
            mSuccessLiveData.observe(activity, Observer {
                val resBean = it as? LiveDataBean
                when (resBean?.tag) {
                    "visual_open_door" -> {
                        showTimedDialog(R.layout.layout_dialog_door_open_success)
                    }
                    "get_visual_config" -> {
                        (resBean?.data as? VisualCloudConfigBean)?.let { config ->
                            ApiService.notConnectWaitTime = config.connWaitTime.toString()
                        }
                    }
                }
            })
            // Any door-open failure shows the error dialog, which, like the success dialog,
            // rejects the call after a second.
            mOpenFailLiveData.observe(activity, Observer {
                showTimedDialog(R.layout.layout_dialog_door_open_error)
            })
        }
    }

    /**
     * Stops and releases the player if any, clears it, then switches audio to communication mode
     * with the speakerphone off.
     */
    fun stopRingMusic(){
        Logger.i(logTag,"stopRingMusic")
        if(mMediaPlayer != null) {
            mMediaPlayer?.stop()
            mMediaPlayer?.release()
        }
        mMediaPlayer = null
        val audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        audioManager.mode = AudioManager.MODE_IN_COMMUNICATION
        audioManager.setSpeakerphoneOn(false)
    }

    /**
     * Holds the activity weakly, so pending messages do not keep a finished activity alive.
     */
    class MyHandler : Handler {
        var mActivityReference: WeakReference<Activity>

        constructor(activity: Activity) {
            mActivityReference = WeakReference(activity)
        }

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // If the activity is gone or of another type, the message is dropped.
            val activity = mActivityReference.get() as? VideoInComingActivity
            activity?.apply {
                // The hang-up and failure branches each set the out-call status, release the
                // native call and finish the task.
                when (msg.what) {
                    // remote hang-up
                    37 -> {
                        VolpService.volpStatus = VolpService.VolpStatus.VOLP_OUT_CALL
                        Logger.i(logTag, "对方已挂断")
                        Toast.makeText(activity, "对方已挂断", Toast.LENGTH_SHORT).show()
                        ivCall?.apply { IVRelease() }
                        finishSelfAndRemoveTask()
                    }
                    // local hang-up
                    36 -> {
                        VolpService.volpStatus = VolpService.VolpStatus.VOLP_OUT_CALL
                        Logger.i(logTag, "已拒绝")
                        Toast.makeText(activity, "本地挂断", Toast.LENGTH_SHORT).show()
                        ivCall?.apply { IVRelease() }
                        finishSelfAndRemoveTask()
                    }
                    // call accepted
                    30 -> {
                        // Unlike the other branches, this one does not release ivCall; the same
                        // callId is passed on so the next screen continues the call.
                        findViewById<CountDownView>(R.id.ctv_call_time).stop()
                        VolpService.volpStatus = VolpService.VolpStatus.VOLP_IN_CALL
                        val it = Intent(activity, VideoInCallActivity::class.java)
                        it.putExtra("callId", callId)
                        startActivity(it)
                        finish()
                    }
                    // accepting the call failed
                    31 -> {
                        findViewById<CountDownView>(R.id.ctv_call_time).stop()
                        VolpService.volpStatus = VolpService.VolpStatus.VOLP_OUT_CALL
                        ivCall?.IVRelease()
                        Logger.i(logTag, "接电话失败")
                        Toast.makeText(activity, "已挂断", Toast.LENGTH_SHORT).show()
                        finishSelfAndRemoveTask()
                    }
                    else -> {
                        // Any code not listed above only shows an error toast; the screen stays
                        // open.
                        Logger.i(logTag, "操作出现异常")
                        Toast.makeText(activity, "操作出现异常", Toast.LENGTH_SHORT).show()
                    }
                }

            }
        }
    }
}
