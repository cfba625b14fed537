/*
 * Binds DoorDean items to rows that show a door name and a selection marker, both highlighted from
 * the item's isSelected flag.
 */
package com.iflytek.pl.module.main.visitor

import android.content.Context
import android.view.View
import android.widget.TextView
import com.iflytek.gandroid.lib.base.adapter.BaseRVAdapter
import com.iflytek.gandroid.lib.base.adapter.ViewHolder
import com.iflytek.pl.lib.service.bean.DoorDean
import com.iflytek.pl.module.main.R

/**
 * The base adapter is given a null list at construction.
 */
class VisitorDoorAdapter(context: Context?, layoutId: Int) :
    BaseRVAdapter<DoorDean>(context, null, layoutId) {
    var layoutId: Int = 0

    override fun convert(holder: ViewHolder, position: Int, item: DoorDean?) {
        bindDoor(holder, item)
    }

    fun bindDoor(holder: ViewHolder, door: DoorDean?) {
        val tvDoor = holder.getView<TextView>(R.id.tv_door_name)
        tvDoor.text = door?.doorName
        // A null item shows as unselected.
        tvDoor.isSelected = door?.isSelected ?: false
        val chooseDoor = holder.getView<View>(R.id.choose_door)
        chooseDoor.isSelected = door?.isSelected ?: false
    }

    init {
        // Copies the constructor's layoutId into the public property, which otherwise starts at 0.
        this.layoutId = layoutId
    }
}
