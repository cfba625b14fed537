/*
 * A house-information form row that inflates its layout, forwards taps on its input fields and
 * delete button to an OnHouseInfoClickListener, and keeps a grid of up to three chosen pictures.
 * Pictures enter through addPicture or addPictures and leave through each cell's delete button;
 * both paths go through selectPictureList, which the adapter also reads to decide its cell count.
 * selectLimitNum holds the number of free picture slots and keeps the counter text in step. The
 * view fields declared below init are assigned only after init has run, so init reaches views
 * through synthetic ids or findViewById.
 */
package com.iflytek.pl.module.authentication.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.iflytek.gandroid.lib.base.adapter.BaseRVAdapter
import com.iflytek.gandroid.lib.base.adapter.ViewHolder
import com.iflytek.gandroid.lib.imageloader.ImageLoader
import com.iflytek.gandroid.lib.view.widget.RLinearLayout
import com.iflytek.gandroid.lib.view.widget.RTextView
import com.iflytek.pl.lib.service.bean.ImageUrl
import com.iflytek.pl.lib.service.utils.Logger
import com.iflytek.pl.lib.service.utils.gone
import com.iflytek.pl.lib.service.utils.setVisibility
import com.iflytek.pl.lib.service.utils.visible
import com.iflytek.pl.lib.service.view.InputInfoView
import com.iflytek.pl.module.authentication.R
import kotlinx.android.synthetic.main.layout_item_house.view.*
import kotlin.properties.Delegates

class HouseInfoView @JvmOverloads constructor(
        context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0
) : RLinearLayout(context, attributeSet, defStyleAttr), View.OnClickListener {

    var onHouseInfoClickListener: OnHouseInfoClickListener? = null
    /**
     * Caller-supplied id, passed back in every listener callback; reading it before it is set
     * throws.
     */
    var mId: Int by Delegates.notNull()
    /**
     * Free picture slots; the counter shows the used count out of 3, e.g. a value of 1 shows 2 and
     * 3.
     */
    var selectLimitNum: Int by Delegates.observable(3, { _, _, newValue ->
        tv_house_picture_num.text = context.getString(R.string.house_add_picture_num, 3 - newValue, 3)
    })
    var selectPictureList: MutableList<HouseUrl> = mutableListOf()

    private val mAdapter: BaseRVAdapter<HouseUrl> by lazy {
        // Built on first access, which is the adapter assignment in init, so it is bound to the
        // list held by selectPictureList at that moment.
        object : BaseRVAdapter<HouseUrl>(context, selectPictureList, R.layout.layout_item_house_image) {
            override fun convert(holder: ViewHolder, position: Int, item: HouseUrl?) {
                val iv_image = holder.getView<ImageView>(R.id.iv_show_picture)
                val fl_delete = holder.getView<FrameLayout>(R.id.fl_image_delete)
                // the last cell is the "add picture" button while fewer than 3 pictures are chosen
                if (position == itemCount - 1 && selectPictureList.size < 3) {
                    fl_delete.gone()
                    iv_image.setImageResource(R.drawable.ic_add_picture)
                    val onClickListener = object : OnClickListener {
                        override fun onClick(v: View?) {
                            // Passes the current free slot count so the picker can cap its
                            // selection.
                            onHouseInfoClickListener?.onChoosePicture(mId, selectLimitNum)
                        }

                    }
                    iv_image.setOnClickListener(onClickListener)

                } else {
                    // Cells are recycled, so the add cell's listener must be cleared here.
                    iv_image.setOnClickListener(null)

                    fl_delete.visible()
                    holder.getView<FrameLayout>(R.id.fl_image_delete).setOnClickListener(object : OnClickListener {
                        override fun onClick(p0: View?) {
                            // Removes the item both from the view's list and from the adapter,
                            // then frees one slot, which updates the counter.
                            selectPictureList.remove(item!!)
                            mAdapter.remove(item)
                            selectLimitNum += 1
                            onHouseInfoClickListener?.onPictureDelete(position, mId)
                        }

                    })
                    ImageLoader.with(context).load(item?.path).into(iv_image)
                }
            }

            /**
             * One extra cell for the add button while fewer than 3 pictures are chosen, capped at
             * 3.
             */
            override fun getItemCount(): Int {
                if (selectPictureList.size < 3) {
                    return selectPictureList.size + 1
                }
                return 3
            }

        }
    }
    var isCanDelete: Boolean by Delegates.observable(true, { _, _, newValue ->
        fl_house_delete.visibility = if (newValue) {
            View.VISIBLE
        } else {
            View.GONE
        }
    })

    init {
        // Inflation must come first, because the selectLimitNum observer on the next line writes
        // to the counter view.
        LayoutInflater.from(context).inflate(R.layout.layout_item_house, this, true)
        selectLimitNum = 3
        ifv_house_community_name.setOnClickListener(this)
        ifv_house_floor.setOnClickListener(this)
        ifv_house_Number.setOnClickListener(this)
        fl_house_delete.setOnClickListener(this)
        findViewById<InputInfoView>(R.id.ifv_house_usage).setOnClickListener(this)
        findViewById<InputInfoView>(R.id.ifv_house_status).setOnClickListener(this)
        findViewById<InputInfoView>(R.id.ifv_house_relationship_to_owner).setOnClickListener(this)
        rl_house_show_img.adapter = mAdapter
    }

    /**
     * Does not change selectLimitNum; callers adjust the free slot count themselves.
     */
    fun addPicture(path: String) {
        val houseUrl = HouseUrl()
        houseUrl.path = path
        selectPictureList.add(houseUrl)
        mAdapter.replaceAll(selectPictureList)
        Logger.i(selectPictureList.toString())
    }

    fun addPictures(pathList: List<ImageUrl>) {
        // E.g. 2 loaded images leave 1 free slot; each entry gets upload status 2.
        selectLimitNum = 3 - pathList.size
        selectPictureList = pathList.map { HouseUrl(it.externalUrl, 2) }.toMutableList()
        mAdapter.replaceAll(selectPictureList)
    }

    fun clearListeners(vararg views: View) {
        views.map {
            it.setOnClickListener(null)
        }
    }

    fun hidePictureChoose() {
        rl_house_show_img.gone()
        tv1.gone()
        tv_house_picture_num.gone()
    }

    /**
     * Maps each field to a type code from 0 to 5 for onItemClick; the delete button goes to
     * onDelete instead.
     */
    override fun onClick(v: View) {
        if (v == mCommunityInfoView) {
            onHouseInfoClickListener?.onItemClick(0, mId)
        } else if (v == mFloorInfoView) {
            onHouseInfoClickListener?.onItemClick(1, mId)
        } else if (v == mNumberInfoView) {
            onHouseInfoClickListener?.onItemClick(2, mId)
        } else if (v == findViewById<InputInfoView>(R.id.ifv_house_relationship_to_owner)) {
            onHouseInfoClickListener?.onItemClick(3, mId)
        } else if (v == findViewById<InputInfoView>(R.id.ifv_house_usage)) {
            onHouseInfoClickListener?.onItemClick(4, mId)
        } else if (v == findViewById<InputInfoView>(R.id.ifv_house_status)) {
            onHouseInfoClickListener?.onItemClick(5, mId)
        } else if (v == fl_house_delete) {
            onHouseInfoClickListener?.onDelete(mId)
        }
    }

    /**
     * Marks each entry with status 0 as status 2, the value addPictures gives to images it loads.
     */
    fun setImgHasUpload() {
        selectPictureList.map {
            if (it.upLoadStatus == 0) {
                it.upLoadStatus = 2
            }
        }
    }

    /**
     * Property initializers after init run once init has finished, so these are not yet set during
     * init.
     */
    var mCommunityInfoView: InputInfoView = findViewById(R.id.ifv_house_community_name)

    var mFloorInfoView: InputInfoView = findViewById(R.id.ifv_house_floor)

    var mNumberInfoView: InputInfoView = findViewById(R.id.ifv_house_Number)

    /**
     * The owner section shows only for id "0", and the picture area and tips show for any
     * non-empty id. The tip text is chosen by id: "0", "99" or any other value.
     */
    fun setRelationToOwner(id: String, name: String) {
        findViewById<InputInfoView>(R.id.ifv_house_relationship_to_owner).inputValue = name
        ll_house_owner.setVisibility(id.isNotEmpty() && id == "0")
        rl_house_show_img.setVisibility(id.isNotEmpty() && id.length > 0)
        tv_house_picture_num.setVisibility(id.isNotEmpty() && id.length > 0)
        tv1.setVisibility(id.isNotEmpty() && id.length > 0)
        mHouseInfoTips.setVisibility(id.isNotEmpty() && id.length > 0)
        mHouseInfoTips.text = when (id) {
            "0" -> {
                "房主请提供房本/购房合同/拆迁协议等相关房产证明材料"
            }
            "99" -> {
                "租户请上传租房合同等相关租赁证明材料"
            }
            else -> {
                "家属请上传户口本/结婚证等能证明家属关系的证明材料"
            }
        }
    }

    var mRelationInfoVIew: InputInfoView = findViewById(R.id.ifv_house_relationship_to_owner)

    var mHouseUsageView: InputInfoView = findViewById(R.id.ifv_house_usage)

    var mHouseStatusView: InputInfoView = findViewById(R.id.ifv_house_status)

    var mHouseInfoTips: RTextView = findViewById(R.id.rtv_house_tips)

    /**
     * One picture entry, holding its path or URL and an upload status code.
     */
    class HouseUrl(
            var path: String = "",
            var upLoadStatus: Int = 0
    )

    interface OnHouseInfoClickListener {
        fun onItemClick(type: Int, id: Int)

        fun onChoosePicture(id: Int, maxnum: Int)

        // Optional callbacks with empty defaults, so implementers only need to override the first
        // two.
        fun onDelete(id: Int) {

        }

        fun onPictureDelete(position: Int, id: Int) {

        }
    }

    companion object
}
