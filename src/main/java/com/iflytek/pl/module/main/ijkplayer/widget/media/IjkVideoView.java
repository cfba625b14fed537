/*
 * Wraps a SurfaceView in a FrameLayout and drives one IjkMediaPlayer at a time. openVideo creates
 * a player only when both the uri from setVideoURI and the surface from surfaceCreated are
 * present, so either may come first. Calling start before preparation only records the request in
 * startWhenPrepared, which the prepared callback then carries out. Losing the surface releases the
 * player but keeps that request, so a new surface reopens the video and starts it again;
 * stopPlayback clears the request.
 */
package com.iflytek.pl.module.main.ijkplayer.widget.media;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Video view on an IjkMediaPlayer: opens the player when both a uri and a surface are there and
 * starts it once prepared if start() was asked for.
 */
public class IjkVideoView extends FrameLayout implements SurfaceHolder.Callback {

    private final SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private Uri uri;
    private IMediaPlayer mediaPlayer;
    private IMediaPlayer.OnPreparedListener onPreparedListener;
    private boolean prepared;
    /**
     * Survives release(false), so a reopen after the surface returns starts playback again.
     */
    private boolean startWhenPrepared;
    private boolean backgroundPlayEnabled;

    public IjkVideoView(Context context) {
        this(context, null);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public boolean isBackgroundPlayEnabled() {
        return backgroundPlayEnabled;
    }

    public void setVideoURI(Uri uri) {
        this.uri = uri;
        openVideo();
    }

    public void start() {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.start();
        } else {
            startWhenPrepared = true;
        }
    }

    public void stopPlayback() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
        // Passing true also drops any pending start.
        release(true);
    }

    public void release(boolean clearTargetState) {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
        if (clearTargetState) {
            startWhenPrepared = false;
        }
    }

    public void stopBackgroundPlay() {
        backgroundPlayEnabled = false;
    }

    private void openVideo() {
        if (uri == null || surfaceHolder == null) {
            return;
        }
        // Frees any previous player and resets prepared, but keeps a pending start.
        release(false);
        final IMediaPlayer player = new IjkMediaPlayer();
        player.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                // The caller's listener runs before the automatic start.
                prepared = true;
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(mp);
                }
                if (startWhenPrepared) {
                    mp.start();
                }
            }
        });
        try {
            player.setDataSource(getContext(), uri);
            player.setDisplay(surfaceHolder);
            player.prepareAsync();
            // Assigned only after prepareAsync is accepted. On failure the new player is freed and
            // mediaPlayer stays null, so start just records the request.
            mediaPlayer = player;
        } catch (IOException | IllegalArgumentException | IllegalStateException e) {
            player.release();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        openVideo();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
        // Keeps startWhenPrepared, so surfaceCreated can reopen the video and start it again.
        release(false);
    }
}
