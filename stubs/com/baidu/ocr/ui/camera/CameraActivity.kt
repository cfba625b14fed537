// Stand-in for the Baidu OCR UI module's camera page (com.baidu.ocr.ui.camera, not on Maven Central):
// shows the back camera, a tap on the preview takes the picture and writes it as JPEG to
// KEY_OUTPUT_FILE_PATH, then finishes with RESULT_OK. Without a camera it finishes with RESULT_CANCELED.
package com.baidu.ocr.ui.camera

import android.app.Activity
import android.graphics.Bitmap
import android.os.Bundle
import io.fotoapparat.Fotoapparat
import io.fotoapparat.selector.back
import io.fotoapparat.view.CameraView
import java.io.File
import java.io.FileOutputStream

class CameraActivity : Activity() {

    companion object {
        const val KEY_OUTPUT_FILE_PATH = "outputFilePath"
        /**
         * Nothing here reads this extra, so every capture looks alike; the SDK's camera page uses
         * it to choose an ID-card front, back or general frame.
         */
        const val KEY_CONTENT_TYPE = "contentType"
    }

    private lateinit var fotoapparat: Fotoapparat

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val cameraView = CameraView(this)
        setContentView(cameraView)
        fotoapparat = Fotoapparat(this, cameraView, back(), cameraErrorCallback = {
            runOnUiThread {
                setResult(Activity.RESULT_CANCELED)
                finish()
            }
        })
        cameraView.setOnClickListener {
            fotoapparat.takePicture().toBitmap().transform { photo ->
                FileOutputStream(File(intent.getStringExtra(KEY_OUTPUT_FILE_PATH))).use {
                    photo.bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it)
                }
            }.whenAvailable {
                setResult(Activity.RESULT_OK)
                finish()
            }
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
}
