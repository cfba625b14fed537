/*
 * Splash screen that either forwards to MainActivity after a short delay or first asks for privacy
 * consent. A relaunch that only brings an existing task to the front closes it at once. Statistics
 * start before the consent check. Without stored consent, a FlatDialog with links to the user
 * agreement and privacy pages is shown. Confirming records consent and opens IntroActivity, and
 * declining just finishes the activity.
 */
package com.iflytek.pl.module.app

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v4.app.FragmentActivity
import android.support.v4.content.ContextCompat
import android.text.style.ForegroundColorSpan
import android.view.View
import com.iflytek.pl.lib.service.api.ApiService
import com.iflytek.pl.lib.service.api.UrlManager
import com.iflytek.pl.lib.service.utils.dp
import com.iflytek.pl.lib.service.view.dialog.FlatDialog
import com.iflytek.pl.lib.service.view.span.LinkClickableSpan
import com.iflytek.pl.lib.service.view.span.Spanny
import com.iflytek.pl.lib.service.web.WebActivity
import com.tencent.stat.MtaSDkException
import com.tencent.stat.StatService
import kotlinx.android.synthetic.main.dialog_privacy_tip.view.spanTextView

class SplashActivity : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When the launch only brought an existing task to the front, this splash closes
        // immediately, and the return skips statistics and navigation.
        if (intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT != 0) {
            finish()
            return
        }
        try {
            // A failure to start statistics is caught so the splash still goes on to the consent
            // check.
            StatService.startStatService(this, "", "3.4.7")
        } catch (e: MtaSDkException) {
            "${e}"
        }
        if (ApiService.isAgree) {
            // Users who already agreed reach MainActivity after 500 ms on the main thread, and
            // finish removes the splash from the back stack.
            Handler(Looper.getMainLooper()).postDelayed({
                startActivity(Intent(this, MainActivity::class.java))
                finish()
            }, 500)
        } else {
            val dialog = FlatDialog.newInstance()
            // Inflated without a parent, and the view is then given to the dialog as its content.
            val contentView = layoutInflater.inflate(R.layout.dialog_privacy_tip, null, false)
            contentView.spanTextView.text = Spanny("感谢您信任并使用爱家APP！\n")
                    .append("我们非常重视您的个人信息和隐私保护。为了更好地保障您的个人权益，请在使用我们产品前，仔细阅读并了解")
                    .append("《用户协议》", ForegroundColorSpan(ContextCompat.getColor(contentView.spanTextView.context, R.color.red_color)), object : LinkClickableSpan() {
                        override fun onClick(widget: View) {
                            WebActivity.actionStart(
                                    this@SplashActivity,
                                    UrlManager.USER_AGRREMENT + "?token=" + ApiService.token)
                        }
                    })
                    .append("")
                    .append("", ForegroundColorSpan(ContextCompat.getColor(contentView.spanTextView.context, R.color.red_color)), object : LinkClickableSpan() {
                        override fun onClick(widget: View) {
                            WebActivity.actionStart(
                                    this@SplashActivity,
                                    UrlManager.PRIVACY_POLICY + "?token=" + ApiService.token)
                        }
                    })
                    .append("中的全部内容，同意并接受全部条款后开始使用我们的产品和服务。\n")
                    .append("若选择不同意，将无法使用我们的产品和服务，并会退出应用。")
                    .append(" ")
            // The dialog is configured by chained calls: no close icon, 320 dp width, a confirm
            // button and a cancel button with their texts.
            dialog.setContentView(contentView)
                    .hideCloseIcon()
                    .setWidth(320.dp(this))
                    .multiple("同意")
                    .setCancelText("不同意")
                    .run {
                        // Touches outside do not dismiss the dialog, so the user must pick one of
                        // the two buttons.
                        setCancelOnTouchOutside(false)
                        setOnConfirmListener({
                            // Consent is stored before navigating, so later checks of
                            // ApiService.isAgree take the delayed MainActivity path.
                            ApiService.isAgree = true
                            startActivity(Intent(this@SplashActivity, IntroActivity::class.java))
                            finish()
                        })
                        setOnFlatCancelListener(object : FlatDialog.OnCancelListener {
                            override fun onClickCancel() {
                                // Declining only finishes the splash and opens nothing else.
                                finish()
                            }
                        })
                        // The dialog is shown through the activity's support fragment manager.
                        show(supportFragmentManager)
                    }
        }
    }
}
