/*
 * Base activity that, on each touch-down, drops focus from a focused EditText when the touch lands
 * outside it and then hides the soft keyboard, and that can opt into swipe-back navigation. A
 * subclass enables swipe-back by overriding isSupportSwipeBack; onCreate then builds and
 * configures the helper before the normal activity setup, and back presses go through that helper
 * instead of the default handling. onCreate sets the layout from getLayoutId and then calls
 * initData, initView and setListener in that order.
 */
package com.iflytek.gandroid.lib.base.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.iflytek.gandroid.lib.base.R;
import com.iflytek.gandroid.lib.base.swipe.back.SwipeBackHelper;
import com.iflytek.gandroid.lib.base.ui.delegate.IActivity;

public abstract class BaseActivity extends AppCompatActivity implements SwipeBackHelper.Delegate, IActivity {

    @Nullable
    public SwipeBackHelper swipeBackHelper;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only the start of a gesture is checked, so a drag or lift never changes focus.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            boolean isBeTouchedEditText = false;
            boolean hideInput = false;

            if (v instanceof EditText) {
                int[] location = {0, 0};
                // Window coordinates are compared with the event's x and y. For example, an
                // EditText at (20, 100) sized 200x50 counts a touch at (100, 120) as inside; the
                // strict comparisons make a touch exactly on its border count as outside.
                v.getLocationInWindow(location);
                int left = location[0];
                int top = location[1];
                int right = left + v.getWidth();
                int bottom = top + v.getHeight();

                // 检测当前触摸的范围是否在 EditText 上
                isBeTouchedEditText = event.getX() > left && event.getX() < right
                        && event.getY() > top && event.getY() < bottom;
            }

            // A focused view that is not an EditText is left alone, and so is an EditText that was
            // touched.
            if (v instanceof EditText && !isBeTouchedEditText) {
                hideInput = true;
                v.clearFocus();
            }

            if (hideInput) {
                // 这里稍微延时隐藏输入法
                v.postDelayed(() -> hideSoftInput(v), 50);
            }
        }
        // The event is always passed on, so the touched view still gets it after focus is cleared.
        return super.dispatchTouchEvent(event);
    }

    /**
     * 隐藏软键盘
     */
    private void hideSoftInput(@NonNull View v) {
        // If the view is no longer attached to a window it has no token, and the keyboard is not
        // hidden.
        final IBinder token = v.getWindowToken();
        if (token != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }


    @Override
    @CallSuper
    public void onBackPressed() {
        // With no helper, the default back behaviour runs.
        if (null == swipeBackHelper) {
            super.onBackPressed();
            return;
        }

        // While a swipe is in progress a back press is ignored; otherwise the helper performs the
        // back step instead of super.
        if (swipeBackHelper.isSliding()) {
            return;
        }
        swipeBackHelper.backward();
    }

    @Override
    @CallSuper
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The helper is created and configured before super.onCreate and setContentView run.
        if (isSupportSwipeBack()) {
            swipeBackHelper = new SwipeBackHelper(this, this);
            swipeBackHelper.setSwipeBackEnable(true); // 开启滑动返回
            swipeBackHelper.setIsOnlyTrackingLeftEdge(true); // 只追踪左侧边缘滑动
            swipeBackHelper.setParallax(true); // 页面滑动过程时，下方有视差效果
            swipeBackHelper.setShadowResId(R.drawable.bga_sbl_shadow); // 页面滑动时左侧页面边缘的阴影资源
            swipeBackHelper.setIsNeedShowShadow(true); // 滑动时显示滑动边缘阴影
            swipeBackHelper.setIsShadowAlphaGradient(true); // 页面滑动时下方页面的透明度从半透明到全透明渐变
            swipeBackHelper.setSwipeBackThreshold(0.3f); // 界面滑动多大距离将触发返回事件，只有松开手指才会调用
            swipeBackHelper.setIsNavigationBarOverlap(false); // 导航栏不与页面重叠
        }

        super.onCreate(savedInstanceState);
        // The content view is set before the hooks below, so initView can look up views in the
        // layout.
        setContentView(getLayoutId());

        initData(savedInstanceState);
        initView();
        setListener();
    }


    /**
     * 是否支持滑动返回
     *
     * @return default:false
     */
    @Override
    public boolean isSupportSwipeBack() {
        return false;
    }

    @Override
    public void onSwipeBackLayoutSlide(float slideOffset) {

    }

    @Override
    public void onSwipeBackLayoutCancel() {

    }

    @Override
    public void onSwipeBackLayoutExecuted() {
        // Called once the swipe passes its threshold and the finger is lifted; the helper then
        // finishes the backward step.
        swipeBackHelper.swipeBackward();
    }

}
