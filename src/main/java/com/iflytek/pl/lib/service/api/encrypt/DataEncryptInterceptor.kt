/*
 * Encrypts outgoing request bodies. This happens only when the ApiService switch is on and the
 * Retrofit method carries Encrypt with request set. The body is written out as a UTF-8 string and
 * encrypted under a fresh key from AESUtils. It is then replaced by a JSON envelope that holds
 * this ciphertext and the key encrypted by RSAUtils. Responses pass through unchanged.
 */
package com.iflytek.pl.lib.service.api.encrypt

import com.iflytek.pl.lib.service.api.ApiService
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.Response
import okio.Buffer
import org.json.JSONObject
import retrofit2.Invocation

class DataEncryptInterceptor : Interceptor {

    private fun encryptBody(bodyStr: String): String {
        // A new key is made for each request, so each envelope carries its own encrypted key.
        var key = AESUtils.generateKey()
        return JSONObject().put(
            "requestData",
            AESUtils.encryptData(key, bodyStr)
        ).put(
            "encrypted",
            RSAUtils.encryptByPublicKey(key)
        ).toString()
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        if (ApiService.isNeedEncrypt) {//总开关
            // Retrofit stores its Invocation as the request tag; requests built elsewhere have
            // none and are sent as they are.
            request.tag(Invocation::class.java)?.let {
                var en = it.method().getAnnotation(Encrypt::class.java)
                if (en != null && en.request) {
                    var body = request.body()
                    var buffer = Buffer()
                    body?.writeTo(buffer)
                    var oldbody = buffer.readUtf8()
                    buffer.close()
                    var newbody = encryptBody(oldbody)
                    var requestBody = RequestBody.create(
                        MediaType.parse("application/json; charset=utf-8"), newbody
                    )
                    // The rebuilt request always uses POST with the JSON media type, whatever the
                    // original method or content type was.
                    request = request.newBuilder()
                        .post(requestBody)
                        .build()
                }
            }
        }
        var response = chain.proceed(request)
        return response
    }


}
