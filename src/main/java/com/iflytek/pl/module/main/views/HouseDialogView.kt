/*
 * Hosts a house-binding dialog: it inflates its layout, lists Fw entries in a RecyclerView and
 * lets the user toggle single rows or every row at once. Selection is kept in two places, as the
 * isSelected flag on each Fw and in selectedHouses, and the row taps, the select-all button and
 * confirm all read or change both. Confirm passes one chosen house to onClickListener. The footer
 * link routes to the Authentication page.
 */
package com.iflytek.pl.module.main.views

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.iflytek.gandroid.lib.base.adapter.BaseRVAdapter
import com.iflytek.gandroid.lib.base.adapter.ViewHolder
import com.iflytek.gandroid.lib.router.Router
import com.iflytek.gandroid.lib.view.widget.RTextView
import com.iflytek.pl.lib.service.bean.Fw
import com.iflytek.pl.lib.service.utils.load
import com.iflytek.pl.lib.service.view.span.LinkClickableSpan
import com.iflytek.pl.lib.service.view.span.SpanTextView
import com.iflytek.pl.lib.service.view.span.Spanny
import com.iflytek.pl.lib.service.view.toast.ToastUtils
import com.iflytek.pl.module.main.R

/**
 * 选择绑定房屋弹框
 */
class HouseDialogView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), View.OnClickListener {
    override fun onClick(v: View?) {
        if (v == findViewById<RTextView>(R.id.tv_house_confirm)) {
            // An empty selection stops here with a toast, so selectedHouses[0] below is never read
            // from an empty list.
            if (selectedHouses.size <= 0) {
                ToastUtils.show("请选择您需要绑定的房屋！")
                return
            }
            //检查选择的房屋
            val idCardNum = selectedHouses[0].idCardNum
            // Because forEach is inline, this return leaves onClick itself, so a single house
            // whose idCardNum differs from the first one's blocks the confirm.
            selectedHouses.forEach {
                if (it.idCardNum != idCardNum) {
                    ToastUtils.show("您选择的房屋身份证号不一致！")
                    return
                }
            }
            // Only the first selected house is passed on, and the loop above ensures every
            // selected house shares its ID card number.
            onClickListener?.onConfirm(selectedHouses[0])
        } else if (v == findViewById<TextView>(R.id.tv_dialog_choose_all)) {
            allChosen = !allChosen
            findViewById<TextView>(R.id.tv_dialog_choose_all).text =
                if (allChosen) "取消全选" else "全选"
            houseList.forEach {
                it.isSelected = allChosen
            }
            // The list is rebuilt from scratch so it matches the flags just set: it holds all of
            // houseList or nothing.
            selectedHouses.clear()
            if (allChosen) {
                selectedHouses.addAll(houseList)
            }
            mAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Lazy, so the adapter is built on first use in init, after houseList has already received its
     * empty list.
     */
    private val mAdapter: BaseRVAdapter<Fw> by lazy {
        object : BaseRVAdapter<Fw>(context, houseList, R.layout.layout_dialog_item_house_info) {
            override fun convert(holder: ViewHolder, position: Int, item: Fw?) {
                bindHouse(holder, item)
            }

            fun bindHouse(holder: ViewHolder, fw: Fw?) {
                val ivFace = holder.getView<ImageView>(R.id.iv_house_face_img)
                fw?.let {
                    holder.setText(R.id.tv_house_name, fw.peopleName)
                        .setText(R.id.tv_house_id_card, fw.idCardEncrypt)
                        .setText(R.id.tv_house_address, fw.houseAddress)
                    // The marker follows the Fw's own flag, so a recycled row shows the right
                    // state when it is bound again.
                    holder.getView<View>(R.id.choose_door).isSelected = fw.isSelected
                    // Null or empty face URLs skip image loading.
                    fw.faceImg?.let { url ->
                        if (url.isNotEmpty()) {
                            ivFace.load(url)
                        }
                    }
                }
            }
        }
    }

    var houseList: List<Fw> = ArrayList()

    var onClickListener: OnConfirmClickListener? = null

    interface OnConfirmClickListener {
        fun onConfirm(houseInfo: Fw)
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_dialog_choose_house, this, true)
        findViewById<RecyclerView>(R.id.rl_dialog_house).adapter = mAdapter
        mAdapter.setOnItemClickListener(object : BaseRVAdapter.OnItemClickListener {
            override fun onItemClick(holder: ViewHolder, viewType: Int, position: Int) {
                val fw = houseList[position]
                val isSelected = fw.isSelected
                // The row view is updated directly instead of refreshing the adapter. isSelected
                // holds the old value, so a house that was selected is removed from the list and
                // an unselected one is added.
                holder.getView<View>(R.id.choose_door).isSelected = !isSelected
                fw.isSelected = !isSelected
                if (isSelected) {
                    selectedHouses.remove(fw)
                } else {
                    selectedHouses.add(fw)
                }
            }
        })
        findViewById<RTextView>(R.id.tv_house_confirm).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_dialog_choose_all).setOnClickListener(this)
        findViewById<SpanTextView>(R.id.tv_dialog_auth).text =
            Spanny("未找到本人信息？")
                .append(
                    "去认证",
                    ForegroundColorSpan(ContextCompat.getColor(context, R.color.red_color)),
                    object : LinkClickableSpan() {
                        override fun onClick(widget: View) {
                            Router.build("Authentication").go(context)
                        }
                    })
    }

    private var allChosen = false

    private val selectedHouses = ArrayList<Fw>()

    /**
     * Swaps the backing list and hands it to the adapter. Selection flags travel with the Fw items
     * in the new list.
     */
    fun setAdapter(lists: List<Fw>) {
        houseList = lists
        mAdapter.replaceAll(houseList)
    }

}
