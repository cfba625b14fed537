/*
 * Full-screen player for one community live stream. It reads the stream URL and an id from the
 * launching intent's extras, plays the URL through IjkVideoView with a loading indicator that
 * hides once the player reports prepared, and closes on the back button. initView also loads the
 * native player libraries and starts a timer that runs a keep-alive task every 30 seconds.
 * onResume restarts playback from the URL each time the screen returns, and onDestroy releases the
 * player and cancels the timer; failures posted to the view model's live-fail data show a generic
 * network toast.
 */
package com.iflytek.pl.module.main.live;

import android.arch.lifecycle.Observer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import app.live.timer.LiveKeepAliveTask;

import com.iflytek.gandroid.lib.router.annotation.Route;
import com.iflytek.pl.lib.service.base.BaseLiveActivity;
import com.iflytek.pl.lib.service.view.toast.ToastUtils;
import com.iflytek.pl.module.main.HomeViewModel;
import com.iflytek.pl.module.main.R;
import com.iflytek.pl.module.main.ijkplayer.widget.media.IjkVideoView;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.Timer;
import java.util.TimerTask;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * @Description: 社区直播播放画面
 */
@Route("CommunityLive")
public class LiveActivity extends BaseLiveActivity<HomeViewModel> implements View.OnClickListener {

    public String rtmpUrl = "";
    public String zpjId = "";

    public AVLoadingIndicatorView loadingIndicator;
    public IjkVideoView videoView;
    public ImageView backButton;

    // 计时器
    public Timer timer = null;
    public TimerTask timerTask = null;

    @Override
    public int getLayoutId() {
        return R.layout.activity_live;
    }

    /**
     * 功能描述：初始化事件
     */
    @Override
    public void initView() {
        // Both extras default to empty strings; rtmpUrl is later parsed into the video URI by
        // onResume.
        Bundle bundle = getIntent().getExtras();
        rtmpUrl = bundle.getString("rtmpUrl", "");
        zpjId = bundle.getString("zpjId", "");

        loadingIndicator = findViewById(R.id.loading_live);
        videoView = findViewById(R.id.video_view);
        videoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer iMediaPlayer) {
                loadingIndicator.hide();
            }
        });

        backButton = findViewById(R.id.iv_live_back);
        backButton.setOnClickListener(this);

        // loadLibrariesOnce keeps the native libraries from loading more than once; the profiling
        // begun here is ended in onDestroy.
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");

        // The null guards keep a single timer and task; schedule runs the keep-alive task first
        // after 30000 ms and then every 30000 ms on the timer's own background thread.
        if (timer == null) {
            timer = new Timer();
        }
        if (timerTask == null) {
            timerTask = new LiveKeepAliveTask(this);
        }
        if (timer != null && timerTask != null) {
            timer.schedule(timerTask, 30000, 30000);
        }
    }

    @Override
    public void setListener() {
    }

    /**
     * 功能描述：初始化LiveData监听器
     */
    @Override
    public void startObserve() {
        super.startObserve();

        viewModel.getLiveFailLiveData().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String data) {
                ToastUtils.show("网络有情绪了呢，请稍后再试~");
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_live_back) {
            this.finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player is released only when background play is off, while profiling and the timer
        // stop in every case; nulling both timer fields lets the guards in initView create fresh
        // ones.
        if (!videoView.isBackgroundPlayEnabled()) {
            videoView.stopPlayback();
            videoView.release(true);
            videoView.stopBackgroundPlay();
        }
        IjkMediaPlayer.native_profileEnd();

        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Stops any earlier session before reloading the URL, so each resume reconnects to the
        // live stream from scratch and shows the loader until onPrepared hides it.
        videoView.stopPlayback();
        videoView.setVideoURI(Uri.parse(rtmpUrl));
        videoView.start();
        loadingIndicator.show();
    }
}
