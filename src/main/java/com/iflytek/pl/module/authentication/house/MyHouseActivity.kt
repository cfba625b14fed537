/*
 * Shows the user's authenticated houses, split into the current community and other communities,
 * and lets them add houses or start authentication. The view model is asked for data in
 * `initView`, after a successful child activity and on an "updateHouse" bus event, and it answers
 * through one success LiveData keyed by tag. A "get_status" answer stores auth state in
 * `ApiService` and then requests the house list. A "get_house_list" answer rebuilds the three
 * house lists, the optional header, the title decoration and the adapter contents.
 * `ApiService.personStatus` is shared state read by the title bar's add button and by the header.
 */
package com.iflytek.pl.module.authentication.house

import android.app.Activity
import android.arch.lifecycle.Observer
import android.content.Intent
import android.view.View
import android.widget.TextView

import com.iflytek.gandroid.lib.router.Router
import com.iflytek.gandroid.lib.view.recycler.LoadMoreRecyclerView
import com.iflytek.pl.lib.service.api.ApiService
import com.iflytek.pl.lib.service.base.BaseVMActivity
import com.iflytek.pl.lib.service.bean.AuthStatusBean
import com.iflytek.pl.lib.service.bean.MyHouseInfo
import com.iflytek.pl.lib.service.bean.MyHouseListBean
import com.iflytek.pl.lib.service.utils.LiveEventBus
import com.iflytek.pl.lib.service.view.bar.title.TitleBar
import com.iflytek.pl.lib.service.view.toast.ToastUtils
import com.iflytek.pl.module.authentication.R
import app.auth.lambdas.house.MyHouseAddClickListener
import kotlinx.android.synthetic.main.activity_my_house.*

import java.io.Serializable

class MyHouseActivity : BaseVMActivity<MyHouseViewHolder>() {
    override fun getLayoutId(): Int = R.layout.activity_my_house
    /**
     * Refreshed on each "get_house_list" answer; `allHouses` is the current-community houses
     * followed by the other-community houses, which is the order the adapter and decoration rely
     * on.
     */
    var currentVillageHouses: List<MyHouseInfo> = mutableListOf()
    var otherVillageHouses: List<MyHouseInfo> = mutableListOf()
    var allHouses: List<MyHouseInfo> = arrayListOf()

    override fun initView() {
        mViewModel.getHouseList()
        rv_mine_hose.adapter = adapterLazy.value
    }

    /**
     * Any OK result, whatever the request code, marks data as stale and refetches status, which in
     * turn reloads the house list.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            ApiService.isNeedUpdate = true
            mViewModel.getCommunityStatus(ApiService.communityId)
        }
    }
    override fun setListener() {
        topBar.setOnTitleBarClickListener(object :TitleBar.OnTitleBarClickListener{
            override fun onClick(v: View?, btnId: Int, btnNm: String?) {
                when(btnId){
                    1 ->{
                        finish()
                    }
                    3 ->{
                        // Adding is allowed only when personStatus is exactly 1; 0, the default
                        // for a null status, is rejected with a toast.
                        if (ApiService.personStatus != 1) {
                            ToastUtils.show("您还未进行过认证，暂时无法添加房屋！")
                        } else {
                            val intent = Intent(this@MyHouseActivity, HouseAddActivity::class.java)
                            // Hands the full current list to the add screen; its result comes back
                            // through onActivityResult with request code 1.
                            intent.putExtra("houseInfo", allHouses as Serializable)
                            startActivityForResult(
                                intent,
                                1
                            )
                        }
                    }
                }
            }

        })

        tv_no_data.setOnClickListener{
            Router.build("Authentication").go(this)
        }
    }

    override fun startObserve() {
        LiveEventBus.get().with("updateHouse", Boolean::class.java).observe(this, Observer {
            mViewModel.getCommunityStatus(ApiService.communityId)
        })
        mViewModel.mSuccessLiveData.observe(this, Observer {
            when (it?.tag) {
                "get_status" -> {
                    // Status fields missing from the response fall back to 0, the value treated as
                    // "not authenticated" here.
                    val data = it!!.data as AuthStatusBean
                    ApiService.authStatus = data.communityStatus ?: 0
                    ApiService.personStatus = data.personAuthStatus ?: 0
                    mViewModel.getHouseList()
                }
                "get_house_list" -> {
                    val data = it?.data as MyHouseListBean

                    currentVillageHouses = data.currentVillageHouses.authedHouseList
                    otherVillageHouses = data.otherVillageHouses.authedHouseList
                    allHouses = currentVillageHouses + otherVillageHouses
                    // The header is removed on every reload and re-added only when the current
                    // community has no houses, so it never appears twice.
                    rv_mine_hose.removeHeaderViews()
                    if (currentVillageHouses.isEmpty()) {
                        //添加头部视图
                        getHeaderView().findViewById<View>(R.id.tv_mine_house_identify).visibility =
                            View.GONE
                        getHeaderView().findViewById<View>(R.id.tv_mine_house_submitTime).visibility =
                            View.GONE
                        // With no own house to show, the header shows the community name from
                        // `ApiService` instead of a house.
                        val venueName = getHeaderView().findViewById<TextView>(R.id.tv_mine_house_name)
                        venueName.text = ApiService.communityName
                        val action = getHeaderView().findViewById<TextView>(R.id.tv_mine_house_action)
                        val personStatus = ApiService.personStatus
                        // Label reads "去认证" (go authenticate) when personStatus is 0 and "去绑定" (go
                        // bind) for any other value.
                        action.text = when (personStatus) {
                            0 -> {
                                "去认证"
                            }
                            else -> {
                                "去绑定"
                            }
                        }
                        action.setOnClickListener(
                            MyHouseAddClickListener(
                                this,
                                personStatus
                            )
                        )
                        rv_mine_hose.addHeaderView(getHeaderView())
                    }

                    // Drops the previous decoration so reloads do not stack section titles; the
                    // header is added first so headerViewsCount is current, e.g. two current
                    // houses and no header gives (2, 0).
                    if (rv_mine_hose.itemDecorationCount != 0) {
                        rv_mine_hose.removeItemDecorationAt(0)
                    }
                    rv_mine_hose.addItemDecoration(
                        TitleItemDecoration(
                            this,
                            currentVillageHouses.size,
                            rv_mine_hose.headerViewsCount
                        )
                    )

                    adapterLazy.value.replaceAll(allHouses)
                }
                else -> {

                }
            }
        })
    }

    /**
     * One inflated header is reused across reloads, so the text and listener set above overwrite
     * earlier values.
     */
    private val headerViewLazy: Lazy<View> = lazy {
        layoutInflater.inflate(R.layout.layout_house_header_view, null)
    }

    private fun getHeaderView(): View {
        return headerViewLazy.value
    }

    private val adapterLazy: Lazy<MyHouseAdapter> = lazy {
        MyHouseAdapter(this,R.layout.item_mine_house)
    }

    companion object
}
