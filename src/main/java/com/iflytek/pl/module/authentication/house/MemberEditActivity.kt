/*
 * Shows one household member's authentication record and lets the user act on it according to its
 * review status. initView reads a serialized MemberBean from the intent and bindMemberInfo shows
 * or hides views and buttons to match its status. Button clicks either open a confirm dialog,
 * whose ConfirmAction calls the view model, or route to a new review. Replies come back through
 * mSuccessLiveData by tag: a withdraw or delete shows a toast and closes the screen with
 * RESULT_OK, while fetched member info replaces mMemberInfo and rebinds. An "updateMember" bus
 * event triggers that refetch by processId.
 */
package com.iflytek.pl.module.authentication.house

import android.app.Activity
import android.arch.lifecycle.Observer
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.iflytek.gandroid.lib.router.Router
import com.iflytek.gandroid.lib.view.widget.RImageView
import com.iflytek.gandroid.lib.view.widget.RTextView
import com.iflytek.pl.lib.service.base.BaseVMActivity
import com.iflytek.pl.lib.service.base.LiveDataBean
import com.iflytek.pl.lib.service.bean.MemberBean
import com.iflytek.pl.lib.service.utils.LiveEventBus
import com.iflytek.pl.lib.service.utils.dp
import com.iflytek.pl.lib.service.utils.getColorInt
import com.iflytek.pl.lib.service.utils.getNowTime
import com.iflytek.pl.lib.service.utils.gone
import com.iflytek.pl.lib.service.utils.load
import com.iflytek.pl.lib.service.utils.showFlatDialog
import com.iflytek.pl.lib.service.utils.visible
import com.iflytek.pl.lib.service.view.InputInfoView
import com.iflytek.pl.lib.service.view.toast.ToastUtils
import com.iflytek.pl.module.authentication.R
import kotlinx.android.synthetic.main.activity_member_edit.*

class MemberEditActivity: BaseVMActivity<MyHouseViewHolder>(), View.OnClickListener {


    // Set in initView and replaced after each successful fetch; onClick, ConfirmAction and the bus
    // observer all read it, so initView has to run before them.
    private lateinit var mMemberInfo: MemberBean

    /**
     * Confirm callback of the dialogs: 0 withdraws the request, 1 deletes the member.
     */
    class ConfirmAction(private val action: Int, private val activity: MemberEditActivity) : () -> Unit {
        /**
         * Any action value other than 0 or 1 throws. The request's outcome is not returned here
         * but arrives later as a tagged mSuccessLiveData event.
         */
        override fun invoke() {
            if (action == 0) {
                this.activity.mViewModel.withDrawRequest(activity.mMemberInfo.processId)
                return
            }
            if (action == 1) {
                this.activity.mViewModel.deleteMember(activity.mMemberInfo.memberId, activity.mMemberInfo.memberLiveId)
                return
            }
            throw NullPointerException()
        }
    }

    /**
     * 将按钮设成填充模式
     */
    fun applyFilledButtonStyle(view: RTextView) {
        // Turns the withdraw button into the filled style, white text on the button colour with a
        // transparent border, after status "3" made it outlined; the 1dp border width set there is
        // left unchanged.
        val actionColor = getColorInt(R.color.common_btn_color)
        view.setTextColor(Color.WHITE)
        val helper = view.helper
        helper.setBackgroundColorNormal(actionColor)
        helper.setBorderColorNormal(Color.TRANSPARENT)
    }


    /**
     * 设置控件可见性
     */
    fun setMemberInfoVisibility(visibility: Int) {
        // Toggles photo, name, phone and relation together; the tips and time views are handled
        // separately in bindMemberInfo.
        findViewById<ImageView>(R.id.iv_member_img).visibility = visibility
        findViewById<InputInfoView>(R.id.info_member_name).visibility = visibility
        findViewById<InputInfoView>(R.id.info_member_phone).visibility = visibility
        findViewById<InputInfoView>(R.id.info_member_relation).visibility = visibility
    }

    fun bindMemberInfo() {
        val w = mMemberInfo
        findViewById<RImageView>(R.id.iv_member_img).load(w?.faceImgUrl ?: "")
        findViewById<InputInfoView>(R.id.info_member_name).inputValue = w?.memberName ?: ""
        findViewById<InputInfoView>(R.id.info_member_phone).inputValue = w?.memberPhone ?: ""
        findViewById<InputInfoView>(R.id.info_member_relation).inputValue = w?.relationValue ?: ""
        findViewById<TextView>(R.id.tv_member_time).text = getString(R.string.house_submit_time_tip, getNowTime(w.submitTime, "yyyy-MM-dd HH:mm:ss"))
        // Each branch only shows or hides the views it names, so views it skips keep their layout
        // or earlier state; for example "1" and "3" never touch the delete button, and an unknown
        // status changes nothing.
        when (mMemberInfo.status) {
            "1" -> {
                // 待审核
                findViewById<TextView>(R.id.tv_member_tips).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_reviewing, 0, 0)
                findViewById<TextView>(R.id.tv_member_tips).setText(R.string.auth_reviewing_tip)
                findViewById<RTextView>(R.id.tv_member_withdraw).visible()
                findViewById<RTextView>(R.id.tv_member_review).gone()
                setMemberInfoVisibility(View.GONE)
            }
            "2" -> {
                // 审核通过成员信息
                findViewById<TextView>(R.id.tv_member_tips).gone()
                findViewById<TextView>(R.id.tv_member_time).gone()
                findViewById<RTextView>(R.id.tv_member_delete).visible()
                setMemberInfoVisibility(View.VISIBLE)
            }
            "3" -> {
                // 审核失败
                findViewById<TextView>(R.id.tv_member_tips).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_auth_fail, 0, 0)
                findViewById<TextView>(R.id.tv_member_tips).setText(R.string.auth_fail_tip)
                findViewById<RTextView>(R.id.tv_member_withdraw).visible()
                findViewById<RTextView>(R.id.tv_member_review).visible()
                // For a failed review the withdraw button is drawn outlined, button-coloured text
                // and a 1dp border on white, next to the visible review button.
                val withdrawView = findViewById<RTextView>(R.id.tv_member_withdraw)
                val actionColor = getColorInt(R.color.common_btn_color)
                withdrawView.setTextColor(actionColor)
                val helper = withdrawView.helper
                helper.setBackgroundColorNormal(Color.WHITE)
                helper.setBorderWidthNormal(1.dp(this))
                helper.setBorderColorNormal(actionColor)
                setMemberInfoVisibility(View.GONE)
            }
            else -> {
            }
        }
    }


    override fun getLayoutId(): Int = R.layout.activity_member_edit

    override fun initView() {
        // The cast throws if the "memberInfo" extra is missing or is not a MemberBean.
        mMemberInfo = this.intent.getSerializableExtra("memberInfo") as MemberBean
        bindMemberInfo()
    }

    override fun onClick(v: View?) {
        // Each branch compares the clicked view with a view looked up by id, so the three buttons
        // registered in setListener are told apart here.
        when (v) {
            findViewById<RTextView>(R.id.tv_member_withdraw) -> {
                // 撤回申请
                showFlatDialog(content = "确认撤回申请？", confirmClick = ConfirmAction(0, this))
            }
            findViewById<RTextView>(R.id.tv_member_delete) -> {
                // 注销此住户
                showFlatDialog(content = "确认注销此住户？", confirmClick = ConfirmAction(1, this))
            }
            findViewById<RTextView>(R.id.tv_member_review) -> {
                // 重新复审
                Router.build("Authentication")
                    .with("processId", mMemberInfo.processId)
                    .with("pageType", "member_re_auth").go(this)
            }
            else -> {

            }
        }
    }

    override fun setListener() {
        // 撤回申请
        tv_member_withdraw.setOnClickListener(this)
        // 注销此住户
        tv_member_delete.setOnClickListener(this)
        // 重新复审
        tv_member_review.setOnClickListener(this)
    }


    override fun startObserve() {

        // 刷新成员列表
        LiveEventBus.get().with("updateMember", Boolean::class.java).observe(this, Observer<Boolean>{
                b ->
            run {
                findViewById<RTextView>(R.id.tv_member_withdraw).let { it ->
                    applyFilledButtonStyle(it!!)
                }
                mViewModel.getMemberInfo(mMemberInfo.processId)
            }
        })

        mViewModel.mSuccessLiveData.observe(this, Observer<LiveDataBean> { it ->
            val tag = it?.tag
            // The "withDraw", "delete_member" and unmatched tags all go on to set RESULT_OK and
            // finish; only "get_member_info" returns early and keeps the screen open.
            when(tag){
                "withDraw" -> {
                    ToastUtils.show("撤回申请成功")
                }
                "delete_member" -> {
                    ToastUtils.show("住户注销成功")
                }
                "get_member_info" -> {
                    // Replaces the held member with the fetched one, so the next bind and later
                    // clicks use its status and ids.
                    mMemberInfo = it!!.data as MemberBean
                    bindMemberInfo()
                    return@Observer
                }
                else -> {

                }
            }
            setResult(Activity.RESULT_OK)
            finish()
        })

    }
}
