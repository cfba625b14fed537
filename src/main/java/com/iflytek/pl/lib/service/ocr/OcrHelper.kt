/*
 * Builds an ID-card recognition request from an image file and hands it to the OCR SDK's shared
 * instance. The result or error arrives later through the caller's listener, not as a return
 * value.
 */
package com.iflytek.pl.lib.service.ocr

import android.content.Context
import com.baidu.ocr.sdk.OCR
import com.baidu.ocr.sdk.OnResultListener
import com.baidu.ocr.sdk.model.IDCardParams
import com.baidu.ocr.sdk.model.IDCardResult
import java.io.File

class OcrHelper {

    companion object {

        fun recIDCard(context: Context, filePath: String?, idCardSide: String, listener: OnResultListener<IDCardResult>) {
            val param = IDCardParams()
            param.setImageFile(File(filePath))
            param.setIdCardSide(idCardSide)
            // Direction detection is switched on, so the SDK is asked to detect the image's
            // orientation.
            param.setDetectDirection(true)
            param.setImageQuality(20)
            OCR.getInstance(context).recognizeIDCard(param, listener)
        }

    }

}
