/*
 * Tab host activity: initView starts push registration and location and, for a logged-in user, the
 * VoIP registration. startObserve listens for door-call pushes on the bus. selectTab keeps one
 * fragment per tab, tagged "tab" plus the index, adding it the first time it is chosen and hiding
 * it afterwards. ApiService.tabSelect holds the chosen index, so onResume shows whatever tab
 * another screen set there.
 */
package com.iflytek.pl.module.app

import android.arch.lifecycle.Observer
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.support.v4.app.Fragment
import android.view.View
import app.push.PushRegistrationAction
import com.iflytek.gandroid.lib.router.Router
import com.iflytek.gandroid.lib.router.annotation.Route
import com.iflytek.pl.lib.service.api.ApiService
import com.iflytek.pl.lib.service.base.BaseVMActivity
import com.iflytek.pl.lib.service.bean.PushReceiveBean
import com.iflytek.pl.lib.service.utils.LiveEventBus
import com.iflytek.pl.lib.volp.VolpService
import com.iflytek.pl.module.main.HomeFragment
import com.iflytek.pl.module.main.volp.VolpData
import com.iflytek.pl.module.main.volp.service.IVDaemonService
import com.iflytek.pl.module.mine.MineFragment
import com.iflytek.pl.module.mine.community.CommunityFragment

/**
 *备注：主页面，底部四个标签：首页、社区、邻里、我的
 */
@Route("Main")
class MainActivity : BaseVMActivity<MainViewModel>() {

    /**
     * The order here is the tab index used by selectTab, createTab and ApiService.tabSelect.
     */
    private val tabIds = intArrayOf(R.id.tv_main_tab_home, R.id.tv_main_tab_community,
            R.id.tv_main_tab_neighbor, R.id.tv_main_tab_mine)

    override fun getLayoutId(): Int = R.layout.activity_main

    override fun initView() {
        // 注册推送；通知已开启且标记未清除时打开通知设置
        PushRegistrationAction(this).invoke()
        // 定位当前城市
        mViewModel.startLocation(this)
        // 登录后注册可视对讲账号，成功后启动来电服务
        if (ApiService.token.isNotEmpty()) {
            // The daemon service starts only after a successful registration; a failure does
            // nothing.
            VolpService.initAndRegister(ApiService.cloudName, ApiService.cloudPwd, registerListener = object : VolpService.RegisterListener {
                override fun onRegisterSuccess() {
                    startService(Intent(this@MainActivity, IVDaemonService::class.java))
                }

                override fun onRegisterFail() {
                }
            })
        }
    }

    override fun startObserve() {
        // 门口机呼叫前的推送：记下呼叫的门，并发送心跳
        LiveEventBus.get().with("pushMsg").observe(this, Observer {
            val msg = it as? PushReceiveBean ?: return@Observer
            VolpData.doorName = msg.doorName
            VolpData.doorId = msg.doorId
            VolpData.villageCode = msg.villageCode
            mViewModel.sendHeart(msg.accessCode, msg.serialNumber, msg.villageCode)
        })
    }

    override fun setListener() {
        tabIds.forEachIndexed { index, id ->
            findViewById<View>(id).setOnClickListener { selectTab(index) }
        }
    }

    override fun onResume() {
        super.onResume()
        // 其他页面可以改 tabSelect（如网页里跳到广场），回来时显示它指定的标签
        selectTab(ApiService.tabSelect)
    }

    fun selectTab(index: Int) {
        // An index outside 0..3 falls back to the first tab and is written back, e.g. a tabSelect
        // of 7 shows tab 0.
        val tab = if (index in tabIds.indices) index else 0
        ApiService.tabSelect = tab
        tabIds.forEachIndexed { i, id -> findViewById<View>(id).isSelected = i == tab }
        val manager = supportFragmentManager
        val transaction = manager.beginTransaction()
        for (i in tabIds.indices) {
            val fragment = manager.findFragmentByTag("tab$i")
            if (i == tab) {
                if (fragment == null) {
                    // A null from createTab adds nothing for that tab.
                    createTab(i)?.let { transaction.add(R.id.fl_main_container, it, "tab$i") }
                } else {
                    transaction.show(fragment)
                    // 社区标签再次选中时让页面刷新
                    (fragment as? CommunityFragment)?.tabSelected()
                }
            } else if (fragment != null && !fragment.isHidden) {
                // Other tabs are hidden rather than removed, so their fragments keep their state.
                transaction.hide(fragment)
            }
        }
        // Allows state loss, so a call made after the state is saved does not throw; such a change
        // is left out of the saved state.
        transaction.commitAllowingStateLoss()
    }

    private fun createTab(index: Int): Fragment? = when (index) {
        0 -> HomeFragment()
        1 -> Router.build("CommunityWeb").getFragment()
        2 -> Router.build("NeighborWeb").getFragment()
        else -> MineFragment()
    }

    /**
     * 打开本应用的通知设置页
     */
    fun openNotificationSettings(context: Context) {
        // From Android O there is a per-app notification settings page; older versions open the
        // app's details page instead.
        val intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
        } else {
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.packageName))
        }
        // NEW_TASK lets a context that is not an activity start the page.
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
