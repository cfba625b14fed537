/*
 * Shows a list-end row whose look depends only on setLoadState. The row is a centred horizontal
 * LinearLayout with a small spinner and a label. It is built in code and starts in the loading
 * state.
 */
package com.iflytek.gandroid.lib.view.loader;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The load-more row at the end of a list: 0 loading (spinner and text), 1 done (hidden),
 * 2 no more data (text only).
 */
public class _ScanLoaderView extends LinearLayout {

    public static final int STATE_LOADING = 0;
    public static final int STATE_COMPLETE = 1;
    public static final int STATE_NO_MORE = 2;

    private final ProgressBar progressBar;
    private final TextView textView;

    public _ScanLoaderView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // 12 dp converted to pixels by screen density, used for the outer padding and as the gap
        // before the label; at density 2.0 it is 24 px.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        addView(progressBar);
        textView = new TextView(context);
        textView.setPadding(padding, 0, 0, 0);
        addView(textView);
        setLoadState(STATE_LOADING);
    }

    public void setLoadState(int state) {
        switch (state) {
            case STATE_LOADING:
                progressBar.setVisibility(VISIBLE);
                textView.setText("正在加载…");
                setVisibility(VISIBLE);
                break;
            case STATE_NO_MORE:
                progressBar.setVisibility(GONE);
                textView.setText("没有更多数据了");
                setVisibility(VISIBLE);
                break;
            // Any value other than 0 or 2, including STATE_COMPLETE, hides the whole row. The
            // spinner's own visibility is left untouched, so the loading case must show it again.
            default:
                setVisibility(GONE);
                break;
        }
    }
}
