/*
 * Finishes the slide-out: when it ends, the bar is hidden and TopNotice removes the login notice.
 */
package app.transport.game.ui.notice;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;

import com.huawei.hms.support.api.game.notice.NoticeAnimator;
import com.huawei.hms.support.api.game.notice.TopNotice;

/**
 * When the bar has slid out, it is hidden and its window removed.
 */
public class NoticeHideListener implements Animation.AnimationListener {
    public final NoticeAnimator animator;
    public final View noticeView;
    public final Context context;

    public NoticeHideListener(NoticeAnimator animator, View noticeView, Context context) {
        this.animator = animator;
        this.noticeView = noticeView;
        this.context = context;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // GONE takes the bar out of layout as well as out of view.
        noticeView.setVisibility(View.GONE);
        // The notice is removed from TopNotice's shared instance, not from this listener's
        // animator.
        TopNotice.getInstance().removeLoginNotice(context);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
