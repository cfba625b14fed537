/*
 * Collects one to five house entries for the authentication or house-add flow. Each entry is a
 * HouseInfoView card paired with a HouseInfo, and both are stored in two SparseArrays under the
 * card's mId. A tap on a card first picks that pair as the current one. Picker screens, dictionary
 * dialogs, the gallery and the view-model results then write into that current pair.
 * handelNextStep checks every entry and uploads any new pictures. The "submit_pic" result attaches
 * the returned URLs and switches the page, and setParams copies the entries into the request bean.
 */
package com.iflytek.pl.module.authentication.fragment

import android.app.Activity
import android.arch.lifecycle.Observer
import android.content.Intent
import android.os.Bundle
import android.util.SparseArray
import android.view.View
import android.widget.LinearLayout
import com.iflytek.gandroid.lib.router.Router
import com.iflytek.pl.lib.album.PictureSelector
import com.iflytek.pl.lib.album.config.PictureMimeType
import com.iflytek.pl.lib.service.api.ApiService
import com.iflytek.pl.lib.service.base.BaseVMFragment
import com.iflytek.pl.lib.service.base.LiveDataBean
import com.iflytek.pl.lib.service.bean.AuthInfoBean
import com.iflytek.pl.lib.service.bean.AuthRequestBean
import com.iflytek.pl.lib.service.bean.AuthStatusBean
import com.iflytek.pl.lib.service.bean.HouseImgListBean
import com.iflytek.pl.lib.service.bean.HouseInfo
import com.iflytek.pl.lib.service.bean.ImageUrl
import com.iflytek.pl.lib.service.bean.ValueBean
import com.iflytek.pl.lib.service.bean.ValueBeanNew
import com.iflytek.pl.lib.service.utils.LiveEventBus
import com.iflytek.pl.lib.service.utils.Logger
import com.iflytek.pl.lib.service.utils.initSingleChoiceDialog
import com.iflytek.pl.lib.service.utils.showFlatDialog
import com.iflytek.pl.lib.service.utils.visible
import com.iflytek.pl.lib.service.view.toast.ToastUtils
import com.iflytek.pl.module.authentication.AuthenticationActivity
import com.iflytek.pl.module.authentication.R
import com.iflytek.pl.module.authentication.house.HouseAddActivity
import com.iflytek.pl.module.authentication.interfaces.IPageSwitchListener
import com.iflytek.pl.module.authentication.interfaces.NextStepListener
import com.iflytek.pl.module.authentication.viewmodel.Step2FragmentViewModel
import com.iflytek.pl.module.authentication.views.HouseInfoView
import kotlinx.android.synthetic.main.fragment_house_step_2.*
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File

/**
 * Serves as its own NextStepListener and as the click listener of every house card, so each card
 * reports its taps back here along with its mId.
 */
class Step2Fragment : BaseVMFragment<Step2FragmentViewModel>() , NextStepListener
    , HouseInfoView.OnHouseInfoClickListener {
    // Replaces the bean's house list with each HouseInfo in key order. Keys stay sorted, so card 0
    // always comes first, and deleted cards leave no gaps.
    override fun setParams(bean: AuthRequestBean) {
        bean.houseInfo.clear()
        for (i in 0 until mHouseInfoList.size()) {
            bean.houseInfo.add(mHouseInfoList.valueAt(i))
        }
    }

    // Validation runs in two passes before anything is sent. First, every entry needs its
    // community, floor, house and relationship ids. Second, every card needs at least one picture.
    // The first entry that fails shows a toast and ends the step, so nothing is submitted in part.
    override fun handelNextStep() {
        for (i in 0 until mHouseInfoList.size()) {
            val houseInfo = mHouseInfoList.valueAt(i)
            if (houseInfo.communityId == "" || houseInfo.floorId == "" ||
                houseInfo.houseId == "" || houseInfo.relationship == "") {
                ToastUtils.show("您还有未填写的房屋信息！")
                return
            }
            //如果是户主，需要填写房屋用途和状态
            if (houseInfo.relationship == "0" && (houseInfo.usage.isNullOrEmpty() || houseInfo.status.isNullOrEmpty())) {
                ToastUtils.show("您还有未填写的房屋信息！")
                return
            }
        }
        val imgList = ArrayList<MultipartBody.Part>()
        // The loop walks the views rather than the infos. Both arrays are written and deleted with
        // the same keys, so keyAt(i) finds the HouseInfo that matches the view.
        for (i in 0 until mHouseViewArray.size()) {
            val houseInfo = mHouseInfoList[mHouseViewArray.keyAt(i)]
            val houseInfoView = mHouseViewArray.valueAt(i)
            if (houseInfoView.selectPictureList.isEmpty()) {
                ToastUtils.show("请上传对应的房屋证明图片！")
                return
            }
            houseInfoView.selectPictureList.forEach {
                //防止重复上传返回的照片
                if (it.upLoadStatus == 0) {
                    val file = File(it.path)
                    val requestBody = RequestBody.create(MediaType.parse("image/*"),file)
                    // The part's filename is set to the houseId. The "submit_pic" handler matches
                    // each returned name against houseId to give the URL to the right entry.
                    val body = MultipartBody.Part.createFormData("files",houseInfo.houseId, requestBody)
                    imgList.add(body)
                }
            }
        }
        // When there are new files, the page switch waits for the "submit_pic" result. Otherwise,
        // house-add mode submits the current entry and the page switches at once.
        if (imgList.isNotEmpty()) {
            mViewModel.submitHousePic(imgList)
        } else {
            when (activity) {
                is HouseAddActivity -> mViewModel.submitHouseInfo(mCurrentHouseInfo)
            }
            mListener?.onPageSwitch(this)
        }
    }

    companion object {
        /**
         * These dictionary type codes are sent to getDicLists, and they route the results in the
         * observer and in fillValue.
         */
        const val RELATION_TYPE="YHZGXDM"
        const val USAGE_TYPE="FWYTDM"
        const val STATUS_TYPE="FWZTDM"
    }

    // Set by onItemClick and onChoosePicture to the card the user touched. Activity results,
    // dialog callbacks and view-model results all write into this pair, so it must be set before
    // any of them arrive.
    private lateinit var mCurrentHouseInfo: HouseInfo
    private lateinit var mCurrentHouseView: HouseInfoView
    var mListener: IPageSwitchListener? = null
    // Both arrays use the same key, a card's mId. Key 0 is the first card from the layout. Added
    // cards take ids from mHouseIdCounter, which only grows, so a deleted id is never reused.
    private val mHouseViewArray = SparseArray<HouseInfoView>()
    private val mHouseInfoList = SparseArray<HouseInfo>()
    private var mFirstHouseInfo = HouseInfo()
    private var	mHouseIdCounter = 1
    // These lists stay empty until a "get_dic_list" result arrives. Until then, the dialogs opened
    // from onItemClick have no choices.
    private var relationLists: List<ValueBean> = mutableListOf()
    private var usageLists: List<ValueBean> = mutableListOf()
    private var statusLists: List<ValueBean> = mutableListOf()
    // Set from the "id_number" event and sent with the community, owner and repeat checks.
    private var mIdNumber = ""


    override fun getLayoutId() = R.layout.fragment_house_step_2

    override fun startObserve() {
        LiveEventBus.get()
            .with("id_number", String::class.java)
            .observe(viewLifecycleOwner, Observer { info -> mIdNumber = info!! })

        LiveEventBus.get()
            .with("authInfo", AuthInfoBean::class.java)
            .observe(viewLifecycleOwner, Observer { info ->
                info?.also {
                    val houseInfo = it.houseInfo
                    // Index 0 holds key 0, because keys stay sorted and 0 is the smallest id. So
                    // the entry and the card filled below both belong to the first card.
                    mHouseInfoList.setValueAt(0, houseInfo)
                    mHouseViewArray.valueAt(0).apply {
                        mCommunityInfoView.inputValue = houseInfo.communityName
                        mCommunityInfoView.setEditEnable(false)
                        mCommunityInfoView.setOnClickListener(null)
                        //如果是重新认证模式，不管填了什么都是不可编辑的
                        if ((activity as AuthenticationActivity).mPageType == "member_re_auth") {
                            mFloorInfoView.setEditEnable(false)
                            mFloorInfoView.setOnClickListener(null)
                            mNumberInfoView.setEditEnable(false)
                            mNumberInfoView.setOnClickListener(null)
                        }
                        // For example, floorName "3", unitName "2" and houseName "501" give "3栋"
                        // and "2单元501室". An empty unitName drops the unit part.
                        mFloorInfoView.inputValue = "${houseInfo.floorName}栋"
                        val unit = if (houseInfo.unitName.isEmpty()) "" else "${houseInfo.unitName}单元"
                        mNumberInfoView.inputValue = "$unit${houseInfo.houseName}室"
                        mNumberInfoView.inputKey = houseInfo.houseId
                        setRelationToOwner(houseInfo.relationship, houseInfo.relationshipName)
                        mHouseUsageView.inputValue = houseInfo.usageName ?: ""
                        mHouseStatusView.inputValue = houseInfo.statusName ?: ""
                        addPictures(houseInfo.authUrlList)
                    }

                }
            })

        //监听按钮或者事件发送的成功回调
        mViewModel.mSuccessLiveData.observe(viewLifecycleOwner, Observer {
            // Each result carries a tag that names the view-model call it answers, and the data is
            // cast to the type that belongs to that tag.
            val liveDataBean = (it ?: return@Observer) as LiveDataBean
            when(liveDataBean.tag) {
                "get_dic_list" -> {
                    (liveDataBean.data as List<ValueBeanNew>).forEach { data ->
                        when(data.type) {
                            RELATION_TYPE -> relationLists = data.list
                            USAGE_TYPE -> usageLists = data.list
                            STATUS_TYPE -> statusLists = data.list
                        }
                    }
                }
                "check_repeat" -> {
                    Logger.i(liveDataBean.data.toString())
                    // True means the house is already taken. The house id and its label are
                    // cleared so handelNextStep rejects the entry. The dialog's callback gives the
                    // house field its click handler back so the user can pick again.
                    val isExist = liveDataBean.data as Boolean
                    if (isExist) {
                        mCurrentHouseView.mNumberInfoView.inputValue = ""
                        mCurrentHouseInfo.houseId = ""
                        activity?.apply {
                            this.showFlatDialog(
                                "重新登录",
                                getString(R.string.auth_repeat_tip)
                            ) {
                                mCurrentHouseView.mNumberInfoView.setOnClickListener(mCurrentHouseView)
                            }
                        }
                    }
                }

                "submit_pic" -> {
                    val houseImgListBean = liveDataBean.data as HouseImgListBean
                    // Every card is marked as uploaded before matching, because one request
                    // carried the new pictures of all cards.
                    for (i in 0 until mHouseViewArray.size()) {
                        mHouseViewArray.valueAt(i).setImgHasUpload()
                    }
                    houseImgListBean.results.forEach {
                        // Each entry whose houseId equals the returned name gets the URL. The
                        // house picker rejects a houseId already used on another card, so normally
                        // only one entry matches.
                        for (i in 0 until mHouseInfoList.size()) {
                            if (it.name == mHouseInfoList.valueAt(i).houseId)
                                mHouseInfoList.valueAt(i).authUrlList.add(ImageUrl(it.imageUrl))
                        }
                    }
                    Logger.i("jdoe", "addImgUrl:---${mHouseInfoList}")
                    when (activity) {
                        is HouseAddActivity -> mViewModel.submitHouseInfo(mCurrentHouseInfo)
                    }
                    mListener?.onPageSwitch(this)
                }

                "check_relation" -> {
                    // False means the house already has an owner, so the owner choice is undone on
                    // both the card and the entry. True shows the usage and status fields, which
                    // owners must fill.
                    val isOwnerExist = liveDataBean.data as Boolean
                    if (!isOwnerExist) {
                        mCurrentHouseView.mRelationInfoVIew.inputValue = ""
                        mCurrentHouseInfo.relationship = ""
                        ToastUtils.show( "该房屋户主已存在，请重新选择！")
                        mCurrentHouseView.setRelationToOwner("", "")
                    } else {
                        mCurrentHouseView.mHouseUsageView.visible()
                        mCurrentHouseView.mHouseStatusView.visible()
                    }
                }

                "check_auth_status" -> {
                    val authStatusBean = liveDataBean.data as AuthStatusBean
                    val status = authStatusBean.communityStatus
                    // A null status gives null, which is not 0, so it is handled like a refused
                    // community. The community is cleared, and the dialog's callback lets it be
                    // picked again.
                    if (status?.toInt() != 0) {
                        mCurrentHouseView.mCommunityInfoView.inputValue = ""
                        mCurrentHouseInfo.communityId = ""
                        activity?.apply {
                            this.showFlatDialog(
                                "重新登录",
                                getString(R.string.auth_repeat_tip)
                            ) {
                                mCurrentHouseView.mCommunityInfoView.setOnClickListener(mCurrentHouseView)
                            }
                        }
                    }
                }

                "add_house" -> {
                    (activity as HouseAddActivity).onAddSuccess()
                }
                else -> {}
            }
        })
    }

    // Prepares the first card according to the host activity, then stores it under key 0. In
    // house-add mode the dictionaries load here, and "point" mode fixes the community from
    // ApiService. In "member_auth" mode the community, floor and house come from the activity, are
    // locked, and lose their listeners.
    override fun initView(view: View) {
        when (activity) {
            is HouseAddActivity -> {
                mViewModel.getDicLists(RELATION_TYPE, USAGE_TYPE, STATUS_TYPE)
                val activity = activity as HouseAddActivity
                when (activity.mPageType) {
                    "point" -> {
                        info_view_1.mCommunityInfoView.apply {
                            setEditEnable(false)
                            setOnClickListener(null)
                            inputValue = ApiService.communityName
                            inputKey = ApiService.communityId
                            mFirstHouseInfo.communityId = inputKey
                        }
                    }
                }

            }
            is AuthenticationActivity -> {
                val activity = activity as AuthenticationActivity
                when (activity.mPageType) {
                    "member_auth" -> {
                        val houseInfo = activity.houseInfo
                        info_view_1.apply {
                            mCommunityInfoView.setEditEnable(false)
                            mFloorInfoView.setEditEnable(false)
                            mNumberInfoView.setEditEnable(false)
                            mCommunityInfoView.inputValue = houseInfo?.communityName ?: ""
                            mCommunityInfoView.inputKey = houseInfo?.communityId ?: ""
                            mFloorInfoView.inputValue = houseInfo?.floorName ?: ""
                            mFloorInfoView.inputKey = houseInfo?.floorId ?: ""
                            mNumberInfoView.inputValue = houseInfo?.houseName ?: ""
                            mNumberInfoView.inputKey = houseInfo?.houseId ?: ""
                            mFirstHouseInfo.communityId = mCommunityInfoView.inputKey
                            mFirstHouseInfo.floorId = mFloorInfoView.inputKey
                            mFirstHouseInfo.houseId = mNumberInfoView.inputKey
                            clearListeners(mCommunityInfoView, mFloorInfoView, mNumberInfoView)
                        }
                    }
                }
            }
        }

        // Card 0 is created with deletion turned off, so key 0 stays present. The "authInfo"
        // observer relies on this when it writes to index 0.
        info_view_1.isCanDelete = false
        info_view_1.mId = 0
        mHouseViewArray.put(info_view_1.mId, info_view_1)
        mHouseInfoList.put(info_view_1.mId, mFirstHouseInfo)
    }

    override fun setListener() {
        info_view_1.onHouseInfoClickListener = this
    }

    // The limit of five counts the cards present now, including card 0, so deleting a card frees a
    // place for a new one.
    fun addHouse() {
        if (mHouseViewArray.size() < 5) {
            val infoView = HouseInfoView(context!!)
            infoView.mId = mHouseIdCounter++
            val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            params.topMargin = 20
            infoView.layoutParams = params
            ll_house_container.addView(infoView)
            infoView.onHouseInfoClickListener = this
            mHouseViewArray.put(infoView.mId, infoView)
            mHouseInfoList.put(infoView.mId, HouseInfo())
            // Posting waits for layout, so infoView.bottom holds the new card's measured position.
            scrollView.post {
                scrollView.apply {
                    smoothScrollTo(0, infoView.bottom)
                }
            }
            Logger.i("mHouseViewArray:${mHouseViewArray}")
        } else {
            ToastUtils.show( "您最多只能添加5套房屋！")
        }
    }

    // position is the field tapped: 0 to 2 open the community, floor and house pickers, and 3 to 5
    // open the relation, usage and status dialogs. viewId is the card's mId.
    override fun onItemClick(position: Int, viewId: Int) {
        Logger.i(viewId.toString())
        mCurrentHouseInfo = mHouseInfoList[viewId]
        mCurrentHouseView = mHouseViewArray[viewId]
        when (position) {
            0, 1, 2-> {
                val bundle = Bundle()
                // The page type and the request code are both position + 1, so community is 1,
                // floor is 2 and house is 3, matching the branches in onActivityResult.
                bundle.putInt("pageType", position + 1)
                when (position) {
                    1 -> {
                        // Each picker needs the level above it, since the floor list is requested
                        // with community_id and the house list with floor_id.
                        if (mCurrentHouseInfo.communityId == "") {
                            ToastUtils.show( "请先选择小区！")
                            return
                        }
                        bundle.putString("community_id", mCurrentHouseInfo.communityId)
                    }
                    2 -> {
                        if (mCurrentHouseInfo.floorId == "") {
                            ToastUtils.show( "请先选择楼栋号！")
                            return
                        }
                        bundle.putString("floor_id", mCurrentHouseInfo.floorId)
                    }
                }
                Router.build("Community").requestCode(position + 1).with(bundle).go(this)
            }

            3 -> {
                // A relation can be picked only after a house, because picking the owner checks
                // that house.
                if (mCurrentHouseInfo.houseId != "") {
                    initSingleChoiceDialog("与户主关系", relationLists, RELATION_TYPE,
                        mCurrentHouseView.mRelationInfoVIew.inputValue, ::fillValue)
                } else {
                    ToastUtils.show("请先选择小区房屋！")
                }
            }

            4 -> {
                initSingleChoiceDialog("房屋用途", usageLists, USAGE_TYPE,
                    mCurrentHouseView.mHouseUsageView.inputValue, ::fillValue)
            }

            5 -> {
                initSingleChoiceDialog("房屋状态", statusLists, STATUS_TYPE,
                    mCurrentHouseView.mHouseStatusView.inputValue, ::fillValue)
            }

        }
    }

    // Request code 188 sends the gallery result back to the current card, and maxNum caps how many
    // pictures can be picked.
    override fun onChoosePicture(viewId: Int, maxNum: Int) {
        mCurrentHouseInfo = mHouseInfoList[viewId]
        mCurrentHouseView = mHouseViewArray[viewId]
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .compress(true)
            .maxSelectNum(maxNum)
            .forResult(188)
    }

    override fun onPictureDelete(position: Int, viewId: Int) {
        val picList = mHouseInfoList[viewId].authUrlList
        // Removes an uploaded URL at the deleted position. A position beyond the list is ignored.
        if (picList.size > position) {
            picList.removeAt(position)
        }
        Logger.i("jdoe", "onPictureDelete:---${mHouseInfoList[viewId].authUrlList}")
    }

    // Removes the card view and both stored entries for this id, so setParams and handelNextStep
    // no longer see it.
    override fun onDelete(id: Int) {
        ll_house_container.apply {
            removeView(mHouseViewArray[id])
        }
        mHouseViewArray.delete(id)
        mHouseInfoList.delete(id)
    }

    // Called by the single-choice dialogs with the chosen id, its display value and its dictionary
    // type, and writes the choice into the current card and entry.
    fun fillValue(id: String, value: String, type: String) {
        when (type) {
            RELATION_TYPE -> {
                mCurrentHouseView.setRelationToOwner(id, value)
                mCurrentHouseInfo.relationship = id
                // A non-owner relation clears the usage and status ids and names on both the card
                // and the entry. In the authentication flow, picking the owner asks the server
                // through checkInRelation, and the answer comes back as "check_relation".
                if (id != "0") {
                    mCurrentHouseView.mHouseUsageView.also {
                        it.inputValue = ""
                        it.inputKey = ""
                    }
                    mCurrentHouseInfo.usage = ""
                    mCurrentHouseInfo.usageName = ""
                    mCurrentHouseView.mHouseStatusView.also {
                        it.inputValue = ""
                        it.inputKey = ""
                    }
                    mCurrentHouseInfo.status = ""
                    mCurrentHouseInfo.statusName = ""
                } else {
                    when (activity) {
                        is AuthenticationActivity -> mViewModel.checkInRelation(mIdNumber, mCurrentHouseInfo.houseId)
                    }
                }
            }

            USAGE_TYPE -> {
                mCurrentHouseView.mHouseUsageView.inputValue = value
                mCurrentHouseInfo.usage = id
            }

            STATUS_TYPE -> {
                mCurrentHouseView.mHouseStatusView.inputValue = value
                mCurrentHouseInfo.status = id
            }

        }

    }

    override fun onHiddenChanged(hidden: Boolean) {
        // In authentication mode initView does not ask for the dictionaries, so showing the
        // fragment is when they load if the relation list is still empty.
        if (!hidden && relationLists.size == 0) {
            mViewModel.getDicLists(RELATION_TYPE, USAGE_TYPE, STATUS_TYPE)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                188 -> {
                    val selectList = PictureSelector.obtainMultipleResult(data)
                    mCurrentHouseView.apply {
                        // The limit drops by the number just picked, so the next gallery call
                        // offers fewer pictures.
                        selectLimitNum = selectLimitNum - selectList.size
                        selectList.forEach {
                            // The compressed file is used when the selector made one.
                            addPicture(it.compressPath ?: it.path)
                        }
                    }
                }

                1, 2, 3 -> {
                    val id = data?.getStringExtra("id").toString()
                    val value = data?.getStringExtra("name").toString()
                    mCurrentHouseView.apply {
                        when (requestCode) {
                            1 -> {
                                // In the authentication flow the community is checked on the
                                // server, and the answer comes back as "check_auth_status".
                                if (activity is AuthenticationActivity) {
                                    mViewModel.checkAuthStatus(mIdNumber, id)
                                }
                                mCommunityInfoView.inputValue = value
                                mCurrentHouseInfo.communityId = id
                                mCurrentHouseInfo.communityName = value
                                // A new community clears the floor and the house, and a new floor
                                // clears the house, so an entry never keeps a lower level from a
                                // different parent.
                                mFloorInfoView.inputValue = ""
                                mCurrentHouseInfo.floorId = ""
                                mNumberInfoView.inputValue = ""
                                mCurrentHouseInfo.houseId = ""
                            }
                            2 -> {
                                mFloorInfoView.inputValue = value
                                mCurrentHouseInfo.floorId = id
                                mNumberInfoView.inputValue = ""
                                mCurrentHouseInfo.houseId = ""
                            }
                            3 -> {
                                //同一个楼栋下，不能出现一样的房屋信息
                                for (j in 0 until mHouseInfoList.size()) {
                                    if (mHouseInfoList.valueAt(j).houseId == id && mHouseInfoList.valueAt(j) != mCurrentHouseInfo) {
                                        ToastUtils.show("不能重复添加房屋！")
                                        return
                                    }
                                }
                                mNumberInfoView.inputValue = value
                                mCurrentHouseInfo.houseId = id
                                // A new house clears the relationship, because the owner check
                                // depends on the house.
                                mRelationInfoVIew.inputValue = ""
                                mCurrentHouseInfo.relationship = ""

                                when (activity) {
                                    is HouseAddActivity -> {
                                        // In house-add mode, repeats are checked here against
                                        // mExistHouseList. Other hosts ask the server through
                                        // checkInfoRepeat, and the answer comes back as
                                        // "check_repeat".
                                        val houseList = (activity as HouseAddActivity).mExistHouseList
                                        houseList?.apply {
                                            val filterHouse = this.filter { house -> house.houseId == id }
                                            if (filterHouse.isNotEmpty()) {
                                                mNumberInfoView.inputValue = ""
                                                mCurrentHouseInfo.houseId = ""
                                                ToastUtils.show("该房屋您已添加过！")
                                            }
                                        }
                                    }
                                    else -> {
                                        mViewModel.checkInfoRepeat(mIdNumber, id)
                                    }
                                }
                            }
                        }

                    }
                }

            }
        }
    }

}
