/*
 * Blurs a screenshot into the bar's background once that view is measured, then tells the callback
 * the bar can show. Register it on the view's ViewTreeObserver. It runs in the pre-draw pass, when
 * the view has its final size.
 */
package app.transport.game.ui.notice;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewTreeObserver;

import com.huawei.hms.support.api.game.notice.BlurBackground;

/**
 * Once the background view is measured, blurs the screenshot into it (once) and tells the callback
 * the notice bar can show.
 */
public class LoginNoticeBlurCallback implements ViewTreeObserver.OnPreDrawListener {
    public final View view;
    public final Bitmap bitmap;
    public final Activity activity;
    public final BlurBackground.BlurCallback callback;
    public final View noticeView;

    public LoginNoticeBlurCallback(View view, Bitmap bitmap, Activity activity,
                                   BlurBackground.BlurCallback callback, View noticeView) {
        this.view = view;
        this.bitmap = bitmap;
        this.activity = activity;
        this.callback = callback;
        this.noticeView = noticeView;
    }

    @Override
    public boolean onPreDraw() {
        // The listener removes itself first, so the blur and the callback run once, not on every
        // frame.
        view.getViewTreeObserver().removeOnPreDrawListener(this);
        BlurBackground.applyBlurBackground(bitmap, view, activity);
        // With no callback, the background is blurred but the bar is never shown from here.
        if (callback != null) {
            callback.onBlurReady(activity, noticeView);
        }
        // Returning true lets the current frame draw and does not cancel it.
        return true;
    }
}
