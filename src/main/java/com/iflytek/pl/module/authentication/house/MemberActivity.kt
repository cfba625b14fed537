/*
 * Shows the members registered to one house, each with a review status badge. initView reads a
 * MyHouseInfo from the intent extra "houseInfo", shows its name, asks the view model for the
 * member list by houseId and attaches the adapter. Rows fill only when mSuccessLiveData delivers a
 * LiveDataBean. The same reload runs on an "updateMember" bus event or on an OK activity result.
 * Because houseInfo is lateinit, these reloads need initView to have run first.
 */
package com.iflytek.pl.module.authentication.house

import android.app.Activity
import android.arch.lifecycle.Observer
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.auth.lambdas.house.MemberItemClickListener

import com.iflytek.gandroid.lib.base.adapter.BaseRVAdapter
import com.iflytek.gandroid.lib.base.adapter.ViewHolder
import com.iflytek.gandroid.lib.router.Router
import com.iflytek.gandroid.lib.router.annotation.Route
import com.iflytek.gandroid.lib.view.recycler.LoadMoreRecyclerView
import com.iflytek.gandroid.lib.view.widget.RTextView
import com.iflytek.pl.lib.service.base.BaseVMActivity
import com.iflytek.pl.lib.service.base.LiveDataBean
import com.iflytek.pl.lib.service.bean.MemberBean
import com.iflytek.pl.lib.service.bean.MyHouseInfo
import com.iflytek.pl.lib.service.utils.LiveEventBus
import com.iflytek.pl.lib.service.utils.getNowTime
import com.iflytek.pl.lib.service.utils.load
import com.iflytek.pl.lib.service.view.bar.title.TitleBar
import com.iflytek.pl.module.authentication.R

@Route(value = ["Member"])
class MemberActivity : BaseVMActivity<MyHouseViewHolder>() {
    override fun getLayoutId() = R.layout.activity_member

    /**
     * Set only in initView, so reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var houseInfo: MyHouseInfo
    /**
     * Holds the last list delivered by mSuccessLiveData and starts empty.
     */
    private var members: List<MemberBean> = mutableListOf()
    /**
     * Lazy, so the adapter is first built when initView attaches it to the recycler view.
     */
    private val mAdapter by lazy {
        object : BaseRVAdapter<Any>(this, null, R.layout.item_mine_house) {
            override fun convert(holder: ViewHolder, position: Int, data: Any?) {
                // A null item leaves the row unbound, because bindItem does nothing for a null
                // bean.
                bindItem(holder, data as MemberBean?)
            }

            fun bindItem(holder: ViewHolder, bean: MemberBean?) {
                bean?.let {
                    val submitTime = holder.getView(R.id.tv_mine_house_submitTime) as TextView
                    val action = holder.getView(R.id.tv_mine_house_action) as TextView
                    // Each bind sets a new listener, which replaces the one left on a recycled
                    // row.
                    action.setOnClickListener(MemberItemClickListener(this@MemberActivity, holder, bean))
                    val faceImgView = holder.getView(R.id.iv_mine_face_img) as ImageView
                    faceImgView.visibility = View.VISIBLE
                    // A missing face URL is passed to load as an empty string.
                    faceImgView.load(bean.faceImgUrl ?: "")
                    holder.setText(R.id.tv_mine_house_name, bean.memberName)
                    holder.setText(R.id.tv_mine_house_address, bean.memberPhone)
                    // Status "2" hides the submit time. Any other status shows submitTime
                    // formatted by getNowTime as "yyyy-MM-dd HH:mm:ss".
                    if (bean.status != "2") {
                        submitTime.text = getString(R.string.house_submit_time_tip, getNowTime(bean.submitTime, "yyyy-MM-dd HH:mm:ss"))
                    } else {
                        submitTime.visibility = View.GONE
                    }
                    val status = holder.getView(R.id.tv_mine_house_identify) as RTextView
                    // "2" gives an orange badge with a relation label, "1" gives a blue reviewing
                    // badge, and any other value, null included, gives an orange review-failed
                    // badge.
                    when (bean.status) {
                        "2" -> {
                            status.helper.setBackgroundColorNormal(Color.parseColor("#ff7c64"))
                            // relationId "99" gets one fixed label and every other value gets the
                            // other.
                            when (bean.relationId) {
                                "99" -> status.text = "租户"
                                else -> status.text = "家属"
                            }
                        }
                        "1" -> {
                            status.helper.setBackgroundColorNormal(Color.parseColor("#24a9fa"))
                            status.text = context.getString(R.string.house_status_reviewing)
                        }
                        else -> {
                            status.helper.setBackgroundColorNormal(Color.parseColor("#ff7c64"))
                            status.text = context.getString(R.string.house_status_review_fail)
                        }
                    }
                }
            }
        }
    }

    companion object {}

    override fun initView() {

        // The non-null cast throws if the extra is absent.
        houseInfo = intent.getSerializableExtra("houseInfo") as MyHouseInfo
        // The name parts are joined with no separators, with a fixed character after floorName.
        val tmpTxt = "${houseInfo.communityName}${houseInfo.floorName}栋${houseInfo.houseName}"
        findViewById<TextView>(R.id.tv_member_community_name).text = tmpTxt
        // The result comes back later through mSuccessLiveData, which is observed in startObserve.
        mViewModel.getMemberList(houseInfo.houseId)

        val recyclerView = findViewById<LoadMoreRecyclerView>(R.id.rv_member_list)
        recyclerView.adapter = mAdapter
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The request code is ignored, so any child screen that returns OK triggers a reload.
        if (resultCode == Activity.RESULT_OK) {
            mViewModel.getMemberList(houseInfo.houseId)
        }
    }

    override fun setListener() {
        findViewById<TitleBar>(R.id.topBar).setOnTitleBarClickListener(object : TitleBar.OnTitleBarClickListener {
            override fun onClick(view: View?, position: Int, content: String?) {
                // Title bar position 1 closes the screen, position 3 opens the authentication
                // route, and all other positions do nothing.
                when (position) {
                    1 -> {
                        finish()
                    }
                    3 -> {
                        // The current houseInfo is passed along with the "member_auth" page type.
                        Router.build("Authentication")
                                .with("pageType", "member_auth")
                                .with("houseInfo", houseInfo)
                                .go(this@MemberActivity)
                    }
                    else -> {
                    }
                }
            }
        })
    }

    override fun startObserve() {

        // Any post under "updateMember" reloads the list; the Boolean payload itself is not read.
        LiveEventBus.get().with("updateMember", Boolean::class.java).observe(this, Observer {
            mViewModel.getMemberList(houseInfo.houseId)
        })

        mViewModel.mSuccessLiveData.observe(this, Observer {
            // A null result is skipped and the current rows stay as they are.
            val bean = it as LiveDataBean?
            bean?.let {
                // replaceAll swaps in the whole new list instead of appending to it.
                members = bean.data as List<MemberBean>
                mAdapter.replaceAll(members)
            }
        })
    }
}
