/*
 * Runs the two-sided ID card capture step. Tapping a card image opens the OCR camera, which saves
 * to a fixed file per side. When the camera returns, onActivityResult runs OCR on that file, and
 * handleOcrResult copies the recognized fields into mCardInfo and uploads the photo through the
 * view model. startObserve receives each upload's image URL. The shared field idCardSide is set on
 * click and read by every later step and callback, so it must still name the side being processed
 * when those results arrive. The step is complete only when both paths are non-empty and both
 * status flags are true.
 */
package com.iflytek.pl.module.authentication.fragment

import android.app.Activity
import android.arch.lifecycle.Observer
import android.content.Intent
import android.graphics.BitmapFactory
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.baidu.ocr.sdk.OnResultListener
import com.baidu.ocr.sdk.exception.OCRError
import com.baidu.ocr.sdk.model.IDCardResult
import com.baidu.ocr.ui.camera.CameraActivity
import com.iflytek.pl.lib.service.base.BaseVMFragment
import com.iflytek.pl.lib.service.bean.AuthRequestBean
import com.iflytek.pl.lib.service.bean.CardImgBean
import com.iflytek.pl.lib.service.bean.CardInfo
import com.iflytek.pl.lib.service.ocr.OcrHelper
import com.iflytek.pl.lib.service.utils.FileUtil
import com.iflytek.pl.lib.service.utils.LiveEventBus
import com.iflytek.pl.lib.service.utils.gone
import com.iflytek.pl.lib.service.utils.str2FormatDateStr
import com.iflytek.pl.lib.service.utils.visible
import com.iflytek.pl.lib.service.view.dialog.FlatDialog
import com.iflytek.pl.lib.service.view.toast.ToastUtils
import com.iflytek.pl.module.authentication.R
import com.iflytek.pl.module.authentication.interfaces.IPageSwitchListener
import com.iflytek.pl.module.authentication.interfaces.NextStepListener
import com.iflytek.pl.module.authentication.viewmodel.Step1Fragment1ViewModel
import kotlin.properties.Delegates
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File
import java.util.ArrayList

@Suppress("NAME_SHADOWING")
class Step1Fragment1: BaseVMFragment<Step1Fragment1ViewModel>(), View.OnClickListener,
        NextStepListener {

    companion object {
        /**
         * Request code passed by launchCamera to startActivityForResult and matched again in
         * onActivityResult.
         */
        const val OCR_CODE = 0x01
    }

    //拍摄反面取决于这个
    private var idCardSide = "front"
    //身份证正面图片路径
    private var frontImagePath: String = ""
    //身份证反面图片路径
    private var backImagePath: String = ""
    //当前拍摄的图片路径
    private var currentImagePath: String = ""

    // 状态变为失败且没有图片路径时，恢复默认图片和提示
    private var mFrontStatus by Delegates.observable(false) { _, _, value ->
        if (!(value) && frontImagePath.isEmpty()) {
            // The observer runs on every assignment, even when the value is unchanged. It restores
            // the placeholder only when the flag is set to false after the path was already
            // cleared, as in the upload-failure branch of startObserve. It calls requireView, so
            // assigning the flag without a view throws.
            requireView().findViewById<ImageView>(R.id.iv_id_card_front).setImageResource(R.drawable.pic_id_front)
            requireView().findViewById<LinearLayout>(R.id.fragment_house_step1_front_tips_ll).visible()
        }
    }

    /**
     * Same rule as mFrontStatus, applied to the back image view and the back tips layout.
     */
    private var mBackStatus by Delegates.observable(false) { _, _, value ->
        if (!(value) && backImagePath.isEmpty()) {
            requireView().findViewById<ImageView>(R.id.iv_id_card_back).setImageResource(R.drawable.pic_id_back)
            requireView().findViewById<LinearLayout>(R.id.fragment_house_step1_back_tips_ll).visible()
        }
    }


    /**
     * Collects the text fields from both OCR passes and both uploaded image URLs, and is posted
     * whole once both sides succeed.
     */
    private var mCardInfo = CardInfo()

    override fun getLayoutId(): Int = R.layout.fragment_house_step_1

    /**
     * Set by the host. While it is null, handelNextStep never switches pages even when both sides
     * are done.
     */
    var mListener: IPageSwitchListener? = null

    /**
     * Both paths must be non-empty before anything happens. If the paths are set but an upload has
     * not yet succeeded, this returns with no toast and no page switch.
     */
    override fun handelNextStep() {
        if (frontImagePath != "" && backImagePath != "") {
            if (mFrontStatus && mBackStatus)
            mListener?.onPageSwitch(this)
        } else {
            ToastUtils.show("请完成身份证拍摄！")
        }
    }

    override fun initView(view: View) {

    }

    override fun setParams(bean: AuthRequestBean) {

    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A cancelled or failed camera result leaves every path and status as it was.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        when (requestCode) {
            OCR_CODE -> {
                when (idCardSide) {
                    "front" -> {
                        // Uses the same file name launchCamera gave the camera, so OCR reads the
                        // photo that was just taken.
                        frontImagePath = FileUtil.getSaveFile(activity?.applicationContext, "mIdCardFrontPath").absolutePath
                        currentImagePath = frontImagePath
                        // Recognition is asynchronous. Its success or failure arrives through the
                        // listener below, not as a return value.
                        OcrHelper.recIDCard(
                                activity!!,
                                currentImagePath,
                                idCardSide,
                                object : OnResultListener<IDCardResult> {
                                    override fun onResult(idCardResult: IDCardResult?) {
                                        handleOcrResult(idCardResult)
                                    }

                                    override fun onError(ocrError: OCRError?) {
                                        // Reads idCardSide when the callback fires, not when the
                                        // request started. Only the path is cleared; the status
                                        // flag is left unchanged.
                                        if (idCardSide == "front") {
                                            frontImagePath = ""
                                            ToastUtils.show("身份证正面照识别异常，请重新拍照！")
                                        } else {
                                            backImagePath = ""
                                            ToastUtils.show("身份证背面照识别异常，请重新拍照！")
                                        }
                                    }
                                })
                    }
                    else -> {
                        // Any idCardSide other than "front" lands here, and it uses the back file
                        // name from launchCamera.
                        backImagePath = FileUtil.getSaveFile(activity?.applicationContext, "mIdCardBackPath").absolutePath
                        currentImagePath = backImagePath
                        OcrHelper.recIDCard(
                                activity!!,
                                currentImagePath,
                                idCardSide,
                                object : OnResultListener<IDCardResult> {
                                    override fun onResult(idCardResult: IDCardResult?) {
                                        handleOcrResult(idCardResult)
                                    }

                                    override fun onError(ocrError: OCRError?) {
                                        if (idCardSide == "front") {
                                            frontImagePath = ""
                                            ToastUtils.show("身份证正面照识别异常，请重新拍照！")
                                        } else {
                                            backImagePath = ""
                                            ToastUtils.show("身份证背面照识别异常，请重新拍照！")
                                        }
                                    }
                                })
                    }
                }
            }
        }
    }

    override fun onClick(v: View) {
        // Matches by comparing the clicked view with the looked-up views. Views with no branch
        // here are ignored.
        when (v) {
            //身份证正面
            requireView().findViewById<ImageView>(R.id.iv_id_card_front) -> {
                // Must be set before the camera opens, because onActivityResult and both OCR
                // callbacks branch on it.
                idCardSide = "front"
                launchCamera("IDCardFront")
            }
            //身份证背面
            requireView().findViewById<ImageView>(R.id.iv_id_card_back) -> {
                idCardSide = "back"
                launchCamera("IDCardBack")
            }
            //图片示例
            requireView().findViewById<TextView>(R.id.tv_upload_example) -> {
                // Only shows a sample dialog; it does not change any capture state.
                FlatDialog.newInstance()
                        .setLayoutRes(R.layout.layout_dialog_upload_example)
                        .setWidth(900)
                        .setTitle("证件上传示例")
                        .single("知道了")
                        .show(childFragmentManager)
            }
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun setListener() {
        // These three views are the only ones whose clicks reach onClick.
        requireView().findViewById<ImageView>(R.id.iv_id_card_front).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_id_card_back).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_upload_example).setOnClickListener(this)
    }

    override fun startObserve() {
        mViewModel.mSuccessLiveData.observe(viewLifecycleOwner, Observer {
            // An event with null data is dropped. The tag, "front" or "back", selects the side,
            // and any other tag updates nothing but still reaches the final check.
            val data = it?.data ?: return@Observer
            val cardImgBean = data as CardImgBean
            when(it.tag){
                "front" -> {
                    // An empty URL counts as a failed upload. Clearing the path first makes the
                    // mFrontStatus observer restore the placeholder.
                    if (cardImgBean.imageUrl.isEmpty()) {
                        ToastUtils.show("身份证正面照上传异常，请重新拍照！")
                        frontImagePath = ""
                        mFrontStatus = false
                    } else {
                        mCardInfo.idCardFrontImage = cardImgBean.imageUrl
                        mFrontStatus = true
                    }
                }
                "back" -> {
                    if (cardImgBean.imageUrl.isEmpty()) {
                        ToastUtils.show("身份证背面照上传异常，请重新拍照！")
                        backImagePath = ""
                        mBackStatus = false
                    } else {
                        mCardInfo.idCardBackImage = cardImgBean.imageUrl
                        mBackStatus = true
                    }
                }
            }
            // Runs after every event. For example, if the front succeeds first, the flags are
            // (true, false) and nothing is posted; when the back then succeeds, mCardInfo is
            // posted. Each later successful re-upload posts it again.
            if (mFrontStatus && mBackStatus) {
                LiveEventBus.get().with("card_info").setValue(mCardInfo)
            }
        })
    }

    /**
     * 识别结果处理
     * @param result
     *
     * 条件：
     * 1.分正反面
     * 2.只有识别成功才会执行回调，tag的作用就是，如果识别出错，就把对应路径清空
     */
    private fun handleOcrResult(result: IDCardResult?) {
        // A null result is ignored, so neither the preview nor the path changes.
        result?.let {
            when (idCardSide == "front") {
                true -> {
                    // The preview is set before the field check, so the photo is shown whether or
                    // not its fields pass.
                    requireView().findViewById<ImageView>(R.id.iv_id_card_front).setImageBitmap(BitmapFactory.decodeFile(frontImagePath))
                    requireView().findViewById<LinearLayout>(R.id.fragment_house_step1_front_tips_ll).gone()
                    //必要条件
                    if (result.address != null && !result.address.words.isNullOrEmpty() &&
                            result.birthday != null && !result.birthday.words.isNullOrEmpty() &&
                            result.idNumber != null && !result.idNumber.words.isNullOrEmpty() &&
                            result.name != null && !result.name.words.isNullOrEmpty() &&
                            result.ethnic != null && !result.ethnic.words.isNullOrEmpty() &&
                            result.gender != null && !result.gender.words.isNullOrEmpty()) {
                        // Reached only when address, birthday, ID number, name, ethnic and gender
                        // all have non-empty words. Each value is taken with toString.
                        mCardInfo.address = result.address.toString()
                        mCardInfo.birthday = str2FormatDateStr(result.birthday.toString())
                        mCardInfo.idNum = result.idNumber.toString()
                        mCardInfo.name = result.name.toString()
                        // The suffix is appended to whatever ethnic text was recognized.
                        mCardInfo.nation = result.ethnic.toString() + "族"
                        mCardInfo.sex = result.gender.toString()
                        // currentImagePath equals frontImagePath here, because onActivityResult
                        // set both from the same file.
                        uploadImage(currentImagePath, "front")
                    } else {
                        // The cleared path makes handelNextStep show its toast again. mFrontStatus
                        // is not touched, so an earlier successful upload flag stays as it was.
                        frontImagePath = ""
                        ToastUtils.show("身份证正面照识别效果不佳，请重新拍照！")
                    }
                }
                false -> {
                    requireView().findViewById<ImageView>(R.id.iv_id_card_back).setImageBitmap(BitmapFactory.decodeFile(backImagePath))
                    requireView().findViewById<LinearLayout>(R.id.fragment_house_step1_back_tips_ll).gone()
                    //必要条件
                    if (result.issueAuthority != null && !result.issueAuthority.words.isNullOrEmpty()
                            && result.signDate != null && !result.signDate.words.isNullOrEmpty()
                            && result.expiryDate != null && !result.expiryDate.words.isNullOrEmpty()) {
                        // The back side needs all three of issue authority, sign date and expiry
                        // date. The two dates go through str2FormatDateStr.
                        mCardInfo.signOrganization = result.issueAuthority.toString()
                        mCardInfo.validStartTime = str2FormatDateStr(result.signDate.toString())
                        mCardInfo.validEndTime = str2FormatDateStr(result.expiryDate.toString())
                        uploadImage(currentImagePath, "back")
                    } else {
                        // Same handling as the front rejection: the path is cleared, the status
                        // flag is kept, and the preview stays on screen.
                        backImagePath = ""
                        ToastUtils.show("身份证背面照识别效果不佳，请重新拍照！")
                    }
                }
            }

        }
    }

    private fun uploadImage(imagePath: String, tag: String) {
        val list = ArrayList<MultipartBody.Part>()
        val file = File(imagePath)
        val requestFile = RequestBody.create(MediaType.parse("image/*"), file)
        val body = MultipartBody.Part.createFormData("imageFile", file.name, requestFile)
        list.add(body)
        if (list.isNotEmpty()) {
            mViewModel.recognizeIdCard(list, tag)
        }
    }

    private fun launchCamera(side: String) {
        // Any side other than "IDCardFront" maps to the back file name. These names match those
        // used in onActivityResult, so the camera output and the OCR input are the same file.
        var multiImagePath: String
        val intent = Intent(activity, CameraActivity::class.java)
        val saveFile: File
        if (side == "IDCardFront") {
            multiImagePath = "mIdCardFrontPath"
        } else {
            multiImagePath = "mIdCardBackPath"
        }
        saveFile = FileUtil.getSaveFile(
                activity?.application,
                multiImagePath
        )
        // Tells CameraActivity where to write the photo and which card side it is capturing.
        intent.putExtra(CameraActivity.KEY_OUTPUT_FILE_PATH, saveFile.absolutePath)
        intent.putExtra(CameraActivity.KEY_CONTENT_TYPE, side)
        // The result comes back to onActivityResult under OCR_CODE.
        startActivityForResult(intent, OCR_CODE)
    }

}
