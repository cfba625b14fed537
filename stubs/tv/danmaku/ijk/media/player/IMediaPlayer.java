// Stand-in for ijkplayer's player interface (tv.danmaku.ijk.media:ijkplayer-java, not served on Maven Central).
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.net.Uri;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Only a few of ijkplayer's IMediaPlayer methods; pause and seekTo are absent.
 */
public interface IMediaPlayer {
    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    void setOnPreparedListener(OnPreparedListener listener);

    void setDataSource(Context context, Uri uri) throws IOException;

    void setDisplay(SurfaceHolder holder);

    void prepareAsync();

    void start();

    void stop();

    void release();
}
