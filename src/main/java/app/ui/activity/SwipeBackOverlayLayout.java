/*
 * Frame layout that holds swipeView, whose activity is referenced weakly by activityRef, and later
 * moves it into contentView. updateShadow draws a shadow either as this frame's background or as a
 * top child, depending on whether the host window is translucent. restoreContent moves swipeView
 * into contentView, first leaving a screenshot behind if its subtree holds a type from
 * ActivityStackManager's ignoredViewTypes. dispatchDraw paints contentView when no swipeView or
 * screenshot is present.
 */
package app.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.annotation.DrawableRes;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.ui.util.ScreenUtils;

import com.iflytek.gandroid.lib.base.R;
import com.iflytek.gandroid.lib.base.swipe.back.SwipeBackLayout;

import java.lang.ref.WeakReference;

public class SwipeBackOverlayLayout extends FrameLayout {


    public static final String TAG;
    /**
     * ViewGroup内容控件布局
     */
    public ViewGroup contentView;
    /**
     * 需要蒙层的view
     */
    public View swipeView;
    /**
     * 阴影View
     */
    public View shadowView;
    /**
     * Activity的背景是否透明
     */
    public boolean translucent;
    /**
     * 是否显示阴影
     */
    public boolean shadowEnabled;

    /**
     * 阴影资源
     */
    @DrawableRes
    public int shadowResId;
    /**
     * 截图ImageView对象
     */
    public ImageView screenshotView;
    /**
     * SwipeBackOverlayLayout被绑定的Activity
     */
    public Activity activity;

    public boolean swipeEnabled;
    public boolean overlayEnabled;
    /**
     * 需要蒙上的view被绑定的Activity
     */
    public WeakReference<Activity> activityRef;

    static {
        TAG = SwipeBackOverlayLayout.class.getSimpleName();
    }

    public SwipeBackOverlayLayout(Context context) {
        super(context);
        this.shadowEnabled = true;
        this.shadowResId = R.drawable.bga_sbl_shadow;
        this.swipeEnabled = true;
        this.overlayEnabled = true;
        // The context must be an Activity or the cast throws; translucent is read once from the
        // theme's windowIsTranslucent attribute, defaulting to false.
        this.activity = (Activity) context;
        TypedArray array = this.activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowIsTranslucent});
        this.translucent = array.getBoolean(0, false);
        array.recycle();
    }


    public final void updateShadow() {
        // A translucent host gets the shadow (or transparency when disabled) as this frame's
        // background; an opaque host gets it on a separate full-size child instead.
        if (this.translucent) {
            if (this.shadowEnabled) {
                this.setBackgroundResource(this.shadowResId);
            } else {
                this.setBackgroundResource(android.R.color.transparent);
            }
        } else if (this.shadowEnabled) {
            if (this.shadowView == null) {
                this.shadowView = new View(this.getContext());
                // Added at the last index so it draws above the children present now; -1 is
                // MATCH_PARENT for both sides.
                this.addView(this.shadowView, this.getChildCount(), new FrameLayout.LayoutParams(-1, -1));
            }

            this.shadowView.setBackgroundResource(this.shadowResId);
        } else if (this.shadowView != null) {
            this.removeView(this.shadowView);
        }

    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        // contentView is drawn over the children only for an opaque host with no screenshot placed
        // and no swipeView held.
        if (this.translucent)
            return;

        if (this.screenshotView != null)
            return;

        if (this.swipeView == null && this.contentView != null)
            this.contentView.draw(canvas);
    }

    public final void restoreContent(boolean takeScreenshot) {
        if (this.translucent)
            return;
        // Returns for a translucent host or once activityRef has been cleared, so calls after a
        // successful restore do nothing; the referenced activity must also exist and not be
        // finishing.
        if (this.activityRef == null)
            return;
        Activity swipeActivity = this.activityRef.get();
        if ((swipeActivity != null) && (!swipeActivity.isFinishing()) && (this.contentView != null) && (this.swipeView != null)) {
            // 含有需忽略的View时，先用截图占位
            if ((takeScreenshot) && (this.screenshotView == null) && (hasExcludedChild((ViewGroup) this.swipeView))) {
                this.screenshotView = new ImageView(this.activity);
                this.screenshotView.setScaleType(ImageView.ScaleType.FIT_XY);
                ImageView imageView = this.screenshotView;
                View view = this.swipeView;
                ((View) view).setDrawingCacheEnabled(true);
                ((View) view).buildDrawingCache();
                // Crops the cache from its top-left corner to screen width by screen height minus
                // navigation bar, e.g. 1920 - 126 = 1794; createBitmap throws if the cache is
                // smaller.
                Bitmap bitmap = Bitmap.createBitmap(((View) view).getDrawingCache(), 0, 0, ScreenUtils.getScreenWidth(this.activity), ScreenUtils.getScreenHeight(this.activity) - ScreenUtils.getNavigationBarHeight(this.activity));
                ((View) view).destroyDrawingCache();
                imageView.setImageBitmap(bitmap);
                addView(this.screenshotView, 0, new FrameLayout.LayoutParams(-1, -1));
            }
            removeView(this.swipeView);
            ViewGroup.MarginLayoutParams params = null;
            // Any view other than a SwipeBackLayout is sized to contentView minus the navigation
            // bar on the bar's axis: 1080x1920 content with a 126 bar gives 1080x1794 at the
            // bottom, 954x1920 at the side.
            if (!(this.swipeView instanceof SwipeBackLayout)) {
                int width = this.contentView.getWidth();
                int height = this.contentView.getHeight() - ScreenUtils.getNavigationBarHeight(swipeActivity);
                if (!ScreenUtils.isNavigationBarAtBottom(swipeActivity)) {
                    width = this.contentView.getWidth() - ScreenUtils.getNavigationBarHeight(swipeActivity);
                    height = this.contentView.getHeight();
                }
                if ((this.contentView instanceof FrameLayout))
                    params = new FrameLayout.LayoutParams(width, height);
                else if ((this.contentView instanceof LinearLayout))
                    params = new LinearLayout.LayoutParams(width, height);
                else if ((this.contentView instanceof RelativeLayout))
                    params = new RelativeLayout.LayoutParams(width, height);
            }
            // Other contentView types and SwipeBackLayout get default params; index 0 puts
            // swipeView beneath contentView's other children.
            if (params == null)
                this.contentView.addView(this.swipeView, 0);
            else
                this.contentView.addView(this.swipeView, 0, params);
            // Clearing both references ends the restore, so later calls return early.
            this.swipeView = null;
            this.activityRef.clear();
            this.activityRef = null;
        }
    }

    public final boolean hasExcludedChild(ViewGroup group) {
        int count = group.getChildCount();
        for (int index = 0; index < count; ++index) {
            View child = group.getChildAt(index);
            // Matches the exact runtime class only, so subclasses of an ignored type do not count;
            // the search is depth-first, skips group itself and gives false for an empty group.
            if (ActivityStackManager.getInstance().ignoredViewTypes.contains(child.getClass())) {
                return true;
            }
            if ((child instanceof ViewGroup))
                if (hasExcludedChild((ViewGroup) child)) {
                    return true;
                }
        }
        return false;
    }

}
