/*
 * Lets the user set a new password for the phone number passed in the "userPhone" extra, which
 * VerificationCodeActivity supplies after a code check succeeds. A submit click trims both fields,
 * rejects a new password that fails isPwd, checks that the two entries match, and then asks the
 * LoginViewModel to save it. When the view model posts a success tagged "save_pwd", the page shows
 * a toast and returns to LoginActivity.
 */
package com.iflytek.pl.module.main.password

import android.arch.lifecycle.Observer
import android.content.Intent
import com.iflytek.gandroid.lib.router.annotation.Route
import com.iflytek.gandroid.lib.view.text.XEditText
import com.iflytek.gandroid.lib.view.widget.RTextView
import com.iflytek.pl.lib.service.api.ApiService
import com.iflytek.pl.lib.service.base.BaseVMActivity
import com.iflytek.pl.lib.service.utils.SubmitControl
import com.iflytek.pl.lib.service.utils.isPwd
import com.iflytek.pl.lib.service.view.toast.ToastUtils
import com.iflytek.pl.module.main.R
import com.iflytek.pl.module.main.login.LoginActivity
import com.iflytek.pl.module.main.login.LoginViewModel

/**
 * 设置密码页面
 */
@Route("Password")
class PasswordActivity : BaseVMActivity<LoginViewModel>() {

    /**
     * Read once, on first use; if the extra is absent the value is null and goes to savePwd as it
     * is.
     */
    private val userPhone by lazy {
        intent.getStringExtra("userPhone")
    }

    override fun getLayoutId() = R.layout.activity_password

    override fun initView() {
        val submitControl = SubmitControl(findViewById(R.id.tv_pwd_submit))
        submitControl.addEditTexts(findViewById(R.id.et_pwd_new), findViewById(R.id.et_pwd_confirm))
    }

    override fun setListener() {
        findViewById<RTextView>(R.id.tv_pwd_submit).setOnClickListener {
            val newPwd = findViewById<XEditText>(R.id.et_pwd_new).text.toString().trim()
            val confirmPwd = findViewById<XEditText>(R.id.et_pwd_confirm).text.toString().trim()
            // Format is checked before the match test, so a malformed password reports the format
            // error even when both entries are equal.
            if (!newPwd.isPwd()) {
                ToastUtils.show(R.string.pwd_format_error)
                return@setOnClickListener
            }

            // Both values are trimmed, so "abc1 " and "abc1" count as a match.
            if (newPwd == confirmPwd) {
                mViewModel.savePwd(userPhone, newPwd, ApiService.did)
            } else {
                ToastUtils.show(R.string.pwd_verify_error_tip)
            }
        }
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel.mSuccessLiveData.observe(this, Observer {
            // Any other tag, or a null value, is ignored here.
            when(it?.tag) {
                "save_pwd" -> {
                    ToastUtils.show(R.string.pwd_set_success_tip)
                    startActivity(Intent(this, LoginActivity::class.java).apply {
                        // With CLEAR_TOP, an existing LoginActivity in the task is brought forward
                        // and the screens above it, this one included, are finished.
                        flags=Intent.FLAG_ACTIVITY_CLEAR_TOP
                    })
                }
            }
        })
    }

    override fun isSupportSwipeBack(): Boolean {
        return true
    }
}
