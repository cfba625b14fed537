/*
 * Retrofit converter factory that serializes request bodies with Gson and chooses, per endpoint,
 * whether responses are decrypted. Requests always go through GsonRequestBodyConverter. Responses
 * go through EncryptGsonResponseConverter, switched to decrypting mode only when
 * ApiService.isNeedEncrypt is true and the method carries an Encrypt annotation with response set.
 */
package com.iflytek.pl.lib.service.api.converter

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.iflytek.pl.lib.service.api.ApiService
import com.iflytek.pl.lib.service.api.encrypt.Encrypt

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Converter
import retrofit2.Retrofit

/**
 * @description Gson转换器工厂，按需解密响应
 */
class EncryptGsonConverterFactory private constructor(val gson: Gson) : Converter.Factory() {

    companion object {
        /**
         * Without an argument, a fresh default Gson is used.
         */
        fun create(gson: Gson= Gson()): EncryptGsonConverterFactory {
            return EncryptGsonConverterFactory(gson)
        }
    }


    override fun requestBodyConverter(
        type: Type,
        parameterAnnotations: Array<Annotation>,
        methodAnnotations: Array<Annotation>,
        retrofit: Retrofit
    ): Converter<*, RequestBody>? {
        val adapter = gson.getAdapter(TypeToken.get(type))
        return GsonRequestBodyConverter(gson, adapter)
    }

    override fun responseBodyConverter(
        type: Type,
        annotations: Array<Annotation>,
        retrofit: Retrofit
    ): Converter<ResponseBody, *>? {


        val adapter = gson.getAdapter(TypeToken.get(type))
        if (ApiService.isNeedEncrypt) {
            annotations.map {
                if ((it is Encrypt) && it.response) {  //需要返回
                    // Assumes a parameterized return type such as ApiResponse<User>, whose first
                    // argument User yields adapterT for the decrypted payload; a plain type throws
                    // ClassCastException here.
                    type as ParameterizedType
                    val adapterT = gson.getAdapter(TypeToken.get(type.actualTypeArguments[0]))
                    // This return leaves responseBodyConverter from inside the map lambda, at the
                    // first matching annotation.
                    return EncryptGsonResponseConverter(gson, adapter, true, adapterT)
                }
            }
        }
        return EncryptGsonResponseConverter(gson, adapter, false)


    }


}
