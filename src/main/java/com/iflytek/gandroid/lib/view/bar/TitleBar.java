/*
 * A RelativeLayout that builds a custom app bar from XML attributes and stacks its rows under an
 * optional status-bar spacer. The constructor reads the styled attributes and hides the activity's
 * platform and support action bars. It then adds children in drawing order: a background layer,
 * the status-bar spacer, the left and right views, either a custom title layout or a centered
 * title with inner side views, a bottom line, and a foreground layer. Because each row child is
 * placed BELOW the spacer's generated id, the spacer must be added before them. Clicks on the side
 * views go through onClick to one OnTitleBarClickListener, tagged with an ACTION_ code. When the
 * height is not fixed, onMeasure sizes the bar from getActionBarHeight or from a bitmap
 * background's aspect ratio.
 */
package com.iflytek.gandroid.lib.view.bar;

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
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.TextViewCompat;
import android.support.v7.app.ActionBar;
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

import com.iflytek.gandroid.lib.view.R;

/**
 * 标题栏(支持沉浸式状态栏)
 */
public class TitleBar extends RelativeLayout implements View.OnClickListener {
    /**
     * Pixel height of the system status_bar_height dimension, set by the constructor. It is 0 when
     * the status bar is hidden or that resource is not found, and getStatusBarHeight also reports
     * 0 while statusBarHidden is true.
     */
    public int statusBarHeight;

    /**
     * Returned by getActionBar; the constructor only touches it when it is non-null, to turn off
     * its clipping.
     */
    public LinearLayout actionBar;
    /**
     * statusBar and bottomLine are created by every constructor call, while titleBar is set only
     * when a custom title layout resource is given.
     */
    public View statusBar, titleBar, bottomLine, titleBarChild;
    /**
     * The background layer is added first and so draws beneath every other child; the foreground
     * layer is added last and draws above them. Both take getActionBarHeight as their height at
     * construction time.
     */
    public View backgroundLayer, foregroundLayer;
    /**
     * Each of these stays null when neither its text nor its drawable attribute is set. The inner
     * views are only added to the layout when no custom title layout is used and the matching
     * outer view exists.
     */
    public View leftView, rightView, innerLeftView, innerRightView;

    /**
     * bottomLineOutside leaves the bottom line's height out of getActionBarHeight and turns off
     * clipping, so the line can draw below the bar's bounds.
     */
    public boolean immersionEnabled, statusBarHidden, statusBarDarkMode, bottomLineOutside;
    /**
     * Layout resource id; 0 means no background layer, since the constructor only inflates ids
     * above 0.
     */
    public int backgroundLayerLayoutId;
    /**
     * Heights come from getDimension cut to whole pixels. When bottomLineResId is above 0, it
     * takes precedence over bottomLineColor.
     */
    public int statusBarColor, titleBarHeight, bottomHeight, bottomLineColor, bottomLineResId;
    public int titleBarLayoutId, foregroundLayerLayoutId;
    /**
     * Id of a descendant view whose click finishes the activity; 0 disables this.
     */
    public int clickToFinishId;

    /**
     * Created on the first getView call and keyed by view id.
     */
    public SparseArray<View> viewCache = null;

    /**
     * Side drawable ids below use -1 as their "none" value, unlike the layout ids, which use 0.
     */
    public String leftText, titleText, rightText;
    @ColorInt
    public int leftTextColor, rightTextColor, titleTextColor;
    @Dimension
    public float leftTextSize, rightTextSize, titleTextSize;
    @DrawableRes
    public int leftDrawableId, rightDrawableId;
    @Px
    public int leftDrawablePadding, rightDrawablePadding;

    public String innerLeftText, innerRightText;
    @ColorInt
    public int innerLeftTextColor, innerRightTextColor;
    @Dimension
    public float innerLeftTextSize, innerRightTextSize;
    @DrawableRes
    public int innerLeftDrawableId, innerRightDrawableId;
    @Px
    public int innerLeftDrawablePadding, innerRightDrawablePadding;

    /**
     * Single receiver for every click routed through onClick; when it is null, clicks are ignored.
     */
    public OnTitleBarClickListener titleBarClickListener;

    /**
     * Without attributes, every setting takes its default, so immersion is on and only the
     * status-bar spacer and the zero-height bottom line are built.
     */
    public TitleBar(@NonNull Context context) {
        this(context, null);
    }

    public TitleBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 创建图标控件
     *
     * @param context    上下文
     * @param drawableId 图片ID
     * @return 返回创建的控件
     */
    @NonNull
    public static ImageView createIconView(Context context, @DrawableRes int drawableId) {
        // Styled with the theme's actionButtonStyle. CENTER_INSIDE only shrinks an icon larger
        // than the view and never scales it up.
        ImageView iconView = new ImageView(context, null, android.R.attr.actionButtonStyle);
        iconView.setImageResource(drawableId);
        iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        return iconView;
    }

    /**
     * textSize is applied as raw pixels, so callers pass values already converted from sp. A
     * drawableId of -1 adds no drawable. leftOfTitle puts the drawable at the start edge, and
     * otherwise at the end edge, so both follow RTL layout direction.
     */
    @NonNull
    public static TextView createTextView(Context context, String text, @ColorInt int textColor, float textSize,
                                           @DrawableRes int drawableId, int drawablePadding, boolean leftOfTitle) {
        TextView textView = new TextView(context, null, android.R.attr.actionButtonStyle);
        textView.setGravity(Gravity.CENTER);
        textView.setText(text);
        textView.setTextColor(textColor);
        textView.setSingleLine();
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        if (drawableId != -1) {
            if (leftOfTitle) {
                //左侧
                TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(textView, drawableId, 0, 0, 0);
            } else {
                //右侧
                TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(textView, 0, 0, drawableId, 0);
            }
            textView.setCompoundDrawablePadding(drawablePadding);
        }
        return textView;
    }

    /**
     * 创建RelativeLayout LayoutParams
     *
     * @return RelativeLayout.LayoutParams
     */
    public static RelativeLayout.LayoutParams createLayoutParams() {
        // Width wraps the content and height matches the parent, so side items fill the row;
        // callers add BELOW the status bar so the row starts under the spacer.
        RelativeLayout.LayoutParams layoutParams;
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        return layoutParams;
    }

    /**
     * Unwraps only one ContextWrapper level. For example, a ContextThemeWrapper built directly
     * around an Activity resolves, but a wrapper around another wrapper returns null.
     */
    @Nullable
    public static Activity findActivity(Context context) {
        if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            Context baseContext = ((ContextWrapper) context).getBaseContext();
            if (baseContext instanceof Activity) {
                return (Activity) baseContext;
            }
        }
        return null;
    }

    @Nullable
    private Activity getActivity() {
        return findActivity(getContext());
    }


    /**
     * 关闭Activity
     */
    public void finishActivity() {
        // The isFinishing check keeps repeated clicks from calling finish a second time.
        Activity activity = findActivity(getContext());
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * 获取ActionBar
     *
     * @return LinearLayout
     */
    public LinearLayout getActionBar() {
        return actionBar;
    }

    /**
     * 获取ActionBarHeight
     *
     * @return int
     */
    public int getActionBarHeight() {
        if (bottomLineOutside) {
            return getStatusBarHeight() + getTitleBarHeight();
        }
        return getStatusBarHeight() + getTitleBarHeight() + getBottomHeight();
    }

    /**
     * 获取背景图层
     *
     * @return View
     */
    public View getBackgroundLayer() {
        return backgroundLayer;
    }

    /**
     * 获取BottomHeight
     *
     * @return int
     */
    public int getBottomHeight() {
        return bottomHeight;
    }

    /**
     * 获取BottomLine
     *
     * @return View
     */
    public View getBottomLine() {
        return bottomLine;
    }

    /**
     * 获取前景图层
     *
     * @return View
     */
    public View getForegroundLayer() {
        return foregroundLayer;
    }

    /**
     * 获取StatusBar
     *
     * @return View
     */
    public View getStatusBar() {
        return statusBar;
    }

    /**
     * 获取状态栏高度
     *
     * @return StatusBarHeight
     */
    public int getStatusBarHeight() {
        // Hiding is checked here as well as in the constructor, so setting statusBarHidden later
        // also removes the spacer height from getActionBarHeight.
        return statusBarHidden ? 0 : statusBarHeight;
    }

    /**
     * 获取TitleBar
     *
     * @return View
     */
    public View getTitleBar() {
        return titleBar;
    }

    /**
     * 获取TitleBarChild
     *
     * @return View
     */
    public View getTitleBarChild() {
        return titleBarChild;
    }

    /**
     * 获取TitleBarHeight
     *
     * @return int
     */
    public int getTitleBarHeight() {
        return titleBarHeight;
    }

    /**
     * 先从缓存中查找控件，没有则从当前 View 中查找并缓存
     *
     * @param id 控件ID
     */
    @SuppressWarnings("unchecked")
    public <V extends View> V getView(@IdRes int id) {
        // findViewById searches this view and its descendants. A null result is stored too, but
        // get returns null for it as well, so a later call searches again.
        if (viewCache == null) {
            viewCache = new SparseArray<>();
        }
        View view = viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return (V) view;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The bottom line is laid out past the bar's edge in this mode, so the parent must not
        // clip this view's children or the line disappears.
        if (bottomLineOutside) {//设置了底线在外部
            //让父容器不裁剪子控件
            ViewParent parent = getParent();//返回父容器
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).setClipChildren(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Identity checks against the stored side views choose the action code. Any other view
        // that routes its clicks here is reported as ACTION_CENTER_TEXT, and the bundle argument
        // is always null.
        if (titleBarClickListener == null) {
            return;//没有设置监听器
        }
        if (v == leftView) {
            titleBarClickListener.onClick(v, ACTION_LEFT, null);
        } else if (v == rightView) {
            titleBarClickListener.onClick(v, ACTION_RIGHT, null);
        } else if (v == innerLeftView) {
            titleBarClickListener.onClick(v, ACTION_LEFT_INNER, null);
        } else if (v == innerRightView) {
            titleBarClickListener.onClick(v, ACTION_RIGHT_INNER, null);
        } else {
            titleBarClickListener.onClick(v, ACTION_CENTER_TEXT, null);

        }
    }

    /**
     * When the height spec is AT_MOST or UNSPECIFIED, the height is forced EXACTLY to
     * getActionBarHeight. If the background is a BitmapDrawable, the height instead follows the
     * bitmap's ratio: a width of 1080 over a 720x240 bitmap gives a ratio of 1.5 and a height of
     * 360. An EXACTLY height spec passes through unchanged.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //高度不确定时按ActionBar高度或背景位图的宽高比测量
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST
                || MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(widthMeasureSpec, MeasureSpec.EXACTLY);
        }
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST
                || MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(getActionBarHeight(), MeasureSpec.EXACTLY);
            Drawable background = getBackground();//获取背景
            if (background instanceof BitmapDrawable) {//判断一下是不是位图
                double widthRatio = (double) MeasureSpec.getSize(widthMeasureSpec) / background.getIntrinsicWidth();
                //按宽度比例计算高度
                heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (widthRatio * background.getIntrinsicHeight()), MeasureSpec.EXACTLY);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 刷新StatusBar
     */
    public void refreshStatusBar() {
        // Does nothing unless immersion is enabled and an activity can be found. It then has
        // StatusBarCompat make the status bar transparent and apply the stored dark or light mode.
        if (!immersionEnabled) {
            return;
        }
        Activity activity = getActivity();
        if (activity == null) {//获取当前的activity
            return;
        }
        //使statusbar和Root View融合
        StatusBarCompat.transparent(activity);
        //设置状态栏模式
        StatusBarCompat.setMode(activity, statusBarDarkMode);
    }

    /**
     * 设置监听器
     *
     * @param l 监听器
     */
    public void setOnTitleBarClickListener(OnTitleBarClickListener l) {
        titleBarClickListener = l;
    }

    /**
     * 设置状态栏模式
     *
     * @param isDarkMode 是否深色模式
     */
    public void setStatusBarMode(boolean isDarkMode) {
        // Unlike refreshStatusBar, this ignores immersionEnabled and does not update
        // statusBarDarkMode, so a later refreshStatusBar reapplies the stored mode.
        StatusBarCompat.setMode(getActivity(), isDarkMode);
    }

    /**
     * Attributes are read first because every later step depends on them. The activity's own
     * action bars are hidden, the status bar is refreshed, and children are then added with
     * addViewInLayout, which skips a layout request for each one.
     */
    public TitleBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //必须在在attrs.xml中存在此属性
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);
        // Default side and title text sizes are 14sp and 17sp in pixels; at a scaledDensity of 3
        // they come to 42 px and 51 px.
        float defaultHeight = context.getResources().getDimension(R.dimen.title_bar_height_def);
        float defaultSideTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, context.getResources().getDisplayMetrics());
        float defaultTitleTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 17, context.getResources().getDisplayMetrics());

        // Immersion defaults to on, so a bar declared without attributes still triggers
        // refreshStatusBar's status-bar changes.
        immersionEnabled = t.getBoolean(R.styleable.TitleBar_tb_immersion, true);
        //如果layout中没有此属性则默认为0
        backgroundLayerLayoutId = t.getResourceId(R.styleable.TitleBar_tb_backgroundLayerLayout, 0);
        t.getResourceId(R.styleable.TitleBar_tb_backgroundLayerResId, 0);

        statusBarHidden = t.getBoolean(R.styleable.TitleBar_tb_statusBarHidden, false);
        // Only the integer value 1 selects dark mode; every other value, including the default 0,
        // means light.
        statusBarDarkMode = t.getInt(R.styleable.TitleBar_tb_statusBarMode, 0) == 1;
        // The default 0 is a fully transparent color, so the spacer shows whatever lies behind it.
        statusBarColor = t.getColor(R.styleable.TitleBar_tb_statusBarColor, 0);

        titleBarLayoutId = t.getResourceId(R.styleable.TitleBar_tb_titleBarLayout, 0);
        titleBarHeight = (int) t.getDimension(R.styleable.TitleBar_tb_titleBarHeight, defaultHeight);

        // The default height of 0 gives an invisible bottom line unless a height is set.
        bottomHeight = (int) t.getDimension(R.styleable.TitleBar_tb_bottomLineHeight, 0);
        bottomLineColor = t.getColor(R.styleable.TitleBar_tb_bottomLineColor, 0);
        bottomLineResId = t.getResourceId(R.styleable.TitleBar_tb_bottomLineResId, 0);

        bottomLineOutside = t.getBoolean(R.styleable.TitleBar_tb_bottomLineOutside, false);

        foregroundLayerLayoutId = t.getResourceId(R.styleable.TitleBar_tb_foregroundLayerLayout, 0);
        clickToFinishId = t.getResourceId(R.styleable.TitleBar_tb_clickToFinish, 0);

        leftText = t.getString(R.styleable.TitleBar_tb_leftText);
        leftTextColor = t.getColor(R.styleable.TitleBar_tb_leftTextColor, Color.GRAY);
        // Side text sizes are cut to whole numbers, while titleTextSize keeps its fraction. The
        // default 14 is taken in sp and converted to pixels.
        leftTextSize = (int) t.getDimension(R.styleable.TitleBar_tb_leftTextSize, defaultSideTextSize);
        // -1 marks "no drawable", which is the value createTextView and the icon branches test
        // for.
        leftDrawableId = t.getResourceId(R.styleable.TitleBar_tb_leftDrawable, -1);
        // getDimensionPixelOffset truncates to whole pixels.
        leftDrawablePadding = t.getDimensionPixelOffset(R.styleable.TitleBar_tb_leftDrawablePadding, 0);

        rightText = t.getString(R.styleable.TitleBar_tb_rightText);
        rightTextColor = t.getColor(R.styleable.TitleBar_tb_rightTextColor, Color.GRAY);
        rightTextSize = (int) t.getDimension(R.styleable.TitleBar_tb_rightTextSize, defaultSideTextSize);
        rightDrawableId = t.getResourceId(R.styleable.TitleBar_tb_rightDrawable, -1);
        rightDrawablePadding = t.getDimensionPixelOffset(R.styleable.TitleBar_tb_rightDrawablePadding, 0);

        titleText = t.getString(R.styleable.TitleBar_tb_titleText);
        titleTextColor = t.getColor(R.styleable.TitleBar_tb_titleTextColor, Color.BLACK);
        // Unlike the side sizes, the title size keeps its fractional pixels.
        titleTextSize = t.getDimension(R.styleable.TitleBar_tb_titleTextSize, defaultTitleTextSize);

        innerLeftText = t.getString(R.styleable.TitleBar_tb_innerLeftText);
        innerLeftTextColor = t.getColor(R.styleable.TitleBar_tb_innerLeftTextColor, Color.GRAY);
        innerLeftTextSize = (int) t.getDimension(R.styleable.TitleBar_tb_innerLeftTextSize, defaultSideTextSize);
        innerLeftDrawableId = t.getResourceId(R.styleable.TitleBar_tb_innerLeftDrawable, -1);
        innerLeftDrawablePadding = t.getDimensionPixelOffset(R.styleable.TitleBar_tb_innerLeftDrawablePadding, 0);

        innerRightText = t.getString(R.styleable.TitleBar_tb_innerRightText);
        innerRightTextColor = t.getColor(R.styleable.TitleBar_tb_innerRightTextColor, Color.GRAY);
        innerRightTextSize = (int) t.getDimension(R.styleable.TitleBar_tb_innerRightTextSize, defaultSideTextSize);
        innerRightDrawableId = t.getResourceId(R.styleable.TitleBar_tb_innerRightDrawable, -1);
        innerRightDrawablePadding = t.getDimensionPixelOffset(R.styleable.TitleBar_tb_innerRightDrawablePadding, 0);

        //TypedArray持有一个运行资源,记得recycle
        t.recycle();

        //隐藏原生系统标题栏
        Activity activity = getActivity();
        if (activity != null) {
            // Both the platform action bar and the AppCompat support action bar are hidden, so
            // only this view acts as the bar.
            if (activity.getActionBar() != null) {
                activity.getActionBar().hide();
            }

            if (activity instanceof AppCompatActivity) {
                AppCompatActivity appCompatActivity = (AppCompatActivity) activity;
                ActionBar supportActionBar = appCompatActivity.getSupportActionBar();
                if (supportActionBar != null) {
                    supportActionBar.hide();
                }
            }
        }
        // Must run after the attributes are read, because it depends on immersionEnabled and
        // statusBarDarkMode.
        refreshStatusBar();
        //状态栏高度
        Resources r = getResources();
        // getIdentifier returns 0 when the platform has no such dimension, which the following
        // line treats as a height of 0.
        int statusBarResId = r.getIdentifier("status_bar_height", "dimen", "android");
        statusBarHeight = (statusBarHidden || statusBarResId <= 0) ? 0 : getResources().getDimensionPixelSize(statusBarResId);
        // Added before any other child, so it draws beneath them and covers the full bar height,
        // status bar included.
        if (backgroundLayerLayoutId > 0) {
            backgroundLayer = inflate(getContext(), backgroundLayerLayoutId, null);
            // This layer's height counts the status bar, the title bar and, unless the line is
            // outside, the bottom line.
            addViewInLayout(backgroundLayer, getChildCount(),
                    new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getActionBarHeight()), true);
        }

        // The spacer's generated id is the BELOW anchor for every row child, so it must be created
        // before them. When the status bar is hidden, the spacer is GONE with a height of 0.
        statusBar = new View(context);
        statusBar.setId(ViewCompat.generateViewId());
        statusBar.setBackgroundColor(statusBarColor);
        //状态栏隐藏时不显示
        statusBar.setVisibility(statusBarHidden ? GONE : VISIBLE);
        this.addViewInLayout(statusBar, getChildCount(), new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight), true);

        //左边控件构建
        if (!TextUtils.isEmpty(leftText)) {
            leftView = createTextView(context, leftText, leftTextColor, leftTextSize, leftDrawableId, leftDrawablePadding, true);
        } else if (leftDrawableId != -1) {
            leftView = createIconView(context, leftDrawableId);
        }
        if (leftView != null) {//左侧不为null
            // The generated id lets titleBar and innerLeftView anchor RIGHT_OF this view.
            leftView.setId(ViewCompat.generateViewId());
            leftView.setOnClickListener(this);
            //告诉viewgroup，添加这个控件的时候，为这个控件设定布局参数
            RelativeLayout.LayoutParams lp = createLayoutParams();
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            lp.addRule(RelativeLayout.BELOW, statusBar.getId());
            this.addViewInLayout(leftView, getChildCount(), lp, true);
        }
        //右边控件构建
        if (!TextUtils.isEmpty(rightText)) {
            rightView = createTextView(context, rightText, rightTextColor, rightTextSize, rightDrawableId, rightDrawablePadding, false);
        } else if (rightDrawableId != -1) {
            rightView = createIconView(context, rightDrawableId);
        }
        if (rightView != null) {
            rightView.setId(ViewCompat.generateViewId());
            rightView.setOnClickListener(this);
            RelativeLayout.LayoutParams lp = createLayoutParams();
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp.addRule(RelativeLayout.BELOW, statusBar.getId());
            this.addViewInLayout(rightView, getChildCount(), lp, true);
        }

        // A custom title layout stretches between the side views, or to the parent edges when a
        // side is missing. It replaces the title text and both inner views entirely.
        if (titleBarLayoutId > 0) {//中部控件构建
            titleBar = inflate(context, titleBarLayoutId, null);
            LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, titleBarHeight);
            lp.addRule(RelativeLayout.BELOW, statusBar.getId());
            if (leftView == null) {
                lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            } else {//在左侧控件右边
                lp.addRule(RelativeLayout.RIGHT_OF, leftView.getId());
            }
            if (rightView == null) {
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            } else {
                lp.addRule(RelativeLayout.LEFT_OF, rightView.getId());
            }
            this.addViewInLayout(titleBar, getChildCount(), lp, true);
        } else {
            // The title is centered in the whole bar whatever the side views' widths, and it gets
            // no click listener.
            if (!TextUtils.isEmpty(titleText)) {//标题
                TextView titleView = new TextView(context);
                titleView.setGravity(Gravity.CENTER);
                titleView.setSingleLine();
                titleView.setText(titleText);
                titleView.setTextColor(titleTextColor);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
                RelativeLayout.LayoutParams lp = createLayoutParams();
                lp.addRule(CENTER_IN_PARENT);
                lp.addRule(BELOW, statusBar.getId());
                this.addViewInLayout(titleView, getChildCount(), lp, true);
            }

            if (!TextUtils.isEmpty(innerLeftText)) {//内左侧控件
                innerLeftView = createTextView(context, innerLeftText, innerLeftTextColor, innerLeftTextSize,
                        innerLeftDrawableId, innerLeftDrawablePadding, true);
            } else if (innerLeftDrawableId != -1) {
                innerLeftView = createIconView(context, innerLeftDrawableId);
            }
            // innerLeftView is only attached beside an existing leftView. Otherwise it is created
            // but not added, and it has no generated id.
            if (innerLeftView != null && leftView != null) {//依赖于leftview
                innerLeftView.setOnClickListener(this);
                RelativeLayout.LayoutParams lp = createLayoutParams();
                lp.addRule(RelativeLayout.RIGHT_OF, leftView.getId());
                lp.addRule(RelativeLayout.BELOW, statusBar.getId());
                this.addViewInLayout(innerLeftView, getChildCount(), lp, true);
            }
            if (!TextUtils.isEmpty(innerRightText)) {//内右侧控件
                innerRightView = createTextView(context, innerRightText, innerRightTextColor, innerRightTextSize,
                        innerRightDrawableId, innerRightDrawablePadding, false);
            } else if (innerRightDrawableId != -1) {
                innerRightView = createIconView(context, innerRightDrawableId);
            }
            // Same rule as the inner left view, mirrored: it is placed LEFT_OF rightView and only
            // when rightView exists.
            if (innerRightView != null && rightView != null) {//依赖于rightview
                innerRightView.setOnClickListener(this);
                RelativeLayout.LayoutParams lp = createLayoutParams();
                lp.addRule(RelativeLayout.LEFT_OF, rightView.getId());
                lp.addRule(RelativeLayout.BELOW, statusBar.getId());
                this.addViewInLayout(innerRightView, getChildCount(), lp, true);
            }
        }

        bottomLine = new View(context);
        // A background resource takes precedence over the line color.
        if (bottomLineResId > 0) {
            bottomLine.setBackgroundResource(bottomLineResId);
        } else {
            bottomLine.setBackgroundColor(bottomLineColor);
        }
        // Clipping is turned off here for this view; the parent's clipping is turned off later in
        // onAttachedToWindow, once a parent exists.
        if (bottomLineOutside) {
            if (this.actionBar != null) {
                this.actionBar.setClipChildren(false);
            }
            this.setClipChildren(false);
        }
        // Aligned to the parent bottom at the height bottomHeight. With clipping off it can draw
        // past the bar's edge when measured heights leave it outside.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, bottomHeight);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        this.addViewInLayout(bottomLine, getChildCount(), lp, true);

        // Added last so it draws above every other child, using the same height rule as the
        // background layer.
        if (foregroundLayerLayoutId > 0) {//前景图层
            foregroundLayer = inflate(getContext(), foregroundLayerLayoutId, null);
            this.addViewInLayout(foregroundLayer, getChildCount(),
                    new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getActionBarHeight()), true);
        }

        // The lookup happens during construction, so only views this constructor has already added
        // can match, such as views inside the inflated layers or the title layout.
        if (clickToFinishId > 0) {//点击指定控件关闭Activity
            View v = getView(clickToFinishId);
            if (v != null) {
                v.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finishActivity();
                    }
                });
            }
        }
    }

    /**
     * Receives the view, one of the ACTION_ codes and an extra string. This class's onClick only
     * sends the left, right, inner and center-text codes, with null for the string.
     */
    public interface OnTitleBarClickListener {
        //所有的点击事件都交给这个方法
        void onClick(View view, int action, String bundle);
    }

    //常量定义
    /**
     * 左侧按钮
     */
    public final static int ACTION_LEFT = 0x1;
    /**
     * 左内侧按钮
     */
    public final static int ACTION_LEFT_INNER = 0x2;
    /**
     * 右侧按钮
     */
    public final static int ACTION_RIGHT = 0x3;
    /**
     * 右内侧按钮
     */
    public final static int ACTION_RIGHT_INNER = 0x4;
    /**
     * 搜索编辑框
     */
    public final static int ACTION_SEARCH = 0x5;
    /**
     * 搜索提交
     */
    public final static int ACTION_SEARCH_SUBMIT = 0x6;
    /**
     * 搜索语音
     */
    public final static int ACTION_SEARCH_VOICE = 0x7;
    /**
     * 搜索删除
     */
    public final static int ACTION_SEARCH_DELETE = 0x8;
    /**
     * 中间文本按钮
     */
    public final static int ACTION_CENTER_TEXT = 0x9;

}
