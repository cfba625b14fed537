/*
 * Runs one step of an identity check: it captures a face photo with the front camera, gets it
 * verified, collects two category picks, a phone number and plate numbers, and copies them into
 * the request through setParams. Tapping the image asks for permissions and starts the preview.
 * Taking a photo saves it to picturePath and then asks the view model for a liveness check. A
 * passing liveness score triggers a face check, and a passing face check sets faceImgUrl. The
 * cameraStarted flag is shared by every start and stop path. The dialog shown on capture is
 * dismissed by any success result.
 */
package com.iflytek.pl.module.authentication.fragment

import android.Manifest
import android.app.Activity
import android.arch.lifecycle.Observer
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import app.auth.lambdas.ui.Step3ResolutionScaler
import com.iflytek.gandroid.lib.base.BaseApplication
import com.iflytek.pl.lib.service.api.ApiService
import com.iflytek.pl.lib.service.api.FaceResultBean
import com.iflytek.pl.lib.service.api.UrlManager
import com.iflytek.pl.lib.service.base.BaseVMFragment
import com.iflytek.pl.lib.service.bean.AuthInfoBean
import com.iflytek.pl.lib.service.bean.AuthRequestBean
import com.iflytek.pl.lib.service.bean.FaceImgBean
import com.iflytek.pl.lib.service.bean.ValueBean
import com.iflytek.pl.lib.service.bean.ValueBeanNew
import com.iflytek.pl.lib.service.utils.LiveEventBus
import com.iflytek.pl.lib.service.utils.Logger
import com.iflytek.pl.lib.service.utils.gone
import com.iflytek.pl.lib.service.utils.initSingleChoiceDialog
import com.iflytek.pl.lib.service.utils.load
import com.iflytek.pl.lib.service.utils.requestPermission
import com.iflytek.pl.lib.service.utils.rotateAndMirrorFlip
import com.iflytek.pl.lib.service.utils.saveToFile
import com.iflytek.pl.lib.service.utils.visible
import com.iflytek.pl.lib.service.view.toast.ToastUtils
import com.iflytek.pl.lib.service.web.WebActivity
import com.iflytek.pl.module.authentication.R
import com.iflytek.pl.module.authentication.interfaces.IPageSwitchListener
import com.iflytek.pl.module.authentication.interfaces.NextStepListener
import com.iflytek.pl.module.authentication.viewmodel.Step3FragmentViewModel
import io.fotoapparat.Fotoapparat
import io.fotoapparat.configuration.CameraConfiguration
import io.fotoapparat.log.logcat
import io.fotoapparat.parameter.Resolution
import io.fotoapparat.selector.autoFocus
import io.fotoapparat.selector.continuousFocusPicture
import io.fotoapparat.selector.firstAvailable
import io.fotoapparat.selector.fixed
import io.fotoapparat.selector.front
import io.fotoapparat.selector.highestFps
import io.fotoapparat.selector.highestResolution
import io.fotoapparat.selector.off
import io.fotoapparat.selector.standardRatio
import io.fotoapparat.selector.wideRatio
import kotlinx.android.synthetic.main.fragment_house_step_3.*
import java.io.File

class Step3Fragment : BaseVMFragment<Step3FragmentViewModel>(), NextStepListener,
    View.OnClickListener {
    /**
     * Assigned in initView. onHiddenChanged, onPause and onResume all use it, so they depend on
     * initView having run first.
     */
    lateinit var fotoapparat: Fotoapparat
    /**
     * Set true only after this fragment calls start(). onPause stops the camera but leaves this
     * flag true, so onResume knows to restart the preview.
     */
    private var cameraStarted = false
    var mListener: IPageSwitchListener? = null
    private var peopleLists: List<ValueBean> = mutableListOf()
    private var politicsLists: List<ValueBean> = mutableListOf()
    /**
     * Empty means no face has passed yet, and handelNextStep refuses to continue while it is
     * empty. It is filled by a successful face check or by prefilled auth info.
     */
    private var faceImgUrl = ""
    /**
     * One fixed file that each capture overwrites. It is deleted after a successful face check or
     * after the failure picture has been uploaded.
     */
    private val picturePath =
        BaseApplication.getInstance().filesDir.path + File.separator + "authFace.jpg"

    override fun getLayoutId(): Int {
        return R.layout.fragment_house_step_3
    }

    override fun startObserve() {
        mViewModel.mSuccessLiveData.observe(viewLifecycleOwner, Observer {
            Logger.i("mSuccessLiveData.observe:" + it?.data)
            // Dismisses the progress dialog on every tagged result, including dictionary and token
            // results that arrive without a capture.
            mDialog.dismiss()
            when (it?.tag) {
                "get_dic_list" -> {
                    (it?.data as List<ValueBeanNew>).forEach { bean ->
                        when (bean.type) {
                            // Results are matched by the same type codes that later go to the
                            // dialogs, so each list lands in its own field.
                            PEOPLE_TYPE -> {
                                peopleLists = bean.list
                            }
                            POLITIC_TYPE -> {
                                politicsLists = bean.list
                            }
                        }
                    }
                }
                "baidu-face-alive" -> {
                    val result = it?.data as? FaceResultBean
                    // The threshold is the stored score read as a percentage, with 0.5 when it is
                    // missing. For example, "80" gives 0.8, so a liveness of 0.75 fails. A stored
                    // "null" cannot be parsed and falls back to 0.5. A missing result counts as a
                    // liveness of 0.
                    val isReal = (result?.face_liveness ?: 0f) >= (ApiService.lvdRgbScore?.toFloatOrNull()?.times(0.01f) ?: 0.5f)
                    if (isReal) mViewModel.checkFace()
                    else {
                        //上传失败图片
                        mViewModel.authFailedPicUpload()
                        ToastUtils.show("活体认证失败")
                    }
                }
                "face-check" -> {
                    val bean = it?.data as FaceImgBean
                    if (bean.flag) {
                        faceImgUrl = bean.imageUrl ?: ""
                        ToastUtils.show("人脸认证成功")
                        // The photo is removed only on success. On failure it stays until the
                        // failure upload reports back, because that upload may need the file.
                        deleteFile(picturePath)
                    } else {
                        //上传失败图片
                        mViewModel.authFailedPicUpload()
                        if (bean.errMsg.isNullOrEmpty()) {
                            ToastUtils.show("人脸认证失败")
                        } else {
                            ToastUtils.show(bean.errMsg)
                        }
                    }
                }
                "get-baidu-token" -> {
                    ApiService.baidu_token = it?.data.toString()
                }
                "get_live_rgb_score" -> {
                    // Read by the liveness comparison above. If this result has not arrived yet,
                    // that comparison uses 0.5.
                    ApiService.lvdRgbScore = it?.data.toString()
                }
                "failed-pic-upload" -> {
                    deleteFile(picturePath)
                }
            }
        })
        mViewModel.faceFailLiveData.observe(viewLifecycleOwner, Observer {
            ToastUtils.show(it)
            // Reopens the camera for another try only if the preview is not already running.
            if (!cameraStarted) {
                faceImgUrl = ""
                iv_show_img.gone()
                tv_take_photo.visible()
                tv_tip.gone()
                fotoapparat.start()
                cameraStarted = true
            }
        })
    }

    /**
     * Callback for both choice dialogs. The key is what setParams sends, and the value is what the
     * field shows.
     */
    fun fillValue(key: String, value: String, type: String) {
        when (type) {
            PEOPLE_TYPE -> {
                info_certificate_people.inputKey = key
                info_certificate_people.inputValue = value
            }
            POLITIC_TYPE -> {
                info_certificate_politic.inputKey = key
                info_certificate_politic.inputValue = value
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request code 1 matches the plate-number page opened from the license field.
        if (resultCode == Activity.RESULT_OK && requestCode == 1 && data != null) {
            info_certificate_license.inputValue = data.getStringExtra("car_num")
        }
    }

    override fun onClick(v: View?) {
        when (v) {
            info_certificate_people -> {
                initSingleChoiceDialog(
                    "人口类别", peopleLists, PEOPLE_TYPE,
                    info_certificate_people.inputValue, this::fillValue
                )
            }
            info_certificate_politic -> {
                initSingleChoiceDialog(
                    "政治面貌", politicsLists, POLITIC_TYPE,
                    info_certificate_politic.inputValue, this::fillValue
                )
            }
            info_certificate_license -> {
                val intent = Intent(context, WebActivity::class.java)
                intent.putExtra(
                    "key.url",
                    UrlManager.CAR_NO + "?carNo=${info_certificate_license.inputValue}&token=${ApiService.token}"
                )
                // The page receives the current plates and the token. Its result comes back
                // through onActivityResult as the "car_num" extra.
                startActivityForResult(intent, 1)
            }
            iv_show_img -> {
                activity?.let {
                    it.requestPermission(
                        arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                        "需要拍照和存储权限") {
                        // Permission grant alone does not restart a preview that is already
                        // running. The old face URL is cleared, so a new capture must pass again.
                        if (!cameraStarted) {
                            faceImgUrl = ""
                            iv_show_img.gone()
                            tv_take_photo.visible()
                            tv_tip.gone()
                            fotoapparat.start()
                            cameraStarted = true
                        }
                    }
                }
            }
            tv_take_photo -> {
                fotoapparat
                    .takePicture()
                    .toBitmap(Step3ResolutionScaler(this))
                    .transform {
                        // Runs before whenAvailable, so the file is fully written before the
                        // preview is replaced and the liveness check starts.
                        it.bitmap.rotateAndMirrorFlip().saveToFile(File(picturePath))
                    }
                    .whenAvailable {
                        stopCamera()
                        // ImageView ignores setImageURI when given the URI it already holds.
                        // Clearing it first forces the new photo at the same path to load.
                        iv_show_img.setImageURI(null)
                        val file = File(picturePath)
                        iv_show_img.setImageURI(Uri.fromFile(File(picturePath)))
                        //检验活体
                        mViewModel.checkFaceAlive()
                    }
                // Shown right after the capture request, before the picture is ready. It stays up
                // until a success result dismisses it.
                mDialog.setLabel("正在认证").show()
            }
        }
    }

    fun stopCamera() {
        // Guarded so that repeated calls, such as from onDestroyView after a stop, do not touch
        // the views or the camera twice.
        if (cameraStarted) {
            iv_show_img.visible()
            tv_take_photo.gone()
            tv_tip.visible()
            fotoapparat.stop()
            cameraStarted = false
        }
    }

    override fun setParams(bean: AuthRequestBean) {
        bean.apply {
            faceImageUrl = faceImgUrl
            humanCategory = info_certificate_people.inputKey
            politicsCode = info_certificate_politic.inputKey
            phoneNum = info_certificate_phone.inputValue
            // Reverses the comma join used when prefilling. For example, "A1,B2" becomes
            // ["A1","B2"], and an empty field becomes a list with one empty string.
            carNum = info_certificate_license.inputValue.split(",").toList()
        }
    }

    override fun handelNextStep() {
        // The checks run in order: face, then the first category, then the second. Only when all
        // three are filled does the listener switch pages.
        if (faceImgUrl == "") ToastUtils.show("请完成人脸认证！")
        else if (info_certificate_people.inputValue == "") ToastUtils.show("人口类别和政治面貌不能为空！")
        else {
            if (info_certificate_politic.inputValue == "") {
                ToastUtils.show("人口类别和政治面貌不能为空！")
            } else mListener?.onPageSwitch(this)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both values are requested as soon as the view exists, and the results are stored in
        // ApiService for the liveness check.
        mViewModel.getLiveRgbScore()
        mViewModel.getBaiduAliveToken()
    }

    override fun setListener() {
        info_certificate_people.setOnClickListener(this)
        info_certificate_politic.setOnClickListener(this)
        info_certificate_license.setOnClickListener(this)
        iv_show_img.setOnClickListener(this)
        tv_take_photo.setOnClickListener(this)
    }

    override fun initView(view: View) {
        LiveEventBus.get()
            .with("authInfo", AuthInfoBean::class.java)
            .observe(viewLifecycleOwner, Observer {
                // Prefilling from existing auth info shows the stored photo in place of the
                // capture button and sets faceImgUrl, so the face step counts as done.
                it?.basicInfo?.apply {
                    tv_take_photo.gone()
                    tv_tip.visible()
                    iv_show_img.visible()
                    iv_show_img.load(faceExternalImg)
                    faceImgUrl = faceImg
                    info_certificate_phone.inputValue = phoneNum?: ""
                    info_certificate_people.apply {
                        inputValue = peopleTypeValue
                        inputKey = peopleType
                    }
                    info_certificate_politic.apply {
                        inputValue = politicTypeValue
                        inputKey = politicType
                    }
                    // Joined with commas, the same separator that setParams splits on.
                    info_certificate_license.inputValue = carNums?.joinToString(",") ?: ""
                }
            })
        val pageType = if (activity == null || activity!!.intent == null) null
            else activity!!.intent!!.getStringExtra("pageType")
        // The phone field appears only on the two member pages. On other pages it stays in its
        // layout default.
        when(pageType) {
            "member_auth", "member_re_auth"-> {
                info_certificate_phone.visible()
            }
        }
        // The preview prefers the highest wide-ratio resolution and falls back to standard ratio.
        // Focus tries fixed first, then continuous picture, then auto.
        fotoapparat = Fotoapparat(
            context = context!!,
            view = camera_preview_face,     // view which will draw the camera preview
            lensPosition = front(),
            cameraConfiguration = CameraConfiguration(
                previewResolution = firstAvailable(
                    wideRatio(highestResolution()),
                    standardRatio(highestResolution())
                ),
                previewFpsRange = highestFps(),
                flashMode = off(),
                focusMode = firstAvailable(
                    fixed(),
                    continuousFocusPicture(),
                    autoFocus()
                )
            ),
            cameraErrorCallback = {
            },
            logger = logcat()
        )
    }

    /**
     * The fragment is switched by show and hide. Hiding always releases the camera, and showing
     * restarts it only while the capture button is visible, meaning no photo has been taken yet.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        if (hidden) {
            fotoapparat.stop()
            cameraStarted = false
        } else {
            // The dictionaries are fetched lazily the first time the page is shown and refetched
            // while the people list is still empty.
            if (peopleLists.size == 0) mViewModel.getDicLists(PEOPLE_TYPE, POLITIC_TYPE)
            if (tv_take_photo.visibility == View.VISIBLE) {
                fotoapparat.start()
                cameraStarted = true
            }
        }
    }

    override fun onPause() {
        super.onPause()
        fotoapparat.stop()
    }

    override fun onResume() {
        super.onResume()
        // Restarts only a preview that was running before onPause, which leaves cameraStarted
        // untouched.
        if (tv_take_photo.visibility == View.VISIBLE && cameraStarted) {
            fotoapparat.start()
        }
    }

    override fun onDestroyView() {
        stopCamera()
        super.onDestroyView()
    }

    /**
     * Returns true only when the file existed and was deleted. An empty path or a thrown exception
     * gives false.
     */
    fun deleteFile(sPath: String): Boolean {
        try {
            if (!TextUtils.isEmpty(sPath)) {
                val file = File(sPath)
                return file.delete()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    // Scales the captured bitmap down so that its width is at most 800 pixels
    fun computeScale(resolution: Resolution): Float {
        // A 1600-pixel width gives 800/1600 = 0.5. Widths of 800 or less give 1, so there is no
        // scaling.
        return if (resolution.width > 800)
            800f / resolution.width
        else 1f
    }

    companion object {
        /**
         * These codes serve both as the dictionary types matched in results and as the type passed
         * back to fillValue.
         */
        const val PEOPLE_TYPE = "RKLXDM"
        const val POLITIC_TYPE = "ZZMMDM"
    }
}
