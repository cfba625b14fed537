/*
 * Shows one house authentication record passed in as "houseInfo", and picks the tip, the buttons
 * and whether the details form shows from its statusId. Each button goes through onClick:
 * switching community updates shared ApiService state locally, re-review routes to Authentication,
 * and delete or withdraw asks the view model only after a confirm dialog. View model results come
 * back on mSuccessLiveData. A "get_house_info" result replaces mHouseInfo and rebinds in place,
 * and every other result closes the page with RESULT_OK. An "updateHouse" bus event starts that
 * reload.
 */
package com.iflytek.pl.module.authentication.house

import android.app.Activity
import android.arch.lifecycle.Observer
import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.iflytek.gandroid.lib.router.Router
import com.iflytek.gandroid.lib.router.annotation.Route
import com.iflytek.gandroid.lib.view.widget.RTextView
import com.iflytek.pl.lib.service.api.ApiService
import com.iflytek.pl.lib.service.base.BaseVMActivity
import com.iflytek.pl.lib.service.bean.MyHouseInfo
import com.iflytek.pl.lib.service.utils.LiveEventBus
import com.iflytek.pl.lib.service.utils.StatisticsUtils
import com.iflytek.pl.lib.service.utils.dp
import com.iflytek.pl.lib.service.utils.getColorInt
import com.iflytek.pl.lib.service.utils.getNowTime
import com.iflytek.pl.lib.service.utils.gone
import com.iflytek.pl.lib.service.utils.showFlatDialog
import com.iflytek.pl.lib.service.utils.visible
import com.iflytek.pl.lib.service.view.toast.ToastUtils
import com.iflytek.pl.module.authentication.R
import com.iflytek.pl.module.authentication.views.HouseInfoView

@Route("HouseEdit")
class HouseEditActivity : BaseVMActivity<MyHouseViewHolder>(), View.OnClickListener {
    override fun getLayoutId() = R.layout.activity_house_edit

    /**
     * Set in initView before any binding and replaced by each "get_house_info" result, so
     * bindHouseInfo always reads the latest record.
     */
    private lateinit var mHouseInfo: MyHouseInfo

    override fun initView() {
        // The launcher must pass a MyHouseInfo under "houseInfo"; a missing extra throws at this
        // non-null cast.
        mHouseInfo = intent.getSerializableExtra("houseInfo") as MyHouseInfo

        // Set only here, so a later rebind through bindHouseInfo keeps the submit time text from
        // the first record.
        findViewById<TextView>(R.id.tv_submit_time).text =
            getString(R.string.house_submit_time_tip, getNowTime(mHouseInfo.submitTime, "yyyy-MM-dd HH:mm:ss"))

        bindHouseInfo()
    }

    /**
     * Runs at start and again after each reload, so it only sets values, visibility and styles and
     * never adds listeners.
     */
    private fun bindHouseInfo() {
        findViewById<HouseInfoView>(R.id.house_info_view).apply {
            // Deletion and picture choosing are turned off because the view here only displays the
            // record.
            isCanDelete = false
            hidePictureChoose()

            mCommunityInfoView.inputValue = mHouseInfo.communityName
            mFloorInfoView.inputValue = mHouseInfo.floorName
            mNumberInfoView.inputValue = mHouseInfo.houseName

            setRelationToOwner(mHouseInfo.relationId, mHouseInfo.relationName)
            // Status and usage are filled only when relationId is "0"; for any other relation only
            // the relation is shown.
            if (mHouseInfo.relationId == "0") {
                mHouseStatusView.inputValue = mHouseInfo.houseStatus
                mHouseUsageView.inputValue = mHouseInfo.houseUsage
            }
        }

        // A statusId other than "1", "2" or "3" matches no branch and leaves the layout's default
        // visibility.
        when (mHouseInfo.statusId) {
            "1" -> {
                // The drawable goes in the top slot, so the icon sits above the tip text.
                findViewById<TextView>(R.id.tv_auth_tip).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_reviewing, 0, 0)
                findViewById<TextView>(R.id.tv_auth_tip).setText(R.string.auth_reviewing_tip)

                findViewById<RTextView>(R.id.tv_edit_withdraw).visible()
                findViewById<RTextView>(R.id.tv_edit_review).gone()

                // While under review, the details form is hidden and the root is turned white.
                findViewById<HouseInfoView>(R.id.house_info_view).gone()
                findViewById<LinearLayout>(R.id.ll_edit_root).setBackgroundColor(Color.WHITE)
            }
            //审核通过
            "2" -> {
                findViewById<TextView>(R.id.tv_auth_tip).gone()
                findViewById<TextView>(R.id.tv_submit_time).gone()
                findViewById<RTextView>(R.id.tv_edit_delete).visible()

                findViewById<HouseInfoView>(R.id.house_info_view).visible()
                findViewById<LinearLayout>(R.id.ll_edit_root).setBackgroundColor(getColorInt(R.color.window_background))

                //不是当前社区
                if (mHouseInfo.communityId != ApiService.communityId) {
                    findViewById<RTextView>(R.id.tv_edit_switch).visible()
                    // When the switch button shows, the delete button takes the outlined look.
                    findViewById<RTextView>(R.id.tv_edit_delete).applyOutlinedStyle()
                }
            }
            //审核不通过
            "3" -> {
                findViewById<TextView>(R.id.tv_auth_tip).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_auth_fail, 0, 0)
                findViewById<TextView>(R.id.tv_auth_tip).setText(R.string.auth_fail_tip)

                findViewById<RTextView>(R.id.tv_edit_review).visible()
                findViewById<RTextView>(R.id.tv_edit_withdraw).visible()
                // Withdraw is outlined next to re-review; the "updateHouse" observer switches it
                // back to filled.
                findViewById<RTextView>(R.id.tv_edit_withdraw).applyOutlinedStyle()

                findViewById<HouseInfoView>(R.id.house_info_view).gone()
                findViewById<LinearLayout>(R.id.ll_edit_root).setBackgroundColor(Color.WHITE)
            }
        }
    }

    override fun setListener() {
        // All four buttons share onClick. Buttons hidden with gone are registered too, but they
        // get no clicks while gone.
        findViewById<RTextView>(R.id.tv_edit_switch).setOnClickListener(this)
        findViewById<RTextView>(R.id.tv_edit_delete).setOnClickListener(this)
        findViewById<RTextView>(R.id.tv_edit_review).setOnClickListener(this)
        findViewById<RTextView>(R.id.tv_edit_withdraw).setOnClickListener(this)
    }

    override fun startObserve() {
        // Any "updateHouse" event, whatever its Boolean value, refills the withdraw button and
        // reloads by processId. The reply comes back through mSuccessLiveData tagged
        // "get_house_info".
        LiveEventBus.get().with("updateHouse", Boolean::class.java).observe(this, Observer {
            findViewById<RTextView>(R.id.tv_edit_withdraw).applyFilledStyle()
            mViewModel.getHouseInfo(mHouseInfo.processId)
        })

        mViewModel.mSuccessLiveData.observe(this, Observer {
            // A null result gives a null tag, which matches no branch and falls through to
            // finishing.
            when(it?.tag){
                "get_house_info" -> {
                    mHouseInfo = it!!.data as MyHouseInfo
                    bindHouseInfo()
                    // Returning early keeps the page open after a reload.
                    return@Observer
                }
                "delete_house" -> ToastUtils.show("房屋注销成功")
                "withDraw" -> ToastUtils.show("撤回申请成功")
            }

            // Every tag except "get_house_info" closes the page with RESULT_OK, including delete
            // and withdraw after their toast.
            setResult(Activity.RESULT_OK)
            finish()
        })
    }

    override fun onClick(v: View?) {
        // Matches the clicked view against each button looked up again by id.
        when (v) {
            findViewById<RTextView>(R.id.tv_edit_switch) -> {
                StatisticsUtils.event(this, "click", "xqqh")

                // Writes the community id, name and authStatus 1 into shared ApiService state,
                // then posts the name on "switch_community", all before closing.
                ApiService.communityId = mHouseInfo.communityId
                ApiService.communityName = mHouseInfo.communityName
                ApiService.authStatus = 1

                LiveEventBus.get().with("switch_community").setValue(mHouseInfo.communityName)

                setResult(Activity.RESULT_OK)
                finish()
            }
            findViewById<RTextView>(R.id.tv_edit_review) -> {
                // This page stays open, so a later "updateHouse" event can reload it.
                Router.build("Authentication")
                    .with("processId", mHouseInfo.processId)
                    .with("pageType", "re_auth")
                    .go(this)
            }
            findViewById<RTextView>(R.id.tv_edit_delete) -> {
                // The request is sent only on confirm. Delete uses liveId while withdraw uses
                // processId, and each result is handled by its tag in startObserve.
                showFlatDialog(content = "确认注销此房屋？") {
                    mViewModel.deleteHouse(mHouseInfo.liveId)
                }
            }
            findViewById<RTextView>(R.id.tv_edit_withdraw) -> {
                showFlatDialog(content = "确认撤回申请？") {
                    mViewModel.withDrawRequest(mHouseInfo.processId)
                }
            }
        }
    }

    /**
     * Solid button-colour background, white text and transparent border. The border width set by
     * applyOutlinedStyle is not reset.
     */
    private fun RTextView.applyFilledStyle() {
        val borderColor = getColorInt(R.color.common_btn_color)

        this.setTextColor(Color.WHITE)
        with(this.helper) {
            setBackgroundColorNormal(borderColor)
            setBorderColorNormal(Color.TRANSPARENT)
        }
    }

    /**
     * White background with a 1dp border, and the text in the common button colour.
     */
    private fun RTextView.applyOutlinedStyle() {
        val borderColor = getColorInt(R.color.common_btn_color)

        this.setTextColor(borderColor)
        with(this.helper) {
            setBackgroundColorNormal(Color.WHITE)
            // Inside with(helper), `this` is the helper, so the activity is named explicitly as
            // the context for dp.
            setBorderWidthNormal(1.dp(this@HouseEditActivity))
            setBorderColorNormal(borderColor)
        }
    }
}
