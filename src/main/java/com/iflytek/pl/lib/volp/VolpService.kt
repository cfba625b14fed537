/*
 * Keeps the app's single connection to the IVService voice SDK along with its init and
 * registration flags. init writes a fixed set of numeric config keys, then calls IVInit and posts
 * a result code to a main-thread Handler. initAndRegister runs init and then register on a worker
 * thread. VolpMessageHandler turns codes 11 and 10 into RegisterListener callbacks on the UI
 * thread, so callers must set mRegisterListener before any code is posted.
 */
package com.iflytek.pl.lib.volp

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.evdevo.voip.iflytekvoip.jnimodel.IVService
import com.iflytek.pl.lib.volp.utils.ConstantValue
import kotlin.concurrent.thread

object VolpService{

    /**
     * Becomes true only when IVInit returns 0; volpDestroy resets it.
     */
    var isInit = false
    var isRegister = false
    /**
     * Read on the main thread by VolpMessageHandler; while null, registration results are dropped.
     */
    var mRegisterListener :RegisterListener? = null
    val ivService = IVService.getInstance()
    /**
     * Bound to the main looper, so listener callbacks run on the UI thread even though init and
     * register run on a worker thread.
     */
    private val handler = Handler(Looper.getMainLooper(),VolpMessageHandler)
    /**
     * Wraps the same handler, so messages this JNI listener posts also reach VolpMessageHandler.
     */
    private val jniRegisterListener = com.evdevo.voip.iflytekvoip.jnimodel.Listener.RegisterListener(handler)

    /**
     * Starts as VOLP_OUT_CALL; nothing in this object changes it.
     */
    var volpStatus = VolpStatus.VOLP_OUT_CALL

    /**
     * All configuration must be written before IVInit runs. Returns IVInit's code, where 0 means
     * success.
     */
    fun init(screenPattern : Int ,configPath:String) : Int{
        ivService.IVSetConfigForInt(11, ConstantValue.IV_LOG_LEVEL)
        ivService.IVSetConfigForInt(31, ConstantValue.IV_SERVER_UDP_PORT)
        ivService.IVSetConfigForInt(32, ConstantValue.IV_SERVER_TCP_PORT)
        ivService.IVSetConfigForStr(13, ConstantValue.IV_REGISTER)
        ivService.IVSetConfigForStr(30, ConstantValue.IV_STUN_SERVER)
        ivService.IVSetConfigForStr(52, ConstantValue.IV_TURN_SERVER)
        ivService.IVSetConfigForInt(41, ConstantValue.IV_SERVER_TLS_PORT)
        ivService.IVSetConfigForStr(21, ConstantValue.IV_REALM)

        // fixed SDK configuration switches
        ivService.IVSetConfigForInt(0, 1)
        ivService.IVSetConfigForInt(1, 0)
        ivService.IVSetConfigForInt(2, 0)
        ivService.IVSetConfigForInt(3, 1)
        ivService.IVSetConfigForInt(4, 0)
        ivService.IVSetConfigForInt(5, 0)
        ivService.IVSetConfigForInt(40, 1)

        ivService.IVSetConfigForInt(12, 0)
        ivService.IVSetConfigForInt(50, 1)
        ivService.IVSetConfigForInt(51, 0)

        val initResult = ivService.IVInit(screenPattern,configPath)
        // Posts 1 on failure and 2 on success; the handler ignores both.
        handler.sendEmptyMessage(if (initResult != 0) 1 else 2)
        isInit = initResult == 0

        return initResult
    }

    fun initAndRegister(userName: String, password: String,screenPattern : Int = 0,configPath:String = "",registerListener :RegisterListener?=null){
        // Stored before the thread starts, so the listener is already set when register posts its
        // result.
        this.mRegisterListener = registerListener
        thread {
            val initResult = init(screenPattern,configPath)
            // If init fails, register is skipped and no listener callback fires.
            if(initResult == 0){
                register(userName,password)
            }
        }
    }

    fun register(userName: String, password: String) {
        val accId = ivService.IVRegister(userName, password)
        // An account id of -1 means failure, which posts code 11 and leads to onRegisterFail.
        if(accId == -1){
            isRegister = false
            handler.sendEmptyMessage(11)
        }else{
            isRegister = true
            // The account id is set before the listener is attached.
            ivService.IVSetAccId(accId)
            ivService.IVSetServiceListener(jniRegisterListener, 1)
        }
    }

    /**
     * Clears both flags before tearing down the SDK; mRegisterListener is kept.
     */
    fun volpDestroy(){
        isInit = false
        isRegister = false
        ivService.IVDestory()
    }

    private object VolpMessageHandler : Handler.Callback{
        override fun handleMessage(msg: Message): Boolean {
            when(msg?.what){
                // init failed / succeeded: no callback
                1 -> {

                }
                2 ->{

                }
                11 -> {
                    mRegisterListener?.onRegisterFail()
                }
                10 ->{
                    mRegisterListener?.onRegisterSuccess()
                }
            }
            // Returning false also passes the message to the Handler's own handleMessage.
            return false
        }
    }

    interface RegisterListener{
        fun onRegisterSuccess()
        fun onRegisterFail()
    }

    enum class VolpStatus{
        VOLP_WAITING,
        VOLP_IN_CALL,
        VOLP_OUT_CALL
    }

}
