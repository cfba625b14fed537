/*
 * Extends RecyclerView so that any adapter passed to setAdapter is wrapped in HeaderFooterAdapter,
 * which shows header views, the wrapped data rows, footer views and an optional loader row, in
 * that order. DataObserver passes changes from the wrapped adapter on to the wrapper, with
 * positions shifted by the header count, and shows or hides an optional empty view. Scroll
 * callbacks add up the scroll distance, report changes of direction and decide whether the loader
 * row exists. When scrolling stops at the end of a list that does not fit on screen, they set
 * loading and call LoadingListener.onLoadMore. Another request is made only after
 * loadMoreComplete, setNoMore or reset clears loading, and taps and long presses on data rows
 * reach the item listeners with data-relative positions.
 */
package com.iflytek.gandroid.lib.view.recycler;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.iflytek.gandroid.lib.view.loader._ScanLoaderView;

/**
 * This view owns the header, footer and loader rows, not the wrapped adapter; their counts, and
 * whether loaderView is null, decide every position mapping in HeaderFooterAdapter.
 */
public class LoadMoreRecyclerView extends RecyclerView {

    @Nullable
    public LoadingListener loadingListener;
    @Nullable
    public OnItemClickListener onItemClickListener;
    @Nullable
    public OnItemLongClickListener onItemLongClickListener;

    /**
     * loadEnabled decides, through setLoadEnabled, whether the loader row is present, and whether
     * onScrollStateChanged may request more; it starts false until a listener is set or a scroll
     * enables it.
     */
    public boolean loadEnabled = false;
    /**
     * loading stays true from the onLoadMore call until loadMoreComplete, setNoMore or reset
     * clears it; while noMore is true, no new request is made even when loading is false.
     */
    public boolean loading = false;
    public boolean noMore = false;
    public View emptyView;

    /**
     * The keys of these arrays are the view types given to RecyclerView. SparseArray keeps keys
     * sorted, so a header's index equals its adapter position and a footer's index is its offset
     * after the data rows.
     */
    public SparseArray<View> headerViews = new SparseArray<>();
    public SparseArray<View> footerViews = new SparseArray<>();
    /**
     * Non-null exactly while the loader row exists; the wrapper counts it as one extra item after
     * the footers.
     */
    public View loaderView;

    /**
     * Replaced on each setAdapter call and null before the first one; while it is null, the add
     * methods only update the arrays, and the remove methods change nothing and return false.
     */
    public HeaderFooterAdapter headerFooterAdapter;
    /**
     * Registered on the caller's adapter, not on the wrapper, so it receives data changes in
     * data-relative positions.
     */
    public final RecyclerView.AdapterDataObserver dataObserver = new DataObserver();
    // 滚动距离
    public int scrollDistance;
    /**
     * Holds the last reported direction, so that onScrollUp and onScrollDown each fire once per
     * change of direction rather than on every scroll step.
     */
    public boolean scrolledUp = false;

    public LoadMoreRecyclerView(Context context) {
        this(context, null);
    }

    public LoadMoreRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadMoreRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Outside layout preview no loader is created here; setLoadingListener or
        // setLoadEnabled(true) adds one later.
        if (isInEditMode()) addLoaderView(null);
    }

    // onItemTouch 手势事件
    public GestureItemTouchListener touchListener = new GestureItemTouchListener();

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The listener is added on attach and removed on detach, so a view that is detached and
        // attached again holds it only once.
        addOnItemTouchListener(touchListener);
    }

    @Override
    public void onDetachedFromWindow() {
        removeOnItemTouchListener(touchListener);
        super.onDetachedFromWindow();
    }

    // 增加 loader
    public void addLoaderView(@Nullable View view) {
        // An existing loader is kept and the argument is ignored; with a null argument a new
        // _ScanLoaderView is built.
        if (loaderView == null) {
            loaderView = view == null ? new _ScanLoaderView(getContext()) : view;
            if (headerFooterAdapter != null) {
                // The loader is the last row, so once it is set, getItemCount() - 1 is its
                // position; 2 headers, 5 rows and 1 footer put it at 8.
                headerFooterAdapter.notifyItemInserted(headerFooterAdapter.getItemCount() - 1);
            }
        }
    }

    // 未设置布局参数时，按滚动方向设置默认宽高
    private void setLayoutParams(View view) {
        // Without a layout manager the view gets no layout params. A vertical list gives full
        // width and wrapped height, and a horizontal list the reverse.
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager != null) {
            if (layoutManager.canScrollVertically()) {
                view.setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT));
            } else {
                view.setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.MATCH_PARENT));
            }
        }
    }

    // 添加自定义布局
    public void addHeaderView(@NonNull View view) {
        if (view.getLayoutParams() == null) {
            setLayoutParams(view);
        }
        // The key follows the last header's: after a removal the header count can equal a key
        // that a later header still holds.
        int size = headerViews.size();
        headerViews.put(size == 0 ? BASE_HEADER_VIEW_TYPE : headerViews.keyAt(size - 1) + 1, view);
        if (headerFooterAdapter != null) {
            // The new key sorts after all others, so the header sits at index size, which is also
            // its adapter position; with 2 headers already present, the new one is inserted at 2.
            headerFooterAdapter.notifyItemInserted(size);
        }
    }

    public void addHeaderView(@LayoutRes int res) {
        View view = LayoutInflater.from(getContext()).inflate(res, this, false);
        view.setTag(res);
        addHeaderView(view);
    }

    public void addFooterView(@NonNull View view) {
        if (view.getLayoutParams() == null) {
            setLayoutParams(view);
        }
        int size = footerViews.size();
        footerViews.put(size == 0 ? BASE_FOOTER_VIEW_TYPE : footerViews.keyAt(size - 1) + 1, view);
        if (headerFooterAdapter != null) {
            // Footers start after the headers and data rows. With 2 headers, 5 rows and 1 footer,
            // a second footer is inserted at 2 + 5 + 1 = 8, ahead of the loader row.
            headerFooterAdapter.notifyItemInserted(getHeaderViewsCount() + headerFooterAdapter.getWrappedItemCount() + size);
        }
    }

    public void addFooterView(@LayoutRes int res) {
        View view = LayoutInflater.from(getContext()).inflate(res, this, false);
        view.setTag(res);
        addFooterView(view);
    }

    public boolean removeHeaderView(@NonNull View view) {
        // Without a wrapper adapter nothing is removed and false is returned.
        if (headerViews.size() > 0 && headerFooterAdapter != null) {
            int i = headerViews.indexOfValue(view);
            if (i >= 0) {
                headerViews.removeAt(i);
                // A header's SparseArray index is its adapter position, so i is passed unchanged.
                headerFooterAdapter.notifyItemRemoved(i);
                return true;
            }
        }
        return false;
    }

    public boolean removeHeaderView(@LayoutRes int res) {
        for (int i = 0, size = headerViews.size(); i < size; ++i) {
            View view = headerViews.valueAt(i);
            // Matches the tag stored by the layout-resource overload of addHeaderView; a header
            // added as a View has no tag and never matches.
            if (Integer.valueOf(res).equals(view.getTag())) {
                // Only the first header that carries the tag is removed.
                return removeHeaderView(view);
            }
        }
        return false;
    }

    public boolean removeHeaderViews() {
        int size = headerViews.size();
        if (size > 0 && headerFooterAdapter != null) {
            headerViews.clear();
            // Headers fill positions 0 to size - 1, so a single range removal covers them all.
            headerFooterAdapter.notifyItemRangeRemoved(0, size);
            return true;
        }
        return false;
    }

    public boolean removeFooterView(@Nullable View view) {
        if (footerViews.size() > 0 && headerFooterAdapter != null) {
            final int i = footerViews.indexOfValue(view);
            if (i >= 0) {
                footerViews.removeAt(i);
                int headerSize = getHeaderViewsCount();
                // The footer's index is its offset after the headers and data; with 1 header, 4
                // rows and index 1, position 6 is removed.
                headerFooterAdapter.notifyItemRemoved(headerSize + headerFooterAdapter.getWrappedItemCount() + i);
                return true;
            }
        }
        return false;
    }

    public boolean removeFooterView(@LayoutRes int res) {
        for (int i = 0, size = footerViews.size(); i < size; ++i) {
            View view = footerViews.valueAt(i);
            if (Integer.valueOf(res).equals(view.getTag())) {
                return removeFooterView(view);
            }
        }
        return false;
    }

    public boolean removeFooterViews() {
        int size = footerViews.size();
        if (size > 0 && headerFooterAdapter != null) {
            footerViews.clear();
            int headerSize = getHeaderViewsCount();
            // Footers begin right after the data rows, so the range starts at the header count
            // plus the data count.
            headerFooterAdapter.notifyItemRangeRemoved(headerSize + headerFooterAdapter.getWrappedItemCount(), size);
            return true;
        }
        return false;
    }

    // 移除loader view
    public boolean removeLoaderView() {
        if (headerFooterAdapter != null && loaderView != null) {
            loaderView = null;
            // loaderView is nulled first, which drops the count by one, so getItemCount() now
            // equals the loader's former position, the old last index.
            headerFooterAdapter.notifyItemRemoved(headerFooterAdapter.getItemCount());
            // This duration stays on the item animator, so it also applies to later removals of
            // data rows. A list without an item animator has nothing to set.
            if (getItemAnimator() != null) {
                getItemAnimator().setRemoveDuration(0L);
            }
            return true;
        }
        return false;
    }

    public int scrollY() {
        return scrollDistance;
    }

    // 获取 emptyView
    public View getEmptyView() {
        return emptyView;
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        // The span lookup is installed before super.setLayoutManager, so the first layout already
        // gives full rows to the non-data items; the lookup reads headerFooterAdapter only when a
        // span size is requested.
        setSpanSizeLookup(layout);
        super.setLayoutManager(layout);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Stops the previous wrapped adapter from passing its changes into the new wrapper.
        if (headerFooterAdapter != null) {
            headerFooterAdapter.wrappedAdapter.unregisterAdapterDataObserver(dataObserver);
        }
        headerFooterAdapter = new HeaderFooterAdapter(adapter);
        super.setAdapter(headerFooterAdapter);
        // The observer listens to the caller's adapter, whose positions DataObserver shifts past
        // the headers.
        adapter.registerAdapterDataObserver(dataObserver);
        // An initial pass makes the empty view match the new adapter and refreshes the wrapper.
        dataObserver.onChanged();
    }

    public void setEmptyView(View view) {
        this.emptyView = view;
        dataObserver.onChanged();
    }

    private void setSpanSizeLookup(LayoutManager layoutManager) {
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = (GridLayoutManager) layoutManager;
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Header, footer and loader rows fill a whole row; with a span count of 3 they
                    // take 3 columns, and each data item takes 1.
                    return headerFooterAdapter.isHeaderPosition(position)
                            || headerFooterAdapter.isFooterPosition(position)
                            || headerFooterAdapter.isLoaderPosition(position) ? gridManager.getSpanCount() : 1;
                }
            });
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        // A request is made only when scrolling has stopped, a listener is set, no request is
        // pending and loading is enabled.
        if (state == SCROLL_STATE_IDLE && loadingListener != null && !loading && loadEnabled) {
            LayoutManager layoutManager = getLayoutManager();

            // count is the number of attached child views, and itemCount is the wrapper's total,
            // which includes headers, footers and the loader row.
            int count = layoutManager.getChildCount();
            int itemCount = layoutManager.getItemCount();
            int lastVisiblePosition;
            if (layoutManager instanceof GridLayoutManager) {
                lastVisiblePosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                // A staggered grid reports one last position per span, and the largest of them is
                // used.
                int[] positions = new int[((StaggeredGridLayoutManager) layoutManager).getSpanCount()];
                ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(positions);
                lastVisiblePosition = positions[0];
                for (int value : positions) {
                    if (value > lastVisiblePosition) {
                        lastVisiblePosition = value;
                    }
                }
            } else {
                lastVisiblePosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
            }
            // Loads when the last item is visible and the list has more items than children on
            // screen. With 10 children, 30 items and last visible 29 this is true; with 5 items
            // all on screen it is false, because 5 > 5 fails.
            boolean loadMore = count > 0 && lastVisiblePosition >= itemCount - 1 && itemCount > count;

            if (loadMore && !noMore) {
                View view = loaderView;
                // loading is set before the callback, so another idle state during the request
                // does not call onLoadMore again; a _ScanLoaderView is first given load state 0.
                loading = true;
                if (view instanceof _ScanLoaderView) {
                    ((_ScanLoaderView) view).setLoadState(0);
                }
                loadingListener.onLoadMore();
            }
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        // Scroll reports are ignored while there are no children, and scrollDistance does not
        // change.
        if (getChildCount() > 0) {
            // 累计滚动距离
            scrollDistance += dy;
            if (loadingListener != null) {
                loadingListener.onScroll(dx, dy);

                // Only moves beyond the touch slop count. With a slop of 8, a dy of -12 fires
                // onScrollUp once, further negative steps fire nothing, and a later dy of 10 fires
                // onScrollDown.
                if (dy < -ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    if (!scrolledUp) {
                        loadingListener.onScrollUp();
                        scrolledUp = true;
                    }
                } else if (dy > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    if (scrolledUp) {
                        loadingListener.onScrollDown();
                        scrolledUp = false;
                    }
                }

                // The same last-visible search as in onScrollStateChanged, used here to decide
                // whether the loader row should exist.
                LayoutManager layoutManager = getLayoutManager();
                int count = layoutManager.getChildCount();
                int itemCount = layoutManager.getItemCount();
                int lastVisiblePosition;
                if (layoutManager instanceof GridLayoutManager) {
                    lastVisiblePosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
                } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                    int[] positions = new int[((StaggeredGridLayoutManager) layoutManager).getSpanCount()];
                    ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(positions);
                    lastVisiblePosition = positions[0];
                    for (int value : positions) {
                        if (value > lastVisiblePosition) {
                            lastVisiblePosition = value;
                        }
                    }
                } else {
                    lastVisiblePosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                }
                final int position = lastVisiblePosition;
                // Posting runs setLoadEnabled, and any adapter notifications it makes, after this
                // scroll callback has returned; the values captured now are the ones used when the
                // message runs.
                postDelayed(() -> updateLoadEnabled(itemCount, count, position),0);
            }
        }
    }

    /**
     * Loading stays enabled while not every item is on screen. 30 items with 10 children give
     * true; 5 items with 5 children and last position 4 give false, which removes the loader row.
     */
    private void updateLoadEnabled(int itemCount, int count, int position) {
        // 只要itemCount 不相等，就是可以加载啦
        setLoadEnabled(itemCount != count || itemCount <= position);
    }

    public void setLoadEnabled(boolean loadEnabled) {
        this.loadEnabled = loadEnabled;
        // Passing the current loaderView keeps an existing loader. Once removeLoaderView has
        // cleared it, addLoaderView receives null and builds a new _ScanLoaderView.
        if (this.loadEnabled) {
            addLoaderView(loaderView);
        } else {
            removeLoaderView();
        }
    }

    /**
     * Header keys count up from BASE_HEADER_VIEW_TYPE and footer keys from BASE_FOOTER_VIEW_TYPE.
     * The wrapped adapter's own view types must not equal any of these keys or LOADER_VIEW_TYPE,
     * because onCreateViewHolder checks headers, footers and the loader first.
     */
    private static final int BASE_HEADER_VIEW_TYPE = 1073741823;
    private static final int BASE_FOOTER_VIEW_TYPE = 536870911;
    private static final int LOADER_VIEW_TYPE = ~(-1 << 31);   // 2147483647

    public int getHeaderViewsCount() {
        return headerViews.size();
    }

    public int getFooterViewsCount() {
        return footerViews.size();
    }

    public boolean hasHeaderView(@Nullable View view) {
        return headerViews.indexOfValue(view) != -1;
    }

    public boolean hasFooterView(@Nullable View view) {
        return footerViews.indexOfValue(view) != -1;
    }

    public int getLoaderViewCount() {
        return loaderView != null ? 1 : 0;
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
        // Setting a listener also enables loading, which adds the loader row.
        setLoadEnabled(true);
    }

    /**
     * Clears loading, so the next idle scroll at the end can request again. A custom loader is
     * hidden rather than removed, so its row is still counted.
     */
    public void loadMoreComplete() {
        loading = false;
        if (loaderView == null) return;
        if (loaderView instanceof _ScanLoaderView) {
            ((_ScanLoaderView) loaderView).setLoadState(1);
        } else {
            loaderView.setVisibility(View.GONE);
        }
    }

    public void setNoMore(boolean noMore) {
        // While noMore is true, onScrollStateChanged does not call onLoadMore; this lasts until
        // setNoMore(false) or reset. A _ScanLoaderView gets state 2 when noMore is true and 1 when
        // it is false.
        loading = false;
        this.noMore = noMore;
        View view = loaderView;
        if (view instanceof _ScanLoaderView) {
            _ScanLoaderView loaderView = (_ScanLoaderView) view;
            loaderView.setLoadState(this.noMore ? 2 : 1);
        } else if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * 重置
     */

    public void reset() {
        // Both calls clear loading; a _ScanLoaderView ends in state 1, and a custom loader ends up
        // hidden.
        setNoMore(false);
        loadMoreComplete();
    }


    public void setOnItemClickListener(@Nullable OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        // Setting a listener turns on long-clicking; the long press itself is detected by
        // GestureItemTouchListener.
        if (!isLongClickable()) {
            setLongClickable(true);
        }
        onItemLongClickListener = listener;
    }

    // 添加点击事件
    public interface OnItemClickListener {
        /**
         * position counts data rows only: the layout position minus the header count.
         */
        void onItemClick(RecyclerView parent, View view, int position);
    }

    // 添加长按事件
    public interface OnItemLongClickListener {
        void onItemLongClick(RecyclerView parent, View view, int position);
    }

    /**
     * 加载
     */
    public interface LoadingListener {
        void onScroll(int dx, int dy);

        void onScrollUp();

        void onScrollDown();

        void onLoadMore();
    }

    /**
     * Empty scroll callbacks let subclasses implement only onLoadMore.
     */
    public abstract static class SimpleLoadingListener implements LoadingListener {
        @Override
        public void onScroll(int dx, int dy) {

        }

        @Override
        public void onScrollUp() {

        }

        @Override
        public void onScrollDown() {

        }
    }

    /**
     * Each range callback maps data-relative positions to wrapper positions by adding the header
     * count.
     */
    public final class DataObserver extends RecyclerView.AdapterDataObserver {
        @Override
        public void onChanged() {
            Adapter adapter = getAdapter();
            if (adapter != null && emptyView != null) {
                int loaderCount = loadEnabled ? 1 : 0;
                // getAdapter() returns the wrapper, so its full count, headers and footers
                // included, is compared with one loader row, counted only when loadEnabled is
                // true.
                if (adapter.getItemCount() == loaderCount) {
                    emptyView.setVisibility(View.VISIBLE);
                    // The list itself is hidden while the empty view is shown, and shown again
                    // otherwise.
                    LoadMoreRecyclerView.this.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    LoadMoreRecyclerView.this.setVisibility(View.VISIBLE);
                }
            }
            if (headerFooterAdapter != null) {
                headerFooterAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            // Wrapped positions are shifted by the header count. With 2 headers, a change at 0
            // becomes 2. Inserts and removals can empty or fill the list, so with an empty view
            // they go through onChanged, which also shows or hides it.
            headerFooterAdapter.notifyItemRangeChanged(getHeaderViewsCount() + positionStart, itemCount);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            if (emptyView != null) {
                onChanged();
                return;
            }
            // With 3 headers, 2 rows inserted at 0 are reported at position 3.
            headerFooterAdapter.notifyItemRangeInserted(getHeaderViewsCount() + positionStart, itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            if (emptyView != null) {
                onChanged();
                return;
            }
            headerFooterAdapter.notifyItemRangeRemoved(getHeaderViewsCount() + positionStart, itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            headerFooterAdapter.notifyItemRangeChanged(getHeaderViewsCount() + positionStart, itemCount, payload);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            // Both ends get the same header offset; with 1 header, a move from 0 to 3 becomes a
            // move from 1 to 4.
            headerFooterAdapter.notifyItemMoved(getHeaderViewsCount() + fromPosition,
                    getHeaderViewsCount() + toPosition);
        }
    }

    /**
     * Rows are ordered headers, wrapped data, footers, then the loader, and each position test
     * below works out its range from the current header, data and footer counts.
     */
    public final class HeaderFooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public RecyclerView.Adapter wrappedAdapter;

        public HeaderFooterAdapter(Adapter adapter) {
            this.wrappedAdapter = adapter;
        }

        public final boolean isHeaderPosition(int position) {
            return position >= 0 && position < getHeaderCount();
        }

        public final boolean isFooterPosition(int position) {
            // Footers run from the header count plus the data count up to the item before the
            // loader. With 2 headers, 5 rows, 1 footer and a loader, the total is 9, position 7 is
            // the footer and 8 is the loader.
            return position < getItemCount() - (loaderView != null ? 1 : 0)
                    && position >= getHeaderCount() + getWrappedItemCount();
        }

        public final boolean isLoaderPosition(int position) {
            return loaderView != null && position == getItemCount() - 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (isHeaderPosition(position)) {
                // A header's view type is its SparseArray key.
                return headerViews.keyAt(position);
            }
            final int adjPosition = position - getHeaderCount();
            // After headers, a position below the data count goes to the wrapped adapter with the
            // header offset removed.
            if (wrappedAdapter != null && adjPosition < getWrappedItemCount()) {
                return wrappedAdapter.getItemViewType(adjPosition);
            }
            if (isFooterPosition(position)) {
                // The footer index is the position's offset after the headers and data.
                return footerViews.keyAt(position - getHeaderCount() - getWrappedItemCount());
            }
            if (isLoaderPosition(position)) {
                return LOADER_VIEW_TYPE;
            }
            return 0;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Header and footer views are looked up by their view type key, so the stored View
            // itself becomes the holder's item view.
            View headerView = headerViews.get(viewType);
            View footerView = footerViews.get(viewType);
            if (headerView != null) {
                return new HeaderFooterViewHolder(headerView);
            } else if (footerView != null) {
                return new HeaderFooterViewHolder(footerView);
            } else if (viewType == LOADER_VIEW_TYPE) {
                // The loader's layout params are set again from the current scroll direction each
                // time a holder is created for it.
                applyLayoutParams(LoadMoreRecyclerView.this, loaderView);
                return new HeaderFooterViewHolder(loaderView);
            }
            return wrappedAdapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Header, footer and loader rows are fixed views and need no binding.
            if (!isHeaderPosition(position) && !isFooterPosition(position)
                    && !isLoaderPosition(position)) {

                final int adjPosition = position - getHeaderCount();
                if (wrappedAdapter != null && adjPosition < getWrappedItemCount()) {
                    wrappedAdapter.onBindViewHolder(holder, adjPosition);
                }
            }
        }

        @Override
        public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
            this.wrappedAdapter.onAttachedToRecyclerView(recyclerView);
            LayoutManager layoutManager = recyclerView.getLayoutManager();
            // Applies the span lookup again for the layout manager in place when the wrapper is
            // attached.
            applySpanSizeLookup(LoadMoreRecyclerView.this, layoutManager);
        }

        @Override
        public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
            this.wrappedAdapter.onDetachedFromRecyclerView(recyclerView);
        }

        @Override
        public boolean onFailedToRecycleView(@NonNull RecyclerView.ViewHolder holder) {
            return this.wrappedAdapter.onFailedToRecycleView(holder);
        }

        @Override
        public int getItemCount() {
            // The loader adds one item while loaderView is non-null.
            return getHeaderCount()
                    + footerViews.size()
                    + getWrappedItemCount()
                    + (loaderView != null ? 1 : 0);
        }

        @Override
        public long getItemId(int position) {
            if (wrappedAdapter != null && position >= getHeaderCount()) {
                int adjPosition = position - getHeaderCount();
                if (adjPosition < getWrappedItemCount()) {
                    return this.wrappedAdapter.getItemId(adjPosition);
                }
            }
            // Header, footer and loader rows report NO_ID.
            return NO_ID;
        }

        @Override
        public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
            this.wrappedAdapter.onViewAttachedToWindow(holder);
            int position = holder.getLayoutPosition();
            // In a staggered grid, non-data rows are set to full span; this plays the role that
            // the span lookup plays for GridLayoutManager.
            if (isHeaderPosition(position) || isFooterPosition(position) || isLoaderPosition(position)) {
                ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
                if (layoutParams != null && layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
                    ((StaggeredGridLayoutManager.LayoutParams) layoutParams).setFullSpan(true);
                }
            }
        }

        @Override
        public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
            this.wrappedAdapter.onViewDetachedFromWindow(holder);
        }

        @Override
        public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
            this.wrappedAdapter.onViewRecycled(holder);
        }

        public final class HeaderFooterViewHolder extends RecyclerView.ViewHolder {
            public HeaderFooterViewHolder(View itemView) {
                super(itemView);
            }
        }

        /**
         * Same count as getHeaderViewsCount; every position test reads it.
         */
        public final int getHeaderCount() {
            return headerViews.size();
        }

        public final int getWrappedItemCount() {
            return wrappedAdapter != null ? wrappedAdapter.getItemCount() : 0;
        }
    }

    /**
     * Static helpers through which the inner adapter calls the outer view's private
     * setSpanSizeLookup and setLayoutParams.
     */
    public static void applySpanSizeLookup(LoadMoreRecyclerView parent, LayoutManager layoutManager) {
        parent.setSpanSizeLookup(layoutManager);
    }

    public static void applyLayoutParams(LoadMoreRecyclerView parent, View view) {
        parent.setLayoutParams(view);
    }

    public final class GestureItemTouchListener extends RecyclerView.SimpleOnItemTouchListener {
        /**
         * Built with the outer view's context; it receives every event that reaches
         * onInterceptTouchEvent.
         */
        public GestureDetector gestureDetector = new GestureDetector(getContext(),
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        View view = findChildViewUnder(e.getX(), e.getY());
                        // Taps on header, footer and loader views are skipped. The position is
                        // relative to the wrapped data: layout position minus header count.
                        if (view != null && onItemClickListener != null &&
                                headerViews.indexOfValue(view) == -1 &&
                                footerViews.indexOfValue(view) == -1 && view != loaderView) {
                            onItemClickListener.onItemClick(LoadMoreRecyclerView.this, view,
                                    getChildLayoutPosition(view) - headerViews.size());
                            return true;
                        }
                        return false;
                    }

                    @Override
                    public void onLongPress(MotionEvent e) {
                        View view = findChildViewUnder(e.getX(), e.getY());
                        if (view != null && onItemLongClickListener != null &&
                                headerViews.indexOfValue(view) == -1 &&
                                footerViews.indexOfValue(view) == -1 && view != loaderView) {
                            // Same data-relative position as a tap: with 2 headers, the row at
                            // layout position 5 is reported as 3.
                            onItemLongClickListener.onItemLongClick(LoadMoreRecyclerView.this, view,
                                    getChildLayoutPosition(view) - headerViews.size());
                        }
                    }
                });

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            // The detector's result is returned, so a tap that onSingleTapUp handles makes the
            // list intercept that event.
            return gestureDetector.onTouchEvent(e);
        }
    }
}
