/*
 * A settings screen reachable through the router as Setting, with account, about and voice entries
 * and a logout button that share one onClick. onClick compares the clicked view with views looked
 * up by id, so each branch matches only the view instance registered in setListener. Logout is
 * confirmed in a flat dialog before SettingsViewModel.loginOut runs. A post on mSuccessLiveData
 * then routes to Login and finishes this activity.
 */
package com.iflytek.pl.module.mine.settings

import android.arch.lifecycle.Observer
import android.content.Intent
import android.view.View
import com.iflytek.gandroid.lib.router.Router
import com.iflytek.gandroid.lib.router.annotation.Route
import com.iflytek.gandroid.lib.view.widget.RTextView
import com.iflytek.pl.lib.service.api.ApiService
import com.iflytek.pl.lib.service.base.BaseVMActivity
import com.iflytek.pl.lib.service.base.LiveDataBean
import com.iflytek.pl.lib.service.utils.showFlatDialog
import com.iflytek.pl.module.mine.R
import com.iflytek.pl.module.mine.views.SettingsItemView

@Route("Setting")
class SettingsActivity : BaseVMActivity<SettingsViewModel>(),
    View.OnClickListener {

    override fun getLayoutId(): Int {
        return R.layout.activity_settings
    }

    override fun initView() {
        // An empty token is treated as no signed-in user, so the logout button is hidden; with a
        // token, the button keeps its layout visibility.
        if (ApiService.token == "") {
            findViewById<RTextView>(R.id.tv_login_out).visibility = View.GONE
        }
    }

    override fun setListener() {
        findViewById<SettingsItemView>(R.id.tv_mine_settings_voice).setOnClickListener(this)
        findViewById<SettingsItemView>(R.id.tv_mine_settings_account).setOnClickListener(this)
        findViewById<SettingsItemView>(R.id.tv_mine_settings_about).setOnClickListener(this)
        findViewById<RTextView>(R.id.tv_login_out).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v) {
            findViewById<SettingsItemView>(R.id.tv_mine_settings_account) ->
                startActivity(Intent(this, AccountActivity::class.java))
            findViewById<SettingsItemView>(R.id.tv_mine_settings_about) ->
                startActivity(Intent(this, AboutActivity::class.java))
            findViewById<RTextView>(R.id.tv_login_out) -> {
                // loginOut runs only from the dialog's confirm callback, so dismissing the dialog
                // leaves the session untouched.
                showFlatDialog(content = "确认退出登录？") { mViewModel.loginOut() }
            }
        }
    }

    override fun startObserve() {
        mViewModel.mSuccessLiveData.observe(this, Observer<LiveDataBean> {
            Router.build("Login").go(this)
            // Finishing here means pressing back from Login does not return to this settings page.
            finish()
        })
    }

}
