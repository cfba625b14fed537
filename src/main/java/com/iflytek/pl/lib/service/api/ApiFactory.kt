/*
 * Builds Retrofit API objects on one shared OkHttp builder, held by a lazily created singleton.
 * The builder sets the timeouts, a disk cache, a logging interceptor and the server-override
 * interceptor, in that order. Each createApi call builds a new client from the builder's current
 * state. Interceptors that other code adds to okHttpClientBuilder, as RetrofitClient does,
 * therefore reach only clients built after they were added. Interceptors run in list order: first
 * the override, then logging, then anything appended later.
 */
package com.iflytek.pl.lib.service.api

import android.content.pm.ApplicationInfo
import com.iflytek.gandroid.lib.base.BaseApplication
import com.ihsanbal.logging.Level
import com.ihsanbal.logging.LoggingInterceptor
import java.security.SecureRandom
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import okhttp3.Cache
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.internal.platform.Platform
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class ApiFactory {

    var okHttpClientBuilder: OkHttpClient.Builder

    companion object {
        private var sInstance: ApiFactory? = null

        // 进行API请求前使用
        fun instance(): ApiFactory {
            // Double-checked: the lock is taken only while no instance exists, and the second
            // check stops two racing threads from each constructing one.
            return sInstance ?: synchronized(ApiFactory::class.java) {
                sInstance ?: ApiFactory().also { sInstance = it }
            }
        }
    }

    init {
        // Needs BaseApplication.instance to be set: if it is null, the !! throws and no factory is
        // made. The cache holds 50 * 1024 * 1024 = 52,428,800 bytes.
        this.okHttpClientBuilder = OkHttpClient.Builder()
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .connectTimeout(10, TimeUnit.SECONDS)
            .cache(
                Cache(
                    BaseApplication.instance?.cacheDir!!,
                    50 * 1024 * 1024
                )
            )
            .addInterceptor(
                LoggingInterceptor.Builder()
                    .loggable(isDebug())
                    .setLevel(Level.BASIC)
                    .log(Platform.INFO)
                    .executor(Executors.newSingleThreadExecutor())
                    .build()
            )
        // The stand-in server, when set, gets every request, ahead of all other interceptors.
        okHttpClientBuilder.interceptors().add(0, serverOverride())
    }

    /**
     * -Dcommunity.api.server=http://127.0.0.1:PORT sends every request of this client, absolute
     * URLs included, to that server: scheme, host and port replaced, path and query kept. Read at
     * each request, so a client built once follows the setting as it changes. App's OkHttpUtils
     * client (the update check) takes it too.
     */
    fun serverOverride(): Interceptor {
        return Interceptor { chain ->
            val server = System.getProperty("community.api.server")?.let { HttpUrl.get(it) }
                ?: return@Interceptor chain.proceed(chain.request())
            val url = chain.request().url().newBuilder()
                .scheme(server.scheme()).host(server.host()).port(server.port()).build()
            chain.proceed(chain.request().newBuilder().url(url).build())
        }
    }

    private fun isDebug(): Boolean {
        // Without an application instance, logging stays off.
        val application = BaseApplication.instance ?: return false
        val appInfo = application.applicationInfo
        return appInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
    }

    fun <T> createApi(clazz: Class<T>, endpoint: String, converter: Converter.Factory = GsonConverterFactory.create()): T {
        // Builds a fresh client for each call, so APIs created at different times can carry
        // different interceptor lists.
        val retrofit = Retrofit.Builder()
            .client(okHttpClientBuilder.build()) // 集成LoggingIntercept
            .baseUrl(endpoint)
            .addConverterFactory(converter) // Gson转换
            .build()

        return retrofit.create(clazz)
    }


    fun getSSLSocketFactory(): SSLSocketFactory {
        // Each call returns a factory from a new TLS context.
        val sc = SSLContext.getInstance("TLS")
        // 使用系统默认的证书校验
        sc.init(null, null, SecureRandom())
        return sc.socketFactory
    }
}
