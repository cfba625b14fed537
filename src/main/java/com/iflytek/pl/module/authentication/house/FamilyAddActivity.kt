/*
 * Two-page flow in one container: the form and face fragments are both added at start, with the
 * face page hidden, and switchTo moves between them by hide and show, so each page keeps what was
 * entered. The bottom button forwards to the shown page. The pages report back through
 * onPageSwitch, which either moves on or builds the request from both pages and sends it. A
 * success tagged add_family ends the flow.
 */
package com.iflytek.pl.module.authentication.house

import android.arch.lifecycle.Observer
import android.support.v4.app.Fragment
import app.auth.lambdas.house.FamilyAddFinishAction
import com.iflytek.gandroid.lib.router.annotation.Route
import com.iflytek.gandroid.lib.view.widget.RTextView
import com.iflytek.pl.lib.service.base.BaseVMActivity
import com.iflytek.pl.lib.service.bean.FamilyRequestBean
import com.iflytek.pl.lib.service.bean.HouseInfo
import com.iflytek.pl.lib.service.utils.LiveEventBus
import com.iflytek.pl.lib.service.view.bar.title.TitleBar
import com.iflytek.pl.lib.service.view.toast.ToastUtils
import com.iflytek.pl.module.authentication.R
import com.iflytek.pl.module.authentication.fragment.FaceAuthenticationFragment
import com.iflytek.pl.module.authentication.fragment.FamilyAddFragment
import com.iflytek.pl.module.authentication.interfaces.FamilyNextStepListener
import com.iflytek.pl.module.authentication.interfaces.IPageSwitchListener
import com.iflytek.pl.module.authentication.viewmodel.FamilyAddViewModel

/**
 * Adds (pageType family_auth) or re-submits (family_re_auth) a family member of houseInfo: the
 * member form, then the face check, then the submission.
 */
@Route("FamilyAdd")
class FamilyAddActivity : BaseVMActivity<FamilyAddViewModel>(), IPageSwitchListener {

    var mHouseInfo: HouseInfo = HouseInfo()
    var mPageType: String = ""

    private val formFragment = FamilyAddFragment()
    private val faceFragment = FaceAuthenticationFragment()
    private var mCurrentFragment: Fragment = formFragment

    override fun getLayoutId() = R.layout.activity_house_add

    override fun initView() {
        // A missing pageType becomes empty, which takes the first-time submit path.
        mPageType = intent.getStringExtra("pageType") ?: ""
        // A missing or wrongly typed extra gives an empty HouseInfo.
        mHouseInfo = intent.getSerializableExtra("houseInfo") as? HouseInfo ?: HouseInfo()
        findViewById<TitleBar>(R.id.topBar).setTitleText("添加家人")
        findViewById<RTextView>(R.id.tv_add_submit).text = "下一步"
        // The listeners are set before the fragments are added, so they are in place when the
        // pages start.
        formFragment.mListener = this
        faceFragment.mListener = this
        supportFragmentManager.beginTransaction()
            .add(R.id.fl_container, formFragment)
            .add(R.id.fl_container, faceFragment)
            .hide(faceFragment)
            .commit()
        // The house is put on the bus key "mHouseInfo"; LiveData keeps it, so pages that observe
        // that key later still get it. Setting value must happen on the main thread.
        LiveEventBus.get().with("mHouseInfo").value = mHouseInfo
    }

    override fun setListener() {
        findViewById<RTextView>(R.id.tv_add_submit).setOnClickListener {
            (mCurrentFragment as FamilyNextStepListener).handelNextStep()
        }
        findViewById<TitleBar>(R.id.topBar).setOnTitleBarClickListener(object : TitleBar.OnTitleBarClickListener {
            override fun onClick(v: android.view.View?, action: Int, extra: String?) {
                if (action == TitleBar.ACTION_LEFT_VIEW) onBackPressed()
            }
        })
    }

    override fun onBackPressed() {
        // Back on the face page returns to the form and its button text; on the form it leaves the
        // activity.
        if (mCurrentFragment === faceFragment) switchTo(formFragment, "下一步") else super.onBackPressed()
    }

    /** The form leads to the face check; a passed face check submits both pages' values. */
    override fun onPageSwitch(fragment: Fragment) {
        if (fragment === formFragment) {
            switchTo(faceFragment, "提交")
            return
        }
        // The form fills the request before the face page does.
        val request = FamilyRequestBean()
        formFragment.setParams(request)
        faceFragment.setParams(request)
        // Only family_re_auth re-submits; any other page type, empty included, submits a new
        // entry.
        if (mPageType == "family_re_auth") mViewModel.reSubmitFamilyInfo(request)
        else mViewModel.submitFamilyInfo(request)
    }

    private fun switchTo(fragment: Fragment, buttonText: String) {
        supportFragmentManager.beginTransaction().hide(mCurrentFragment).show(fragment).commit()
        mCurrentFragment = fragment
        findViewById<RTextView>(R.id.tv_add_submit).text = buttonText
    }

    override fun startObserve() {
        mViewModel.mSuccessLiveData.observe(this, Observer {
            if (it?.tag == "add_family") {
                ToastUtils.show("家人信息提交成功")
                FamilyAddFinishAction(this).invoke()
            }
        })
    }
}
