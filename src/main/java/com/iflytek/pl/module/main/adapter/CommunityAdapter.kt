/*
 * Binds community names into rows and can scroll a LinearLayoutManager to the first community
 * whose tag matches a given string.
 */
package com.iflytek.pl.module.main.adapter

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import com.iflytek.gandroid.lib.base.adapter.BaseRVAdapter
import com.iflytek.gandroid.lib.base.adapter.ViewHolder
import com.iflytek.pl.lib.service.bean.CommunityBean
import com.iflytek.pl.module.main.R

class CommunityAdapter(context: Context?, var lists: List<CommunityBean>, var layoutId: Int) : BaseRVAdapter<CommunityBean>(context, lists, layoutId) {

    override fun convert(holder: ViewHolder, position: Int, model: CommunityBean?) {
        bindCommunity(holder, model)
    }

    fun bindCommunity(holder: ViewHolder, model: CommunityBean?) {
        holder.setText(R.id.tv_community_name, model?.name)
    }

    /**
     * Finds the first matching tag; for example, a match at index 2 scrolls to index 3, with zero
     * offset, and then stacks items from the end. With no match, the scroll position stays as it
     * is.
     */
    fun moveToPosition(mLayoutManager: LinearLayoutManager, item: String) {
        val position = lists.indexOfFirst {
            item == it.tag
        }
        if (position != -1) {
            mLayoutManager.scrollToPositionWithOffset(position + 1, 0)
            mLayoutManager.stackFromEnd = true
        }
    }
}
