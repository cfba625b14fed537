// Stand-in for Huawei's buoy SDK obfuscated small buoy view: a(params) takes its window parameters,
// a() refreshes its visibility (hidden while the big buoy shows), b() its layout, a(boolean) its red
// dot.
package com.huawei.appmarket.component.buoycircle.impl.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.WindowManager;

import com.huawei.appmarket.component.buoycircle.api.AppInfo;

import app.buoy.floatwindow.FloatWindowManager;

public class e_2 extends View {
    private WindowManager.LayoutParams params;
    private boolean red;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public e_2(Context context, AppInfo appInfo) {
        super(context);
    }

    private int dp(int v) {
        return (int) (v * getResources().getDisplayMetrics().density);
    }

    public void a(WindowManager.LayoutParams params) {
        this.params = params;
    }

    public void a() {
        setVisibility(FloatWindowManager.getInstance().isBigBuoyShowing() ? View.GONE : View.VISIBLE);
    }

    public void b() {
        if (params != null) {
            setLayoutParams(params);
        }
        requestLayout();
    }

    public void a(boolean showRed) {
        red = showRed;
        invalidate();
    }

    public int getTopBarHeight() {
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(dp(48), dp(48));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = getWidth() / 2f;
        paint.setColor(Color.rgb(0x30, 0x7A, 0xF0));
        canvas.drawCircle(r, r, r, paint);
        if (red) {
            paint.setColor(Color.RED);
            canvas.drawCircle(getWidth() - r / 3, r / 3, r / 3, paint);
        }
    }
}
