/*
 * Builds the welcome bar in code as two views stacked in a FrameLayout. Callers get the lower view
 * through getBackgroundView, to draw the blur into, and the text through getTopNoticeView.
 */
package com.huawei.hms.support.api.game.notice;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The welcome bar: a background view (that receives the blurred screenshot) under a bar with the
 * welcome text.
 */
public class NoticeView extends FrameLayout {
    private final View backgroundView;
    private final TextView topNoticeView;

    public NoticeView(Context context, String userName) {
        super(context);
        backgroundView = new View(context);
        // A dark gray at alpha 0xCC of 0xFF, about 80% opaque, shows until the blurred screenshot
        // replaces it.
        backgroundView.setBackgroundColor(Color.argb(0xCC, 0x20, 0x20, 0x20));
        addView(backgroundView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        topNoticeView = new TextView(context);
        topNoticeView.setText("Welcome, " + userName);
        topNoticeView.setTextColor(Color.WHITE);
        topNoticeView.setGravity(Gravity.CENTER);
        // Added second, so the FrameLayout draws the text above the background. Both views fill
        // the bar. A null userName shows as "Welcome, null".
        addView(topNoticeView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public View getBackgroundView() {
        return backgroundView;
    }

    public View getTopNoticeView() {
        return topNoticeView;
    }
}
