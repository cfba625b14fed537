/*
 * Vertical form view: after inflation it hooks each row id to a click that reports the row's place
 * in itemIds, and appends a three-column picture grid. The grid shows selectPictureList plus an
 * add cell while fewer than 3 pictures are chosen. The add cell asks the listener for pictures,
 * with selectLimitNum as the limit. A delete removes the picture, frees a slot and reports its old
 * position.
 */
package com.iflytek.pl.module.authentication.views

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.iflytek.gandroid.lib.base.adapter.BaseRVAdapter
import com.iflytek.gandroid.lib.base.adapter.ViewHolder
import com.iflytek.gandroid.lib.imageloader.ImageLoader
import com.iflytek.pl.lib.service.bean.ImageUrl
import com.iflytek.pl.module.authentication.R

/**
 * The family member form: its rows are the children declared in the layout; a tap on a choosing
 * row reports that row's index, and a grid of up to 3 proof pictures is added below them.
 */
class FamilyInfoView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private var listener: OnFamilyInfoClickListener? = null
    var selectPictureList: MutableList<HouseInfoView.HouseUrl> = mutableListOf()
    /**
     * Free picture slots passed to onChoosePicture: addPictures sets it to 3 minus the server
     * pictures, and each delete adds one.
     */
    var selectLimitNum: Int = 3

    private val pictureGrid = RecyclerView(context)

    private val mAdapter = object : BaseRVAdapter<HouseInfoView.HouseUrl>(context, null, R.layout.layout_item_house_image) {
        override fun convert(holder: ViewHolder, position: Int, item: HouseInfoView.HouseUrl?) {
            val image = holder.getView<ImageView>(R.id.iv_show_picture)
            val delete = holder.getView<FrameLayout>(R.id.fl_image_delete)
            // A null item is the trailing add cell.
            if (item == null) {
                delete.visibility = View.GONE
                image.setImageResource(R.drawable.ic_add_picture)
                image.setOnClickListener { listener?.onChoosePicture(selectLimitNum) }
            } else {
                image.setOnClickListener(null)
                delete.visibility = View.VISIBLE
                delete.setOnClickListener {
                    // The index is read before removal, so the listener gets the old position;
                    // e.g. deleting b from [a, b, c] reports 1 and leaves [a, c].
                    val index = selectPictureList.indexOf(item)
                    selectPictureList.remove(item)
                    selectLimitNum += 1
                    replaceAll(selectPictureList)
                    listener?.onPictureDelete(index)
                }
                ImageLoader.with(context).load(item.path).into(image)
            }
        }

        // e.g. 2 pictures give 3 cells, the last of them the add cell; 3 or more pictures show
        // just the first 3.
        override fun getItemCount() = if (selectPictureList.size < 3) selectPictureList.size + 1 else 3
    }

    /**
     * The array index is what onItemClick reports; 0 entries keep their slot but get no listener.
     */
    private val itemIds = intArrayOf(R.id.ifv_family_relationship, R.id.ifv_tenant_relationship, R.id.ifv_family_id_type,
            0, 0, R.id.ifv_family_sex, R.id.ifv_family_nation, R.id.ifv_family_birthday, 0, R.id.ifv_family_people,
            R.id.ifv_family_politic, R.id.iv_family_id_card_front, R.id.ifv_family_car)

    init {
        orientation = VERTICAL
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        itemIds.forEachIndexed { index, id ->
            if (id != 0) findViewById<View>(id)?.setOnClickListener { listener?.onItemClick(index) }
        }
        pictureGrid.layoutManager = GridLayoutManager(context, 3)
        pictureGrid.adapter = mAdapter
        // Added last, so the grid sits below the rows declared in the layout.
        addView(pictureGrid, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun setOnFamilyInfoClickListener(listener: OnFamilyInfoClickListener) {
        this.listener = listener
    }

    fun addPicture(path: String) {
        selectPictureList.add(HouseInfoView.HouseUrl(path))
        mAdapter.replaceAll(selectPictureList)
    }

    /** Pictures already on the server: they count against the limit and are never uploaded again. */
    fun addPictures(pathList: List<ImageUrl>) {
        selectLimitNum = 3 - pathList.size
        // Replaces the list object, so code holding the old list no longer sees the current one.
        selectPictureList = pathList.map { HouseInfoView.HouseUrl(it.externalUrl, 2) }.toMutableList()
        mAdapter.replaceAll(selectPictureList)
    }

    fun setImgHasUpload() {
        // Every picture still at status 0 gets 2, the status addPictures gives server pictures.
        selectPictureList.forEach { if (it.upLoadStatus == 0) it.upLoadStatus = 2 }
    }

    interface OnFamilyInfoClickListener {
        fun onItemClick(type: Int)
        fun onChoosePicture(limit: Int)
        fun onPictureDelete(position: Int)
    }
}
