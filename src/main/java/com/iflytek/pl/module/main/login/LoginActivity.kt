/*
 * Runs a phone login screen where the second field takes either an SMS code or a password. On
 * start it asks for storage and phone-state permissions, resets ApiService data, posts an empty
 * "userLoginOut" event, and shuts down VolpService on a worker thread if it was set up. Clicks
 * send code and login requests through the view model. The observer in startObserve handles each
 * reply by its tag: a sent code starts the countdown, a login opens the main screen and asks for
 * communities, and the community list picks the stored community and finishes this screen.
 */
package com.iflytek.pl.module.main.login

import android.Manifest
import android.arch.lifecycle.Observer
import android.content.Intent
import android.text.InputType
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.iflytek.gandroid.lib.base.ui.KeyboardChangeListener
import com.iflytek.gandroid.lib.router.Router
import com.iflytek.gandroid.lib.router.annotation.Route
import com.iflytek.gandroid.lib.view.text.CountDownView
import com.iflytek.gandroid.lib.view.text.XEditText
import com.iflytek.gandroid.lib.view.widget.RTextView
import com.iflytek.pl.lib.service.api.ApiService
import com.iflytek.pl.lib.service.base.BaseVMActivity
import com.iflytek.pl.lib.service.bean.CommunityBean
import com.iflytek.pl.lib.service.utils.LiveEventBus
import com.iflytek.pl.lib.service.utils.SubmitControl
import com.iflytek.pl.lib.service.utils.hideSoftInput
import com.iflytek.pl.lib.service.utils.isPhone
import com.iflytek.pl.lib.service.utils.requestPermission
import com.iflytek.pl.lib.service.utils.showSoftInput
import com.iflytek.pl.lib.service.view.bar.title.TitleBar
import com.iflytek.pl.lib.service.view.toast.ToastUtils
import com.iflytek.pl.lib.volp.VolpService
import com.iflytek.pl.module.main.R
import com.iflytek.pl.module.main.password.VerificationCodeActivity
import com.iflytek.pl.module.main.login.permission.PermissionCallback
import com.iflytek.pl.module.main.login.permission.PermissionHandler
import kotlin.concurrent.thread
import kotlin.properties.Delegates

@Route("Login")
class LoginActivity : BaseVMActivity<LoginViewModel>() {

    /**
     * Passing 0 as the enter animation means only this screen's exit is animated.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0, R.anim.close_exit_anim)
    }

    override fun getLayoutId(): Int = R.layout.activity_login

    override fun initView() {
        requestPermission(
            arrayOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE
            ), "存储权限", PermissionCallback(PermissionHandler(this))
        )
        // Stored API data is reset before any request here, so a new login starts from a cleared
        // state.
        ApiService.resetData()
        LiveEventBus.get().with("userLoginOut").value = ""
        // The observable delegate fires on every assignment, even when the value stays false, so
        // this is what first applies code-mode hint, input type and visibilities; the delegate's
        // initial value alone does not run the handler.
        mIsPWdLogin = false
        val submit: RTextView = findViewById(R.id.tv_login_next)
        val submitControl = SubmitControl(submit).apply {
            addEditTexts(
                findViewById(R.id.et_login_phone),
                findViewById(R.id.et_login_code)
            )
        }
        findViewById<CountDownView>(R.id.ctv_login_sms_code).apply {
            attachInputTo(findViewById(R.id.et_login_phone))
        }
        // The span text built here reaches the screen through the mSpanny observer; LiveData hands
        // its latest value to an observer when it starts observing.
        mViewModel.addSpan()
        // volpDestroy is called off the main thread, and only when either flag is set.
        if (VolpService.isInit || VolpService.isRegister) {
            thread {
                VolpService.volpDestroy()
            }
        }
    }

    override fun setListener() {
        findViewById<TextView>(R.id.tv_login_forgot_pwd).setOnClickListener {
            startActivity(Intent(this,VerificationCodeActivity::class.java))
        }
        findViewById<TextView>(R.id.tv_login_use_pwd).setOnClickListener {
            this.mIsPWdLogin = true
        }
        findViewById<TextView>(R.id.tv_login_use_code).setOnClickListener {
            this.mIsPWdLogin = false
        }
        findViewById<TitleBar>(R.id.titleBar).setOnTitleBarClickListener { _, position, _ ->
            if (position == 1) {
                val etLoginCode = findViewById<XEditText>(R.id.et_login_code)
                etLoginCode.hideSoftInput()
                finish()
            }
        }
        // While the keyboard is open the logo is hidden and its place goes to the title text;
        // closing the keyboard clears the title and shows the logo again.
        KeyboardChangeListener.create(this).setKeyboardListener { isShow, _ ->
            findViewById<ImageView>(R.id.iv_logo).visibility = if (isShow) {
                findViewById<TitleBar>(R.id.titleBar).setTitleText("登录")
                View.GONE
            } else {
                findViewById<TitleBar>(R.id.titleBar).setTitleText("")
                View.VISIBLE
            }
        }

        findViewById<CountDownView>(R.id.ctv_login_sms_code).setOnClickListener {
            val etLoginPhone = findViewById<XEditText>(R.id.et_login_phone)
            val text = etLoginPhone.textValue.trim().toString()
            // Only a trimmed value that passes isPhone triggers a request. Otherwise a toast is
            // shown and the countdown is not started, because it starts only on the "get_code"
            // reply.
            if (text.isPhone()) {
                mViewModel.getVerificationCode(
                    findViewById<XEditText>(R.id.et_login_phone).textValue.trim().toString(), "1"
                )
                findViewById<XEditText>(R.id.et_login_code).showSoftInput()
            } else {
                ToastUtils.show(R.string.login_phone_error)
            }
        }
        findViewById<RTextView>(R.id.tv_login_next).setOnClickListener {
            val etLoginCode = findViewById<XEditText>(R.id.et_login_code)
            etLoginCode.hideSoftInput()
            // The same second field is sent as a password or as a code, depending on mIsPWdLogin;
            // both the phone and that field are trimmed.
            mViewModel.login(
                findViewById<XEditText>(R.id.et_login_phone).textValue.trim().toString(),
                findViewById<XEditText>(R.id.et_login_code).text.toString().trim(),
                mIsPWdLogin,
                ApiService.did
            )
        }
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel.mSpanny.observe(this, Observer {
            findViewById<TextView>(R.id.spanTextView).text = it
        })
        mViewModel.mSuccessLiveData.observe(this, Observer {
            // Null values are skipped, and tags other than the three below do nothing.
            if (it == null) return@Observer
            when (it.tag) {
                "get_code" -> {
                    ToastUtils.show(R.string.login_code_send_tip)
                    findViewById<CountDownView>(R.id.ctv_login_sms_code).start()
                }
                "login" -> {
                    ToastUtils.show(R.string.login_success_tip)
                    Router.build("Main").requestCode(6).addFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK
                    ).with("from", "login").go(this)
                    // The next screen is started before this one finishes, so the task is never
                    // left without an activity. This screen finishes once the community list has
                    // come, since its observer handles the answer.
                    mViewModel.getAllAuthCommunity()
                }
                "get_all_auth_community" -> {
                    val data = it.data
                    if (data != null) {
                        // An unchecked cast; the reply for this tag is assumed to carry a list of
                        // CommunityBean.
                        data as List<CommunityBean>
                        if (data.isNotEmpty()) {
                            val newData = arrayListOf<CommunityBean>()
                            // Keeps the community whose name matches the stored one. With a stored
                            // name "B" and a list [A, B], B is kept. With a stored name "C",
                            // nothing matches and A, the first item, is used.
                            data.forEach { communityBean ->
                                if (communityBean.name.equals(ApiService.communityName)) {
                                    newData.add(communityBean)
                                }
                            }
                            if (newData.isEmpty()) {
                                ApiService.communityName = data[0].name
                                ApiService.communityId = data[0].id
                            } else {
                                ApiService.communityName = newData[0].name
                                ApiService.communityId = newData[0].id
                            }
                        }
                    }
                    // This runs even when the list is null or empty, so the stored community stays
                    // as it was but is still posted before the screen finishes.
                    LiveEventBus.get().with("switch_community")
                        .value = ApiService.communityName
                    finish()
                }
            }
        })
    }

    /**
     * Switching modes toggles the password link, the mode switcher and the countdown button
     * together, and rebuilds the second field.
     */
    private var mIsPWdLogin: Boolean by Delegates.observable(false) { _, _, newValue ->
        findViewById<TextView>(R.id.tv_login_use_pwd).visibility =
            if (newValue) View.GONE else View.VISIBLE
        findViewById<LinearLayout>(R.id.ll_login_switcher).visibility =
            if (newValue) View.VISIBLE else View.GONE
        findViewById<CountDownView>(R.id.ctv_login_sms_code).visibility =
            if (newValue) View.GONE else View.VISIBLE
        findViewById<XEditText>(R.id.et_login_code).apply {
            // The field is cleared on each switch so a typed code is not sent as a password, or
            // the reverse.
            setText("")
            setHint(
                if (newValue) R.string.login_pwd_hint else R.string.login_code_hint
            )
            // Password mode uses the text class with the password variation, while code mode
            // allows digits only.
            inputType = if (newValue) InputType.TYPE_TEXT_VARIATION_PASSWORD or
                    InputType.TYPE_CLASS_TEXT
            else InputType.TYPE_CLASS_NUMBER
        }
    }

}
