/*
 * Shows the doors of the current community and lets the user open one by tapping it. initView
 * requests the door list from the view model for ApiService.communityId and attaches the adapter.
 * startObserve then routes the results. A success bean tagged "get_door_list" refills the adapter,
 * and one tagged "open_door" shows the success dialog. List failure codes 101 and 102 reveal a tip
 * text, and any open failure shows the error dialog. Each result dialog closes itself after 1500
 * ms through a main-looper Handler.
 */
package com.iflytek.pl.module.main.door

import android.arch.lifecycle.Observer
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.iflytek.gandroid.lib.base.adapter.BaseRVAdapter
import com.iflytek.gandroid.lib.base.adapter.ViewHolder
import com.iflytek.gandroid.lib.router.annotation.Route
import com.iflytek.gandroid.lib.view.layout.StateView
import com.iflytek.pl.lib.service.api.ApiService
import com.iflytek.pl.lib.service.base.BaseVMActivity
import com.iflytek.pl.lib.service.base.LiveDataBean
import com.iflytek.pl.lib.service.bean.DoorDean
import com.iflytek.pl.lib.service.utils.Logger
import com.iflytek.pl.lib.service.utils.dp
import com.iflytek.pl.lib.service.utils.getStatusBarHeight
import com.iflytek.pl.lib.service.utils.visible
import com.iflytek.pl.lib.service.view.dialog.FlatDialog
import com.iflytek.pl.module.main.R
import kotlinx.android.synthetic.main.activity_open_door.*

/**
 * des：开启打开开关页面  Home》开门
 */
@Route(value = ["OpenDoor"], interceptors = ["CommonRouteInterceptor"])
class OpenDoorActivity: BaseVMActivity<OpenDoorViewModel>() {
    // Starts empty and is reassigned whenever a new list arrives, so it always holds the list last
    // shown.
    var doorList : List<DoorDean> = ArrayList()

    // Built on first access in initView from the list held at that moment; later lists go through
    // replaceAll instead of a new adapter.
    private val adapter by lazy {
        DoorAdapter(doorList, R.layout.item_home_door_open)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_open_door
    }

    override fun initView() {
        //初始化状态栏高度，兼容全屏主题
        stateView = StateView.inject(this)
        val layoutParams = stateView.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.topMargin = layoutParams.topMargin + getStatusBarHeight()

        mViewModel.getDoorList(ApiService.communityId)
        rv_door_open.adapter = adapter
    }

    override fun startObserve() {
        mViewModel.mSuccessLiveData.observe(this, Observer<LiveDataBean> {
            val bean = it
            // A null bean or a null tag returns from the observer without doing anything, and any
            // other tag is ignored.
            when (bean?.tag ?: return@Observer) {
                "get_door_list" -> {
                    doorList = bean.data as List<DoorDean>
                    adapter.replaceAll(doorList)
                    Logger.i(bean.data.toString())
                }
                "open_door" -> {
                    showResultDialog(R.layout.layout_dialog_door_open_success)
                }
            }
        })
        mViewModel.mListFailLiveData.observe(this, Observer<Int> {
            // Codes other than 101 and 102 leave the tip text unchanged.
            when (it) {
                101 -> {
                    tv_door_no_data.visible()
                    tv_door_no_data.setText(R.string.door_limit_tip)
                }
                102 -> {
                    tv_door_no_data.visible()
                    tv_door_no_data.setText(R.string.door_no_permission_tip)
                }
            }
        })
        // Every open failure shows the same error layout.
        mViewModel.mOpenFailLiveData.observe(this, Observer<String> {
            showResultDialog(R.layout.layout_dialog_door_open_error)
        })
    }

    override fun isSupportSwipeBack() = true

    // Inflates layoutId into a 300 dp wide dialog with no close icon, then schedules its dismissal
    // 1500 ms later on the main thread.
    fun showResultDialog(layoutId: Int) {
        val view = LayoutInflater.from(this).inflate(layoutId, null, false)
        val dialog = FlatDialog.newInstance()
            .setContentView(view)
            .setWidth(300.dp(this))
            .hideCloseIcon()
        dialog.show(supportFragmentManager)
        val mainHandler = Handler(Looper.getMainLooper())
        val dismissDialogTask = DismissDialogTask(dialog)
        mainHandler.postDelayed(dismissDialogTask, 1500)
    }

    // Keeps the dialog until run is called, so the delayed task can dismiss that exact instance.
    class DismissDialogTask(val dialog: FlatDialog): Runnable {

        override fun run() {
            dialog.dismiss()
        }
    }

    override fun setListener() {

    }

    private inner class DoorAdapter(list: List<DoorDean>, layoutId : Int): BaseRVAdapter<DoorDean>(
        this@OpenDoorActivity, list, layoutId){
        /**
         * A tap passes the item's doorId, or null for a null item, to openDoor, and the result
         * comes back as the "open_door" tag or on mOpenFailLiveData.
         */
        override fun convert(holder: ViewHolder, position: Int, item: DoorDean?) {
            holder.setText(R.id.tv_door_name, item?.doorName )
            holder.getView<TextView>(R.id.tv_open_door).setOnClickListener {
                // request opening of the clicked door
                mViewModel.openDoor(item?.doorId)
            }
        }
    }
}
