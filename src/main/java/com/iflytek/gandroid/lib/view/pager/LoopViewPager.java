/*
 * Makes a ViewPager scroll endlessly by wrapping the caller's adapter in LoopAdapter and
 * translating positions both ways. With at least two real pages, LoopAdapter adds one extra page
 * at each end. One internal listener, registered with ViewPager itself, maps inner positions to
 * real ones and jumps without animation from an end copy to its real page. That same listener
 * relays events to the caller's listeners, which are kept in this class's own list. The caching
 * flag is shared between the pager and the current LoopAdapter.
 */
package com.iflytek.gandroid.lib.view.pager;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A ViewPager that wraps around: the adapter gets a copy of the last page before the first and a
 * copy of the first after the last, and landing on a copy jumps to the real page. Positions given
 * to and taken from this pager and its listeners are real adapter positions.
 */
public class LoopViewPager extends ViewPager {

    /**
     * Null until setAdapter gets a non-null adapter; from then on every position passes through
     * it.
     */
    private LoopAdapter loopAdapter;
    /**
     * Remembered so that an adapter set later starts with the same setting.
     */
    private boolean boundaryCaching;
    /**
     * Caller listeners are kept here rather than in ViewPager, so they only ever see real
     * positions.
     */
    private final List<OnPageChangeListener> listeners = new ArrayList<>();
    /**
     * Offset from the previous onPageScrolled; a jump needs two zero offsets in a row on an end
     * copy, meaning the pager has come to rest there.
     */
    private float previousOffset = -1;
    /**
     * Last real position sent to onPageSelected, so landing on a copy and then jumping to its real
     * page reports that item once. It is reset to -1 in setAdapter so the first selection with a
     * new adapter is always reported.
     */
    private int previousPosition = -1;

    public LoopViewPager(Context context) {
        this(context, null);
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Uses super because this class's addOnPageChangeListener only stores into listeners.
        super.addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                int realPosition = position;
                if (loopAdapter != null) {
                    realPosition = loopAdapter.toRealPosition(position);
                    // With 3 real pages the inner count is 5. Resting at inner 0 (copy of real 2)
                    // jumps to inner 3, and resting at inner 4 (copy of real 0) jumps to inner 1.
                    if (positionOffset == 0 && previousOffset == 0 && (position == 0 || position == loopAdapter.getCount() - 1)) {
                        setCurrentItem(realPosition, false);
                    }
                }
                previousOffset = positionOffset;
                for (OnPageChangeListener listener : new ArrayList<>(listeners)) {
                    // While dragging from the last real page more than halfway towards the copy of
                    // the first, listeners are told the pager is at real page 0 with no offset.
                    if (loopAdapter != null && realPosition == loopAdapter.getRealCount() - 1 && positionOffset > .5f) {
                        listener.onPageScrolled(0, 0, 0);
                    } else {
                        listener.onPageScrolled(realPosition, positionOffset, positionOffsetPixels);
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                // An end copy and the real page it jumps to map to the same real position, so the
                // check below sends a single onPageSelected.
                int realPosition = loopAdapter == null ? position : loopAdapter.toRealPosition(position);
                if (previousPosition != realPosition) {
                    previousPosition = realPosition;
                    for (OnPageChangeListener listener : new ArrayList<>(listeners)) {
                        listener.onPageSelected(realPosition);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Also jumps off an end copy once scrolling goes idle; super.getCurrentItem is
                // needed here because this class's getCurrentItem returns real positions.
                if (loopAdapter != null && state == SCROLL_STATE_IDLE) {
                    int position = LoopViewPager.super.getCurrentItem();
                    if (position == 0 || position == loopAdapter.getCount() - 1) {
                        setCurrentItem(loopAdapter.toRealPosition(position), false);
                    }
                }
                for (OnPageChangeListener listener : new ArrayList<>(listeners)) {
                    listener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    /**
     * Keeps the views of the first and last real pages when the pager lets go of them, so the
     * jump between a copy and the real page shows no blank page.
     */
    public void setBoundaryCaching(boolean flag) {
        boundaryCaching = flag;
        // Also updates the live adapter, so the flag takes effect without setting the adapter
        // again.
        if (loopAdapter != null) {
            loopAdapter.boundaryCaching = flag;
        }
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        // Each call builds a new LoopAdapter, so its boundary cache starts empty.
        loopAdapter = adapter == null ? null : new LoopAdapter(adapter, boundaryCaching);
        previousPosition = -1;
        super.setAdapter(loopAdapter);
        // Real position 0 is inner 1 when looping, so the pager opens on the first real page
        // rather than on the copy of the last.
        setCurrentItem(0, false);
    }

    @Override
    public PagerAdapter getAdapter() {
        return loopAdapter == null ? null : loopAdapter.adapter;
    }

    @Override
    public int getCurrentItem() {
        // Gives 0 when no adapter is set.
        return loopAdapter == null ? 0 : loopAdapter.toRealPosition(super.getCurrentItem());
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        // Takes a real position; when looping, real 2 becomes inner 3.
        super.setCurrentItem(loopAdapter == null ? item : loopAdapter.toInnerPosition(item), smoothScroll);
    }

    @Override
    public void setCurrentItem(int item) {
        // Does nothing when already on item; otherwise it always scrolls smoothly.
        if (getCurrentItem() != item) {
            setCurrentItem(item, true);
        }
    }

    @Override
    public void addOnPageChangeListener(@NonNull OnPageChangeListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeOnPageChangeListener(@NonNull OnPageChangeListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void clearOnPageChangeListeners() {
        listeners.clear();
    }

    private static final class LoopAdapter extends PagerAdapter {
        final PagerAdapter adapter;
        boolean boundaryCaching;
        private final SparseArray<Object> cached = new SparseArray<>();

        LoopAdapter(PagerAdapter adapter, boolean boundaryCaching) {
            this.adapter = adapter;
            this.boundaryCaching = boundaryCaching;
        }

        int getRealCount() {
            return adapter.getCount();
        }

        /**
         * Looping needs at least two pages; with zero or one, counts and positions pass through
         * unchanged.
         */
        boolean looping() {
            return getRealCount() > 1;
        }

        int toRealPosition(int position) {
            int realCount = getRealCount();
            if (!looping() || realCount == 0) return position;
            // Inner positions are shifted by one because of the leading copy, and the modulo wraps
            // both copies. With 3 real pages, inner 0 gives -1, which is corrected to 2, and inner
            // 4 gives 0.
            int real = (position - 1) % realCount;
            return real < 0 ? real + realCount : real;
        }

        int toInnerPosition(int realPosition) {
            return looping() ? realPosition + 1 : realPosition;
        }

        @Override
        public int getCount() {
            // Two extra pages, one copy at each end.
            return looping() ? getRealCount() + 2 : getRealCount();
        }

        @Override
        public void notifyDataSetChanged() {
            // Cached boundary pages are dropped on a data change so instantiateItem cannot return
            // views built from old data.
            cached.clear();
            super.notifyDataSetChanged();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // A page kept by destroyItem is handed back once and then removed from the cache, so
            // the same object is never returned twice.
            if (boundaryCaching) {
                Object object = cached.get(position);
                if (object != null) {
                    cached.remove(position);
                    return object;
                }
            }
            return adapter.instantiateItem(container, toRealPosition(position));
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Inner 1 and inner realCount are the first and last real pages; with 3 real pages
            // these are inner 1 and 3.
            boolean boundary = looping() && (position == 1 || position == getRealCount());
            if (boundaryCaching && boundary) {
                // The wrapped adapter is not told of the destroy, so the view stays alive for
                // instantiateItem to return.
                cached.put(position, object);
            } else {
                adapter.destroyItem(container, toRealPosition(position), object);
            }
        }

        @Override
        public void startUpdate(@NonNull ViewGroup container) {
            adapter.startUpdate(container);
        }

        @Override
        public void finishUpdate(@NonNull ViewGroup container) {
            adapter.finishUpdate(container);
        }

        @Override
        public boolean isViewFromObject(@NonNull android.view.View view, @NonNull Object object) {
            return adapter.isViewFromObject(view, object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            return adapter.getItemPosition(object);
        }
    }
}
