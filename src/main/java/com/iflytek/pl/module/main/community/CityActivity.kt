/*
 * Lets the user pick a city from a list loaded through CommunityViewModel and returns the choice
 * to the calling Activity. initView requests the cities, startObserve stores the delivered list
 * and shows it, and each text change in searchView filters that list again. filteredCities is kept
 * as the list the adapter currently shows, so the index of a tapped row selects the matching city.
 * The Activity sends that city back under the "city" extra and then finishes.
 */
package com.iflytek.pl.module.main.community

import android.app.Activity
import android.arch.lifecycle.Observer
import android.content.Context
import android.content.Intent
import android.text.Editable
import com.iflytek.gandroid.lib.base.adapter.BaseRVAdapter
import com.iflytek.gandroid.lib.base.adapter.ViewHolder
import com.iflytek.gandroid.lib.view.text.XEditText
import com.iflytek.pl.lib.service.base.BaseVMActivity
import com.iflytek.pl.lib.service.base.LiveDataBean
import com.iflytek.pl.lib.service.utils.gone
import com.iflytek.pl.lib.service.utils.visible
import com.iflytek.pl.module.main.R
import kotlinx.android.synthetic.main.activity_city.*

class CityActivity : BaseVMActivity<CommunityViewModel>() {

    // Full list from the last successful load; filtering reads it but never modifies it.
    private var cities: MutableList<String> = mutableListOf()
    // Rows currently shown; it is the same list object as cities until a non-blank filter builds a
    // new copy.
    private var filteredCities: MutableList<String> = mutableListOf()

    override fun getLayoutId(): Int = R.layout.activity_city

    override fun initView() {
        recyclerView.adapter = mAdapter

        viewModel.getCities()
    }

    private val mAdapter by lazy {
        CityAdapter(this, R.layout.item_community)
    }

    override fun setListener() {
        mAdapter.setOnItemClickListener(object : BaseRVAdapter.OnItemClickListener {
            override fun onItemClick(holder: ViewHolder, position: Int, itemPosition: Int) {
                setResult(Activity.RESULT_OK, Intent().apply {
                    // itemPosition indexes filteredCities, so it picks the right city only while
                    // that list mirrors the adapter; e.g. with "Be" typed over ["Hefei",
                    // "Beijing"], row 0 returns "Beijing".
                    putExtra("city", filteredCities[itemPosition])
                })
                finish()
            }
        })
        searchView.setOnTextChangedListener(MyTextWatcher())
    }

    override fun startObserve() {
        viewModel.mSuccessLiveData.observe(this, Observer<LiveDataBean> {
            // The payload is cast to a list of strings, and the view starts out showing it
            // unfiltered.
            cities = it?.data as MutableList<String>
            filteredCities = cities
            mAdapter.replaceAll(cities)
        })
    }

    inner class MyTextWatcher : XEditText.OnXTextChangeListener {
        override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(edit: Editable?) {
            // Filtering runs after every edit, and each run starts again from the full list.
            filterCities(edit.toString())
        }

    }

    private fun filterCities(content: String) {
        // Blank or whitespace-only input restores the full list and hides the no-result layout.
        if (content.trim() == "") {
            ll_activity_city_no_search_result.gone()
            recyclerView.visible()
            filteredCities = cities
            mAdapter.replaceAll(cities)
        } else {
            // Matching is a case-sensitive substring test that uses the untrimmed input.
            filteredCities = cities.filter {
                it.contains(content)
            }.toMutableList()
            // When nothing matches, the list is hidden and the no-result layout is shown in its
            // place.
            if (filteredCities.isEmpty()) {
                recyclerView.gone()
                ll_activity_city_no_search_result.visible()
            } else {
                ll_activity_city_no_search_result.gone()
                recyclerView.visible()
                mAdapter.replaceAll(filteredCities)
            }
        }
    }

    class CityAdapter(context: Context, layoutId: Int) : BaseRVAdapter<String>(context, null, layoutId) {
        override fun convert(holder: ViewHolder, position: Int, entity: String?) {
            bindName(holder, entity)
        }

        fun bindName(holder: ViewHolder, entity: String?) {
            holder.setText(R.id.tv_community_name, entity)
        }
    }
}
