// Stand-in for ijkplayer's IjkMediaPlayer (tv.danmaku.ijk.media:ijkplayer-java, not served on Maven Central):
// its native FFmpeg libraries can't be had, so playback goes through android.media.MediaPlayer.
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.SurfaceHolder;

import java.io.IOException;

public class IjkMediaPlayer implements IMediaPlayer {

    private final MediaPlayer player = new MediaPlayer();

    /** Nothing native to load in this stand-in. */
    public static void loadLibrariesOnce(Object libLoader) {
    }

    /** No native profiler in this stand-in. */
    public static void native_profileBegin(String libName) {
    }

    /**
     * Empty here, unlike ijkplayer, where this native call ends profiling.
     */
    public static void native_profileEnd() {
    }

    @Override
    public void setOnPreparedListener(final OnPreparedListener listener) {
        player.setOnPreparedListener(listener == null ? null : new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                listener.onPrepared(IjkMediaPlayer.this);
            }
        });
    }

    @Override
    public void setDataSource(Context context, Uri uri) throws IOException {
        player.setDataSource(context, uri);
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        player.setDisplay(holder);
    }

    @Override
    public void prepareAsync() {
        player.prepareAsync();
    }

    @Override
    public void start() {
        player.start();
    }

    @Override
    public void stop() {
        player.stop();
    }

    @Override
    public void release() {
        player.release();
    }
}
