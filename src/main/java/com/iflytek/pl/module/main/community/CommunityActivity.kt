/*
 * Shows a chooser list whose content depends on the "pageType" extra (default 4): communities near
 * the located city (1), the current community (4), floors of a community (2) or houses on a floor
 * (3). initView sets the title, the search hint and the first load, which is location for modes 1
 * and 4 and an id lookup for 2 and 3. startObserve copies each loaded result into the shared lists
 * field, which the main adapter, the scroll-synced index bar, the click handlers and the keyword
 * search all read. Tapping a row returns id, name and authStatus to the caller, except in mode 4,
 * where the row is shown in the header instead.
 */
package com.iflytek.pl.module.main.community

import android.Manifest
import android.app.Activity
import android.arch.lifecycle.Observer
import android.content.Intent
import android.support.annotation.StringRes
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.view.View
import android.widget.TextView
import com.iflytek.gandroid.lib.router.annotation.Route
import com.iflytek.gandroid.lib.view.text.XEditText
import com.iflytek.pl.lib.service.api.ApiService
import com.iflytek.pl.lib.service.base.BaseVMActivity
import com.iflytek.pl.lib.service.bean.CommunityBean
import com.iflytek.pl.lib.service.utils.Logger
import com.iflytek.pl.lib.service.utils.gone
import com.iflytek.pl.lib.service.utils.requestPermission
import com.iflytek.pl.lib.service.utils.visible
import com.iflytek.pl.lib.service.view.IndexBar
import com.iflytek.pl.module.main.R
import com.iflytek.pl.module.main.adapter.CommunityAdapter
import kotlinx.android.synthetic.main.activity_community.*

@Route(value = ["Community"], interceptors = ["CommunityInterceptor"])
class CommunityActivity : BaseVMActivity<CommunityViewModel>(), IndexBar.OnIndexTouchedChangedListener {
    // Rows currently shown. initView sets it to an empty list before anything reads it, so the
    // lazy adapters below can be built from it.
    private lateinit var lists: List<CommunityBean>
    private var searchResultList: MutableList<CommunityBean> = mutableListOf()
    // 1 = community near location, 2 = floor, 3 = house, 4 = current community; initView replaces
    // it with the intent value.
    private var pageType = 4
    override fun startObserve() {
        mViewModel.run {
            mSuccessLiveData.observe(this@CommunityActivity, Observer {
                // Each load replaces the shared list, so scroll, click and search code later index
                // into the same rows the adapter holds.
                lists = it?.data as MutableList<CommunityBean>
                // Only mode 4 fills the header: rows with authStatus 1 go to its authenticated
                // list.
                if (pageType == 4) {
                    val currentList = mutableListOf<CommunityBean>()
                    for (item in lists) {
                        if (item.authStatus == 1) {
                            currentList.add(item)
                        }
                    }
                    // Finds the row whose id equals ApiService.communityId so the header can show
                    // its status; a null status is passed as -1.
                    val current = lists.filter {
                        it.id == ApiService.communityId
                    }
                    if (current.isNotEmpty()) {
                        mHeaderView.setCurrentAuthStatus(current[0].authStatus ?: -1)
                    }
                    if (currentList.isNotEmpty()) {
                        // Set only when at least one authenticated community was loaded; otherwise
                        // the header section is hidden.
                        ApiService.personStatus = 1
                        mHeaderView.setAdapter(currentList)

                    } else {
                        mHeaderView.setAuthenticateCommunityVisible(View.GONE)
                    }
                }

                mAdapter.run {
                    // The adapter gets the same list reference, so moveToPosition searches the
                    // rows that are on screen.
                    this.lists = this@CommunityActivity.lists
                    replaceAll(lists)
                }
                if (pageType == 4 || pageType == 1) {
                    // Removing the previous decoration before adding a new one stops repeated
                    // loads, for example after a city change, from stacking section titles.
                    if (recyclerView.itemDecorationCount != 0) {
                        recyclerView.removeItemDecorationAt(0)
                    }
                    recyclerView.addItemDecoration(TitleItemDecoration(this@CommunityActivity, lists))
                }
            })
            // A null location is ignored. Otherwise the city is stored globally and its
            // communities are loaded, and the result arrives in mSuccessLiveData above.
            mLocationLiveData.observe(this@CommunityActivity, Observer {
                if (it != null) {
                    tvCurrentCity.text = it
                    ApiService.currentCity = it

                    mViewModel.getAllCommunity(it)
                }
            })

        }


    }

    override fun initView() {
        lists = listOf()
        pageType = intent.getIntExtra("pageType", 4)
        when (pageType) {
            1 -> {
                setTitleResource(R.string.community_choose_title)
                setSearchHintResource(R.string.community_search_hint)
                mHeaderView.run {
                    setCurrentCommunityVisible(View.GONE)
                    setAuthenticateCommunityVisible(View.GONE)
                }
                // Location starts only after the permission callback runs, and its result arrives
                // through mLocationLiveData.
                requestPermission(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), "需要定位权限") {
                    mViewModel.startLocation(this)
                }
            }
            2 -> {
                setTitleResource(R.string.floor_choose_title)
                setSearchHintResource(R.string.floor_search_hint)
                findViewById<IndexBar>(R.id.indexBar).visibility = View.GONE
                mViewModel.getFloors(intent.getStringExtra("community_id"))
            }
            3 -> {
                setTitleResource(R.string.house_choose_title)
                setSearchHintResource(R.string.house_search_hint)
                findViewById<IndexBar>(R.id.indexBar).visibility = View.GONE
                mViewModel.getHouseNum(intent.getStringExtra("floor_id"))
            }
            4 -> {
                setTitleResource(R.string.community_choose_current_title)
                setSearchHintResource(R.string.community_search_current_hint)
                // The header row for the current community is hidden when no community id is
                // stored.
                if (ApiService.communityId == "") {
                    this@CommunityActivity.mHeaderView.setCurrentCommunityVisible(View.GONE)
                } else {
                    mHeaderView.setCurrentCommunityVisible(View.VISIBLE)
                }
                requestPermission(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), "需要定位权限") {
                    mViewModel.startLocation(this)
                }
            }
        }
        Logger.i("mPageType: $pageType")
        // Gives the index bar the view in which it shows the pressed letter.
        indexBar.mPressedShowTextView = findViewById(R.id.tv_show_index)
        recyclerView.run {
            layoutManager = manager
            adapter = mAdapter
            if (pageType == 4 || pageType == 1) {
                // Only modes 1 and 4 add a header. That header is the reason for the -1 offset in
                // the scroll listener and the headerViewsCount offset in the click handler.
                addHeaderView(mHeaderView)
            }
        }
        rv_search_result_list.run {
            adapter = searchAdapter
        }
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            var lastPosition = 0

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                val lm = recyclerView.layoutManager as LinearLayoutManager
                // Subtracting 1 for the header turns an adapter position into a lists index; for
                // example, first visible position 5 reads lists[4]. A result of -1 or 0 means the
                // header or the first row is at the top.
                val layoutPosition = lm.findFirstVisibleItemPosition() - 1
                if (layoutPosition == -1 || layoutPosition == 0) {
                    //第一条可见，
                    indexBar.setCurrentIndex(0)
                    lastPosition = layoutPosition
                } else {
                    if (lastPosition != layoutPosition) {
                        // The index only moves at a section boundary. With tags A, A, B, the
                        // highlight changes only when the row tagged B becomes first, and
                        // lastPosition is updated only then.
                        if (lists[layoutPosition].tag != lists[layoutPosition - 1].tag) {
                            indexBar.setCurrentIndex(indexBar.mIndexDatas.indexOf(lists[layoutPosition].tag))
                            lastPosition = layoutPosition
                        }
                    }

                }
            }
        })
    }

    override fun setListener() {
        tvRelocation.setOnClickListener {
            requestPermission(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), "需要定位权限") {
                mViewModel.startLocation(this)
            }
        }
        // The listener set further down replaces this one.
        tvCurrentCity.setOnClickListener { }
        searchView.setOnTextChangedListener(MyTextWatcher())
        indexBar.mOnIndexChangedListener = this
        //searchAdapter的点击监听

        searchAdapter.setOnItemClickListener { viewHolder, viewType, position ->
            val current = searchResultList[position]
            // Rows whose id is "empty" do nothing when tapped.
            if (current.id != "empty") {
                clickItem(current)
            }
        }
        //adapter的点击监听
        mAdapter.setOnItemClickListener { viewHolder, viewType, position ->
            val headerCount = recyclerView.headerViewsCount
            // Taps on header positions are ignored, and other positions are shifted by the header
            // count; with one header, position 3 selects lists[2].
            if (position > headerCount - 1) {
                val item = lists[position - headerCount]
                clickItem(item)
            }
        }
        tvCurrentCity.setOnClickListener {
            // Request code 1 is the one onActivityResult checks before reloading.
            startActivityForResult(Intent(this@CommunityActivity, CityActivity::class.java), 1)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result for request 1 that carries a "city" extra changes the label and
        // reloads communities.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            if (null != data) {
                data.getStringExtra("city")?.let {
                    tvCurrentCity.text = it
                    mViewModel.getAllCommunity(it)
                }
            }
        }

    }

    // Modes 1 to 3 hand the choice back to the caller and close the screen. Mode 4 keeps the
    // screen open and shows the row in the header.
    private fun clickItem(item: CommunityBean) {
        if (pageType != 4) {
            val intent = Intent()
            intent.run {
                putExtra("id", item.id)
                putExtra("name", item.name)
                putExtra("authStatus", item.authStatus)

            }
            setResult(Activity.RESULT_OK, intent)
            finish()
        } else {
            mHeaderView.setCurrentCommunity(item)
        }
    }

    fun setTitleResource(@StringRes id: Int) {
        topBar.setTitleText(getString(id))
    }

    fun setSearchHintResource(@StringRes id: Int) {
        searchView.setHint(id)
    }

    // A blank or whitespace-only keyword restores the main list and the index bar. Otherwise names
    // are matched by case-sensitive substring against lists, and either the result list or the
    // empty-result view is shown. The search click handler indexes searchResultList, so its
    // positions match what is displayed.
    fun filterByKeyword(keyWord: String) {
        if (keyWord.trim() == "") {
            rv_search_result_list.gone()
            ll_activity_community_no_search_result.gone()
            recyclerView.visible()
            indexBar.visible()
        } else {
            searchResultList = lists.filter {
                return@filter it.name.contains(keyWord)
            }.toMutableList()
            recyclerView.gone()
            indexBar.gone()
            if (searchResultList.isEmpty()) {
                rv_search_result_list.gone()
                ll_activity_community_no_search_result.visible()
            } else {
                ll_activity_community_no_search_result.gone()
                rv_search_result_list.visible()
                searchAdapter.replaceAll(searchResultList)
            }
        }


    }

    override fun onIndexChanged(item: String, index: Int) {
        // The adapter scrolls, through the shared manager, to the first row whose tag is the
        // touched letter.
        mAdapter.moveToPosition(manager, item)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the location client held by the view model, if one was created.
        mViewModel.mLocationClient?.onDestroy()
    }

    override fun getLayoutId() = R.layout.activity_community
    // This layout manager is shared by recyclerView and onIndexChanged, so index jumps move the
    // visible list.
    private val manager by lazy { LinearLayoutManager(this) }

    private val mHeaderView by lazy { HeaderView(this) }
    private val tvCurrentCity by lazy { mHeaderView.findViewById<TextView>(R.id.tv_current_city) }
    private val tvRelocation by lazy { mHeaderView.findViewById<TextView>(R.id.tv_relocation) }
    // Both adapters start from the empty list set in initView; later loads replace their contents
    // through replaceAll.
    private val mAdapter by lazy { CommunityAdapter(this, lists, R.layout.item_community) }
    private val searchAdapter by lazy { CommunityAdapter(this, lists, R.layout.item_community) }

    inner class MyTextWatcher : XEditText.OnXTextChangeListener {
        /**
         * Filtering runs again after every edit, so the results follow the typed text.
         */
        override fun afterTextChanged(s: Editable?) {
            filterByKeyword(s.toString())
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }
    }
}
