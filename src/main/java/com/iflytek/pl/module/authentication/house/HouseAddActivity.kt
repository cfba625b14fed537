/*
 * Hosts a Step2Fragment in fl_container for adding a house, and reads an optional list of existing
 * houses and a page type from the launching intent. The submit button only forwards to the
 * fragment's handelNextStep. onAddSuccess sets ApiService.isNeedUpdate when the page type is
 * "point", then returns RESULT_OK and closes.
 */
package com.iflytek.pl.module.authentication.house

import android.app.Activity
import com.iflytek.gandroid.lib.router.annotation.Route
import com.iflytek.gandroid.lib.view.widget.RTextView
import com.iflytek.pl.lib.service.api.ApiService
import com.iflytek.pl.lib.service.base.BaseVMActivity
import com.iflytek.pl.lib.service.bean.MyHouseInfo
import com.iflytek.pl.lib.service.utils.addFragment
import com.iflytek.pl.module.authentication.R
import com.iflytek.pl.module.authentication.fragment.Step2Fragment

@Route("HouseAdd")
class HouseAddActivity : BaseVMActivity<MyHouseViewHolder>() {
    override fun getLayoutId() = R.layout.activity_house_add

    /**
     * Created with the activity, so the same instance is added in initView and driven by the
     * submit click.
     */
    private val step2Fragment = Step2Fragment()
    var mExistHouseList: List<MyHouseInfo>? = null
    /**
     * Stays "any" when the intent has no "mPageType" extra; only "point" changes what onAddSuccess
     * does.
     */
    var mPageType: String = "any"

    override fun initView() {
        // The extra is optional; without it mExistHouseList stays null.
        intent.getSerializableExtra("houseInfo")?.let { mExistHouseList = it as List<MyHouseInfo> }
        mPageType = intent.getStringExtra("mPageType") ?: mPageType
        addFragment(step2Fragment, R.id.fl_container)
    }

    fun onAddSuccess() {
        if (mPageType == "point") {
            ApiService.isNeedUpdate = true
        }

        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun setListener() {
        findViewById<RTextView>(R.id.tv_add_submit).setOnClickListener {
            step2Fragment.handelNextStep()
        }
    }
}
