/*
 * Confirms the user's identity before the bound phone is changed. The screen shows the masked
 * current number and an ID card field tied to the verify button through SubmitControl. A tap
 * checks the trimmed input with IdCardUtil.validate18Idcard and sends it to checkIdNum only if it
 * passes, otherwise a toast asks for a valid format. A post on mSuccessLiveData then routes to
 * VerifyCode with pageType 3.
 */
package com.iflytek.pl.module.mine.settings

import android.arch.lifecycle.Observer
import android.view.View
import com.iflytek.gandroid.lib.router.Router
import com.iflytek.gandroid.lib.view.text.XEditText
import com.iflytek.gandroid.lib.view.widget.RTextView
import com.iflytek.pl.lib.service.api.ApiService
import com.iflytek.pl.lib.service.base.BaseVMActivity
import com.iflytek.pl.lib.service.base.LiveDataBean
import com.iflytek.pl.lib.service.utils.IdCardUtil
import com.iflytek.pl.lib.service.utils.SubmitControl
import com.iflytek.pl.lib.service.utils.phoneEncrypt
import com.iflytek.pl.lib.service.view.toast.ToastUtils
import com.iflytek.pl.module.mine.R
import com.iflytek.pl.module.mine.views.SettingsItemView

class ModifyActivity : BaseVMActivity<SettingsViewModel>() {

    override fun getLayoutId(): Int {
        return R.layout.activity_modify_phone
    }

    override fun initView() {
        SubmitControl(findViewById<RTextView>(R.id.tv_verify_id)).addEditTexts(findViewById<XEditText>(R.id.et_idCard))
        findViewById<SettingsItemView>(R.id.tv_bind_phone).text =
            getString(R.string.bind_phone_number, ApiService.account.phoneEncrypt())
    }

    override fun setListener() {
        findViewById<RTextView>(R.id.tv_verify_id).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The field is read and trimmed twice within the same click, once for the format
                // check and once for the request.
                if (IdCardUtil.validate18Idcard(findViewById<XEditText>(R.id.et_idCard).text.toString().trim())) {
                    mViewModel.checkIdNum(findViewById<XEditText>(R.id.et_idCard).text.toString().trim())
                } else {
                    ToastUtils.show("请输入正确的身份证号码格式")
                }
            }
        })
    }

    override fun startObserve() {
        // Any value posted to mSuccessLiveData counts as a passed ID check; the LiveDataBean
        // content is not inspected.
        mViewModel.mSuccessLiveData.observe(this, Observer<LiveDataBean> {
            Router.build("VerifyCode").with("pageType", "3").go(this)
        })
    }
}
