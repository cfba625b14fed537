/*
 * Abstract FrameLayout banner that pages through a list of items in a ViewPager, or in a
 * LoopViewPager when looping is on, and can overlay an indicator view that onCreateIndicator
 * returns. Subclasses build each page view and handle clicks. setSource installs the adapter, an
 * optional page transformer and a scroll duration, then registers the banner as its own
 * page-change listener. Page events fan out to the indicator and to an outside listener.
 * Auto-scroll is a chain of delayed what-0 messages on a weakly referencing handler:
 * scheduleAutoScroll posts one, handling it advances one page and reschedules, and touch-down,
 * onStop or failed conditions break the chain.
 */
package com.iflytek.gandroid.lib.view.banner;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.FloatRange;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RestrictTo;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.iflytek.gandroid.lib.view.R;
import com.iflytek.gandroid.lib.view.pager.LoopViewPager;
import com.iflytek.gandroid.lib.view.pager.PageIndicator;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseBanner<E> extends FrameLayout implements ViewPager.OnPageChangeListener {

    /**
     * Backing list for the adapter; setSource replaces this reference with the caller's list, and
     * currentPosition is reduced modulo its size.
     */
    public List<E> items = new ArrayList<>();
    public ViewPager viewPager;
    /**
     * Height-to-width ratio; the -1 default read in the constructor tells onMeasure to keep the
     * height the parent gives.
     */
    @FloatRange(from = 0, to = 1)
    public float aspectRatio;
    public boolean loopEnabled;
    /**
     * Auto-scroll delay in seconds, multiplied by 1000 when the message is posted.
     */
    public long interval;
    public boolean autoScrollEnabled;
    /**
     * True while an auto-scroll tick is meant to be pending; scheduleAutoScroll sets it, and
     * onStop and touch-down clear it.
     */
    public boolean running;

    public ViewPager.OnPageChangeListener pageChangeListener;

    /**
     * Index into items of the selected page; non-looping auto-scroll uses it to stop at the last
     * item.
     */
    public int currentPosition;
    /**
     * Instantiated inside setSource, so changing it only affects later setSource calls;
     * newInstance needs a no-argument constructor it can call.
     */
    public Class<? extends ViewPager.PageTransformer> transformerClass;

    /**
     * Built with Handler's no-argument constructor, so it runs on the looper of the thread that
     * constructs the banner.
     */
    public Handler handler = new WeakBannerHandler(this);
    public PageIndicator indicator;


    public BaseBanner(@NonNull Context context) {
        this(context, null);
    }

    public BaseBanner(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseBanner(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        // Attributes are read once here; margins arrive in pixels, and the bottom margin defaults
        // to 10 px because getDimensionPixelOffset returns its default unchanged.
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BaseBanner);
        aspectRatio = a.getFloat(R.styleable.BaseBanner_bb_aspectRatio, -1);
        loopEnabled = a.getBoolean(R.styleable.BaseBanner_bb_isLoopEnable, true);
        interval = a.getInt(R.styleable.BaseBanner_bb_interval, 5);
        autoScrollEnabled = a.getBoolean(R.styleable.BaseBanner_bb_isAutoScrollEnable, true);
        int indicatorGravity = a.getInt(R.styleable.BaseBanner_bb_indicatorGravity, 81);
        boolean indicatorShow = a.getBoolean(R.styleable.BaseBanner_bb_isIndicatorShow, true);
        int indicatorMargin = a.getDimensionPixelOffset(R.styleable.BaseBanner_bb_marginLeft, 0);
        int indicatorMargin1 = a.getDimensionPixelOffset(R.styleable.BaseBanner_bb_marginTop, 0);
        int indicatorMargin2 = a.getDimensionPixelOffset(R.styleable.BaseBanner_bb_marginRight, 0);
        int indicatorMargin3 = a.getDimensionPixelOffset(R.styleable.BaseBanner_bb_marginBottom, 10);
        a.recycle();


        // The pager type is fixed at construction from loopEnabled, so changing loopEnabled later
        // does not swap the pager.
        this.viewPager = loopEnabled ? new LoopViewPager(context) : new ViewPager(context);
        // Width and height of -1 mean MATCH_PARENT, so the pager fills the banner.
        this.addView(viewPager, -1, -1);

        if (indicatorShow) {
            // Subclass overrides run here, inside the superclass constructor, before the
            // subclass's own field initializers have run.
            View indicatorView = onCreateIndicator();
            if (indicatorView != null) {
                // Any returned view is added to the layout, but only a PageIndicator receives page
                // events and setViewPager.
                if (indicatorView instanceof PageIndicator) {
                    indicator = (PageIndicator) indicatorView;
                }
                LayoutParams lp = new LayoutParams(-2, -2);
                lp.gravity = indicatorGravity;
                lp.leftMargin = indicatorMargin;
                lp.topMargin = indicatorMargin1;
                lp.rightMargin = indicatorMargin2;
                lp.bottomMargin = indicatorMargin3;
                this.addView(indicatorView, lp);
                // Moved to the front so it draws over the pager that was added before it.
                indicatorView.bringToFront();
            }
        }
    }

    /**
     * Swaps ViewPager's private scroller for a fixed-duration one through reflection; if the field
     * is missing or inaccessible, the exception is printed and the default scroller stays.
     */
    private void setScrollSpeed(int duration) {
        try {
            // mScroller is the ViewPager's scroller field
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            FixedDurationScroller scroller = new FixedDurationScroller(getContext(), duration);
            mScroller.set(viewPager, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called by the adapter for each page; the returned view must not be null, because a click
     * listener is set on it straight away.
     */
    public abstract View onCreateItemView(E item, int position);

    @Keep
    public View onCreateIndicator() {
        return null;
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int newHeight = aspectRatio != -1 ? (int) (aspectRatio * width) : height;
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(newHeight, MeasureSpec.EXACTLY));
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (indicator != null) {
            indicator.onPageScrollStateChanged(state);
        }
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (indicator != null) {
            indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Maps the raw pager position onto items, for example position 7 with 3 items gives 1; an
        // empty items list makes this modulo throw ArithmeticException.
        currentPosition = position % items.size();
        // The hook receives the reduced index, while the indicator and the outside listener below
        // receive the raw position.
        setCurrentIndicator(currentPosition);
        if (indicator != null) {
            indicator.onPageSelected(position);
        }
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }
    }

    /**
     * Empty hook for subclasses, called with the position already reduced modulo items.size().
     */
    public void setCurrentIndicator(int position) {

    }


    public void onStart() {
        scheduleAutoScroll();
    }


    public void onStop() {
        // Removing message 0 cancels the only kind of tick the auto-scroll chain posts.
        if (handler != null) {
            handler.removeMessages(0);
        }
        running = false;
    }


    @SuppressWarnings("unchecked")
    public BaseBanner<E> setSource(@NonNull List<E> list) {
        items = list;
        BannerPagerAdapter adapter = new BannerPagerAdapter();
        viewPager.setAdapter(adapter);
        if (indicator != null) {
            indicator.setViewPager(viewPager);
        }
        try {
            // If newInstance throws, the catch below also skips the boundary caching and scroll
            // speed for this call.
            if (transformerClass != null) {
                ViewPager.PageTransformer transformer = transformerClass.newInstance();
                viewPager.setPageTransformer(true, transformer);
                if (viewPager instanceof LoopViewPager) {
                    ((LoopViewPager) viewPager).setBoundaryCaching(true);
                    // With a transformer a page move animates for 550 ms, otherwise for 450 ms;
                    // both apply only to a LoopViewPager.
                    setScrollSpeed(550);
                }
            } else {
                if (viewPager instanceof LoopViewPager) {
                    ((LoopViewPager) viewPager).setBoundaryCaching(true);
                    setScrollSpeed(450);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The banner removes itself before re-adding only when an outside listener is set;
        // otherwise it is added with no prior removal.
        if (pageChangeListener != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager.addOnPageChangeListener(this);
        return this;
    }

    public int getCount() {
        return items.size();
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public final class BannerPagerAdapter extends PagerAdapter {

        public BannerPagerAdapter() {
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            // Uses position directly as an index into items, so positions must be below
            // items.size().
            final E item = items.get(position);
            View view = onCreateItemView(item, position);
            // The item and position are captured when the view is created and passed to
            // onItemClick on every click.
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(item, position);
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes the pager drop and recreate every page on notifyDataSetChanged.
            return POSITION_NONE;
        }
    }

    /**
     * Holds the banner weakly so a queued message does not keep the banner alive; a message that
     * arrives after the banner is collected is ignored.
     */
    public static final class WeakBannerHandler extends Handler {

        public final WeakReference<BaseBanner> bannerRef;

        public WeakBannerHandler(BaseBanner banner) {
            bannerRef = new WeakReference<>(banner);
        }

        @Override
        public void handleMessage(Message msg) {
            BaseBanner banner = bannerRef.get();
            // Because autoScrollEnabled is checked here, disabling it ends the chain at the next
            // tick even when a message is already queued.
            if (msg.what == 0 && banner != null && banner.autoScrollEnabled) {
                // Advances one page, for example from item 2 to 3, and reschedules, which keeps
                // the chain going.
                banner.viewPager.setCurrentItem(banner.viewPager.getCurrentItem() + 1);
                banner.scheduleAutoScroll();
            }
        }
    }

    /**
     * Called from each page view's click listener with the item and its adapter position.
     */
    public abstract void onItemClick(E model, int position);

    /**
     * Recomputes running and keeps at most one tick pending, since removeMessages runs before any
     * new post.
     */
    public final void scheduleAutoScroll() {
        if (!autoScrollEnabled) {
            return;
        }
        // Example: with 3 items, looping off and currentPosition 2, running becomes false and no
        // tick is posted.
        running = canRunning() && !(currentPosition == items.size() - 1 && !loopEnabled);
        if (handler != null) {
            handler.removeMessages(0);
            if (running) {
                // interval is in seconds, so the default 5 becomes a 5000 ms delay.
                handler.sendEmptyMessageDelayed(0, interval * 1000);
            }
        }
    }

    /**
     * 是否可以执行滚动操作
     */
    public boolean canRunning() {
        // Requires the banner to be visible and an adapter with at least two pages; with one page
        // or none the banner never scrolls.
        return getVisibility() == View.VISIBLE && viewPager != null && viewPager.getAdapter() != null && viewPager.getAdapter().getCount() > 1;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Pauses auto-scroll while a finger is down and resumes on lift or cancel; every event
        // still goes on to super, so touch handling is unchanged.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (handler != null) {
                    handler.removeMessages(0);
                }
                running = false;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                scheduleAutoScroll();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @SuppressWarnings("unchecked")
    public BaseBanner<E> setTransformerClass(Class<? extends ViewPager.PageTransformer> transformerClass) {
        this.transformerClass = transformerClass;
        return this;
    }

    @SuppressWarnings("unchecked")
    public BaseBanner<E> setAutoScrollEnable(boolean autoScrollEnabled) {
        this.autoScrollEnabled = autoScrollEnabled;
        return this;
    }

    @SuppressWarnings("unchecked")
    public BaseBanner<E> setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    /**
     * Receives raw pager positions, after the indicator has been notified.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public final class FixedDurationScroller extends Scroller {

        public int speed;

        public FixedDurationScroller(Context context, int speed) {
            super(context, null);
            this.speed = speed;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, speed);
        }
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }
}
