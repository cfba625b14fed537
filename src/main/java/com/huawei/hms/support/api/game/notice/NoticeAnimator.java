/*
 * Slides a notice bar view down from above its own top edge and back up out of sight, using
 * translate animations measured against the view's own height. One shared instance is handed out
 * by getInstance, and each animation gets a listener that receives this animator, the view and the
 * context.
 */
package com.huawei.hms.support.api.game.notice;

import android.content.Context;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import app.transport.game.ui.notice.LoginNoticeHideListener;
import app.transport.game.ui.notice.NoticeHideListener;
import com.huawei.hms.support.log.HMSLog;

/**
 * view animator for notice
 */
public class NoticeAnimator {
    /**
     * instance object
     */
    public static NoticeAnimator instance = new NoticeAnimator();

    /**
     * getInstance
     * @return NoticeAnimator object
     */
    public static NoticeAnimator getInstance() {
        return instance;
    }

    /**
     * show animator
     * @param context context of the notice
     * @param noticeBarView notice bar view
     */
    public void showLoginNotice(Context context, View noticeBarView) {
        // When either argument is null, nothing happens and no listener is created.
        if (context != null && noticeBarView != null) {
            HMSLog.i("e", "showLoginNotice start.");
            // Y runs from -1.0 to 0.0 of the view's own height, so the bar starts fully above its
            // resting place and slides down into it, while X stays put.
            TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                    0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF,
                    -1.0F, Animation.RELATIVE_TO_SELF, 0.0F);
            animation.setDuration(500L);
            // set accelerate interpolator
            animation.setInterpolator(new AccelerateInterpolator());
            animation.setAnimationListener(new LoginNoticeHideListener(this, context, noticeBarView));
            noticeBarView.startAnimation(animation);
        }
    }

    public void hideTopNotice(Context context, View noticeBarView) {
        // Skips a view that is already GONE, so hiding twice or hiding a bar that was never shown
        // starts no animation; the context is not checked here and may be null.
        if (noticeBarView != null && noticeBarView.getVisibility() != View.GONE) {
            HMSLog.i("e", "hideTopNotice start.");
            // Mirror of the show animation: Y moves from 0.0 to -1.0 of the view's height,
            // carrying the bar up out of view over 500 ms.
            TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F,
                    Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F,
                    Animation.RELATIVE_TO_SELF, -1.0F);
            // set animation duration
            animation.setDuration(500L);
            // accelerate interpolator
            animation.setInterpolator(new AccelerateInterpolator());
            animation.setAnimationListener(new NoticeHideListener(this, noticeBarView, context));
            noticeBarView.startAnimation(animation);
        }
    }

    /**
     * Its three callbacks do nothing; as a non-static inner class, each instance needs an
     * enclosing NoticeAnimator.
     */
    public class NoopAnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }
}
