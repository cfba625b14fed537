/*
 * Builds a page header as a RelativeLayout: the three-argument constructor reads styled attributes
 * into public fields, hides the host activity's own action bar, optionally styles the system
 * status bar, and then initViews creates and stacks the children. Children are added in drawing
 * order: an optional background layer, a status-bar spacer, left and right actions, either a
 * custom title layout or a centered title with inner actions, a bottom line and an optional
 * foreground layer. Action views report clicks to onClick, which either finishes the activity or
 * forwards an action code to OnTitleBarClickListener. When the parent leaves the height open,
 * onMeasure sets it from getActionBarHeight.
 */
package com.iflytek.pl.lib.service.view.bar.title;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.Dimension;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.Px;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.TextViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.pl.lib.service.R;
import com.iflytek.pl.lib.service.view.bar.status.StatusBarCompat;

/**
 * 页头视图
 */
public class TitleBar extends RelativeLayout implements View.OnClickListener {

    /**
     * 操作项，左一
     */
    public static final int ACTION_LEFT_VIEW = 1;

    /**
     * 操作项，左二
     */
    public static final int ACTION_LEFT_INNER_VIEW = 2;

    /**
     * 操作项，右一
     */
    public static final int ACTION_RIGHT_VIEW = 3;

    /**
     * 操作项，右二
     */
    public static final int ACTION_RIGHT_INNER_VIEW = 4;

    /**
     * 操作项，搜索
     */
    public static final int ACTION_SEARCH = 5;

    /**
     * 操作项，搜索提交
     */
    public static final int ACTION_SEARCH_SUBMIT = 6;

    /**
     * 操作项，搜索语音
     */
    public static final int ACTION_SEARCH_VOICE = 7;

    /**
     * 操作项，清除搜索内容
     */
    public static final int ACTION_SEARCH_DELETE = 8;

    /**
     * 操作项，中间文字
     */
    public static final int ACTION_CENTER_TEXT = 9;

    /**
     * 是否开启沉浸式状态栏、导航栏
     */
    public boolean immersion;
    /**
     * 顶部背景布局
     */
    public int backgroundLayerLayout;
    /**
     * 是否隐藏状态栏
     */
    public boolean statusBarHidden;
    /**
     * 状态栏模式
     */
    public boolean statusBarMode;
    /**
     * 状态栏颜色
     */
    public int statusBarColor;

    /**
     * 标题栏布局/普通标题栏
     */
    public int titleBarLayout;
    /**
     * 标题栏高度/普通标题栏高度
     */
    public int titleBarHeight;

    /**
     * 底部分割线高度
     */
    public int bottomLineHeight;

    /**
     * 底部分割线颜色
     */
    public int bottomLineColor;

    /**
     * 底部分割线资源ID
     */
    public int bottomLineResId;

    /**
     * 底部分割线是否为外部，底部分割线默认为内部
     */
    public boolean bottomLineOutside;

    /**
     * 前景装饰视图
     */
    public int foregroundLayerLayout;

    /**
     * 点击关闭Activity的视图
     */
    public int clickToFinish;

    //左操作文本
    public String leftText;
    //左操作文本颜色
    @SuppressWarnings("WeakerAccess")
    @ColorInt
    public int leftTextColor;
    //左操作文本大小
    @SuppressWarnings("WeakerAccess")
    @Dimension
    public float leftTextSize;
    //左操作图标id
    @SuppressWarnings("WeakerAccess")
    @DrawableRes
    public int leftDrawable;
    //左操作图标文本间间距
    @SuppressWarnings("WeakerAccess")
    @Px
    public int leftDrawablePadding;

    //右操作文本
    public String rightText;
    //右操作文本颜色
    @SuppressWarnings("WeakerAccess")
    @ColorInt
    public int rightTextColor;
    //右操作文本大小
    @SuppressWarnings("WeakerAccess")
    @Dimension
    public float rightTextSize;
    //右操作图标id
    @SuppressWarnings("WeakerAccess")
    @DrawableRes
    public int rightDrawable;
    //右操作图标文本间间距
    @SuppressWarnings("WeakerAccess")
    @Px
    public int rightDrawablePadding;

    //标题文本
    public CharSequence titleText;
    //标题文本颜色
    @SuppressWarnings("WeakerAccess")
    @ColorInt
    public int titleTextColor;
    //标题文本大小
    @SuppressWarnings("WeakerAccess")
    @Dimension
    public float titleTextSize;

    //内左文本
    public String innerLeftText;
    //内左文本颜色
    @SuppressWarnings("WeakerAccess")
    @ColorInt
    public int innerLeftTextColor;
    //内左文本大小
    @SuppressWarnings("WeakerAccess")
    @Dimension
    public float innerLeftTextSize;
    // 内左图标id
    @SuppressWarnings("WeakerAccess")
    @DrawableRes
    public int innerLeftDrawable;
    //内左图标文本间间距
    @SuppressWarnings("WeakerAccess")
    @Px
    public int innerLeftDrawablePadding;

    //内右文本
    public String innerRightText;
    //内右文本颜色
    @SuppressWarnings("WeakerAccess")
    @ColorInt
    public int innerRightTextColor;
    //内右文本大小
    @SuppressWarnings("WeakerAccess")
    @Dimension
    public float innerRightTextSize;
    //内右图标id
    @SuppressWarnings("WeakerAccess")
    @DrawableRes
    public int innerRightDrawable;
    //内右图标文本间间距
    @SuppressWarnings("WeakerAccess")
    @Px
    public int innerRightDrawablePadding;


    /**
     * 点击监听器
     */
    public OnTitleBarClickListener titleBarClickListener;

    /**
     * 顶部背景视图
     */
    @SuppressWarnings("WeakerAccess")
    public View backgroundLayer;

    /**
     * 页头控件缓存
     */
    public SparseArray<View> viewCache = null;

    //状态栏高度
    @SuppressWarnings("WeakerAccess")
    public int statusBarHeight;
    /**
     * 左操作区域
     */
    @SuppressWarnings("WeakerAccess")
    public View leftView;
    //右操作区域
    @SuppressWarnings("WeakerAccess")
    public View rightView;
    //标题栏
    @SuppressWarnings("WeakerAccess")
    public View titleBar;
    //标题(中间)区域
    @SuppressWarnings("WeakerAccess")
    public TextView titleView;
    //内左区域
    @SuppressWarnings("WeakerAccess")
    public View innerLeftView;
    //内右区域
    @SuppressWarnings("WeakerAccess")
    public View innerRightView;
    //底部分割线
    @SuppressWarnings("WeakerAccess")
    public View bottomLine;
    /**
     * 状态栏
     */
    public View statusBar;
    /**
     * 操作棒、导航
     */
    public LinearLayout actionBar;
    /**
     * 前景装饰视图
     */
    public View foregroundLayer;
    /**
     * 标题栏子视图
     */
    public View titleBarChild;

    /**
     * A bar created in code passes a null AttributeSet, so every attribute below takes its default
     * value.
     */
    public TitleBar(@NonNull Context context) {
        this(context, null);
    }

    /**
     * Used by XML inflation; defStyleAttr is 0, so no theme default style is involved.
     */
    public TitleBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All setup runs here. Changing a public field after construction does not rebuild any view,
     * because initViews reads the fields only during this call.
     */
    public TitleBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // defStyleAttr is not passed on, so only attributes written in the layout XML are read
        // here.
        TypedArray tpyedArray = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);
        // The default title bar height also serves as the minimum width of every action view built
        // by createImageView and createTextView.
        float defaultTitleBarHeight = context.getResources().getDimension(R.dimen.title_bar_height_def);
        // Side texts default to 14sp, converted to pixels for the current density; for example,
        // 42px at density 3.
        float defaultSideTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, context.getResources().getDisplayMetrics());
        float defaultTitleTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 17, context.getResources().getDisplayMetrics());

        // Immersion is on unless the layout turns it off.
        immersion = tpyedArray.getBoolean(R.styleable.TitleBar_tb_immersion, true);
        backgroundLayerLayout = tpyedArray.getResourceId(R.styleable.TitleBar_tb_backgroundLayerLayout, 0);
        tpyedArray.getResourceId(R.styleable.TitleBar_tb_backgroundLayerResId, 0);
        statusBarHidden = tpyedArray.getBoolean(R.styleable.TitleBar_tb_statusBarHidden, false);
        // The mode attribute is an integer collapsed to a boolean: only the value 1 makes
        // statusBarMode true.
        statusBarMode = tpyedArray.getInt(R.styleable.TitleBar_tb_statusBarMode, 0) == 1;
        // By default this is the same colorPrimary that initViews applies to the bar background,
        // so the spacer blends in unless a color is given.
        statusBarColor = tpyedArray.getColor(R.styleable.TitleBar_tb_statusBarColor, context.getResources().getColor(R.color.colorPrimary));
        titleBarLayout = tpyedArray.getResourceId(R.styleable.TitleBar_tb_titleBarLayout, 0);
        // Dimensions come back in pixels and the int cast truncates them toward zero.
        titleBarHeight = (int) tpyedArray.getDimension(R.styleable.TitleBar_tb_titleBarHeight, defaultTitleBarHeight);
        bottomLineHeight = (int) tpyedArray.getDimension(R.styleable.TitleBar_tb_bottomLineHeight, 0);
        bottomLineColor = tpyedArray.getColor(R.styleable.TitleBar_tb_bottomLineColor, 0);
        bottomLineResId = tpyedArray.getResourceId(R.styleable.TitleBar_tb_bottomLineResId, 0);
        bottomLineOutside = tpyedArray.getBoolean(R.styleable.TitleBar_tb_bottomLineOutside, false);
        foregroundLayerLayout = tpyedArray.getResourceId(R.styleable.TitleBar_tb_foregroundLayerLayout, 0);
        clickToFinish = tpyedArray.getResourceId(R.styleable.TitleBar_tb_clickToFinish, 0);

        // getString returns null when the attribute is absent. initViews builds a text view for
        // any non-null value, including an empty string.
        leftText = tpyedArray.getString(R.styleable.TitleBar_tb_leftText);
        leftTextColor = tpyedArray.getColor(R.styleable.TitleBar_tb_leftTextColor, Color.GRAY);
        // Side text sizes are cut to whole pixels; for example, 14sp at density 2.75 is 38.5px and
        // is stored as 38.0. titleTextSize keeps its fraction.
        leftTextSize = (int) tpyedArray.getDimension(R.styleable.TitleBar_tb_leftTextSize, defaultSideTextSize);
        // -1 means no icon. Both initViews and createTextView test against -1, not 0.
        leftDrawable = tpyedArray.getResourceId(R.styleable.TitleBar_tb_leftDrawable, -1);
        leftDrawablePadding = tpyedArray.getDimensionPixelOffset(R.styleable.TitleBar_tb_leftDrawablePadding, 0);

        rightText = tpyedArray.getString(R.styleable.TitleBar_tb_rightText);
        rightTextColor = tpyedArray.getColor(R.styleable.TitleBar_tb_rightTextColor, ContextCompat.getColor(context, R.color.white));
        rightTextSize = (int) tpyedArray.getDimension(R.styleable.TitleBar_tb_rightTextSize, defaultSideTextSize);
        rightDrawable = tpyedArray.getResourceId(R.styleable.TitleBar_tb_rightDrawable, -1);
        rightDrawablePadding = tpyedArray.getDimensionPixelOffset(R.styleable.TitleBar_tb_rightDrawablePadding, 0);

        titleText = tpyedArray.getString(R.styleable.TitleBar_tb_titleText);
        titleTextColor = tpyedArray.getColor(R.styleable.TitleBar_tb_titleTextColor, ContextCompat.getColor(context, R.color.white));
        titleTextSize = tpyedArray.getDimension(R.styleable.TitleBar_tb_titleTextSize, defaultTitleTextSize);

        innerLeftText = tpyedArray.getString(R.styleable.TitleBar_tb_innerLeftText);
        innerLeftTextColor = tpyedArray.getColor(R.styleable.TitleBar_tb_innerLeftTextColor, Color.GRAY);
        innerLeftTextSize = (int) tpyedArray.getDimension(R.styleable.TitleBar_tb_innerLeftTextSize, defaultSideTextSize);
        innerLeftDrawable = tpyedArray.getResourceId(R.styleable.TitleBar_tb_innerLeftDrawable, -1);
        innerLeftDrawablePadding = tpyedArray.getDimensionPixelOffset(R.styleable.TitleBar_tb_innerLeftDrawablePadding, 0);

        innerRightText = tpyedArray.getString(R.styleable.TitleBar_tb_innerRightText);
        innerRightTextColor = tpyedArray.getColor(R.styleable.TitleBar_tb_innerRightTextColor, Color.GRAY);
        innerRightTextSize = (int) tpyedArray.getDimension(R.styleable.TitleBar_tb_innerRightTextSize, defaultSideTextSize);
        innerRightDrawable = tpyedArray.getResourceId(R.styleable.TitleBar_tb_innerRightDrawable, -1);
        innerRightDrawablePadding = tpyedArray.getDimensionPixelOffset(R.styleable.TitleBar_tb_innerRightDrawablePadding, 0);
        // The array is recycled before any view is built, so no attribute can be read after this
        // point.
        tpyedArray.recycle();

        // Both the platform and the AppCompat action bars are hidden when present, so this view is
        // the only header on screen.
        Activity activity = getActivity();
        if (activity != null) {
            if (activity.getActionBar() != null) {
                activity.getActionBar().hide();
            }
            if (activity instanceof AppCompatActivity) {
                AppCompatActivity appCompatActivity = (AppCompatActivity) activity;
                if (appCompatActivity.getSupportActionBar() != null) {
                    appCompatActivity.getSupportActionBar().hide();
                }
            }
        }

        // Status bar styling runs before the views are built. It uses only immersion and
        // statusBarMode, which are already read.
        refreshStatusBar();
        initViews(context);
    }

    @Nullable
    private Activity getActivity() {
        Context context = getContext();
        if (context instanceof Activity) {
            return (Activity) context;
        }
        if (context instanceof ContextWrapper) {
            Context baseContext = ((ContextWrapper) context).getBaseContext();
            if (baseContext instanceof Activity) {
                return (Activity) baseContext;
            }
        }
        return null;
    }

    /**
     * 初始化视图
     */
    public final void initViews(Context context) {
        // Resource ids are positive, so 0 means no layout was configured.
        if (backgroundLayerLayout > 0) {
            //顶部背景布局
            backgroundLayer = RelativeLayout.inflate(getContext(), backgroundLayerLayout, null);
            // Added first so it draws beneath every later child. statusBarHeight is still 0 here,
            // so this height counts only the title area and the line.
            addViewInLayout(backgroundLayer, getChildCount(), new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getActionBarHeight()), true);
        }

        //状态栏处理
        Resources resources = getResources();
        @SuppressLint("DiscouragedApi")
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        // The height comes from the android system dimen status_bar_height. It is 0 when the
        // status bar is hidden or the resource is missing.
        statusBarHeight = statusBarHidden || resourceId <= 0 ? 0 : resources.getDimensionPixelSize(resourceId);
        if (backgroundLayer != null) {
            // Re-applies the background height now that statusBarHeight is known. For example,
            // with 63 + 144 + 3 it becomes 210 instead of 147.
            backgroundLayer.getLayoutParams().height = getActionBarHeight();
        }
        //状态栏
        statusBar = new View(context);
        // The spacer needs a generated id because every action and title view uses
        // RelativeLayout.BELOW with it.
        statusBar.setId(ViewCompat.generateViewId());
        statusBar.setBackgroundColor(statusBarColor);
        // A hidden status bar gives a GONE spacer whose height is also 0.
        statusBar.setVisibility(statusBarHidden ? View.GONE : View.VISIBLE);
        addViewInLayout(statusBar, getChildCount(), new LayoutParams(LayoutParams.MATCH_PARENT, statusBarHeight), true);

        //左操作区
        if (leftText != null) {
            // With text, the left area is a TextView, and any icon is drawn at its start. With
            // only an icon, it is an ImageView. With neither, there is no left view and no click
            // target.
            leftView = createTextView(context, leftText, leftTextColor, leftTextSize, leftDrawable, leftDrawablePadding, true);
        } else if (leftDrawable != -1) {
            leftView = createImageView(context, leftDrawable);
        }
        if (leftView != null) {
            // The generated id lets the title layout and the inner left view anchor with RIGHT_OF.
            leftView.setId(ViewCompat.generateViewId());
            // onClick tells the action views apart by reference, so each view keeps this bar as
            // its listener.
            leftView.setOnClickListener(this);
            LayoutParams params = createLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.addRule(RelativeLayout.BELOW, statusBar.getId());
            addViewInLayout(leftView, getChildCount(), params, true);
        }

        //右操作区
        if (rightText != null) {
            // Same choice as the left side, except that a right text view places its icon at the
            // end.
            rightView = createTextView(context, rightText, rightTextColor, rightTextSize, rightDrawable, rightDrawablePadding, false);
        } else if (rightDrawable != -1) {
            rightView = createImageView(context, rightDrawable);
        }
        if (rightView != null) {
            // The id is the anchor for LEFT_OF rules on the title layout and the inner right view.
            rightView.setId(ViewCompat.generateViewId());
            rightView.setOnClickListener(this);
            LayoutParams params = createLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.addRule(RelativeLayout.BELOW, statusBar.getId());
            addViewInLayout(rightView, getChildCount(), params, true);
        }

        //标题区
        if (titleBarLayout > 0) {
            // A custom title layout replaces both the default title and the inner actions.
            titleBar = RelativeLayout.inflate(context, titleBarLayout, null);
            ViewGroup.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, titleBarHeight);
            ((LayoutParams) params).addRule(RelativeLayout.BELOW, statusBar.getId());
            // The custom title spans between the side views, or reaches the bar edge on a side
            // that has no view.
            if (leftView == null) {
                ((LayoutParams) params).addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            } else {
                ((LayoutParams) params).addRule(RelativeLayout.RIGHT_OF, leftView.getId());
            }
            if (rightView == null) {
                ((LayoutParams) params).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            } else {
                ((LayoutParams) params).addRule(RelativeLayout.LEFT_OF, rightView.getId());
            }
            // Any ids inside this layout can be found later through getView, including the
            // clickToFinish target.
            addViewInLayout(titleBar, getChildCount(), params, true);
        } else {
            //普通标题栏
            titleView = new TextView(context);
            //noinspection deprecation
            titleView.setTextAppearance(context, android.R.style.TextAppearance_DeviceDefault_Widget_ActionBar_Title);
            // The title is single-line and centered. It uses the platform action bar title
            // appearance before color and size are overridden.
            titleView.setGravity(Gravity.CENTER);
            titleView.setSingleLine();
            // An empty or null title leaves the TextView blank, so setTitleText can fill it later.
            if (!TextUtils.isEmpty(titleText)) {
                titleView.setText(titleText);
            }
            titleView.setTextColor(titleTextColor);
            // The size is applied in pixels, and the default is 17sp.
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
            LayoutParams params = createLayoutParams();
            // CENTER_IN_PARENT centers the title against the whole bar width, not between the side
            // views.
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            params.addRule(RelativeLayout.BELOW, statusBar.getId());
            addViewInLayout(titleView, getChildCount(), params, true);

            // Unlike the outer sides, inner text must be non-empty; an empty string falls through
            // to the icon check.
            if (!TextUtils.isEmpty(innerLeftText)) {
                innerLeftView = createTextView(context, innerLeftText, innerLeftTextColor, innerLeftTextSize, innerLeftDrawable, innerLeftDrawablePadding, true);
            } else if (innerLeftDrawable != -1) {
                innerLeftView = createImageView(context, innerLeftDrawable);
            }
            // The inner left view is attached only when a left view exists to anchor it. Otherwise
            // it is created but never added, and it never gets an id.
            if (innerLeftView != null && leftView != null) {
                innerLeftView.setOnClickListener(this);
                LayoutParams innerParams = createLayoutParams();
                innerParams.addRule(RelativeLayout.RIGHT_OF, leftView.getId());
                innerParams.addRule(RelativeLayout.BELOW, statusBar.getId());
                addViewInLayout(innerLeftView, getChildCount(), innerParams, true);
            }

            // Same rule as the inner left view, mirrored to the right.
            if (!TextUtils.isEmpty(innerRightText)) {
                innerRightView = createTextView(context, innerRightText, innerRightTextColor, innerRightTextSize, innerRightDrawable, innerRightDrawablePadding, false);
            } else if (innerRightDrawable != -1) {
                innerRightView = createImageView(context, innerRightDrawable);
            }
            // The inner right view is attached only beside an existing right view, sitting to its
            // left.
            if (innerRightView != null && rightView != null) {
                innerRightView.setOnClickListener(this);
                LayoutParams innerParams = createLayoutParams();
                innerParams.addRule(RelativeLayout.LEFT_OF, rightView.getId());
                innerParams.addRule(RelativeLayout.BELOW, statusBar.getId());
                addViewInLayout(innerRightView, getChildCount(), innerParams, true);
            }
        }

        //底部分割线
        bottomLine = new View(context);
        // A background resource takes priority over bottomLineColor. The color defaults to 0,
        // which is fully transparent.
        if (bottomLineResId > 0) {
            bottomLine.setBackgroundResource(bottomLineResId);
        } else {
            bottomLine.setBackgroundColor(bottomLineColor);
        }
        // With an outside line, clipping is switched off on this view here and on the direct
        // parent in onAttachedToWindow. actionBar is touched only if it has been assigned.
        if (bottomLineOutside) {
            if (actionBar != null) {
                actionBar.setClipChildren(false);
            }
            setClipChildren(false);
        }

        // The line is bottomLineHeight tall, so the default of 0 shows nothing.
        LayoutParams bottomLineParams = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                bottomLineHeight);
        // The line is pinned to the bar's bottom edge, so it overlaps the lower edge of the
        // full-height action and title views.
        bottomLineParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addViewInLayout(bottomLine, getChildCount(), bottomLineParams, true);

        // The foreground is added last so it draws over all other children. statusBarHeight is
        // already set here, so its height is complete.
        if (foregroundLayerLayout > 0) {
            //前景装饰视图
            foregroundLayer = RelativeLayout.inflate(getContext(), foregroundLayerLayout, null);
            addViewInLayout(foregroundLayer, getChildCount(), new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getActionBarHeight()), true);
        }

        // This runs after the super constructor has applied any XML android:background, so the bar
        // background always ends up as colorPrimary.
        setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));

        // The click-to-finish view is bound only when the attribute names a view id.
        if (clickToFinish != 0) {
            // The lookup goes through getView, which searches all descendants, so the id may sit
            // inside a background, title or foreground layout.
            View view = getView(clickToFinish);
            if (view != null) {
                // The lambda calls finishActivity, which is a no-op when there is no activity or
                // it is already finishing.
                view.setOnClickListener(v -> finishActivity(this));
            }
        }
    }

    /**
     * 获取操作棒
     *
     * @return 操作棒
     */
    @SuppressWarnings("unused")
    public LinearLayout getActionBar() {
        return actionBar;
    }

    /**
     * 获取操作棒、导航栏高度
     *
     * @return 操作棒高
     */
    public int getActionBarHeight() {
        // Adds status bar, title and line heights. For example, 63 + 144 + 3 = 210, or 207 when
        // the line is outside and excluded.
        return bottomLineOutside ? (getStatusBarHeight() + getTitleBarHeight()) : (getStatusBarHeight() + getTitleBarHeight() + getBottomHeight());
    }

    /**
     * 获取背景视图
     *
     * @return 视图
     */
    @SuppressWarnings("unused")
    public View getBackgroundLayer() {
        return backgroundLayer;
    }

    /**
     * 获取底部下分割线高度
     *
     * @return 底部分割线高
     */
    @SuppressWarnings("unused")
    public int getBottomHeight() {
        return bottomLineHeight;
    }

    /**
     * 获取底部分割线视图
     *
     * @return 视图
     */
    @SuppressWarnings("unused")
    public View getBottomLine() {
        return bottomLine;
    }

    /**
     * 获取前景装饰视图
     *
     * @return 视图
     */
    @SuppressWarnings("unused")
    public View getForegroundLayer() {
        return foregroundLayer;
    }

    /**
     * 获取状态栏
     *
     * @return 状态栏
     */
    @SuppressWarnings("unused")
    public View getStatusBar() {
        return statusBar;
    }

    /**
     * 获取状态栏高度
     *
     * @return 状态栏高
     */
    public int getStatusBarHeight() {
        // Returns 0 whenever the status bar is hidden, whatever statusBarHeight holds.
        return statusBarHidden ? 0 : statusBarHeight;
    }

    /**
     * 获取标题栏
     *
     * @return 标题栏
     */
    @SuppressWarnings("unused")
    public View getTitleBar() {
        return titleBar;
    }

    @SuppressWarnings("unused")
    public View getTitleBarChild() {
        return titleBarChild;
    }

    /**
     * 获取标题栏高度
     *
     * @return 标题栏高
     */
    @SuppressWarnings("WeakerAccess")
    public int getTitleBarHeight() {
        // The title area alone, excluding the status bar and the bottom line.
        return titleBarHeight;
    }

    /**
     * 通过ID获取页头子视图
     *
     * @param id 视图ID
     * @return 视图
     */
    @SuppressWarnings("unchecked")
    public <V extends View> V getView(@IdRes int id) {
        // The cache is created on first use.
        if (viewCache == null) {
            viewCache = new SparseArray<>();
        }
        View view = viewCache.get(id);
        // A miss is looked up with findViewById and stored. A null result is stored as well, but
        // get returns null again, so the lookup repeats on the next call.
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return (V) view;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A child drawing beyond this bar's bounds can stay visible only if the parent also stops
        // clipping. Only the direct parent is changed.
        if (bottomLineOutside) {
            // 当前视图可以展示出底部分割线
            ViewParent viewParent = getParent();
            if (viewParent instanceof ViewGroup) {
                ((ViewGroup) viewParent).setClipChildren(false);
            }
        }
    }

    /**
     * 处理点击事件
     *
     * @param v 控件视图
     */
    @Override
    public void onClick(View v) {
        // Without a listener, only the left view has an effect: it finishes the host activity.
        // Clicks on the right and inner views are ignored.
        if (titleBarClickListener == null) {
            if (v == leftView) {
                finishActivity(this);
            }
            return;
        }
        // Once a listener is set, the left view no longer finishes the activity on its own. Every
        // forwarded call passes null as the text.
        if (v == leftView) {
            titleBarClickListener.onClick(v, ACTION_LEFT_VIEW, null);
        } else if (v == rightView) {
            titleBarClickListener.onClick(v, ACTION_RIGHT_VIEW, null);
        } else if (v == innerLeftView) {
            titleBarClickListener.onClick(v, ACTION_LEFT_INNER_VIEW, null);
        } else if (v == innerRightView) {
            titleBarClickListener.onClick(v, ACTION_RIGHT_INNER_VIEW, null);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only an open height (wrap_content or unspecified) is replaced; an exact height from the
        // parent is kept.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST || MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            // In that case the incoming width spec is re-wrapped in EXACTLY mode with the same
            // size.
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(widthMeasureSpec, MeasureSpec.EXACTLY);
        }
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST || MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            // The default height is the sum from getActionBarHeight.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(getActionBarHeight(), MeasureSpec.EXACTLY);
            Drawable drawable = getBackground();
            // A bitmap background makes the height follow the image aspect ratio. For example, a
            // width of 1080 with a 750x200 image gives 1080 / 750 * 200 = 288. initViews sets a
            // color background, so this applies only after a bitmap is set later.
            if (drawable instanceof BitmapDrawable) {
                double layerWidth = MeasureSpec.getSize(widthMeasureSpec);
                double imgWidth = drawable.getIntrinsicWidth();
                double imgHeight = drawable.getIntrinsicHeight();
                heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (layerWidth / imgWidth * imgHeight), MeasureSpec.EXACTLY);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 刷新状态栏
     */
    @SuppressWarnings("WeakerAccess")
    public void refreshStatusBar() {
        // Does nothing when immersion is off or no activity can be resolved.
        if (!immersion) {
            return;
        }
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        // The host activity is passed to StatusBarCompat.transparent first and then to setMode
        // with statusBarMode.
        StatusBarCompat.transparent(activity);
        StatusBarCompat.setMode(activity, statusBarMode);
    }


    /**
     * 设置底部分割线可见性
     *
     * @param visibility 可见性
     */
    public void setBottomLineVisibility(int visibility) {
        // bottomLine is null only before initViews has run; the side and inner views are null
        // whenever they were not configured.
        if (bottomLine == null) {
            return;
        }
        bottomLine.setVisibility(visibility);
    }

    /**
     * 设置内左侧视图可见性
     *
     * @param visibility 可见性
     */
    @SuppressWarnings("unused")
    public void setInnerLeftViewVisibility(int visibility) {
        // innerLeftView can exist without being attached when there is no left view. Its
        // visibility still changes then, but nothing shows on screen.
        if (innerLeftView == null) {
            return;
        }
        innerLeftView.setVisibility(visibility);
    }

    /**
     * 设置左侧视图可见性
     *
     * @param visibility 可见性
     */
    public void setLeftViewVisibility(int visibility) {
        if (leftView == null) {
            return;
        }
        leftView.setVisibility(visibility);
    }

    /**
     * 设置点击监听器
     *
     * @param listener 点击监听器
     */
    public void setOnTitleBarClickListener(OnTitleBarClickListener listener) {
        titleBarClickListener = listener;
    }

    /**
     * 设置右侧图标，视图必须为ImageView
     *
     * @param iconId 图标id
     */
    @SuppressWarnings("unused")
    public void setRightIcon(int iconId) {
        // rightView is an ImageView only when there was no rightText and a rightDrawable was
        // given; otherwise the call is ignored.
        if (!(rightView instanceof ImageView)) {
            return;
        }
        ((ImageView) rightView).setImageResource(iconId);
    }

    /**
     * 设置右侧图标，视图必须为ImageView
     *
     * @param icon 图标
     */
    @SuppressWarnings("unused")
    public void setRightIcon(Drawable icon) {
        // Same condition as the resource overload: the call works only when the right area was
        // built from an icon alone.
        if (!(rightView instanceof ImageView)) {
            return;
        }
        ((ImageView) rightView).setImageDrawable(icon);
    }

    /**
     * 设置右侧文本，视图必须为TextView
     *
     * @param text 文本
     */
    @SuppressWarnings("unused")
    public void setRightText(CharSequence text) {
        // rightView is a TextView only when rightText was given, so an icon-only right area
        // ignores this call.
        if (!(rightView instanceof TextView)) {
            return;
        }
        ((TextView) rightView).setText(text);
    }

    /**
     * 设置右侧视图可见性
     *
     * @param visibility 可见性
     */
    public void setRightViewVisibility(int visibility) {
        if (rightView == null) {
            return;
        }
        rightView.setVisibility(visibility);
    }

    /**
     * 设置状态栏模式
     *
     * @param mode 模式
     */
    @SuppressWarnings("unused")
    public void setStatusBarMode(boolean mode) {
        // Applies the mode without checking immersion, using whatever activity getActivity
        // resolves.
        StatusBarCompat.setMode(getActivity(), mode);
    }

    /**
     * 设置标题文本，视图必须为TextView
     *
     * @param text 文本
     */
    @SuppressWarnings("unused")
    public void setTitleText(CharSequence text) {
        // titleView is null when a custom titleBarLayout is used, so the call does nothing in that
        // case.
        if (titleView == null) {
            return;
        }
        titleView.setText(text);
    }


    /**
     * 创建图片视图
     *
     * @param context 上下文
     * @param iconId  图标ID
     */
    @NonNull
    public final ImageView createImageView(Context context, @DrawableRes int iconId) {
        // Uses the platform actionButtonStyle attribute. The minimum width equals the default
        // title bar height dimension.
        ImageView imageView = new ImageView(context, null, android.R.attr.actionButtonStyle);
        imageView.setMinimumWidth((int) context.getResources().getDimension(R.dimen.title_bar_height_def));
        imageView.setImageResource(iconId);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        return imageView;
    }

    /**
     * 创建文本视图
     */
    @NonNull
    public final TextView createTextView(Context context, String text, @ColorInt int color, float textSize, @DrawableRes int iconId, int iconTextDir, boolean isLeft) {
        // textSize is in pixels because every caller passes a size already converted to pixels.
        TextView textView = new TextView(context, null, android.R.attr.actionButtonStyle);
        textView.setMinWidth((int) context.getResources().getDimension(R.dimen.title_bar_height_def));
        textView.setGravity(Gravity.CENTER);
        textView.setText(text);
        textView.setTextColor(color);
        textView.setSingleLine();
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        // Relative drawables put the icon at the start for the left side and at the end for the
        // right side, and they flip in right-to-left layouts.
        if (iconId != -1) {
            if (isLeft) {
                TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(textView, iconId, 0, 0, 0);
            } else {
                TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(textView, 0, 0, iconId, 0);
            }
            // iconTextDir is the pixel gap between the icon and the text.
            textView.setCompoundDrawablePadding(iconTextDir);
        }
        return textView;
    }

    /**
     * 创建布局参数
     */
    public final LayoutParams createLayoutParams() {
        // Wrap-content width with match-parent height. Combined with BELOW the spacer, this makes
        // side views fill the height under the status bar.
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * Shared by onClick and the clickToFinish lambda. The isFinishing check means a repeated click
     * calls finish only once.
     */
    public static void finishActivity(TitleBar titleBar) {
        Activity activity = titleBar.getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.finish();
    }

    /**
     * 页头栏点击事件监听
     */
    public interface OnTitleBarClickListener {
        /**
         * 响应用户点击事件，操作项
         *
         * @param view 视图
         * @param code 操作项
         * @param text 文本(如果有效)
         */
        void onClick(View view, int code, @Nullable String text);
    }


}
