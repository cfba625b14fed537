/*
 * Runs the face-verification requests for an authentication step and reports their outcomes
 * through LiveData. Each method launches a coroutine and makes its network call inside
 * withContext(Dispatchers.IO). It then passes the response to executeResponse or
 * executeBaiduResponse. Successes go to the inherited mSuccessLiveData as a LiveDataBean, whose
 * string tag tells observers which request finished. Face-related failures post a message to
 * faceFailLiveData. Three methods read the same photo, authFace.jpg in the app's files directory.
 */
package com.iflytek.pl.module.authentication.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.util.Base64

import com.iflytek.gandroid.lib.base.BaseApplication
import com.iflytek.pl.lib.service.api.ApiService
import com.iflytek.pl.lib.service.api.RetrofitClient
import com.iflytek.pl.lib.service.base.BaseViewModel
import com.iflytek.pl.lib.service.base.LiveDataBean
import com.iflytek.pl.lib.service.camera.utils.FileUtils

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.json.JSONObject

class Step3FragmentViewModel : BaseViewModel() {
    //人脸认证失败
    val faceFailLiveData: MutableLiveData<String> = MutableLiveData<String>()

    /**
     * Uploads the stored face photo as the multipart field "imageFile" and tags success
     * "failed-pic-upload". A rejected response posts the server's message to faceFailLiveData.
     */
    fun authFailedPicUpload() {
        launch({
            val upload = withContext(Dispatchers.IO) {

                // checkFace and checkFaceAlive use this same path, so whatever writes the photo
                // must use this exact name.
                val fileSimilarity: File = File(
                    "${BaseApplication.getInstance().filesDir.path}${File.separator}authFace.jpg"
                )
                val requestBody: RequestBody = RequestBody.create(
                    MediaType.parse("image/*"),
                    fileSimilarity
                );
                val partSimilarity: MultipartBody.Part = MultipartBody.Part.createFormData(
                    "imageFile",
                    fileSimilarity.name,
                    requestBody
                )
                RetrofitClient.service
                    .authFailedPicUpload(partSimilarity)
            }
            executeResponse(upload, {
                mSuccessLiveData.value =
                    LiveDataBean("failed-pic-upload", upload.body)
            }, {
                faceFailLiveData.value = upload.message
            })
        },
            {
                // Posts a fixed network-error text to the same LiveData that carries server
                // rejection messages, so observers receive both kinds of failure on one channel.
                faceFailLiveData.value = "网络异常"
            }, false
        )
    }

    /**
     * Sends the photo in the same multipart form as authFailedPicUpload, but to checkFacePic, and
     * tags success "face-check". The trailing flag passed to launch is true here.
     */
    fun checkFace() {
        launch({
            val upload = withContext(Dispatchers.IO) {

                val fileSimilarity: File = File(
                    "${BaseApplication.getInstance().filesDir.path}${File.separator}authFace.jpg"
                )
                val requestBody: RequestBody = RequestBody.create(
                    MediaType.parse("image/*"),
                    fileSimilarity
                );
                val partSimilarity: MultipartBody.Part = MultipartBody.Part.createFormData(
                    "imageFile",
                    fileSimilarity.name,
                    requestBody
                )
                RetrofitClient.service
                    .checkFacePic(partSimilarity)

            }
            executeResponse(upload, {
                mSuccessLiveData.value =
                    LiveDataBean("face-check", upload.body)
            }, {
                faceFailLiveData.value = upload.message
            })
        },
            {
                faceFailLiveData.value = "网络异常"
            }, true
        )
    }

    /**
     * Sends the photo as Base64 JSON for a liveness check, authorised by ApiService.baidu_token,
     * so that field must hold a token first. Success posts the response's result under
     * "baidu-face-alive".
     */
    fun checkFaceAlive() {
        launch({
            val upload = withContext(Dispatchers.IO) {

                val fileSimilarity: File =
                    File(
                        "${BaseApplication.getInstance().filesDir.path}${File.separator}authFace.jpg"
                    )
                // If the file is missing or has zero bytes, this stays empty and the request is
                // still sent.
                var imageBase64 = ""
                if (fileSimilarity.exists()) {
                    var readFile = FileUtils.readFile(fileSimilarity)
                    if (readFile.size != 0) {
                        // Base64.DEFAULT wraps its output with line breaks; for example, a
                        // 100-byte file encodes to 136 characters over two lines.
                        imageBase64 =
                            Base64.encodeToString(FileUtils.readFile(fileSimilarity), Base64.DEFAULT)
                    }

                }
                var jsonObject = JSONObject()
                    .put("image", imageBase64)
                    .put("image_type", "BASE64")

                RetrofitClient.service
                    .baiduCheckAlive(ApiService.baidu_token, jsonObject)

            }
            executeBaiduResponse(upload, {
                mSuccessLiveData.value =
                    LiveDataBean("baidu-face-alive", upload.result)
            }, {
                faceFailLiveData.value = upload.message
            })
        },
            {
                faceFailLiveData.value = "网络异常"
            }, true
        )
    }

    /**
     * Requests a token with the client_credentials grant and posts access_token under
     * "get-baidu-token". No failure lambdas are given, so nothing reaches faceFailLiveData.
     */
    fun getBaiduAliveToken() {
        launch({
            val upload = withContext(Dispatchers.IO) {

                RetrofitClient.service
                    .getBaiduToken(
                        "client_credentials",
                        "YOUR_BAIDU_API_KEY",
                        "YOUR_BAIDU_SECRET_KEY"
                    )

            }
            executeBaiduResponse(upload, {
                mSuccessLiveData.value =
                    LiveDataBean("get-baidu-token", upload.access_token)
            })
        })
    }

    /**
     * Joins the keys with commas, so getDicLists("a", "b") sends "a,b" and a call with no keys
     * sends "".
     */
    fun getDicLists(vararg key: String) {
        launch({
            val upload = withContext(Dispatchers.IO) {
                RetrofitClient.service.getDicValue(key.joinToString(","))
            }
            executeResponse(upload, {
                mSuccessLiveData.value = LiveDataBean(
                    "get_dic_list",
                    upload.body
                )
            })
        })
    }

    /**
     * Posts the RGB live score body under "get_live_rgb_score", with no failure lambdas of its
     * own.
     */
    fun getLiveRgbScore() {
        launch({
            val upload = withContext(Dispatchers.IO) {

                RetrofitClient.service
                    .getRgbLiveScore()

            }
            executeResponse(upload, {
                mSuccessLiveData.value =
                    LiveDataBean("get_live_rgb_score", upload.body)
            })
        })
    }
}
