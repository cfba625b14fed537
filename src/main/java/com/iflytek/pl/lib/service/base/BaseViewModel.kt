/*
 * Base ViewModel that runs requests as coroutines on the main dispatcher and reports their outcome
 * through LiveData fields that a fragment observes. launch sets the progress flag, runs the block,
 * maps caught exceptions to a user message through toErrorMessage, and always clears the flag at
 * the end. executeResponse and executeBaiduResponse branch on response.code: 0 runs the success
 * block and any other code runs fail. All coroutines share one SupervisorJob, which is cancelled
 * in onCleared.
 */
package com.iflytek.pl.lib.service.base

import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.system.ErrnoException
import com.google.gson.JsonParseException
import com.iflytek.pl.lib.service.api.ApiResponse
import com.iflytek.pl.lib.service.api.BaiduResponse
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import retrofit2.HttpException

/**
 * description: 基础的 ViewModel  实现关联 activity / cancel
 **/
open class BaseViewModel : ViewModel(), LifecycleObserver {

    val errorMsg = MutableLiveData<String>()
    //需要自行实现自己的通知数据结构
    val mSuccessLiveData = MutableLiveData<LiveDataBean>()
    val mProgressShow = MutableLiveData<Boolean>()
    val tokenHandler = MutableLiveData<String>()

    //通过job来用于是否绑定 activity 并进行 cancel
    private val supervisorJob = SupervisorJob()

    /**
     * The main dispatcher lets blocks assign LiveData.value directly, and the SupervisorJob keeps
     * one failed coroutine from cancelling the others.
     */
    private val scope = CoroutineScope(Dispatchers.Main + supervisorJob)

    /**
     * Network-type exceptions map to the retry message, and parse errors or IllegalStateException
     * map to the parse message. Any other exception is rethrown, so in launch the fail callback is
     * skipped and the exception escapes the coroutine.
     */
    fun toErrorMessage(e: Exception): String {
        return when (e) {
            is HttpException, is IOException, is ErrnoException -> {
                "网络异常，请重试"
            }
            is JsonParseException, is IllegalStateException -> {
                "数据解析异常"
            }
            else -> {
                //其他异常继续抛出
                throw e
            }
        }
    }
    suspend fun executeBaiduResponse(response: BaiduResponse<out Any>,
                                     request: suspend CoroutineScope.() -> Unit,
                                     fail: suspend CoroutineScope.() -> Unit = { errorMsg.value = response.message }) {
        coroutineScope {
            // Codes 5001 and 5002 also post the message to tokenHandler. Because they are nonzero,
            // fail then runs as well, so with the default fail the same message also reaches
            // errorMsg.
            if (response.code == 5002 || response.code == 5001) {
                tokenHandler.value = response.message
            }
            if (response.code != 0) {
                fail()
            } else {
                request()
            }
        }
    }

    suspend fun executeResponse(response: ApiResponse<out Any>, success: suspend CoroutineScope.() -> Unit) =
        executeResponse(response, success, { errorMsg.value = response.message })

    suspend fun executeResponse(response: ApiResponse<out Any>,
                                success: suspend CoroutineScope.() -> Unit,
                                fail: suspend CoroutineScope.() -> Unit = { errorMsg.value = response.message }) {
        coroutineScope {
            if (response.code == 5002 || response.code == 5001) {
                tokenHandler.value = response.message
            }
            if (response.code != 0) {
                fail()
            } else {
                success()
            }
        }
    }

    /**
     * Shorthand that keeps the default fail and shows loading.
     */
    fun launch(block: suspend CoroutineScope.() -> Unit) = launch(block, isShowLoading = true)

    /***********
     * description : 统一的launch
     * params : block  fail  isShowLoading
     */
    fun launch(block: suspend CoroutineScope.() -> Unit,
               fail: suspend CoroutineScope.(String) -> Unit = { errorMsg.value = "网络异常，请重试" },
               isShowLoading: Boolean = true) {
        scope.launch {
            if (isShowLoading) mProgressShow.value = true
            try {
                block()
            } catch (e: Exception) {
                e.printStackTrace()
                fail(toErrorMessage(e))
            } finally {
                // Reset even when isShowLoading is false, and also when toErrorMessage rethrows.
                mProgressShow.value = false
            }
        }
    }


    override fun onCleared() {
        super.onCleared()
        // Cancels every coroutine started through scope once the ViewModel is cleared.
        supervisorJob.cancel()
    }


}
