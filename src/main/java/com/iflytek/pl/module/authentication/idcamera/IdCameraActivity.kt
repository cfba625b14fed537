/*
 * Shows a landscape back-camera preview with an ID-card overlay and returns one captured photo to
 * the caller. initView reads the "take_type" extra to pick the overlay image and output path, then
 * builds the Fotoapparat from cameraConfiguration. onStart and onStop start and stop the camera.
 * The capture button scales the photo and saves it to imagePath, then returns that path with
 * result code 17 and finishes. The flash button switches between torch and off.
 */
package com.iflytek.pl.module.authentication.idcamera

import android.content.Intent
import android.content.pm.ActivityInfo
import com.iflytek.gandroid.lib.base.ui.BaseActivity
import com.iflytek.pl.lib.service.camera.global.Constant
import com.iflytek.pl.lib.service.camera.utils.FileUtils
import com.iflytek.pl.lib.service.utils.saveToFile
import com.iflytek.pl.module.authentication.R
import io.fotoapparat.Fotoapparat
import io.fotoapparat.configuration.CameraConfiguration
import io.fotoapparat.configuration.UpdateConfiguration
import io.fotoapparat.exception.camera.CameraException
import io.fotoapparat.log.logcat
import io.fotoapparat.preview.Frame
import io.fotoapparat.result.transformer.scaled
import io.fotoapparat.selector.autoFocus
import io.fotoapparat.selector.back
import io.fotoapparat.selector.continuousFocusPicture
import io.fotoapparat.selector.firstAvailable
import io.fotoapparat.selector.highestFps
import io.fotoapparat.selector.highestResolution
import io.fotoapparat.selector.off
import io.fotoapparat.selector.standardRatio
import io.fotoapparat.selector.torch
import io.fotoapparat.selector.wideRatio
import kotlinx.android.synthetic.main.activity_camera_new.*
import java.io.File

class IdCameraActivity : BaseActivity() {

    lateinit var fotoapparat : Fotoapparat

    /**
     * Mirrors the flash mode last requested, starting false to match flashMode = off() in
     * cameraConfiguration.
     */
    var flashOn = false
    /**
     * Selects the overlay and path: 1 is front, 2 is back; any other value leaves imagePath and
     * the overlay unchanged.
     */
    var takeType = 1
    var imagePath = ""

    override fun getLayoutId() = R.layout.activity_camera_new

    override fun initView() {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        takeType = intent.getIntExtra("take_type", 0)
        when(takeType){
            1->{
                imagePath = "${Constant.DIR_ROOT}idCardFrontCrop.jpg"
                iv_camera_crop.setImageResource(R.drawable.camera_idcard_front)
            }
            2->{
                imagePath = "${Constant.DIR_ROOT}idCardBackCrop.jpg"
                iv_camera_crop.setImageResource(R.drawable.camera_idcard_back)
            }
            else->{

            }
        }
        // fotoapparat is lateinit, so onStart and the click listeners depend on this assignment
        // having already run.
        fotoapparat = Fotoapparat(
            context = this,
            view = cameraView,                   // view which will draw the camera preview
            lensPosition = back(),               // we want back camera
            logger = logcat(),                   // we want logs
            cameraErrorCallback = CameraErrorHandler,
            cameraConfiguration = cameraConfiguration
        )
    }

    /**
     * Property initializers run during construction, so this configuration exists before initView
     * reads it. firstAvailable uses the first selector the camera supports: continuous picture
     * focus before auto focus, and the widest-ratio highest resolution before standard ratio.
     */
    private val cameraConfiguration = CameraConfiguration(
        focusMode = firstAvailable(
            continuousFocusPicture(),
            autoFocus()
        ),
        flashMode = off(),
        previewFpsRange = highestFps(),
        pictureResolution = firstAvailable(
            wideRatio(highestResolution()),   // we want HD quality photos
            standardRatio(highestResolution())
        ),
        frameProcessor = PreviewFrameCallback
    )


    object CameraErrorHandler : (CameraException) -> Unit {
        override fun invoke(p1: CameraException) {
        }
    }


    object PreviewFrameCallback : (Frame) -> Unit {
        override fun invoke(p1: Frame) {
        }
    }

    override fun onStart() {
        super.onStart()
        fotoapparat.start()
    }

    override fun onStop() {
        super.onStop()
        fotoapparat.stop()
    }

    override fun setListener() {
        iv_camera_take.setOnClickListener {
            // scaled(0.7f) shrinks both sides, so a 4000x3000 capture becomes 2800x2100 before the
            // transform block writes it to imagePath.
            fotoapparat.takePicture().toBitmap(scaled(0.7f)).transform {
                FileUtils.createOrExistsFile(imagePath)
                it.bitmap.saveToFile(File(imagePath))
            }.whenAvailable {
                    // it is the value the transform block returned; when it is null, no result is
                    // set and the activity stays open.
                    if (it == null) return@whenAvailable
                    val intent = Intent()
                    intent.putExtra("image_path",imagePath)
                    // result code 17 reports a taken image
                    setResult(17, intent)
                    finish()
            }
        }

        iv_camera_flash.setOnClickListener {
            fotoapparat.updateConfiguration(
                UpdateConfiguration(
                    flashMode = if (!flashOn) {
                        torch()
                    } else {
                         off()
                    }
                )
            )
            // Toggled only after the update call, so the check above sees the state from before
            // this click.
            flashOn = !flashOn
        }
        iv_camera_close.setOnClickListener {
            finish()
        }
    }

}
