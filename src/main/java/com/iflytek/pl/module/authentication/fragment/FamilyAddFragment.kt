/*
 * Runs the family-member registration form. It loads the household from the hosting
 * FamilyAddActivity, pre-fills the inputs on a re-authentication page, and fills its single-choice
 * dialogs from dictionary lists that the view model returns through mSuccessLiveData. Picks from
 * dialogs, the date picker, the car-number web page and the picture gallery come back through
 * fillValue or onActivityResult and land in the InputInfoView key and value pairs. When the host
 * calls handelNextStep, the form is checked and any proof pictures not yet sent are uploaded. The
 * page switch is then signalled through mListener, either at once or when the upload result
 * arrives. setParams then copies the form and the uploaded ID card image URL into a
 * FamilyRequestBean.
 */
package com.iflytek.pl.module.authentication.fragment

import android.Manifest
import android.app.Activity
import android.arch.lifecycle.Observer
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.auth.lambdas.ui.DatePickerDialogApplier
import com.bumptech.glide.Glide
import com.iflytek.pl.lib.album.PictureSelector
import com.iflytek.pl.lib.album.config.PictureMimeType
import com.iflytek.pl.lib.album.entity.LocalMedia
import com.iflytek.pl.lib.service.api.ApiService
import com.iflytek.pl.lib.service.api.UrlManager
import com.iflytek.pl.lib.service.base.BaseVMFragment
import com.iflytek.pl.lib.service.base.LiveDataBean
import com.iflytek.pl.lib.service.bean.CardImgBean
import com.iflytek.pl.lib.service.bean.FamilyRequestBean
import com.iflytek.pl.lib.service.bean.HouseImgListBean
import com.iflytek.pl.lib.service.bean.HouseInfo
import com.iflytek.pl.lib.service.bean.ImageUrl
import com.iflytek.pl.lib.service.bean.ValueBean
import com.iflytek.pl.lib.service.bean.ValueBeanNew
import com.iflytek.pl.lib.service.utils.IdCardUtil
import com.iflytek.pl.lib.service.utils.PhoneUtils
import com.iflytek.pl.lib.service.utils.initSingleChoiceDialog
import com.iflytek.pl.lib.service.utils.isLateTo
import com.iflytek.pl.lib.service.utils.getNowTime
import com.iflytek.pl.lib.service.utils.requestPermission
import com.iflytek.pl.lib.service.view.InputInfoView
import com.iflytek.pl.lib.service.view.dialog.DatePickerDialog
import com.iflytek.pl.lib.service.view.toast.ToastUtils
import com.iflytek.pl.lib.service.web.WebActivity
import com.iflytek.pl.module.authentication.R
import com.iflytek.pl.module.authentication.house.FamilyAddActivity
import com.iflytek.pl.module.authentication.interfaces.FamilyNextStepListener
import com.iflytek.pl.module.authentication.interfaces.IPageSwitchListener
import com.iflytek.pl.module.authentication.viewmodel.FamilyAddViewModel
import com.iflytek.pl.module.authentication.views.FamilyInfoView
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File

/**
 * Implements FamilyInfoView.OnFamilyInfoClickListener for item clicks and picture choice or
 * deletion, and FamilyNextStepListener for handelNextStep and setParams. The host therefore drives
 * validation and request building, while the picture view drives the pickers.
 */
class FamilyAddFragment : BaseVMFragment<FamilyAddViewModel>(),
    FamilyInfoView.OnFamilyInfoClickListener, FamilyNextStepListener {
    /**
     * Receives onPageSwitch(this) once the step passes, either straight from handelNextStep or
     * from the submit_pic result. When it is null, the step completes with no page change.
     */
    var mListener: IPageSwitchListener? = null
    /**
     * Replaced in initView by the host activity's mHouseInfo. Appended auth URLs and the
     * relationship written in setParams therefore act on that same object; the default instance is
     * only seen before initView runs.
     */
    private var houseInfo: HouseInfo = HouseInfo()
    /**
     * Dictionary lists start empty and are filled by the get_dic_list result, so a dialog opened
     * before that result has no options.
     */
    private var relationLists: List<ValueBean> = ArrayList()

    /**
     * Filled only when houseInfo.relationship equals selfRelationKey at the moment the YHZGXDM
     * list arrives. It then holds that list minus the excludedTenantKey entry; otherwise it stays
     * empty.
     */
    private var tenantRelationLists: List<ValueBean> = ArrayList()
    private var credentialLists: List<ValueBean> = ArrayList()
    private var sexLists: List<ValueBean> = ArrayList()
    private var nationLists: List<ValueBean> = ArrayList()
    private var peopleLists: List<ValueBean> = ArrayList()
    private var politicLists: List<ValueBean> = ArrayList()
    /**
     * Sent as idCardFrontImage. It is seeded from identifyPic on re-authentication and overwritten
     * by applyCardImage after a card upload.
     */
    private var cardImageUrl: String = ""
    private val selfRelationKey = "99"
    private val excludedTenantKey = "0"

    override fun getLayoutId() = R.layout.fragment_family_add

    /**
     * Requires the host to be FamilyAddActivity, since the cast throws otherwise. The rental block
     * runs after the re-authentication prefill, so for a rented house it overrides any pre-filled
     * relationship with selfRelationKey and locks that field.
     */
    override fun initView(view: View) {
        val activity = (activity as FamilyAddActivity)
        houseInfo = activity.mHouseInfo
        apply {
            // House details are written only when the layout contains the house info container.
            if (requireView().findViewById<LinearLayout>(R.id.ll_family_house_info) != null) {
                requireView().findViewById<TextView>(R.id.tv_family_identity).text = houseInfo.houseRelation
                requireView().findViewById<TextView>(R.id.tv_family_village).text = houseInfo.communityName
                requireView().findViewById<TextView>(R.id.tv_family_building).text =
                    houseInfo.floorName + "" + houseInfo.houseName + ""
            }
            // Re-authentication copies each saved value and key back into its input, showing null
            // texts as blank.
            if (activity.mPageType == "family_re_auth") {
                requireView().findViewById<InputInfoView>(R.id.ifv_family_relationship).inputValue =
                    houseInfo.relationshipName
                requireView().findViewById<InputInfoView>(R.id.ifv_family_relationship).inputKey =
                    houseInfo.relationship
                requireView().findViewById<InputInfoView>(R.id.ifv_tenant_relationship).inputValue =
                    houseInfo.tenantRelation ?: ""
                requireView().findViewById<InputInfoView>(R.id.ifv_tenant_relationship).inputKey =
                    houseInfo.tenantRelationId ?: ""
                requireView().findViewById<InputInfoView>(R.id.ifv_family_id_type).inputValue =
                    houseInfo.credentialType ?: ""
                requireView().findViewById<InputInfoView>(R.id.ifv_family_id_type).inputKey =
                    houseInfo.credentialId ?: ""
                requireView().findViewById<InputInfoView>(R.id.ifv_family_id_number).inputValue =
                    houseInfo.credentialNumber ?: ""
                requireView().findViewById<InputInfoView>(R.id.ifv_family_name).inputValue =
                    houseInfo.userName ?: ""
                requireView().findViewById<InputInfoView>(R.id.ifv_family_sex).inputValue =
                    houseInfo.sex ?: ""
                requireView().findViewById<InputInfoView>(R.id.ifv_family_sex).inputKey =
                    houseInfo.sexId ?: ""
                requireView().findViewById<InputInfoView>(R.id.ifv_family_nation).inputValue =
                    houseInfo.nation ?: ""
                requireView().findViewById<InputInfoView>(R.id.ifv_family_nation).inputKey =
                    houseInfo.nationId ?: ""
                requireView().findViewById<InputInfoView>(R.id.ifv_family_birthday).inputValue =
                    houseInfo.birthDate ?: ""
                requireView().findViewById<InputInfoView>(R.id.ifv_family_contact).inputValue =
                    houseInfo.phone ?: ""
                requireView().findViewById<InputInfoView>(R.id.ifv_family_people).inputValue =
                    houseInfo.people ?: ""
                requireView().findViewById<InputInfoView>(R.id.ifv_family_people).inputKey =
                    houseInfo.peopleId ?: ""
                requireView().findViewById<InputInfoView>(R.id.ifv_family_politic).inputValue =
                    houseInfo.politic ?: ""
                requireView().findViewById<InputInfoView>(R.id.ifv_family_politic).inputKey =
                    houseInfo.politicId ?: ""
                // Saved proof pictures are handed to the picture view so they appear as already
                // present.
                houseInfo.authUrlList?.let {
                    requireView().findViewById<FamilyInfoView>(R.id.family_info_view)
                        .addPictures(houseInfo.authUrlList!!)
                }
                // The preview loads only for a non-empty URL, but cardImageUrl still takes the
                // value, so it is resent unchanged in setParams.
                houseInfo.identifyPic?.let {
                    cardImageUrl = houseInfo.identifyPic ?: ""
                    if (cardImageUrl.isNotEmpty()) {
                        Glide.with(this).load(Uri.parse(houseInfo.identifyPic))
                            .into(requireView().findViewById<ImageView>(R.id.iv_family_id_card_front))
                    }
                }
                requireView().findViewById<InputInfoView>(R.id.ifv_family_car).inputValue =
                    houseInfo.carNums ?: ""
            } else {
                // A new entry starts with ID type key 111, the same key that makes handelNextStep
                // require the 18-digit ID number check.
                requireView().findViewById<InputInfoView>(R.id.ifv_family_id_type).inputValue =
                    ""
                requireView().findViewById<InputInfoView>(R.id.ifv_family_id_type).inputKey =
                    "111"
            }
        }
        // For a rented house, the relationship key is fixed to selfRelationKey and the tenant
        // relationship row is shown. That row becomes required in handelNextStep, and the
        // relationship input can no longer be edited or clicked.
        if (houseInfo.isrend) {
            requireView().findViewById<InputInfoView>(R.id.ifv_family_relationship).inputValue =
                ""
            requireView().findViewById<InputInfoView>(R.id.ifv_family_relationship).inputKey =
                selfRelationKey
            requireView().findViewById<InputInfoView>(R.id.ifv_tenant_relationship).visibility =
                View.VISIBLE
            requireView().findViewById<InputInfoView>(R.id.ifv_family_relationship).setEditEnable(
                false
            )
            requireView().findViewById<InputInfoView>(R.id.ifv_family_relationship)
                .setOnClickListener(null)
        }
        // Requests the dictionary lists; the answer arrives in startObserve under the get_dic_list
        // tag.
        viewModel.getDicLists(
            "",
            "",
            "",
            "",
            "",
            ""
        )
    }

    /**
     * Dispatches each view model result by its tag. Dictionary lists fill the choice lists,
     * submit_pic finishes the proof upload and switches page, and submit_card_pic stores the
     * uploaded card image URL. Observing on viewLifecycleOwner stops delivery once the view is
     * destroyed.
     */
    override fun startObserve() {
        viewModel.mSuccessLiveData.observe(viewLifecycleOwner, Observer {
            val liveData = it as LiveDataBean?
            when (liveData?.tag) {
                "get_dic_list" -> {
                    // Each ValueBeanNew carries one dictionary type and its entries; types not
                    // matched below are ignored.
                    val results = liveData.data as List<ValueBeanNew>
                    results.map {
                        when (it.type) {
                            "RKLXDM" -> {
                                peopleLists = it.list
                            }
                            "YHZGXDM" -> {
                                relationLists = it.list
                                // Worked example: with houseInfo.relationship equal to
                                // selfRelationKey and entries keyed 0, 1 and 2,
                                // tenantRelationLists becomes the entries keyed 1 and 2.
                                if (houseInfo.relationship == selfRelationKey && it.list.isNotEmpty()) {
                                    val lists = ArrayList<ValueBean>()
                                    it.list.map {
                                        if (it.dicKey == excludedTenantKey) return@map
                                        lists.add(it)
                                    }
                                    tenantRelationLists = lists
                                }
                            }
                            "ZJLXDM" -> {
                                credentialLists = it.list
                            }
                            "MZDM" -> {
                                nationLists = it.list
                            }
                            "XBDM" -> {
                                sexLists = it.list
                            }
                            "ZZMMDM" -> {
                                politicLists = it.list
                            }
                        }
                    }
                }
                "submit_pic" -> {
                    // Marks the pictures in the view as uploaded so a later handelNextStep does
                    // not send them again. It then appends each returned URL to
                    // houseInfo.authUrlList before moving on.
                    val data = (liveData.data) as HouseImgListBean
                    requireView().findViewById<FamilyInfoView>(R.id.family_info_view)
                        .setImgHasUpload()
                    data.results.map {
                        houseInfo.authUrlList.add(ImageUrl(it.imageUrl))
                    }
                    mListener?.onPageSwitch(this)
                }
                "submit_card_pic" -> {
                    applyCardImage(liveData.data as CardImgBean)
                }
            }

        })
    }

    /**
     * Keeps the previous cardImageUrl when the bean or its imageUrl is null, so an empty response
     * does not clear an earlier value.
     */
    fun applyCardImage(bean: CardImgBean?) {
        bean?.let {
            it.imageUrl?.let { url ->
                cardImageUrl = url
            }
        }
    }

    /**
     * Routes the picture view's clicks to this fragment and fills the birthday when the ID number
     * field loses focus.
     */
    override fun setListener() {
        requireView().findViewById<FamilyInfoView>(R.id.family_info_view)
            .setOnFamilyInfoClickListener(this)
        requireView().findViewById<InputInfoView>(R.id.ifv_family_id_number).getEditText().onFocusChangeListener =
            object : View.OnFocusChangeListener {
                override fun onFocusChange(v: View?, hasFocus: Boolean) {
                    // The birthday is overwritten only when focus leaves and the number passes the
                    // 18-digit check, so a 15-digit number never fills it from here.
                    if (!hasFocus &&
                        IdCardUtil.validate18Idcard(
                            requireView().findViewById<InputInfoView>(R.id.ifv_family_id_number).inputValue
                        )
                    ) {
                        requireView().findViewById<InputInfoView>(R.id.ifv_family_birthday).inputValue =
                            parseBirthdayFromIdCard(
                                requireView().findViewById<InputInfoView>(R.id.ifv_family_id_number).inputValue
                            )
                    }
                }
            }
    }

    /**
     * The checks run in a fixed order, and the first failure shows a toast and returns. The order
     * is: required keys and values, the tenant relationship for a rented house, the ID number for
     * key 111, the phone format, a birthday no later than now, and at least one selected proof
     * picture.
     */
    override fun handelNextStep() {
        if (requireView().findViewById<InputInfoView>(R.id.ifv_family_relationship).inputKey == "" || requireView().findViewById<InputInfoView>(
                R.id.ifv_family_id_type
            ).inputKey == "" || requireView().findViewById<InputInfoView>(R.id.ifv_family_id_number).inputValue == "" || requireView().findViewById<InputInfoView>(
                R.id.ifv_family_name
            ).inputValue == "" || requireView().findViewById<InputInfoView>(R.id.ifv_family_sex).inputKey == "" || requireView().findViewById<InputInfoView>(
                R.id.ifv_family_nation
            ).inputKey == "" || requireView().findViewById<InputInfoView>(R.id.ifv_family_birthday).inputValue == "" || requireView().findViewById<InputInfoView>(
                R.id.ifv_family_contact
            ).inputValue == "" || requireView().findViewById<InputInfoView>(R.id.ifv_family_people).inputKey == "" || requireView().findViewById<InputInfoView>(
                R.id.ifv_family_politic
            ).inputKey == ""
        ) {
            // Any empty input among the ten required fields stops here; choice fields are checked
            // by key and typed fields by value.
            ToastUtils.show("您还有未填写的家人信息！")
            return
        } else {
            if (houseInfo.isrend) {
                if (requireView().findViewById<InputInfoView>(R.id.ifv_tenant_relationship).inputKey == "") {
                    ToastUtils.show("您还有未填写的家人信息！")
                    return
                }
            }
        }
        // Only ID type key 111 gets the 18-digit validation; other ID types accept any non-blank
        // number.
        if (requireView().findViewById<InputInfoView>(R.id.ifv_family_id_type).inputKey == "111") {
            if (!IdCardUtil.validate18Idcard(requireView().findViewById<InputInfoView>(R.id.ifv_family_id_number).inputValue)) {
                ToastUtils.show("")
                return
            }
        }
        if (!PhoneUtils.checkPhone(requireView().findViewById<InputInfoView>(R.id.ifv_family_contact).inputValue)) {
            ToastUtils.show("手机号码格式不正确！")
            return
        }
        // isLateTo compares the entered birthday with getNowTime, so a date after the current time
        // is rejected.
        if (requireView().findViewById<InputInfoView>(R.id.ifv_family_birthday).inputValue.isLateTo(
                getNowTime()
            )
        ) {
            ToastUtils.show("出生日期不能大于今天！")
            return
        }
        // pictures not uploaded yet are submitted first, otherwise go straight to the next page
        val lists = ArrayList<MultipartBody.Part>()
        requireView().findViewById<FamilyInfoView>(R.id.family_info_view).apply {
            if (selectPictureList.isEmpty()) {
                ToastUtils.show("请上传对应的房屋证明图片！")
                return
            }
            // Only pictures with upLoadStatus 0 become parts, each sent under the form field files
            // with houseInfo.houseId as its file name.
            selectPictureList.map { it ->
                if (it.upLoadStatus == 0) {
                    val file = File(it.path)
                    val requestBody =
                        RequestBody.create(MediaType.parse("image/*"), file)
                    val filePart = MultipartBody.Part.createFormData(
                        "files",
                        houseInfo.houseId,
                        requestBody
                    )
                    lists.add(filePart)
                }
            }
        }
        // An empty list means every picture was already uploaded, so the page switches without a
        // request.
        if (lists.isNotEmpty()) {
            viewModel.submitFamilyInfoPic(lists)
        } else {
            mListener?.onPageSwitch(this)
        }
    }

    /**
     * Reads the inputs without checking them, so it relies on handelNextStep having passed first.
     * It writes the relationship key into houseInfo, adding the tenant relationship key for
     * selfRelationKey, then puts that same object into bean.houseInfos. cardImageUrl is whatever
     * the last card upload stored, so an upload still in flight is not included.
     */
    override fun setParams(bean: FamilyRequestBean) {
        //家庭成员登记
        with(houseInfo) {
            relationship = requireView().findViewById<InputInfoView>(R.id.ifv_family_relationship).inputKey
            if ( relationship== selfRelationKey) {
                tenantRelationId = requireView().findViewById<InputInfoView>(R.id.ifv_tenant_relationship).inputKey
            }
        }
        bean.processId = houseInfo.processId
        bean.houseInfos = arrayListOf(houseInfo)
        bean.credentialType =
                requireView().findViewById<InputInfoView>(R.id.ifv_family_id_type).inputKey
        bean.credentialNum =
                requireView().findViewById<InputInfoView>(R.id.ifv_family_id_number).inputValue
        bean.name =
                requireView().findViewById<InputInfoView>(R.id.ifv_family_name).inputValue
        bean.sex =
                requireView().findViewById<InputInfoView>(R.id.ifv_family_sex).inputKey
        bean.nation =
                requireView().findViewById<InputInfoView>(R.id.ifv_family_nation).inputKey
        bean.birthday =
                requireView().findViewById<InputInfoView>(R.id.ifv_family_birthday).inputValue
        bean.phoneNum =
                requireView().findViewById<InputInfoView>(R.id.ifv_family_contact).inputValue
        bean.peoplesCode =
                requireView().findViewById<InputInfoView>(R.id.ifv_family_people).inputKey
        bean.politicsCode =
                requireView().findViewById<InputInfoView>(R.id.ifv_family_politic).inputKey
        bean.idCardFrontImage = cardImageUrl
        // The car input is split on commas, so A1,B2 gives the list [A1, B2].
        bean.carNum = requireView().findViewById<InputInfoView>(R.id.ifv_family_car).inputValue.split(
            ","
        ).toList()
    }

    /**
     * Maps the picture view's item types to pickers. Choice dialogs are seeded with the current
     * display value and report back through fillValue. Type 7 writes the picked date directly, 11
     * opens the card photo gallery after a permission request, and 12 opens the car-number web
     * page. Types with no branch do nothing.
     */
    override fun onItemClick(type: Int) {
        when (type) {
            0 -> {// family relationship
                initSingleChoiceDialog("", relationLists,
                    RELATIONSHIP_TYPE,
                    requireView().findViewById<InputInfoView>(R.id.ifv_family_relationship).inputValue
                ) { key, value, type ->
                    fillValue(key, value, type)
                }
            }
            1 -> {// tenant relationship
                initSingleChoiceDialog("", tenantRelationLists,
                    TENANTSHIP_TYPE,
                    requireView().findViewById<InputInfoView>(R.id.ifv_tenant_relationship).inputValue
                ) { key, value, type ->
                    fillValue(key, value, type)
                }
            }
            2 -> {// id type
                initSingleChoiceDialog("", credentialLists,
                    ID_TYPE,
                    requireView().findViewById<InputInfoView>(R.id.ifv_family_id_type).inputValue
                ) { key, value, type ->
                    fillValue(key, value, type)
                }
            }
            5 -> {// sex
                initSingleChoiceDialog("", sexLists,
                    SEX_TYPE,
                    requireView().findViewById<InputInfoView>(R.id.ifv_family_sex).inputValue
                ) { key, value, type ->
                    fillValue(key, value, type)
                }
            }
            6 -> {// nation
                initSingleChoiceDialog("", nationLists,
                    NATION_TYPE,
                    requireView().findViewById<InputInfoView>(R.id.ifv_family_nation).inputValue
                ) { key, value, type ->
                    fillValue(key, value, type)
                }
            }
            // The date picker starts from the birthday input through DatePickerDialogApplier and
            // writes the chosen date straight into that input, bypassing fillValue.
            7 -> {// birthday
                val target = requireView().findViewById<InputInfoView>(R.id.ifv_family_birthday)
                DatePickerDialog.newInstance()
                    .setSelectedDate(DatePickerDialogApplier(target))
                    .setOnSelectedDateListener { target.inputValue = it }
                    .show(childFragmentManager)

            }
            9 -> {// people type

                initSingleChoiceDialog("", peopleLists,
                    PEOPLE_TYPE,
                    requireView().findViewById<InputInfoView>(R.id.ifv_family_people).inputValue
                ) { key, value, type ->
                    fillValue(key, value, type)
                }
            }
            10 -> {// political status
                initSingleChoiceDialog("", politicLists,
                    POLITIC_TYPE,
                    requireView().findViewById<InputInfoView>(R.id.ifv_family_politic).inputValue
                ) { key, value, type ->
                    fillValue(key, value, type)
                }
            }
            // openPictureGallery is passed as the requestPermission callback rather than called
            // directly, so opening the gallery waits on that request.
            11 -> {// id card front photo
                activity?.let {
                    it.requestPermission(
                        arrayOf(
                            Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        ),
                        "需要拍照和存储权限"
                    ) { openPictureGallery() }
                }

            }
            // The URL carries the current car input and the API token; the page's reply returns
            // under request code 1 in onActivityResult.
            12 -> {// car number
                val intent = Intent(context, WebActivity::class.java)
                intent.putExtra(
                    "key.url",
                    UrlManager.CAR_NO + "" + requireView().findViewById<InputInfoView>(R.id.ifv_family_car).inputValue + "&token=" + ApiService.token
                )
                startActivityForResult(intent, 1)
            }
        }
    }

    /**
     * The limit comes from the picture view; results return under request code 188, where
     * selectLimitNum is reduced.
     */
    override fun onChoosePicture(limit: Int) {
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .compress(true)
            .maxSelectNum(limit)
            .forResult(188)
    }

    /**
     * Removes only when the index exists; with two URLs, position 2 is ignored.
     */
    override fun onPictureDelete(position: Int) {
        houseInfo.authUrlList.apply {
            if (this.size > position) {
                this.removeAt(position)
            }
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
    }

    /**
     * Results are handled only for RESULT_OK. Request 1 is the car page, 188 the proof pictures
     * and 189 the ID card photo.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                1 -> {//车牌回调
                    if (data != null) {
                        requireView().findViewById<InputInfoView>(R.id.ifv_family_car).inputValue =
                            data.getStringExtra("")
                    }
                }
                188 -> {//结果返回
                    val list: List<LocalMedia> = PictureSelector.obtainMultipleResult(data)
                    requireView().findViewById<FamilyInfoView>(R.id.family_info_view).apply {
                        // Shrinks the remaining allowance by the number picked; a limit of 5 with
                        // 2 pictures chosen leaves 3.
                        selectLimitNum -= list.size
                        list.map {
                            // Falls back to the original path when no compressed file was
                            // produced.
                            var compressPath = it.compressPath
                            if (compressPath == null) {
                                compressPath = it.path
                            }
                            addPicture(compressPath)
                        }
                    }
                }
                189 -> {
                    //证件正面上传回调
                    val list: List<LocalMedia> = PictureSelector.obtainMultipleResult(data)
                    list.first()?.let {
                        var compressPath = it.compressPath
                        if (compressPath == null) {
                            compressPath = it.path
                        }
                        // The card preview is shown at once, before the upload; the URL reaches
                        // cardImageUrl only when the submit_card_pic result arrives.
                        Glide.with(this).load(compressPath)
                            .into(requireView().findViewById<ImageView>(R.id.iv_family_id_card_front))
                        val lists = ArrayList<MultipartBody.Part>()
                        val file = File(compressPath)
                        val requestBody =
                            RequestBody.create(MediaType.parse("image/*"), file)
                        // Sent as the imageFile field with houseInfo.houseId as the file name.
                        val filePart = MultipartBody.Part.createFormData(
                            "imageFile",
                            houseInfo.houseId,
                            requestBody
                        )
                        lists.add(filePart)
                        if (lists.isNotEmpty()) {
                            viewModel.submitCardPic(lists)
                        }
                    }
                }
            }
        }
    }

    /**
     * Takes the date digits by fixed position without validating them. An 18-character number with
     * 19900307 at positions 7 to 14 gives 1990-03-07. A 15-character number with 900307 at
     * positions 7 to 12 gives 90-03-07, keeping the two-digit year. Any other length gives an
     * empty string.
     */
    fun parseBirthdayFromIdCard(idCardNum: String): String {
        return when {
            idCardNum.length == 15 -> {
                StringBuilder("")
                    .append(idCardNum.substring(6, 8))
                    .append("-")
                    .append(idCardNum.substring(8, 10)).append("-")
                    .append(idCardNum.substring(10, 12)).toString()
            }
            idCardNum.length == 18 -> {
                idCardNum.substring(6, 10) + "-" +
                        idCardNum.substring(10, 12) + "-" +
                        idCardNum.substring(12, 14)
            }
            else -> {
                ""
            }
        }
    }

    /**
     * Opens a single-image gallery whose result returns under request code 189.
     */
    fun openPictureGallery() {
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .compress(true)
            .maxSelectNum(1)
            .forResult(189)

    }


    /**
     * Writes a dialog pick into the input matching nameKey, setting both the shown value and the
     * key that handelNextStep checks and setParams sends. An unmatched nameKey changes nothing.
     */
    fun fillValue(key: String, value: String, nameKey: String) {
        when (nameKey) {
            "RKLXDM" -> {// people type
                requireView().findViewById<InputInfoView>(R.id.ifv_family_people).inputValue =
                    value
                requireView().findViewById<InputInfoView>(R.id.ifv_family_people).inputKey = key
            }
            "ZJLXDM" -> {// id type
                requireView().findViewById<InputInfoView>(R.id.ifv_family_id_type).inputValue =
                    value
                requireView().findViewById<InputInfoView>(R.id.ifv_family_id_type).inputKey = key
            }
            "ZZMMDM" -> {// political status
                requireView().findViewById<InputInfoView>(R.id.ifv_family_politic).inputValue =
                    value
                requireView().findViewById<InputInfoView>(R.id.ifv_family_politic).inputKey = key
            }
            "YHZGXDM" -> {// family relationship
                requireView().findViewById<InputInfoView>(R.id.ifv_family_relationship).inputValue =
                    value
                requireView().findViewById<InputInfoView>(R.id.ifv_family_relationship).inputKey =
                    key
            }
            "MZDM" -> {// nation
                requireView().findViewById<InputInfoView>(R.id.ifv_family_nation).inputValue = value
                requireView().findViewById<InputInfoView>(R.id.ifv_family_nation).inputKey = key
            }
            "XBDM" -> {// sex
                requireView().findViewById<InputInfoView>(R.id.ifv_family_sex).inputValue = value
                requireView().findViewById<InputInfoView>(R.id.ifv_family_sex).inputKey = key
            }
            "YZKGXDM" -> {// tenant relationship
                requireView().findViewById<InputInfoView>(R.id.ifv_tenant_relationship).inputValue =
                    value
                requireView().findViewById<InputInfoView>(R.id.ifv_tenant_relationship).inputKey =
                    key
            }
        }
    }

    companion object {
        const val ID_TYPE = ""
        const val NATION_TYPE = ""
        const val PEOPLE_TYPE = ""
        const val POLITIC_TYPE = ""
        const val RELATIONSHIP_TYPE = ""
        const val SEX_TYPE = ""
        const val TENANTSHIP_TYPE = ""
    }
}
