/*
 * Network layer for XUpdate. GET sends the params as query parameters, POST sends them as a form
 * body. Both go through enqueue on the OkHttpClient shared by OkHttpUtils. enqueue maps a
 * successful response to onSuccess with the body text and everything else to onError. Callbacks
 * run on OkHttp's worker threads, not the main thread.
 */
package com.iflytek.pl.lib.service.update

import com.xuexiang.xupdate.proxy.IUpdateHttpService
import com.zhy.http.okhttp.OkHttpUtils
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.HttpUrl
import okhttp3.Request
import okhttp3.Response

/**
 * XUpdate 的网络请求：用 OkHttpUtils 的共享 OkHttpClient 异步 GET / POST，公共参数放在查询串或表单里。
 */
class OKHttpUpdateHttpService : IUpdateHttpService {

    override fun asyncGet(url: String, params: Map<String, Any>, callBack: IUpdateHttpService.Callback) {
        // HttpUrl.get throws IllegalArgumentException for a malformed URL before any request is
        // sent.
        val builder = HttpUrl.get(url).newBuilder()
        // Values are sent as their toString; the builder encodes them for the query.
        params.forEach { (k, v) -> builder.addQueryParameter(k, v.toString()) }
        enqueue(Request.Builder().url(builder.build()).build(), callBack)
    }

    override fun asyncPost(url: String, params: Map<String, Any>, callBack: IUpdateHttpService.Callback) {
        val form = FormBody.Builder()
        params.forEach { (k, v) -> form.add(k, v.toString()) }
        enqueue(Request.Builder().url(url).post(form.build()).build(), callBack)
    }

    private fun enqueue(request: Request, callBack: IUpdateHttpService.Callback) {
        OkHttpUtils.getInstance().okHttpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) = callBack.onError(e)

            // use closes the response on both branches.
            override fun onResponse(call: Call, response: Response) {
                response.use {
                    // A non-2xx status becomes an error such as "HTTP 404"; a missing body counts
                    // as success with an empty string.
                    if (it.isSuccessful) callBack.onSuccess(it.body()?.string() ?: "")
                    else callBack.onError(IOException("HTTP " + it.code()))
                }
            }
        })
    }
}
