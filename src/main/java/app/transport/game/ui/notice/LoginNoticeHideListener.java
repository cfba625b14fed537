/*
 * Listens to the bar's slide-in animation: the bar becomes visible when the animation starts, and
 * the slide-out is started two seconds after it ends.
 */
package app.transport.game.ui.notice;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;

import com.huawei.hms.support.api.game.notice.NoticeAnimator;

/**
 * When the bar has slid in, it stays for DISPLAY_MS and then slides out.
 */
public class LoginNoticeHideListener implements Animation.AnimationListener {
    public static final long DISPLAY_MS = 2000L;

    public final NoticeAnimator animator;
    public final Context context;
    public final View noticeView;

    public LoginNoticeHideListener(NoticeAnimator animator, Context context, View noticeView) {
        this.animator = animator;
        this.context = context;
        this.noticeView = noticeView;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // The bar is made visible when the slide-in starts, so it is seen as it moves.
        noticeView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The hide runs on the view's message queue, so it happens on the UI thread. For example,
        // a slide-in that ends at time t is followed by the slide-out at t + 2000 ms.
        noticeView.postDelayed(new Runnable() {
            @Override
            public void run() {
                animator.hideTopNotice(context, noticeView);
            }
        }, DISPLAY_MS);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
