/*
 * Runs the login screen's server calls and publishes their results. Each action runs its service
 * call on the IO dispatcher inside the base class's launch and passes the response to
 * executeResponse. On success it posts a LiveDataBean to mSuccessLiveData, tagged with a string
 * key such as "login", "get_code" or "check_code", so one observer can tell the results apart.
 * Login also writes the account, token and cloud credentials into the shared ApiService fields,
 * and the agreement links read that token later.
 */
package com.iflytek.pl.module.main.login

import android.arch.lifecycle.MutableLiveData
import android.graphics.Color
import android.text.style.ForegroundColorSpan
import android.view.View
import com.iflytek.pl.lib.service.api.ApiService
import com.iflytek.pl.lib.service.api.RetrofitClient
import com.iflytek.pl.lib.service.api.UrlManager
import com.iflytek.pl.lib.service.base.BaseViewModel
import com.iflytek.pl.lib.service.base.LiveDataBean
import com.iflytek.pl.lib.service.bean.LoginResultBean
import com.iflytek.pl.lib.service.bean.UserBean
import com.iflytek.pl.lib.service.bean.VerificationBean
import com.iflytek.pl.lib.service.view.span.LinkClickableSpan
import com.iflytek.pl.lib.service.view.span.Spanny
import com.iflytek.pl.lib.service.web.WebActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject

class LoginViewModel : BaseViewModel() {

    val mSpanny = MutableLiveData<Spanny>()

    /**
     * This is read once, when the view model is created, so login compares against the account
     * stored at that moment.
     */
    val mAccout = ApiService.account

    fun addSpan(){
        val spanny = Spanny("未注册的手机用户登录时将自动注册，且代表您已同意")
            .append("\n\r")
            .append("《用户协议》", ForegroundColorSpan(Color.RED), object : LinkClickableSpan() {
                override fun onClick(widget: View) {
                    // The token is read when the link is tapped, so before any login it is
                    // whatever ApiService.token holds then.
                    WebActivity.actionStart(widget.context, "${UrlManager.USER_AGRREMENT}?token=${ApiService.token}")
                }
            })
            .append("和")
            .append("《隐私政策》", ForegroundColorSpan(Color.RED), object : LinkClickableSpan() {
                override fun onClick(widget: View) {
                    WebActivity.actionStart(widget.context, "${UrlManager.PRIVACY_POLICY}?token=${ApiService.token}")
                }
            })
            .append(" ")
        // LiveData's value setter must be called on the main thread, so addSpan has to be called
        // from it.
        mSpanny.value = spanny
    }

    /**
     * 登录
     */
    fun login(userPhone: String, userPwd: String, isPwdLogin: Boolean,did:String?) {
        launch({
            val baseResponse = withContext(Dispatchers.IO) {
                // isPwdLogin picks the endpoint, and userPwd fills either the password slot or the
                // code slot of UserBean, with the other slot left empty.
                if (isPwdLogin){
                    RetrofitClient.service.loginByPwd(UserBean(userPhone,userPwd,"",did))
                }else{
                    RetrofitClient.service.loginByCode(UserBean(userPhone,"",userPwd,did))
                }
            }
            executeResponse(baseResponse, {
                when {
                    // Stored data is reset only when a non-empty stored account differs from
                    // userPhone. For example, a stored account "A" with a login as "B" calls
                    // resetData, while an empty stored account or a login as "A" keeps it.
                    mAccout!="" -> {
                        when (userPhone) {
                            mAccout -> {

                            }
                            else -> {
                                ApiService.resetData()
                            }
                        }
                    }
                }

                // The account is saved after the reset check, so the next login compares against
                // this phone.
                ApiService.account = userPhone
                // A null body leaves the token, cloudName and cloudPwd as empty strings.
                val loginResultBean = baseResponse.body as LoginResultBean?
                ApiService.token = loginResultBean?.token?:""
                ApiService.cloudName = loginResultBean?.cloudName?:""
                ApiService.cloudPwd = loginResultBean?.cloudPwd?: ""
                mSuccessLiveData.value = LiveDataBean("login", baseResponse.body)
            })
        })
    }

    /**
     * 获取验证码
     */
    fun getVerificationCode(userPhone: String,codeType:String) {
        launch({
            val baseResponse = withContext(Dispatchers.IO) {
                RetrofitClient.service.getVerificationCode(userPhone,codeType)
            }
            executeResponse(baseResponse, {
                mSuccessLiveData.value = LiveDataBean("get_code")
            })
        })
    }

    /**
     * 验证码校验
     */
    fun checkVerificationCode(userPhone: String,codeType:String,code:String) {
        launch({
            val baseResponse = withContext(Dispatchers.IO) {
                RetrofitClient.service.checkVerificationCode(VerificationBean(userPhone,codeType,code))
            }
            executeResponse(baseResponse, {
                // The body is a Boolean: true posts "check_code", false sets errorMsg, and a null
                // body throws here.
                if (baseResponse.body!!){
                    mSuccessLiveData.value = LiveDataBean("check_code")
                }else{
                    errorMsg.value = "验证码校验错误！"
                }
            })
        })
    }

    /**
     * 获取所有已授权社区
     */
    fun getAllAuthCommunity() {
        // This call passes isShowLoading = false, while every other call in this class uses
        // launch's default for it.
        launch({
            val baseResponse = withContext(Dispatchers.IO) {
                RetrofitClient.service.getAllAuthCommunity()
            }
            executeResponse(baseResponse, {
                mSuccessLiveData.value = LiveDataBean("get_all_auth_community", baseResponse.body)
            })
        }, isShowLoading = false)
    }

    /**
     * 保存密码
     */
    fun savePwd(userPhone: String, userPwd: String,did:String) {
        launch({
            val baseResponse = withContext(Dispatchers.IO) {
                RetrofitClient.service.savePwd(UserBean(userPhone,userPwd,"",did))
            }
            executeResponse(baseResponse, {
                mSuccessLiveData.value = LiveDataBean("save_pwd")
            })
        })
    }

    /**
     * 修改手机号
     */
    fun modifyPhone(newPhone: String, code: String) {
        launch({
            val baseResponse = withContext(Dispatchers.IO) {
                // The JSON body is built by hand with the keys sjhm and yzm, which carry the new
                // phone and the code.
                val requestBody =
                    RequestBody.create(
                        MediaType.parse("application/json; charset=utf-8"),
                        JSONObject().put("sjhm", newPhone).put("yzm", code).toString()
                    )
                RetrofitClient.service.modifyPhone(requestBody)
            }
            executeResponse(baseResponse, {
                // The payload is always true, because reaching this callback already means the
                // request succeeded.
                mSuccessLiveData.value = LiveDataBean("modify_phone", true)
            })

        })
    }
}
