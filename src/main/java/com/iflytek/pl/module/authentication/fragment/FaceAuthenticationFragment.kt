/*
 * Runs the face-capture step of adding a family member: the front camera is previewed, a photo is
 * taken and saved to a local file, and the view model then runs a liveness check followed by a
 * face check. Results come back as tagged LiveDataBean events in startObserve, and the tag decides
 * the next call. A passed face check sets faceImgUrl, which gates handelNextStep and is copied
 * into the request by setParams. The cameraRunning flag, together with whether the take-photo
 * button is visible, decides when the lifecycle callbacks start or stop the camera.
 */
package com.iflytek.pl.module.authentication.fragment

import android.arch.lifecycle.Observer
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import app.auth.lambdas.ui.FaceAuthResolutionScaler
import com.iflytek.gandroid.lib.base.BaseApplication
import com.iflytek.pl.lib.service.api.ApiService
import com.iflytek.pl.lib.service.api.FaceResultBean
import com.iflytek.pl.lib.service.base.BaseVMFragment
import com.iflytek.pl.lib.service.base.LiveDataBean
import com.iflytek.pl.lib.service.bean.FaceImgBean
import com.iflytek.pl.lib.service.bean.FamilyRequestBean
import com.iflytek.pl.lib.service.bean.HouseInfo
import com.iflytek.pl.lib.service.utils.LiveEventBus
import com.iflytek.pl.lib.service.utils.Logger
import com.iflytek.pl.lib.service.utils.gone
import com.iflytek.pl.lib.service.utils.load
import com.iflytek.pl.lib.service.utils.requestPermission
import com.iflytek.pl.lib.service.utils.rotateAndMirrorFlip
import com.iflytek.pl.lib.service.utils.saveToFile
import com.iflytek.pl.lib.service.utils.visible
import com.iflytek.pl.lib.service.view.toast.ToastUtils
import com.iflytek.pl.module.authentication.R
import com.iflytek.pl.module.authentication.house.FamilyAddActivity
import com.iflytek.pl.module.authentication.interfaces.FamilyNextStepListener
import com.iflytek.pl.module.authentication.interfaces.IPageSwitchListener
import com.iflytek.pl.module.authentication.viewmodel.Step3FragmentViewModel
import io.fotoapparat.Fotoapparat
import io.fotoapparat.configuration.CameraConfiguration
import io.fotoapparat.log.logcat
import io.fotoapparat.parameter.Resolution
import io.fotoapparat.selector.autoFocus
import io.fotoapparat.selector.off
import io.fotoapparat.selector.firstAvailable
import io.fotoapparat.selector.fixed
import io.fotoapparat.selector.front
import io.fotoapparat.selector.highestFps
import io.fotoapparat.selector.highestResolution
import io.fotoapparat.selector.standardRatio
import io.fotoapparat.selector.wideRatio
import kotlinx.android.synthetic.main.fragment_family_face_auth.*
import java.io.File

class FaceAuthenticationFragment : BaseVMFragment<Step3FragmentViewModel>(), FamilyNextStepListener,
        View.OnClickListener {

    /**
     * Built in initView. The lifecycle callbacks below call it unguarded, so they rely on initView
     * having run first.
     */
    lateinit var fotoapparat: Fotoapparat
    /**
     * True while the preview is meant to be showing. startCamera and resetCameraView toggle it.
     * onPause leaves it set so that onResume can restart the preview.
     */
    private var cameraRunning = false
    private val cameraConfiguration: CameraConfiguration
    var mListener: IPageSwitchListener? = null
    private lateinit var familyAddActivity: FamilyAddActivity
    /**
     * An empty value means no accepted face yet. startCamera clears it, so a new capture has to
     * pass the checks again.
     */
    private var faceImgUrl: String = ""

    /**
     * A single file in app-internal storage. Each capture overwrites it, and it is deleted once
     * the check resolves.
     */
    private val faceImagePath =
            "${BaseApplication.getInstance().filesDir.path}${File.separator}authFace.jpg"


    /**
     * Prefers the highest wide-ratio preview size and falls back to standard ratio. It tries fixed
     * focus before autofocus, and the flash stays off.
     */
    init {
        val resolutionSelector = firstAvailable(
                wideRatio(highestResolution()),
                standardRatio(highestResolution())
        )
        val fpsSelector = highestFps()
        val flashSelector = off()
        val focusSelector = firstAvailable(
                fixed(),
                autoFocus()
        )

        cameraConfiguration = CameraConfiguration(
                previewResolution = resolutionSelector,
                previewFpsRange = fpsSelector,
                flashMode = flashSelector,
                focusMode = focusSelector
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mViewModel.getLiveRgbScore()
        mViewModel.getBaiduAliveToken()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

    }

    override fun getLayoutId() = R.layout.fragment_family_face_auth

    override fun startObserve() {
        //房屋信息的监听
        LiveEventBus.get()
                .with("mHouseInfo", HouseInfo::class.java).observe(viewLifecycleOwner, Observer<HouseInfo> { info ->
                    if (null != info && familyAddActivity.mPageType == "family_re_auth") {
                        iv_family_show_img.visible()
                        tv_family_take_photo.gone()
                        tv_tip.visible()

                        faceImgUrl = info.rlZp ?: ""
                        iv_family_show_img.load(info.rlZp ?: "")
                    }
                })
        mViewModel.run {
            mSuccessLiveData.observe(viewLifecycleOwner, Observer<LiveDataBean> {
                Logger.i("mSuccessLiveData.observe:${it?.data}")
                mDialog.dismiss()
                val data = it?.data
                // The tag names which view-model call produced the event. The dialog is dismissed
                // for every tag before the branch runs.
                when (it?.tag) {
                    "get-baidu-token" -> run {
                        ApiService.baidu_token = it?.data.toString();
                    }
                    "get_live_rgb_score" -> run {
                        ApiService.lvdRgbScore = it?.data.toString();
                    }
                    "baidu-face-alive" -> run {
                        // The stored score is read as a percentage, so "80" becomes a threshold of
                        // 0.8. If the score is missing or not numeric, 0.5 is used. A result that
                        // is not a FaceResultBean counts as 0 and fails the check.
                        if (((data as? FaceResultBean)?.face_liveness ?: 0f) >= (ApiService.lvdRgbScore?.toFloatOrNull()?.times(0.01f)
                                        ?: 0.5f)) {
                            mViewModel.checkFace()
                        } else {
                            mViewModel.authFailedPicUpload()
                            ToastUtils.show("活体认证失败")
                        }
                    }
                    "face-check" -> run {
                        // The cast throws if a face-check event carries any other type.
                        data as FaceImgBean

                        if (data.flag) {
                            faceImgUrl = data.imageUrl ?: ""
                            ToastUtils.show("人脸认证成功")
                            deleteFile(faceImagePath)
                        } else {
                            mViewModel.authFailedPicUpload()
                            ToastUtils.show(if (data.errMsg.isNullOrEmpty()) "人脸认证失败" else data.errMsg)
                        }
                    }
                    "failed-pic-upload" -> run {
                        deleteFile(faceImagePath)
                    }
                }
            })
            // A failure message reopens the preview so the user can retake the photo.
            faceFailLiveData.observe(viewLifecycleOwner, Observer {
                ToastUtils.show(it)
                startCamera()
            })
        }
    }

    override fun handelNextStep() {
        // This blocks moving on until a face check has succeeded, or until a re-auth photo has
        // been loaded.
        if (faceImgUrl == "") {
            ToastUtils.show("请完成人脸认证！")
            return
        }
        mListener?.onPageSwitch(this@FaceAuthenticationFragment)
    }

    override fun setParams(bean: FamilyRequestBean) {
        bean.faceImageUrl = faceImgUrl
    }

    override fun initView(view: View) {
        // Throws if the host is not a FamilyAddActivity. The house-info observer reads its
        // mPageType.
        familyAddActivity = activity as FamilyAddActivity
        fotoapparat = Fotoapparat(
                context = context!!,
                view = camera_preview_face,
                logger = logcat(),
                lensPosition = front(),
                cameraConfiguration = cameraConfiguration,
                cameraErrorCallback = NoOpCameraErrorHandler
        )
    }

    override fun onClick(v: View?) {
        when (v) {
            iv_family_show_img -> {
                activity?.apply {
                    // The preview starts only after both permissions are granted.
                    requestPermission(
                            arrayOf(
                                    android.Manifest.permission.CAMERA,
                                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                            ),
                            "需要拍照和存储权限"
                    ) {
                        startCamera()
                    }
                }
            }
            tv_family_take_photo -> {
                // The capture is scaled, rotated and mirrored, then written to faceImagePath. The
                // callback runs once the file is saved, so checkFaceAlive always sees the new
                // image.
                fotoapparat.takePicture()
                        .toBitmap(FaceAuthResolutionScaler(this))
                        .transform { it.bitmap.rotateAndMirrorFlip().saveToFile(File(faceImagePath)) }.whenAvailable {
                            resetCameraView()
                            // Clearing the URI first makes the ImageView reload the file even
                            // though the path is unchanged.
                            iv_family_show_img.setImageURI(null)
                            File(faceImagePath)
                            iv_family_show_img.setImageURI(Uri.fromFile(File(faceImagePath)))
                            mViewModel.checkFaceAlive()
                        }
                // The dialog appears as soon as capture begins, and the success observer dismisses
                // it.
                mDialog.setLabel("正在认证").show()
            }
        }
    }


    override fun setListener() {
        iv_family_show_img.setOnClickListener(this)
        tv_family_take_photo.setOnClickListener(this)
    }

    /**
     * Hiding clears cameraRunning. Showing again restarts the camera only while the take-photo
     * button is visible, which means no photo has replaced the preview.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        if (hidden) {
            fotoapparat.stop()
            cameraRunning = false
        } else {
            if (tv_family_take_photo.visibility == View.VISIBLE) {
                fotoapparat.start()
                cameraRunning = true
            }
        }
    }

    override fun onDestroyView() {
        resetCameraView()
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        // Stops the camera but leaves cameraRunning set, so onResume knows to restart it.
        fotoapparat.stop()
    }

    override fun onResume() {
        super.onResume()
        if (tv_family_take_photo.visibility == View.VISIBLE && cameraRunning)
            fotoapparat.start()

    }

    private fun startCamera() {
        // The guard keeps repeated taps from restarting a camera that is already running.
        if (!cameraRunning) {
            faceImgUrl = ""
            iv_family_show_img.gone()
            tv_family_take_photo.visible()
            tv_tip.gone()
            fotoapparat.start()
            cameraRunning = true
        }
    }

    /**
     * 删除文件
     * */
    private fun deleteFile(filePath: String): Boolean {
        try {
            // Returns false for an empty path, a failed delete or an exception.
            if (!TextUtils.isEmpty(filePath))
                return File(filePath).delete()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * Scales the captured bitmap down so that its width is at most 800 pixels.
     */
    fun computeScale(targetResolution: Resolution): Float {
        // A 1600-pixel-wide resolution gives 800 / 1600 = 0.5, and widths of 800 or less keep
        // scale 1.
        return if (targetResolution.width <= 800) 1f else 800f / targetResolution.width.toFloat()
    }

    private fun resetCameraView() {
        // The guard makes this a no-op when no preview is running, for example when the view is
        // destroyed after a capture.
        if (cameraRunning) {
            iv_family_show_img.visible()
            tv_family_take_photo.gone()
            tv_tip.visible()
            fotoapparat.stop()
            cameraRunning = false
        }
    }
}
