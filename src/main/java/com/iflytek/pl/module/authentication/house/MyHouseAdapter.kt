/*
 * Binds each `MyHouseInfo` to a house row: name, building and house text, a submit time while not
 * yet approved, and a coloured status badge. The review state comes from `statusId`: "2" approved,
 * "1" under review, any other value including null counts as failed. The manage entry is shown
 * only for approved houses where `relationId` is "0".
 */
package com.iflytek.pl.module.authentication.house

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.TextView

import com.iflytek.gandroid.lib.base.adapter.BaseRVAdapter
import com.iflytek.gandroid.lib.base.adapter.ViewHolder
import com.iflytek.gandroid.lib.view.widget.RTextView
import com.iflytek.pl.lib.service.bean.MyHouseInfo
import com.iflytek.pl.lib.service.utils.getNowTime
import com.iflytek.pl.module.authentication.R
import app.auth.lambdas.house.HouseEditClickListener
import app.auth.lambdas.house.MyHouseItemClickListener

class MyHouseAdapter(context: Context?, layoutId: Int) : BaseRVAdapter<MyHouseInfo>(context,null, layoutId) {
    /**
     * Backing field for the public `layoutId` property, starting from the constructor's layout id.
     */
    private var layoutResId2: Int = layoutId

    /**
     * Position is ignored; binding depends only on the row's data, and null data leaves the row
     * unchanged.
     */
    override fun convert(holder: ViewHolder, position: Int, data: MyHouseInfo?) {
        bindHouse(holder,data)
    }
    fun bindHouse(holder: ViewHolder, data: MyHouseInfo?) {
        if (data == null) return
        val submitTime = holder.getView<TextView>(R.id.tv_mine_house_submitTime)!!
        val manager = holder.getView<TextView>(R.id.tv_mine_house_manager)!!
        // Listeners are reattached on every bind so a recycled row never acts on the house it
        // showed before.
        manager.setOnClickListener(MyHouseItemClickListener(this,holder, data))
        holder.getView<TextView>(R.id.tv_mine_house_action)!!
            .setOnClickListener(HouseEditClickListener(this,holder, data))
        /**
         * 房屋管理审核入口显示判断条件:
         * 1.身份权限为认证通过
         * 2.该用户对于此房屋已是户主
         */
        if(data.statusId == "2" && data.relationId == "0" ){
            manager.visibility = View.VISIBLE
        }else{
            manager.visibility = View.GONE
        }

        holder.setText(R.id.tv_mine_house_name, data.communityName)
        holder.setText(R.id.tv_mine_house_address, "${data.floorName}栋${data.houseName}")

        if (data.statusId != "2") {
            submitTime.visibility = View.VISIBLE
            // Only unapproved houses show the time, formatted as "yyyy-MM-dd HH:mm:ss" in the
            // submit-time template.
            submitTime.text = context.getString(
                R.string.house_submit_time_tip,
                getNowTime(data.submitTime, "yyyy-MM-dd HH:mm:ss")
            )
        } else {
            submitTime.visibility = View.GONE
        }
        val identify: RTextView = holder.getView(R.id.tv_mine_house_identify)!!

        val status: String
        val color: Int
        // Each branch assigns both status and color, which is what lets the two vals be declared
        // without initial values.
        when(data.statusId){
            "2" ->{
                color = Color.parseColor("#ff7c64")
                // Approved rows show the server relation name for relation "0" or "99", and "家属"
                // (family member) for every other relation.
                status =  when (data.relationId) {
                    "0", "99" -> {
                        data.relationName
                    }
                    else -> {
                        "家属"
                    }
                }
            }
            "1" ->{
                status = context.getString(R.string.house_status_reviewing)
                color = Color.parseColor("#24a9fa")

            }
            else ->{
                status = context.getString(R.string.house_status_review_fail)
                color = Color.parseColor("#ff7c64")

            }
        }
        val helper = identify.helper
        helper.setBackgroundColorNormal(color)
        identify.text = status
    }
    var layoutId: Int
        get() = layoutResId2
        set(value) {layoutResId2 = value}
}
