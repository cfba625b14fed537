/*
 * Shows account options for the user in ApiService.account, making the phone-change row visible
 * with a masked number only when that account is non-empty. Both rows share AccountClickListener,
 * told apart by index: 0 routes to Password with the account as userPhone, and 1 opens
 * ModifyActivity only when ApiService.personStatus is 1, otherwise it shows a toast.
 */
package com.iflytek.pl.module.mine.settings

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.iflytek.gandroid.lib.base.ui.BaseActivity
import com.iflytek.gandroid.lib.router.Router
import com.iflytek.pl.lib.service.api.ApiService
import com.iflytek.pl.lib.service.utils.phoneEncrypt
import com.iflytek.pl.lib.service.view.toast.ToastUtils
import com.iflytek.pl.module.mine.R

class AccountActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_account
    }

    override fun initView() {
        if (account != "") {
            findViewById<LinearLayout>(R.id.ll_modify_phone).visibility = View.VISIBLE
            val showPhone = findViewById<TextView>(R.id.tv_show_phone)
            showPhone.text = account.phoneEncrypt()
        }
    }

    override fun setListener() {
        findViewById<LinearLayout>(R.id.ll_modify_pwd).setOnClickListener(
            AccountClickListener(
                0,
                this
            )
        )
        findViewById<LinearLayout>(R.id.ll_modify_phone).setOnClickListener(
            AccountClickListener(
                1,
                this
            )
        )
    }

    class AccountClickListener(private val index: Int, private val activity: AccountActivity) :
        View.OnClickListener {

        override fun onClick(view: View) {
            when (index) {
                0 -> Router.build("Password").with("userPhone", activity.account).go(activity)
                1 -> {
                    // Every personStatus other than 1 blocks the phone change.
                    if (ApiService.personStatus != 1) {
                        ToastUtils.show("您还未完成实名认证，无法修改手机号")
                    } else {
                        activity.startActivity(Intent(activity, ModifyActivity::class.java))
                    }
                }
            }
        }
    }

    /**
     * Read once when the activity is constructed, before initView runs, so a later change to
     * ApiService.account is not seen by this screen.
     */
    private val account = ApiService.account
}
