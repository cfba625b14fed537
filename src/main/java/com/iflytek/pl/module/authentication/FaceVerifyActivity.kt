/*
 * Takes a front-camera face photo, checks it through the view model, and returns the resulting
 * image URL to the caller. onCreate asks the view model for a liveness threshold and a token, and
 * the observer stores both on ApiService. Tapping the image or tip requests permissions and starts
 * the camera. A taken photo is scaled, rotated, mirrored and saved to photoPath, and then
 * checkFaceAlive runs. The observer chains the result tags: passing liveness leads to checkFace, a
 * passing face check sets faceImgUrl, and a failure uploads the picture and then deletes it.
 */
package com.iflytek.pl.module.authentication

import android.Manifest.permission
import android.app.Activity
import android.arch.lifecycle.Observer
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.iflytek.gandroid.lib.base.BaseApplication
import com.iflytek.gandroid.lib.router.annotation.Route
import com.iflytek.pl.lib.service.api.ApiService
import com.iflytek.pl.lib.service.api.FaceResultBean
import com.iflytek.pl.lib.service.base.BaseVMActivity
import com.iflytek.pl.lib.service.bean.FaceImgBean
import com.iflytek.pl.lib.service.utils.Logger
import com.iflytek.pl.lib.service.utils.gone
import com.iflytek.pl.lib.service.utils.requestPermission
import com.iflytek.pl.lib.service.utils.rotateAndMirrorFlip
import com.iflytek.pl.lib.service.utils.saveToFile
import com.iflytek.pl.lib.service.utils.visible
import com.iflytek.pl.lib.service.view.toast.ToastUtils
import com.iflytek.pl.module.authentication.viewmodel.Step3FragmentViewModel
import io.fotoapparat.Fotoapparat
import io.fotoapparat.configuration.CameraConfiguration
import io.fotoapparat.log.logcat
import io.fotoapparat.parameter.Resolution
import io.fotoapparat.selector.autoFocus
import io.fotoapparat.selector.firstAvailable
import io.fotoapparat.selector.fixed
import io.fotoapparat.selector.front
import io.fotoapparat.selector.highestFps
import io.fotoapparat.selector.highestResolution
import io.fotoapparat.selector.off
import io.fotoapparat.selector.standardRatio
import io.fotoapparat.selector.wideRatio
import kotlinx.android.synthetic.main.activity_face_verify.*
import java.io.File

/**
 * 人脸验证
 */
@Route("FaceVerify")
class FaceVerifyActivity : BaseVMActivity<Step3FragmentViewModel>(), View.OnClickListener {
    /**
     * Set in initView; every later start and stop call uses it.
     */
    lateinit var fotoapparat: Fotoapparat
    /**
     * Lets startCamera and stopCamera act only once per state change; onResume and onStop keep it
     * in step.
     */
    private var cameraStarted = false
    /**
     * Empty until a face check passes; submit refuses to finish while it is empty.
     */
    private var faceImgUrl = ""
    /**
     * One fixed file, so each new photo overwrites the last.
     */
    private val photoPath = "${BaseApplication.getInstance().filesDir.path}${File.separator}authFace.jpg"
    var mPeopleNumber = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_face_verify
    }

    override fun initView() {
        // mPeopleNumber stays empty if the extra is absent.
        intent.getStringExtra("peopleNumber")?.let { mPeopleNumber = it }
        fotoapparat = Fotoapparat(
            this,
            camera_preview_face,
            cameraConfiguration = cameraConfiguration,
            logger = logcat(),
            lensPosition = front(),
            cameraErrorCallback = { }
        )
    }

    /**
     * Caps the width at 800 pixels and keeps the aspect ratio: a width of 1600 gives 0.5, and any
     * width of 800 or less gives 1.
     */
    fun calculateScale(resolution: Resolution): Float {
        return if (resolution.width > 800) {
            800f / resolution.width
        } else {
            1f
        }
    }

    override fun onClick(v: View?) {
        if (v == iv_face_show_img || v == tv_tip) {
            requestPermission(
                arrayOf(permission.CAMERA, permission.WRITE_EXTERNAL_STORAGE),
                "需要拍照和存储权限",
                {
                    startCamera()
                }
            )
        } else if (v == tv_face_take_photo) {
            // The chain resizes the picture via calculateScale, then rotates, mirrors and saves
            // the bitmap to photoPath; whenAvailable runs once that is done.
            val photoResult = fotoapparat.takePicture()
            photoResult
                .toBitmap {
                    val scale = calculateScale(it)
                    Resolution((it.width * scale).toInt(), (it.height * scale).toInt())
                }
                .transform {
                    it.bitmap.rotateAndMirrorFlip().saveToFile(File(photoPath))
                }
                .whenAvailable {
                    stopCamera()
                    // Clearing the URI first makes the view reload, since every photo uses the
                    // same path.
                    iv_face_show_img.setImageURI(null)
                    val file = File(photoPath)
                    iv_face_show_img.setImageURI(Uri.fromFile(file))
                    mViewModel.checkFaceAlive()
                }
        } else if (v == tv_face_submit) {
            if (faceImgUrl == "") {
                ToastUtils.show("请完成人脸认证！")
            } else {
                ToastUtils.show("修改成功")
                val intent = Intent()
                intent.putExtra("faceImgUrl", faceImgUrl)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Their results come back through startObserve under their own tags.
        mViewModel.getLiveRgbScore()
        mViewModel.getBaiduAliveToken()
    }

    override fun onDestroy() {
        super.onDestroy()
        stopCamera()
    }

    override fun onResume() {
        super.onResume()
        // The take-photo button is visible only while preview should run, so this resumes preview
        // only in that state.
        if (tv_face_take_photo.visibility == View.VISIBLE) {
            fotoapparat.start()
            cameraStarted = true
        }
    }

    override fun onStop() {
        super.onStop()
        // Views are left unchanged, so onResume can restart the preview.
        fotoapparat.stop()
        cameraStarted = false
    }

    override fun setListener() {
        iv_face_show_img.setOnClickListener(this)
        tv_tip.setOnClickListener(this)
        tv_face_take_photo.setOnClickListener(this)
        tv_face_submit.setOnClickListener(this)
    }

    fun stopCamera() {
        // After onStop this flag is already false, so the call from onDestroy does nothing.
        if (cameraStarted) {
            iv_face_show_img.visible()
            tv_face_take_photo.gone()
            tv_tip.visible()
            fotoapparat.stop()
            cameraStarted = false
        }
    }

    private fun startCamera() {
        if (!cameraStarted) {
            // A retake must pass both checks again before submit accepts it.
            faceImgUrl = ""
            iv_face_show_img.gone()
            tv_face_take_photo.visible()
            tv_tip.gone()
            fotoapparat.start()
            cameraStarted = true
        }
    }

    /**
     * 删除照片
     */
    override fun deleteFile(path: String): Boolean {
        // An empty path or any exception gives false instead of throwing.
        return try {
            if (!TextUtils.isEmpty(path)) {
                val file = File(path)
                file.delete()
            } else {
                false
            }
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * Prefers the highest wide-ratio picture size, else the highest standard one; fixed focus is
     * tried before autofocus.
     */
    private val cameraConfiguration = CameraConfiguration(
        pictureResolution = firstAvailable(
            wideRatio(highestResolution()),
            standardRatio(highestResolution())
        ),
        previewFpsRange = highestFps(),
        flashMode = off(),
        focusMode = firstAvailable(
            fixed(),
            autoFocus()
        )
    )

    override fun startObserve() {
        super.startObserve()

        mViewModel.mSuccessLiveData.observe(this, Observer {
            Logger.i("mSuccessLiveData.observe:${it?.data}")
            when (it?.tag) {
                "get_live_rgb_score" -> {
                    // Kept as text; the liveness branch parses it as a percentage.
                    ApiService.lvdRgbScore = it.data.toString()
                }
                "get-baidu-token" -> {
                    ApiService.baidu_token = it.data.toString()
                }
                "baidu-face-alive" -> {
                    val bean = it.data as? FaceResultBean
                    val score = ApiService.lvdRgbScore?.let { it1 ->
                        it1.toFloatOrNull()?.times(0.01f)
                    } ?: 0.5f
                    // The liveness threshold is lvdRgbScore read as a percentage, e.g. "80" gives
                    // 0.8, or 0.5 when it is unset or not a number. A missing face_liveness counts as 0, so it
                    // always fails.
                    if ((bean?.face_liveness ?: 0f) >= score) {
                        mViewModel.checkFace()
                    } else {
                        mViewModel.authFailedPicUpload()
                        ToastUtils.show("活体认证失败")
                    }
                }
                "face-check" -> {
                    val bean = it.data as FaceImgBean
                    if (bean.flag) {
                        // A null imageUrl becomes empty, which submit treats as not verified.
                        faceImgUrl = bean.imageUrl ?: ""
                        ToastUtils.show("人脸认证成功")
                        //删除照片
                        deleteFile(photoPath)
                    } else {
                        // The photo file is deleted only when the failed-pic-upload result
                        // arrives.
                        mViewModel.authFailedPicUpload()
                        if (bean.errMsg.isNullOrEmpty())
                            ToastUtils.show("人脸认证失败")
                        else
                            ToastUtils.show(bean.errMsg)
                    }
                }
                "failed-pic-upload" -> {
                    deleteFile(photoPath)
                }
            }
        })

        // A failure message restarts the camera for a retake, and that also clears faceImgUrl.
        mViewModel.faceFailLiveData.observe(this, Observer {
            ToastUtils.show(it)
            startCamera()
        })
    }
}
