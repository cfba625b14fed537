/*
 * Gives one lazily built ApiService, created through ApiFactory's shared builder. The token
 * interceptor and the encryption interceptor are appended once, after the logging interceptor, so
 * the logged request does not yet carry the token header.
 */
package com.iflytek.pl.lib.service.api

import com.iflytek.pl.lib.service.api.converter.EncryptGsonConverterFactory
import com.iflytek.pl.lib.service.api.encrypt.DataEncryptInterceptor
import okhttp3.Interceptor
import okhttp3.Request

object RetrofitClient {
    private fun addHeaderInterceptor(): Interceptor {
        return Interceptor { chain ->
            run {
                val originalRequest: Request = chain.request()
                val requestBuilder: Request.Builder =
                    originalRequest.newBuilder().addHeader("token", ApiService.token)
                //添加请求头
                chain.proceed(requestBuilder.build())
            }
        }
    }

    /**
     * These interceptors go onto the singleton's builder, so every API that ApiFactory creates
     * afterwards also sends the token and encrypts. ApiService.token is read again on each
     * request, and addHeader appends rather than replaces.
     */
    val service: ApiService by lazy {
        ApiFactory.instance().apply {
            okHttpClientBuilder.addInterceptor(RetrofitClient.addHeaderInterceptor())
                .addInterceptor(DataEncryptInterceptor())
        }
            .createApi(
                ApiService::class.java, ApiService.BASE_URL,
                // 使用加密解密功能
                converter = EncryptGsonConverterFactory.create()
            )
    }
}
