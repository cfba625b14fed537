/*
 * Runs a four-page identity verification flow inside one activity, keeping the step fragments in
 * one container and showing one at a time. Changing mCurrentStep picks a fragment by index and
 * assigns mCurrentFragment, whose observer hides the old page and shows the new one. Each fragment
 * reports back through onPageSwitch, and the report from Step3Fragment gathers parameters from all
 * fragments into one AuthRequestBean and submits it through the view model. The pageType extra
 * decides the first page, whether saved info is loaded, and which update event is posted after a
 * successful submit. initView indexes into the fragment list, so it relies on initData having
 * filled it.
 */
package com.iflytek.pl.module.authentication

import android.app.Activity
import android.arch.lifecycle.Observer
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.annotation.RequiresApi
import android.support.v4.app.Fragment
import android.view.View
import android.widget.TextView
import com.iflytek.gandroid.lib.router.annotation.Route
import com.iflytek.gandroid.lib.view.widget.RTextView
import com.iflytek.pl.lib.service.api.ApiService
import com.iflytek.pl.lib.service.base.BaseVMActivity
import com.iflytek.pl.lib.service.base.LiveDataBean
import com.iflytek.pl.lib.service.bean.AuthInfoBean
import com.iflytek.pl.lib.service.bean.AuthRequestBean
import com.iflytek.pl.lib.service.bean.MyHouseInfo
import com.iflytek.pl.lib.service.utils.LiveEventBus
import com.iflytek.pl.lib.service.utils.Logger
import com.iflytek.pl.lib.service.utils.addFragment
import com.iflytek.pl.lib.service.utils.dp
import com.iflytek.pl.lib.service.utils.hideFragment
import com.iflytek.pl.lib.service.utils.showTitleFlatDialog
import com.iflytek.pl.lib.service.view.bar.title.TitleBar
import com.iflytek.pl.lib.service.view.dialog.FlatDialog
import com.iflytek.pl.lib.service.view.toast.ToastUtils
import com.iflytek.pl.module.authentication.fragment.Step1Fragment1
import com.iflytek.pl.module.authentication.fragment.Step1Fragment2
import com.iflytek.pl.module.authentication.fragment.Step2Fragment
import com.iflytek.pl.module.authentication.fragment.Step3Fragment
import com.iflytek.pl.module.authentication.interfaces.IPageSwitchListener
import com.iflytek.pl.module.authentication.interfaces.NextStepListener
import com.iflytek.pl.module.authentication.viewmodel.AuthenticationViewModel
import kotlin.properties.Delegates

@Route("Authentication")
@RequiresApi(Build.VERSION_CODES.M)
class AuthenticationActivity : BaseVMActivity<AuthenticationViewModel>(), IPageSwitchListener {

    // 切换当前页面：隐藏上一个，显示新的
    private var mCurrentFragment: Fragment? by Delegates.observable<Fragment?>(null) { _, oldValue, newValue ->
        if (oldValue == newValue) return@observable
        // The outgoing page is recorded before it is hidden; because of the equality check above,
        // setting the same page again leaves mPreFragment unchanged.
        mPreFragment = oldValue
        oldValue?.let { hideFragment(it) }
        newValue?.let { supportFragmentManager.beginTransaction().show(it).commit() }
    }
    /**
     * An index outside the list, such as 4, is ignored by getOrNull, so the counter changes but
     * the visible page stays the same.
     */
    var mCurrentStep: Int by Delegates.observable(0) { _, _, newValue ->
        fragments.getOrNull(newValue)?.let { mCurrentFragment = it }
    }

    /**
     * Order matters: indexes 0 to 3 are Step1Fragment1, Step1Fragment2, Step2Fragment and
     * Step3Fragment, and onPageSwitch casts every entry to NextStepListener.
     */
    private var fragments: MutableList<Fragment> = mutableListOf()

    private lateinit var authInfo: AuthInfoBean

    /**
     * The bean is created on first access: in initView for re-auth or member auth, otherwise on
     * the first submit.
     */
    private val authRequestLazy = lazy { AuthRequestBean() }

    private val authRequest by authRequestLazy

    // 实名认证类型，取自 intent 的 pageType
    var mPageType: String = ""
    var houseInfo : MyHouseInfo? = null
    var mPreFragment: Fragment? = null

    /**
     * Attaches any fragment that is not yet added, hides all of them, then shows index 0, which
     * matches the initial mCurrentStep of 0.
     */
    private fun initFragments() {
        fragments.forEach {
            if (!it.isAdded)
                addFragment(it, R.id.fl_authentication_container)
            hideFragment(it)
        }

        setCurrentFragment(fragments[0])
    }

    override fun getLayoutId(): Int = R.layout.activity_auth


    /**
     * After recreation the fragment manager's list is reused as it stands. New fragments are built
     * only when that list is empty.
     */
    override fun initData(savedInstanceState: Bundle?) {
        savedInstanceState?.let {
            //页面重建后，恢复fragment集合
            fragments = supportFragmentManager.fragments
        }
        if (fragments.isEmpty()) {
            fragments.add(Step1Fragment1().apply {
                mListener = this@AuthenticationActivity
            })
            fragments.add(Step1Fragment2().apply {
                mListener = this@AuthenticationActivity
            })
            fragments.add(Step2Fragment().apply {
                mListener = this@AuthenticationActivity
            })
            fragments.add(Step3Fragment().apply {
                mListener = this@AuthenticationActivity
            })
        }
    }

    override fun initView() {
        mPageType = intent.getStringExtra("pageType") ?: ""
        when (mPageType) {
            //重新认证
            "re_auth", "member_re_auth" -> {
                // Re-auth skips index 0: pages 1 to 3 are attached and hidden, then page 1 is
                // shown.
                for (index in 1..3) {
                    val fragment = fragments[index]
                    if (!fragment.isAdded)
                        addFragment(fragment, R.id.fl_authentication_container)
                    hideFragment(fragment)
                }
                setCurrentFragment(fragments[1])
                // Page 1 is already current, so the observable's equality check skips a second
                // show transaction.
                mCurrentStep = 1
                val processId = intent.getStringExtra("processId")
                // Saved info is requested only when a processId is present, and the request is
                // tied to that process. The result comes back under the get_auth_info tag.
                processId?.let {
                    viewModel.getAuthInfo(it)
                    authRequest.processId = it
                }
            }
            "member_auth" -> {
                authRequest.forMember = true
                // The intent must carry houseInfo, because a missing extra makes this non-null
                // cast throw.
                houseInfo = intent.getSerializableExtra("houseInfo") as MyHouseInfo
                initFragments()
            }
            else -> {
                // Any other page type, including an empty one, shows an info dialog over the first
                // page.
                FlatDialog.newInstance()
                    .setLayoutRes(R.layout.layout_dialog_house_authentication)
                    .setWidth(300.dp(this))
                    .setTitle("实名认证")
                    .show(supportFragmentManager)

                initFragments()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Logger.i("requestCode：$requestCode")
    }

    override fun onBackPressed() {
        // Back leaves the screen only after the user confirms.
        showTitleFlatDialog("确定退出?", "确定", "退出后信息将无法保存") {
            super.onBackPressed()
        }
    }

    /**
     * Reports from any page other than Step3Fragment advance one step; for example, step 2 becomes
     * 3 and shows Step3Fragment.
     */
    override fun onPageSwitch(fragment: Fragment) {
        if (fragment is Step3Fragment) {
            authRequest.let {
                fragments.forEach { fr ->
                    val listener = fr as NextStepListener
                    // All fragments write into the same bean in list order, so a later fragment
                    // overwrites any field an earlier one also set.
                    listener.setParams(it)
                }
                // The re-auth types resubmit, which relies on the processId set in initView; every
                // other type submits for the first time.
                when (mPageType) {
                    "re_auth", "member_re_auth" -> {
                        //重新认证提交
                        viewModel.reCertifyPeople(it)
                    }
                    else -> {
                        //首次认证提交
                        viewModel.certifyPeople(it)
                    }
                }
                Logger.i(it.toString())
            }
        } else
            mCurrentStep += 1
    }

    /**
     * Each click listener gets a step constant that identifies which control was tapped.
     */
    override fun setListener() {
        findViewById<RTextView>(R.id.tv_register_last).setOnClickListener(
            StepClickListener(
                AuthenticationActivity.STEP_ONE, this
            )
        )
        findViewById<RTextView>(R.id.tv_register_next).setOnClickListener(
            StepClickListener(
                AuthenticationActivity.STEP_ONE_NEXT,
                this
            )
        )
        findViewById<RTextView>(R.id.tv_add_house).setOnClickListener(
            StepClickListener(
                AuthenticationActivity.STEP_TWO,
                this
            )
        )

        findViewById<TitleBar>(R.id.topBar).setOnTitleBarClickListener(object :
            TitleBar.OnTitleBarClickListener {
            override fun onClick(view: View, position: Int, data: String?) {
                // Title bar position 1 goes through the same exit confirmation as the back key.
                if (position == 1) {
                    onBackPressed()
                }
            }
        })

        //提示点击事件
        findViewById<TextView>(R.id.activity_auth_step2_tips_tv).setOnClickListener(
            StepClickListener(
                AuthenticationActivity.STEP_THREE, this
            )
        )
    }

    override fun startObserve() {
        viewModel.mSuccessLiveData.observe(this,
            Observer<LiveDataBean> {
                // Null emissions are ignored.
                val data = it as LiveDataBean? ?: return@Observer
                when (data.tag) {
                    "get_auth_info" -> {
                        authInfo = data.data as AuthInfoBean
                        // Posts the loaded info on the "authInfo" channel, where the step
                        // fragments or other observers can read it.
                        LiveEventBus.get().with("authInfo").value = authInfo
                        Logger.i(data.data.toString())
                    }
                    "auth_submit" -> {
                        ToastUtils.show("用户采集成功")
                        ApiService.isNeedUpdate = true
                        val needUpdate = true
                        // Member types post updateMember, while re_auth and point_auth post
                        // updateHouse. Any other type posts nothing.
                        when (mPageType) {
                            "member_re_auth","member_auth" -> {
                                LiveEventBus.get().with("updateMember").value = needUpdate
                            }
                            "re_auth" ,"point_auth"-> {
                                LiveEventBus.get().with("updateHouse").value = needUpdate

                            }
                        }
                        val activity: Activity = this
                        val next = Intent(activity, AuthReviewActivity::class.java)
                        activity.startActivity(next)
                        // The result is set before finish so the caller sees success, and the
                        // review screen opens in its place.
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                }
            })
    }

    private fun setCurrentFragment(fragment: Fragment?) {
        mCurrentFragment = fragment
    }

    companion object {
        /**
         * Values passed to StepClickListener to tell the step buttons and the tips text apart.
         */
        const val STEP_ONE = 0
        const val STEP_ONE_NEXT = 1
        const val STEP_TWO = 2
        const val STEP_THREE = 3
    }
}
