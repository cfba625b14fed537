/*
 * Starts the bar's slide-in once its blurred background is ready.
 */
package app.transport.game.ui.notice;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.huawei.hms.support.api.game.notice.BlurBackground;
import com.huawei.hms.support.api.game.notice.NoticeAnimator;
import com.huawei.hms.support.api.game.notice.TopNotice;

/**
 * The blurred background is ready: the bar slides in, in the window TopNotice added it to.
 */
public class TopNoticeBlurCallback implements BlurBackground.BlurCallback {
    public final TopNotice topNotice;
    public final Context context;

    public TopNoticeBlurCallback(TopNotice topNotice, Context context) {
        this.topNotice = topNotice;
        this.context = context;
    }

    @Override
    public void onBlurReady(Activity activity, View notice) {
        // When the TopNotice allows an overlay, the stored context is used, so the bar does not
        // depend on the activity. Otherwise the activity that asked for the blur is used.
        NoticeAnimator.getInstance().showLoginNotice(topNotice.overlayAllowed ? context : activity, notice);
    }
}
