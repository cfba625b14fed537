/*
 * Shows the community's live streams in a pull-to-refresh list and opens the player for the tapped
 * one. Loading works as request and answer through the shared view model: initData and each
 * refresh ask for the list, and a tap asks for that item's stream address. Both answers arrive on
 * the same success LiveData and are told apart by their tag. A list answer replaces liveList and
 * rebuilds the adapter while toggling an empty-state layout; an address answer launches
 * LiveActivity with the address, title and id as extras, or shows a toast when the address is
 * missing. Failure messages from the view model are shown as toasts unchanged.
 */
package com.iflytek.pl.module.main.live;

import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.iflytek.gandroid.lib.router.annotation.Route;
import com.iflytek.pl.lib.service.base.BaseVMActivity;
import com.iflytek.pl.lib.service.base.LiveDataBean;
import com.iflytek.pl.lib.service.bean.LiveBean;
import com.iflytek.pl.lib.service.bean.LiveRtmp;
import com.iflytek.pl.lib.service.view.toast.ToastUtils;
import com.iflytek.pl.module.main.HomeViewModel;
import com.iflytek.pl.module.main.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 直播列表
 */
@Route("CommunityLiveList")
public class LiveListActivity extends BaseVMActivity<HomeViewModel> {

    public ListView listView;
    public LinearLayout emptyLayout;
    public SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Holds the rows currently shown; the click listener indexes into it by position, so it must
     * be the same list the adapter was built with.
     */
    public List<LiveBean> liveList = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_live_list;
    }

    /**
     * 功能描述：初始化事件
     */
    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // 从社区接口中获取直播列表
        viewModel.getCommunityLiveList();
    }

    /**
     * 功能描述：初始化事件
     */
    @Override
    public void initView() {
        listView = findViewById(R.id.lv_live_list);
        emptyLayout = findViewById(R.id.ll_list_empty);
        swipeRefreshLayout = findViewById(R.id.live_swipe_refresh);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
    }

    @Override
    public void setListener() {
        // 设置列表点击事件监听器
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The address is requested rather than read here; the answer comes back tagged
                // live_rtmp and is handled in startObserve.
                LiveBean itemLiveBean = liveList.get(position);
                // 获取直播的地址信息
                viewModel.getItemRtmpUrl(itemLiveBean);
            }
        });

        // 设置刷新监听器
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 从社区接口中获取直播列表
                viewModel.getCommunityLiveList();
                // The spinner is stopped as soon as the request is sent, not when the answer
                // arrives.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * 功能描述：初始化LiveData监听器
     */
    @Override
    public void startObserve() {
        super.startObserve();

        // 获取成功
        viewModel.getMSuccessLiveData().observe(this, new Observer<LiveDataBean>() {
            @Override
            public void onChanged(@Nullable LiveDataBean obj) {
                LiveDataBean liveDataBean = (LiveDataBean) obj;
                String tag = liveDataBean.getTag();
                // The tag separates list answers from stream-address answers, since both share one
                // LiveData.
                if (tag == "live_list") {
                    // Unchecked cast: data under this tag is taken to be a List of LiveBean.
                    liveList = (List<LiveBean>) liveDataBean.getData();
                    LiveListAdapter liveListAdapter;
                    if (liveList != null && liveList.size() > 0) {
                        emptyLayout.setVisibility(LinearLayout.GONE);
                    } else {
                        // A null or empty answer is swapped for a fresh empty list, so the adapter
                        // and the click listener never see null.
                        liveList = new ArrayList<LiveBean>();
                        emptyLayout.setVisibility(LinearLayout.VISIBLE);
                    }
                    // A new adapter is built on every answer instead of updating the old one,
                    // which keeps the adapter and liveList pointing at the same list.
                    liveListAdapter = new LiveListAdapter(LiveListActivity.this, R.layout.item_community_live, liveList);
                    listView.setAdapter(liveListAdapter);
                } else if (tag == "live_rtmp") {
                    LiveRtmp liveRtmp = (LiveRtmp) liveDataBean.getData();
                    // Launches only for a non-null, non-empty address; LiveActivity reads rtmpUrl
                    // and zpjId from these extras.
                    if (liveRtmp != null && liveRtmp.getRtmpUrl() != null && !liveRtmp.getRtmpUrl().isEmpty()) {
                        Intent intent = new Intent(LiveListActivity.this, LiveActivity.class);
                        intent.putExtra("rtmpUrl", liveRtmp.getRtmpUrl());
                        intent.putExtra("liveTitle", liveRtmp.getZpjMc());
                        intent.putExtra("zpjId", liveRtmp.getZpjId());
                        LiveListActivity.this.startActivity(intent);
                    } else {
                        ToastUtils.show("网络有情绪了呢，请稍后再试~");
                    }
                }
            }
        });

        viewModel.getLiveFailLiveData().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                ToastUtils.show(s);
            }
        });
    }

    /**
     * 功能描述：直播列表适配器
     */
    public class LiveListAdapter extends ArrayAdapter {
        /**
         * Kept so getView can inflate the row layout itself instead of using the base adapter's
         * text-view binding.
         */
        public final int itemLayoutId;

        public LiveListAdapter(@NonNull Context context, int resource, List<LiveBean> liveList) {
            super(context, resource, liveList);
            itemLayoutId = resource;
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            LiveBean liveBean = (LiveBean) getItem(position);

            // A row is inflated for the position; Glide loads the cover from getSpfm with the
            // shared options, and the equipment name fills the text.
            View view = LayoutInflater.from(getContext()).inflate(itemLayoutId, null);
            ImageView imageView = view.findViewById(R.id.live_image);
            TextView textView = view.findViewById(R.id.live_name);

            Glide.with(getContext()).load(liveBean.getSpfm()).apply(glideOptions).into(imageView);
            textView.setText(liveBean.getEquipmentName());

            return view;
        }

        /**
         * Shared by all rows: the cover is cropped to a circle, with the same drawable shown while
         * loading and when the load fails.
         */
        public RequestOptions glideOptions = RequestOptions.circleCropTransform()
                .error(R.drawable.ic_live_image).placeholder(R.drawable.ic_live_image);
    }
}
