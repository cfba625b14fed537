/*
 * Sets up the Application. attachBaseContext installs MultiDex. init loads a native library and,
 * only in the process whose name equals the package name, registers HomeApp and sets up routing
 * logs, toasts, swipe-back, OkHttp, sharing, crash reporting, statistics and update checks. Every
 * process then sets the WebView data directory suffix and requests an OCR access token. The
 * process name comes from scanning the running processes for the current pid.
 */
package com.iflytek.pl.module.app

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.support.annotation.RequiresApi
import android.support.multidex.MultiDex
import android.webkit.WebView
import com.baidu.ocr.sdk.OCR
import com.baidu.ocr.sdk.OnResultListener
import com.baidu.ocr.sdk.exception.OCRError
import com.baidu.ocr.sdk.model.AccessToken
import com.bumptech.glide.request.target.ViewTarget
import com.iflytek.gandroid.lib.base.ApplicationManager
import com.iflytek.gandroid.lib.base.BaseApplication
import com.iflytek.gandroid.lib.base.swipe.back.SwipeBackHelper
import com.iflytek.gandroid.lib.router.util.RLog
import com.iflytek.pl.lib.service.api.ApiFactory
import com.iflytek.pl.lib.service.update.OKHttpUpdateHttpService
import com.iflytek.pl.lib.service.utils.Logger
import com.iflytek.pl.lib.service.utils.ShareUtils
import com.iflytek.pl.lib.service.view.toast.ToastUtils
import com.iflytek.pl.module.main.HomeApp
import com.squareup.leakcanary.LeakCanary
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.stat.StatConfig
import com.tencent.stat.StatService
import com.xuexiang.xupdate.XUpdate
import com.xuexiang.xupdate.utils.UpdateUtils
import com.zhy.http.okhttp.OkHttpUtils
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

/**
 *备注：app 相关设置
 */
class App : BaseApplication() {

    /**
     * Returns null for a null context or when no running process matches this pid. It uses the
     * same scan as getCurrentProcessName.
     */
    fun getProcessName(context: Context?): String? {
        if (context == null) return null
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        for (processInfo in manager.runningAppProcesses) {
            if (processInfo.pid == android.os.Process.myPid()) {
                return processInfo.processName
            }
        }
        return null
    }

    override fun attachBaseContext(base: Context?) {
        // MultiDex is installed here, before onCreate runs, so classes in secondary dex files can
        // be loaded during init.
        super.attachBaseContext(base)
        //分包
        MultiDex.install(this)
    }

    override fun isDebug(): Boolean {
        // App is final and this always returns false, so initCrashReport always runs and
        // initLeakCanary always returns early.
        return false
    }

    /**
     * 功能描述：初始化腾讯提供的数据错误收集
     */
    fun initCrashReport() {
        if (!isDebug()) {
            // Crash reporting starts only when not in debug mode.
            CrashReport.initCrashReport(applicationContext, "YOUR_BUGLY_APP_ID", false)
        }
    }

    /**
     * 功能描述：初始化内存泄露工具
     */
    fun initLeakCanary() {
        // LeakCanary is installed only in debug mode.
        if (!isDebug()) {
            return
        }
        // The heap-analysis process runs Application code too, so installing again there is
        // skipped.
        if (LeakCanary.isInAnalyzerProcess(this)) {
            // This process is dedicated to LeakCanary for heap analysis.
            // You should not init your app in this process.
            return
        }
        LeakCanary.install(this)
    }

    /**
     * 功能描述：初始化OkHttpUtils 设置连接超时
     */
    fun initOkHttp() {
        // Connect and read timeouts are each 10 seconds. The ApiFactory interceptor is applied to
        // every request made through this client.
        val okHttpClient = OkHttpClient.Builder()
                .connectTimeout(10000, TimeUnit.MILLISECONDS)
                .readTimeout(10000, TimeUnit.MILLISECONDS)
                .addInterceptor(ApiFactory.instance().serverOverride())
                .build()
        // Makes this the shared client used by OkHttpUtils.
        OkHttpUtils.initClient(okHttpClient)
    }

    /**
     * 功能描述：初始化腾讯统计组件
     */
    fun initStatistics() {
        StatConfig.setDebugEnable(false);
        StatService.registerActivityLifecycleCallbacks(this)
    }

    /**
     * The annotation only affects lint; the real version check is inside webViewSetPath.
     */
    @RequiresApi(Build.VERSION_CODES.P)
    override fun init() {
        // Loads libsecurity.so in every process and throws UnsatisfiedLinkError if the library is
        // missing.
        System.loadLibrary("security")
        Logger.init("App")
        // Other processes of the app also run init, so setup below runs only in the main process;
        // a null name skips it too.
        val processName = getCurrentProcessName()
        //防止 applcation 被执行多次
        if (processName != null && processName == packageName) {
            //配置 glide 加载
            ViewTarget.setTagId(R.id.glide_tag)
            //注册 homeapp
            ApplicationManager.register(HomeApp())
            //初始化所有 app
            ApplicationManager.init()
            //内存泄露检测
            initLeakCanary()
            //停止打印 路由 log
            RLog.showLog(false)
            //初始化 toast
            ToastUtils.init(this)
            //初始化 手势控制
            SwipeBackHelper.init(this, null)
            //初始化 网络框架
            initOkHttp()
            //初始化 微信
            ShareUtils.registerToWechat(this)
            //初始化 qq
            ShareUtils.registerToQQ(this)
            //数据收集
            initCrashReport()
            //初始化 统计组件
            initStatistics()

            // Update checks run on Wi-Fi only, use GET, are not automatic and carry the app's
            // versionCode as a common parameter.
            XUpdate.get()
                    .debug(false)
                    .isWifiOnly(true)                               //只在wifi下检查版本更新
                    .isGet(true)                                    //使用get请求检查版本
                    .isAutoMode(false)                              //非自动模式
                    .param("versionCode", UpdateUtils.getVersionCode(this))//设置公共请求参数
                    .supportSilentInstall(true)                    //支持静默安装
                    .setIUpdateHttpService(OKHttpUpdateHttpService())           //实现网络请求功能
                    .init(this);
        }
        // This call is outside the main-process check, so it runs in every process.
        webViewSetPath(this)
        // The token request runs in every process; errors are only printed.
        OCR.getInstance(this).initAccessToken(object : OnResultListener<AccessToken> {
            override fun onResult(result: AccessToken?) {
                // 调用成功，返回AccessToken对象
                "App_OcrToken:${result?.accessToken}"
                result?.accessToken
            }

            override fun onError(error: OCRError?) {
                error?.printStackTrace()

            }
        }, this)
    }

    /**
     * Since Android 9, processes may not share one WebView data directory, so each non-main
     * process gets its own name as a suffix.
     */
    @RequiresApi(api = Build.VERSION_CODES.P)
    fun webViewSetPath(context: Context?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val processName = getProcessName(context)
            if (applicationInfo.packageName != processName) {
                WebView.setDataDirectorySuffix(processName);
            }
        }
    }

    /**
     * Finds the current pid among running processes and returns its name, or null if none matches.
     */
    fun getCurrentProcessName(): String? {
        val pid = android.os.Process.myPid()
        val manager = this.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager

        for (processInfo in manager.runningAppProcesses) {
            if (processInfo.pid == pid) {
                return processInfo.processName
            }
        }
        return null
    }
}
