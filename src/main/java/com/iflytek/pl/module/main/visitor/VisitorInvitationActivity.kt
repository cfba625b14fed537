/*
 * Lets a resident invite a visitor by choosing doors, a validity date and a house, then sharing
 * the invitation through WeChat, QQ or SMS. initView asks OpenDoorViewModel for the door list, the
 * house list and the community address. startObserve sorts each success result by its tag into the
 * door adapter, the house picker or the address text, and shows a tip instead of the form for
 * failure codes 101 and 102. The send button checks the date and the door selection, builds
 * selectedDoorIds and opens a bottom share menu. Picking a channel stores it in shareType and
 * sends the request, and the "send_visitor" result is later shared through whichever channel
 * shareType then holds.
 */
package com.iflytek.pl.module.main.visitor

import android.arch.lifecycle.Observer
import android.support.v4.app.DialogFragment
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.iflytek.gandroid.lib.router.annotation.Route
import com.iflytek.pl.lib.service.api.ApiService
import com.iflytek.pl.lib.service.base.BaseVMActivity
import com.iflytek.pl.lib.service.base.LiveDataBean
import com.iflytek.pl.lib.service.bean.CommunityAddr
import com.iflytek.pl.lib.service.bean.DoorDean
import com.iflytek.pl.lib.service.bean.MyHouseListBean
import com.iflytek.pl.lib.service.bean.ValueBean
import com.iflytek.pl.lib.service.bean.VisitorResultBean
import com.iflytek.pl.lib.service.utils.Logger
import com.iflytek.pl.lib.service.utils.ShareUtils
import com.iflytek.pl.lib.service.utils.StatisticsUtils
import com.iflytek.pl.lib.service.utils.calculateTimeInterval
import com.iflytek.pl.lib.service.utils.getNowTime
import com.iflytek.pl.lib.service.utils.gone
import com.iflytek.pl.lib.service.utils.initSingleChoiceDialog
import com.iflytek.pl.lib.service.utils.sendSMS
import com.iflytek.pl.lib.service.utils.setDrawableRight
import com.iflytek.pl.lib.service.utils.visible
import com.iflytek.pl.lib.service.view.dialog.DatePickerDialog
import com.iflytek.pl.lib.service.view.dialog.impl.EasyDialog
import com.iflytek.pl.lib.service.view.toast.ToastUtils
import com.iflytek.pl.module.main.R
import com.iflytek.pl.module.main.door.OpenDoorViewModel
import com.tencent.tauth.IUiListener
import com.tencent.tauth.UiError
import kotlinx.android.synthetic.main.activity_invite_visitor.*

@Route(
    value = ["Visitor"],
    interceptors = ["CommonRouteInterceptor"]
)
class VisitorInvitationActivity : BaseVMActivity<OpenDoorViewModel>() {
    // Built lazily on first access through mAdapter, so the adapter is only created once the
    // activity instance exists.
    private val adapterLazy = lazy {
        VisitorDoorAdapter(this, R.layout.item_visitor_choose_door)
    }
    override fun getLayoutId(): Int {
        return R.layout.activity_invite_visitor
    }
    // Each item's selection lives in its isSelected flag, which the item click, "select all" and
    // send handlers all read or write; the "get_door_list" result replaces the whole reference.
    private var doorList = ArrayList<DoorDean>()
    // Flipped only by the "select all" button; single-item clicks do not update it.
    private var allSelected = false
    // Comma-joined door ids rebuilt on every send click, e.g. selected ids A, B and C give
    // "A,B,C".
    var selectedDoorIds = ""
    val communityId = ApiService.communityId
    private val dateDialogLazy = lazy { DatePickerDialog.newInstance() }
    private var validTime: String = getNowTime()
    // Records the channel picked in the share menu, because the observer needs it when the request
    // result comes back.
    private var shareType =WECHAT_SHARE
    private var houseNames=ArrayList<ValueBean>()

    private val mAdapter by adapterLazy

    // The three requests answer asynchronously through startObserve under the tags
    // "get_door_list", "get_house_list" and "get_addr".
    override fun initView() {
        rl_visitor_choose_door.adapter = mAdapter
        viewModel.getDoorList(communityId)
        viewModel.getHouseList(communityId)
        viewModel.getCommunityAddr(communityId)
        tv_visitor_community_time.text=getString(R.string.visitor_valid_time, validTime)
        tv_visitor_community_name.text = ApiService.communityName
    }


    override fun setListener() {
        // Toggles the clicked door's flag and updates its two views directly instead of redrawing
        // the list; position is used as an index into doorList.
        mAdapter.setOnItemClickListener { itemViewHolder, itemViewType, position ->
            val realPosition = position
            val isSelect = doorList[realPosition].isSelected
            itemViewHolder.getView<View>(R.id.choose_door).isSelected = !isSelect
            itemViewHolder.getView<TextView>(R.id.tv_door_name).isSelected = !isSelect
            doorList[realPosition].isSelected = !isSelect
        }
        // Sets every door to the new state and notifies the adapter so all rows redraw to match.
        tv_visitor_choose_all.setOnClickListener {
            allSelected = !allSelected
            tv_visitor_choose_all.text = if (allSelected) "取消全选" else "全选"
            for (item in doorList) {
                item.isSelected = allSelected
            }
            mAdapter.notifyDataSetChanged()
        }
        tv_visitor_community_time.setOnClickListener {
            // One dialog instance is reused; its listener is set again on each open and writes the
            // chosen date into the time text view.
            dateDialogLazy.value
                .setOnSelectedDateListener(DateSelectedListener(this@VisitorInvitationActivity,tv_visitor_community_time))
                .show(supportFragmentManager)
        }
        tv_visitor_house_name.setOnClickListener {
            // The picker opens only when there is more than one house; with one house the name
            // shown cannot be changed.
            if(houseNames.size>1){
                initSingleChoiceDialog("请选择房屋", houseNames,"",tv_visitor_house_name.text.toString().trim()){_,value,_->
                    tv_visitor_house_name.text=value
                }
            }
        }
        btn_visitor_send.setOnClickListener {
            //判断时间
            val days = calculateTimeInterval(tv_visitor_community_time.text as String, getNowTime())
            if (days < 0) {
                ToastUtils.show("门禁有效期不能小于当前日期")
                return@setOnClickListener
            } else if (days > 7) {
                ToastUtils.show("门禁有效期不能超过7天！")
                return@setOnClickListener
            }
            val doorList4 = ArrayList<DoorDean>()
            for (item in doorList) {
                if (item.isSelected) {
                    doorList4.add(item)
                }
            }
            if (doorList4.isEmpty()) {
                ToastUtils.show("请选择门禁！")
                return@setOnClickListener
            }
            // The first id is assigned without a comma, which also clears the previous click's
            // value; each later id is appended after a comma.
            var index = 0
            for (item in doorList4) {
                if (index == 0) {
                    selectedDoorIds = item.doorId
                } else {
                    selectedDoorIds += ",${item.doorId}"
                }
                index++
            }
            // Full-width bottom menu; each share option saves its type and sends right away, and
            // only Cancel dismisses the dialog.
            val popMenu = EasyDialog.newInstance().apply {
                setGravity(Gravity.BOTTOM)
                setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                setStyle(DialogFragment.STYLE_NO_TITLE, R.style.EasyDialog)
                setLayoutRes(R.layout.layout_share_pop_menu)
                setViewListener(object : EasyDialog.ViewListener {
                    override fun initViews(dialog: EasyDialog<EasyDialog<*>>, inflatedView: View) {
                        inflatedView.findViewById<TextView>(R.id.tv_share_wechat).setOnClickListener {
                            shareType = WECHAT_SHARE
                            sendInvitation(shareType)
                        }
                        inflatedView.findViewById<TextView>(R.id.tv_share_qq).setOnClickListener {
                            shareType = QQ_SHARE
                            sendInvitation(shareType)
                        }
                        inflatedView.findViewById<TextView>(R.id.tv_share_msg).setOnClickListener {
                            shareType = MESSAGE_SHARE
                            sendInvitation(shareType)
                        }
                        inflatedView.findViewById<TextView>(R.id.tv_share_cancel)
                            .setOnClickListener {
                                dialog.dismiss()
                            }

                    }
                })
            }
            popMenu.show(supportFragmentManager)
        }
    }

    override fun startObserve() {
        // Every success result arrives on this one LiveData; a null bean or missing tag is
        // ignored.
        viewModel.mSuccessLiveData.observe(this, Observer {
            val bean = it as LiveDataBean?
            val tag = bean?.tag
            if (bean == null || tag == null) return@Observer
            when (tag) {
                "send_visitor" -> {
                    Logger.i(bean.data.toString())
                    (bean.data as VisitorResultBean).apply {
                        // Uses the channel most recently chosen in the share menu, not a value
                        // carried by the result.
                        when (shareType) {
                            //微信分享
                            WECHAT_SHARE -> {
                                ShareUtils.shareToWechat(title, content,url)
                            }
                            QQ_SHARE -> {
                                // The listener callbacks are empty, so the outcome of a QQ share
                                // triggers no further action here.
                                ShareUtils.shareToQQ(this@VisitorInvitationActivity,title,content,url,object :IUiListener{
                                    override fun onComplete(p0: Any?) {

                                    }

                                    override fun onCancel() {

                                    }

                                    override fun onError(p0: UiError?) {

                                    }

                                })
                            }
                            MESSAGE_SHARE -> {
                                sendSMS(this@VisitorInvitationActivity,content)
                            }
                        }
                    }
                }
                "get_door_list" -> {
                    // Replaces the reference, so later clicks and sends act on the new list and
                    // its server-provided selection flags.
                    doorList = bean.data as ArrayList<DoorDean>
                    mAdapter.replaceAll(doorList)
                }
                "get_house_list"->{
                     (bean.data as MyHouseListBean).run {
                         // Only houses whose statusId is "2" are offered; a name is built as floor
                         // plus "栋" plus house, e.g. floorName "3" and houseName "101" give
                         // "3栋101".
                         currentVillageHouses.authedHouseList.forEach {
                             if(it.statusId=="2"){
                                houseNames.add(ValueBean(dicValue = it.floorName+"栋"+it.houseName))
                             }
                         }
                         // The first house is shown by default, and an arrow is added only when
                         // the picker has a choice to offer.
                         if(houseNames.isNotEmpty()){
                             tv_visitor_house_name.text=houseNames[0].dicValue
                             if(houseNames.size>1){
                                 tv_visitor_house_name.setDrawableRight(R.drawable.ic_home_index_more)
                             }
                         }
                    }
                }
                "get_addr"->{
                    (bean.data as CommunityAddr).apply {
                        tv_visitor_community_addr.text=this.addressRough
                    }
                }
            }
        })
        // Code 101 and code 102 each hide the form and show their own tip; any other code changes
        // nothing.
        viewModel.mListFailLiveData.observe(this, Observer {
            when(it){
                101->{
                    tv_door_no_data.visible()
                    cl_visitor_content.gone()
                    tv_door_no_data.setText(R.string.door_limit_tip)
                }
                102->{
                    tv_door_no_data.visible()
                    cl_visitor_content.gone()
                    tv_door_no_data.setText(R.string.door_no_permission_tip)
                }
            }
        })
    }

    // Records a statistics event, then sends whatever the address, house and time views show at
    // this moment together with the door ids built by the send click.
    fun sendInvitation(type:Int){
        //统计发出访客邀请
        StatisticsUtils.event(this, "click", "fkkm")
        viewModel.sendVisitor(
            ApiService.communityId,
            tv_visitor_community_addr.text.toString(),
            tv_visitor_house_name.text.toString(),
            selectedDoorIds,
            tv_visitor_community_time.text.toString(),
            type
        )
    }

    // Channel codes stored in shareType and passed to sendVisitor as the type.
    companion object{
        const val WECHAT_SHARE = 1
        const val QQ_SHARE = 2
        const val MESSAGE_SHARE = 3
    }
}
