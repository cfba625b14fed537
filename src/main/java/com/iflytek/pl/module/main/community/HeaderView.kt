/*
 * Builds a header that shows the user's current city and community, their authentication status
 * and a list of communities to choose from. The initial text comes from ApiService, setAdapter
 * fills the list, and the public setters show or hide groups of views or update the status text.
 * Tapping a list entry goes through setCurrentCommunity, which updates the displayed community and
 * status. It then sets an OK result carrying that community on the hosting Activity and finishes
 * it, so the view has to be created with an Activity as its context.
 */
package com.iflytek.pl.module.main.community

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.support.annotation.IntDef
import android.support.constraint.ConstraintLayout
import android.support.constraint.ConstraintSet
import android.view.LayoutInflater
import com.iflytek.gandroid.lib.base.adapter.BaseRVAdapter
import com.iflytek.gandroid.lib.base.adapter.ViewHolder
import com.iflytek.pl.lib.service.api.ApiService
import com.iflytek.pl.lib.service.bean.CommunityBean
import com.iflytek.pl.lib.service.utils.StatisticsUtils
import com.iflytek.pl.module.main.R
import kotlinx.android.synthetic.main.header_view.view.*
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

class HeaderView(context: Context) : ConstraintLayout(context) {


    /**
     * Backing list for the adapter; the click handler reads the entry at the tapped index from
     * this field.
     */
    private var authLists: MutableList<CommunityBean> = mutableListOf()

    private val mAdapter: BaseRVAdapter<CommunityBean> by lazy {
        object : BaseRVAdapter<CommunityBean>(context, authLists, R.layout.layout_item_auth) {
            override fun convert(holder: ViewHolder, position: Int, entity: CommunityBean?) {
                bindCommunity(holder, entity)
            }

            fun bindCommunity(holder: ViewHolder, entity: CommunityBean?) {
                holder.setText(R.id.tv_text_value, entity?.name)
            }
        }
    }

    init {
        // Inflates header_view into this layout and attaches it, so the synthetic view references
        // below resolve against it.
        LayoutInflater.from(context).inflate(R.layout.header_view, this, true)
        rl_authenticate_list.adapter = mAdapter
        tv_current_community.text = ApiService.communityName
        tv_authenticate_status.setText(getAuthStatusText(ApiService.authStatus))

        // Each group collects several views, so a single visibility change shows or hides all of
        // them together.
        group_current_city.setReferencedIds(intArrayOf(R.id.textView6, R.id.tv_current_city, R.id.tv_relocation))
        group_current_community.setReferencedIds(intArrayOf(R.id.text1, R.id.tv_current_community))
        group_authenticate_community.setReferencedIds(intArrayOf(R.id.textView3, R.id.rl_authenticate_list))

        mAdapter.setOnItemClickListener(object : BaseRVAdapter.OnItemClickListener {
            override fun onItemClick(holder: ViewHolder, position: Int, itemPosition: Int) {
                setCurrentCommunity(authLists[itemPosition])
            }
        })


    }


    private fun getAuthStatusText(status: Int): Int {
        // Codes 0, 1 and 2 each map to their own string resource; any other value, including the
        // -1 used for a missing status, gets the unknown text.
        return when(status){
            0->R.string.community_no_auth_status
            1->R.string.community_auth_status
            2->R.string.community_review_status
            else->R.string.community_unknown_status

        }
    }

    /**
     * Limits visibility arguments to the three ConstraintSet constants; with SOURCE retention this
     * is only a lint-time check, not a runtime one.
     */
    @IntDef(ConstraintSet.VISIBLE, ConstraintSet.INVISIBLE, ConstraintSet.GONE)
    @Retention(AnnotationRetention.SOURCE)
    annotation class Visibility


    fun setAuthenticateCommunityVisible(@Visibility visibility: Int) {
        group_authenticate_community.visibility = visibility
    }

    fun setCurrentCommunityVisible(@Visibility visibility: Int) {
        group_current_community.visibility = visibility
    }

    /**
     * Replaces the field as well as the adapter contents, so click positions index the new list.
     */
    fun setAdapter(lists: MutableList<CommunityBean>) {
        authLists = lists
        mAdapter.replaceAll(authLists)
    }

    fun setCurrentAuthStatus(authStatus: Int){
        tv_authenticate_status.setText(getAuthStatusText(authStatus))
    }

    fun setCurrentCommunity(bean: CommunityBean) {
        // Logs a click statistics event before any view is changed.
        StatisticsUtils.event(context,"click","xqqh")
        setCurrentCommunityVisible(ConstraintSet.VISIBLE)
        tv_current_community.text = bean.name
        // A null authStatus becomes -1, which shows the unknown-status text.
        tv_authenticate_status.setText(getAuthStatusText(bean.authStatus?:-1))
        (context as Activity).setResult(Activity.RESULT_OK, Intent().apply {
            putExtra("community_info", bean)
        })
        (context as Activity).finish()
    }

}
