/*
 * Builds the about screen: initView shows the installed version name and a styled footer whose two
 * linked titles open web pages with the current token in the query. setListener wires three views
 * through OptionClickListener by index: 0 starts an update check, 1 opens an introduction page,
 * and 2 counts logo taps in clickTimestamps to open the environment switcher. setListener also
 * registers this activity for environment changes and sets a failure listener on the shared
 * XUpdate instance, and onDestroy removes both. On an environment change the activity toasts the
 * old and new names and URLs and logs out a user who holds a token.
 */
package com.iflytek.pl.module.mine.settings

import android.graphics.Color
import android.os.SystemClock
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.iflytek.gandroid.lib.base.debug.bean.EnvironmentBean
import com.iflytek.gandroid.lib.base.debug.bean.ModuleBean
import com.iflytek.pl.lib.service.api.ApiService
import com.iflytek.pl.lib.service.api.UrlManager
import com.iflytek.pl.lib.service.base.BaseVMActivity
import com.iflytek.pl.lib.service.debug.ApiEnvFragment
import com.iflytek.pl.lib.service.env.ApiEnv
import com.iflytek.pl.lib.service.update.UpdateParser
import com.iflytek.pl.lib.service.utils.Logger
import com.iflytek.pl.lib.service.view.span.LinkClickableSpan
import com.iflytek.pl.lib.service.view.span.SpanTextView
import com.iflytek.pl.lib.service.view.span.Spanny
import com.iflytek.pl.lib.service.view.toast.ToastUtils
import com.iflytek.pl.lib.service.web.WebActivity
import com.iflytek.pl.module.mine.R
import com.iflytek.pl.module.mine.views.SettingsItemView
import com.xuexiang.xupdate.XUpdate
import com.xuexiang.xupdate.entity.UpdateError
import com.xuexiang.xupdate.listener.OnUpdateFailureListener

class AboutActivity : BaseVMActivity<SettingsViewModel>(), ApiEnv.OnEnvironmentChangeListener {

    companion object {
        val TAG = AboutActivity::class.java.simpleName
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_about
    }

    override fun initView() {
        val textView = findViewById<TextView>(R.id.tv_show_version)
        val packageInfo = packageManager.getPackageInfo(packageName, 0)
        textView.text = getString(R.string.version_show, packageInfo.versionName)
        val spanText = findViewById<SpanTextView>(R.id.tv_show_copyRight)
        // Spanny chains the segments in order; each link segment pairs a color span with a
        // LinkClickableSpan, and ApiService.token is read when the link is clicked, not when the
        // text is built.
        spanText.text = Spanny()
            .append(
                "《用户协议》",
                ForegroundColorSpan(Color.parseColor("#24a4fe")),
                object : LinkClickableSpan() {
                    override fun onClick(widget: View) {
                        WebActivity.actionStart(
                            this@AboutActivity,
                            "${UrlManager.USER_AGRREMENT}?token=${ApiService.token}"
                        )
                    }
                })
            .append("\n\r和\n\r")
            .append(
                "《隐私政策》",
                ForegroundColorSpan(Color.parseColor("#24a4fe")),
                object : LinkClickableSpan() {
                    override fun onClick(widget: View) {
                        WebActivity.actionStart(
                            this@AboutActivity,
                            "${UrlManager.PRIVACY_POLICY}?token=${ApiService.token}"
                        )
                    }
                })
            .append("\n\r示例科技 版权所有", ForegroundColorSpan(Color.parseColor("#bbbbbb")))
            .append(" ")
    }

    /**
     * Undoes both registrations made in setListener; the failure listener lives on the XUpdate
     * singleton, so it stays set after this activity is gone unless it is cleared here.
     */
    override fun onDestroy() {
        XUpdate.get().setOnUpdateFailureListener(null)
        ApiEnv.removeOnEnvironmentChangeListener(this)
        super.onDestroy()
    }

    override fun onEnvironmentChanged(
        module: ModuleBean, oldEnv: EnvironmentBean, newEnv: EnvironmentBean
    ) {
        val text = "Module=${module.name}," +
                "\nOldEnvironment=${oldEnv.name}," +
                "\noldUrl=${oldEnv.url}," +
                "\nnewEnvironment=${newEnv.name}," +
                "\nnewUrl=${newEnv.url}"
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show()
        if (module == ApiEnv.MODULE_APP) {
        }
        // This runs for a change in any module; a non-empty token is taken as a logged-in user,
        // and this screen does not observe the result of loginOut.
        if (ApiService.token != "") {
            mViewModel.loginOut()
        }
    }

    override fun setListener() {
        ApiEnv.addOnEnvironmentChangeListener(this)
        XUpdate.get().setOnUpdateFailureListener(UpdateFailureListener)
        findViewById<SettingsItemView>(R.id.preference_update).setOnClickListener(
            OptionClickListener(
                0,
                this
            )
        )
        findViewById<SettingsItemView>(R.id.preference_intro).setOnClickListener(
            OptionClickListener(
                1,
                this
            )
        )
        findViewById<TextView>(R.id.tv_logo).setOnClickListener(
            OptionClickListener(
                2,
                this
            )
        )
    }

    /**
     * A nested class, so the activity is passed in explicitly; index must be one of the values 0,
     * 1 or 2 passed in setListener, and any other value makes a click do nothing.
     */
    class OptionClickListener(private val index: Int, private val activity: AboutActivity) :
        View.OnClickListener {

        override fun onClick(view: View) {
            when (index) {
                // A user-started check against ApiService.UPDATE_URL whose response is read by
                // UpdateParser; it may run on mobile data and continue in the background, and
                // errors go to UpdateFailureListener.
                0 -> XUpdate.newBuild(activity)
                    .updateUrl(ApiService.UPDATE_URL)
                    .supportBackgroundUpdate(true)
                    .isWifiOnly(false)
                    .updateParser(UpdateParser())
                    .setManual(true)
                    .update()

                1 -> WebActivity.actionStart(
                    activity,
                    UrlManager.FUNCTION_INTRODUCE + "?token=" + ApiService.token
                )
                2 -> {
                    // Five taps within one second open the environment switcher
                    System.arraycopy(
                        activity.clickTimestamps, 1, activity.clickTimestamps,
                        0, activity.clickTimestamps.size - 1
                    )
                    // Example: taps at uptime 10000, 10200, 10400, 10600 and 10800 leave the array
                    // as those five values, and 10000 >= 10800 - 1000 = 9800, so the switcher
                    // opens; a sixth tap at 11500 would instead compare 10200 against 10500 and
                    // fail.
                    activity.clickTimestamps[activity.clickTimestamps.size - 1] =
                        SystemClock.uptimeMillis()
                    if (activity.clickTimestamps[0] >= SystemClock.uptimeMillis() - 1000L) {
                        // Zeroing the array means the next opening needs five fresh taps, not one
                        // more tap after this burst.
                        activity.clickTimestamps = LongArray(5)
                        ApiEnvFragment().show(activity.supportFragmentManager)
                    }
                }
            }
        }
    }

    /**
     * A single shared object that holds no activity reference; it logs and toasts the error
     * message.
     */
    object UpdateFailureListener : OnUpdateFailureListener {
        override fun onFailure(error: UpdateError) {
            Logger.i(error.message)
            ToastUtils.show(error.message)
        }
    }

    /**
     * Uptime of the last five logo taps, oldest at index 0; the initial zeros sit far outside the
     * one-second window.
     */
    private var clickTimestamps = LongArray(5)
}
