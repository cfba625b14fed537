/*
 * Turns a response body into T, optionally unwrapping an encrypted envelope. In encrypted mode the
 * text is first read as ApiResponse<EncryptResponseBean>. When its code is 0, the RSA-decrypted
 * encrypted field is passed with responseData to AES decryption, and adapterT parses the result
 * into the body of a new ApiResponse. In plain mode, or on any other code, the raw text is parsed
 * with adapter.
 */
package com.iflytek.pl.lib.service.api.converter

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.reflect.TypeToken
import com.iflytek.pl.lib.service.api.ApiResponse
import com.iflytek.pl.lib.service.api.encrypt.AESUtils
import com.iflytek.pl.lib.service.api.encrypt.EncryptResponseBean
import com.iflytek.pl.lib.service.api.encrypt.RSAUtils
import com.iflytek.pl.lib.service.utils.Logger

import okhttp3.ResponseBody

import retrofit2.Converter

class EncryptGsonResponseConverter<T>(
    val gson: Gson,
    val adapter: TypeAdapter<T>,
    private val isEncrypt: Boolean = false,
    private val adapterT: TypeAdapter<*>? = null
) :
    Converter<ResponseBody, T> {


    override fun convert(value: ResponseBody): T? {
        // use closes the body on every path, including a thrown exception.
        value.use {
            // Exceptions are printed and rethrown, so Retrofit still reports the failure to the
            // caller.
            try {
                // string() consumes the body, so it is read once here and the same text feeds both
                // parse paths.
                val data = value.string()
                if (isEncrypt) {
                    //根据类型解析
                    val type = object : TypeToken<ApiResponse<EncryptResponseBean>>() {}.type
                    val resultBean = gson.fromJson<ApiResponse<EncryptResponseBean>>(data, type)

                    // A non-zero code skips decryption and drops to the plain adapter parse below.
                    if (resultBean.code == 0) {
                        val s = System.currentTimeMillis()
                        val resultPri =
                            RSAUtils.decryptByPrivateKey(resultBean.body?.encrypted)
                        var data = AESUtils.decryptData(
                            resultPri,
                            resultBean.body?.responseData
                        )
                        Logger.json("LoggingI解密后：", data)
                        var body = adapterT?.fromJson(data)
                        val response = ApiResponse(
                            resultBean.code, resultBean.message, resultBean.success, body
                        )
                        // Unchecked cast, valid only when T is ApiResponse of the type adapterT
                        // produces.
                        return response as T
                    }
                }
                return adapter.fromJson(data)
            } catch (e: Exception) {
                e.printStackTrace()
                throw e
            }
        }
        return null
    }
}
