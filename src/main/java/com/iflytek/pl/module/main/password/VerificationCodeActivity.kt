/*
 * Verifies a phone number by SMS code for two flows, chosen by the "pageType" extra: "2" (the
 * default) resets the password and "3" binds a new phone number. Clicks on the code button and the
 * next button go to ClickDispatcher, which reads the fields and mPageType back from the activity
 * and calls the shared LoginViewModel. Results come back through mSuccessLiveData as tagged
 * successes. "get_code" starts the countdown only once the send is reported, "check_code" opens
 * PasswordActivity with the trimmed phone, and "modify_phone" restarts the app at LoginActivity.
 */
package com.iflytek.pl.module.main.password

import android.arch.lifecycle.Observer
import android.content.Intent
import android.view.View
import com.iflytek.gandroid.lib.router.annotation.Route
import com.iflytek.gandroid.lib.view.text.CountDownView
import com.iflytek.gandroid.lib.view.text.XEditText
import com.iflytek.gandroid.lib.view.widget.RTextView
import com.iflytek.pl.lib.service.api.ApiService
import com.iflytek.pl.lib.service.base.BaseVMActivity
import com.iflytek.pl.lib.service.utils.SubmitControl
import com.iflytek.pl.lib.service.utils.hideSoftInput
import com.iflytek.pl.lib.service.utils.isPhone
import com.iflytek.pl.lib.service.utils.showSoftInput
import com.iflytek.pl.lib.service.view.bar.title.TitleBar
import com.iflytek.pl.lib.service.view.toast.ToastUtils
import com.iflytek.pl.module.main.R
import com.iflytek.pl.module.main.login.LoginActivity
import com.iflytek.pl.module.main.login.LoginViewModel

/**
 * 验证码验证
 */
@Route("VerifyCode")
class VerificationCodeActivity : BaseVMActivity<LoginViewModel>() {

    /**
     * Decides both the click handling and the type sent with the code request; values other than
     * "2" and "3" make the next button do nothing but hide the keyboard.
     */
    private var mPageType = "2"

    override fun getLayoutId() = R.layout.activity_verify_code

    override fun initView() {
        // A missing extra falls back to the reset-password flow.
        mPageType = intent.getStringExtra("pageType") ?: "2"
        // Only the bind-new-phone flow relabels the title and the next button; the rest of the
        // layout is shared.
        if(mPageType=="3"){
            //绑定新手机号
            findViewById<TitleBar>(R.id.title_verify_code).setTitleText("更换手机号码")
            findViewById<RTextView>(R.id.tv_verify_next).text = "确认"
        }

        findViewById<CountDownView>(R.id.ctv_verify_sms_code).attachInputTo(findViewById<XEditText>(R.id.et_verify_phone))
        val submitControl = SubmitControl(findViewById(R.id.tv_verify_next))
        submitControl.addEditTexts(findViewById(R.id.et_verify_phone), findViewById(R.id.et_verify_code))
    }

    override fun setListener() {
        // Both buttons share one listener class, told apart by id: 0 requests a code and 1
        // submits.
        findViewById<CountDownView>(R.id.ctv_verify_sms_code).setOnClickListener(ClickDispatcher(0, this))
        findViewById<RTextView>(R.id.tv_verify_next).setOnClickListener(ClickDispatcher(1, this))
        findViewById<TitleBar>(R.id.title_verify_code).setOnTitleBarClickListener(object : TitleBar.OnTitleBarClickListener {
            override fun onClick(view: View?, position: Int, data: String?) {
                 // Only title-bar position 1 is handled; the keyboard is hidden before finishing
                 // so it does not stay up over the previous screen.
                 if(position==1){
                     findViewById<XEditText>(R.id.et_verify_code).hideSoftInput()
                     finish()
                 }
            }
        })
    }

    override fun startObserve() {
        mViewModel.mSuccessLiveData.observe(this, Observer {
            when (it?.tag) {
                "get_code" -> {
                    ToastUtils.show(R.string.login_code_send_tip)
                    findViewById<CountDownView>(R.id.ctv_verify_sms_code).start()
                }
                "check_code" -> {
                    startActivity(Intent(this, PasswordActivity::class.java).apply {
                        putExtra("userPhone", findViewById<XEditText>(R.id.et_verify_phone).textValue.trim())
                    })
                }
                "modify_phone"->{
                    //更换手机号 跳转登录页
                    startActivity(Intent(this, LoginActivity::class.java).apply {
                        // NEW_TASK with CLEAR_TASK drops the whole back stack, so after the number
                        // changes, Back cannot return to this page or any earlier one.
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    })
                }
            }
        })
    }

    /**
     * onClick casts target to VerificationCodeActivity, so any other target throws a
     * ClassCastException on the first click.
     */
    class ClickDispatcher : View.OnClickListener {

        private val id: Int

        private val target: Any

        constructor(id: Int, target: Any) {
            this.id = id
            this.target = target
        }

        override fun onClick(v: View?) {
            // After this cast, target is smart-cast for the rest of the method, which lets it
            // reach the activity's private members.
            target as VerificationCodeActivity
            when (id) {
                0 -> {
                    //获取验证码
                    val userPhone = target.findViewById<XEditText>(R.id.et_verify_phone).textValue.trim()
                    //绑定新手机号时，不能与登录时的手机号相同
                    if (userPhone.isPhone()) {
                        // In the bind flow, a number equal to the current ApiService.account is
                        // refused before any code is requested.
                        if(target.mPageType=="3"&&userPhone==ApiService.account){
                            ToastUtils.show("不可使用同一手机号")
                            return
                        }
                        // The page type goes with the request, so one call serves both flows;
                        // focus then moves to the code field.
                        target.mViewModel.getVerificationCode(userPhone, target.mPageType)

                        target.findViewById<XEditText>(R.id.et_verify_code).showSoftInput()
                    } else {
                        ToastUtils.show(R.string.login_phone_error)
                    }
                }
                1 -> {
                    //下一步
                    target.findViewById<XEditText>(R.id.et_verify_code).hideSoftInput()
                    when(target.mPageType){
                        "2"->{
                            //重置密码
                            val phone = target.findViewById<XEditText>(R.id.et_verify_phone).textValue.trim()
                            // The code is read with text.toString() and the phone with textValue;
                            // both are trimmed.
                            target.mViewModel.checkVerificationCode(phone, target.mPageType, target.findViewById<XEditText>(R.id.et_verify_code).text.toString().trim())
                        }
                        "3"->{
                            //更换手机号
                            val newPhone = target.findViewById<XEditText>(R.id.et_verify_phone).textValue
                            // Checked again because the phone field can be edited after the code
                            // was sent.
                            if(newPhone.trim()==ApiService.account){
                                ToastUtils.show("不可使用同一手机号")
                                return
                            }

                            target.mViewModel.modifyPhone(newPhone.trim(),target.findViewById<XEditText>(R.id.et_verify_code).text.toString().trim())
                        }
                    }

                }
            }
        }

    }
}
