/*
 * Drives LoadMoreRecyclerView under Robolectric inside a real activity window. It covers header
 * rows added and removed after setAdapter, the empty view following the current adapter's inserts
 * and removals, the loader row going once every row fits, and taps mapped to data positions. Each
 * test builds its list through list(), which sets a plain text adapter and lays the window out at
 * 480 x 800. layout() repeats that pass after changes. row() reads views back by adapter position,
 * so positions here count header rows first.
 */
package com.iflytek.gandroid.lib.view.recycler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.pl.lib.service.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The list that the house, member and community screens use: header and footer rows, the empty view, the loader and taps. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class LoadMoreRecyclerViewTest {

    /**
     * Each row is a TextView 100 px tall showing its string, so eight rows fill the 800 px window.
     * Tests change items directly and then notify.
     */
    static class Rows extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        final List<String> items = new ArrayList<>();

        Rows(String... items) {
            this.items.addAll(Arrays.asList(items));
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView view = new TextView(parent.getContext());
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(items.get(position));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    private Activity activity;

    /**
     * Also sets activity, which header() and layout() depend on, so every test calls this first.
     */
    private LoadMoreRecyclerView list(RecyclerView.Adapter<?> adapter) {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoadMoreRecyclerView list = new LoadMoreRecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        layout();
        return list;
    }

    /**
     * Measures and lays out the whole decor view at exactly 480 x 800, then idles the main looper
     * so work posted during layout runs before the assertions read rows.
     */
    private void layout() {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Null when no holder is bound at that position, for example a row not laid out yet.
     */
    private View row(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /**
     * A 50 px tall row, half the height of a data row; the last test uses one as a footer too.
     */
    private View header() {
        View view = new TextView(activity);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
        return view;
    }

    /** Headers added once the adapter is set show at once; one added after a removal keeps the others; removal by layout passes over headers added as views. */
    @Test
    public void headersAddedLaterAreShownAndKeepTheirOwnRows() {
        LoadMoreRecyclerView list = list(new Rows("a", "b"));
        View first = header(), second = header(), third = header();
        list.addHeaderView(first);
        list.addHeaderView(second);
        list.addHeaderView(third);
        // No layout() call here: the headers must appear through the list's own posted update.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the next frame
        assertSame(first, row(list, 0));
        assertSame(third, row(list, 2));

        // With the first header gone, third moves from position 2 to 1 and fourth joins at 2,
        // leaving three headers.
        assertTrue(list.removeHeaderView(first));
        View fourth = header();
        list.addHeaderView(fourth);
        layout();
        assertEquals(3, list.getHeaderViewsCount());
        assertTrue(list.hasHeaderView(third));
        assertSame(third, row(list, 1));
        assertSame(fourth, row(list, 2));

        // Removing a layout id that was never added reports false; once added, removing it by the
        // same id takes out only that header, so the count is back at 3.
        assertFalse(list.removeHeaderView(android.R.layout.simple_list_item_1));
        list.addHeaderView(android.R.layout.simple_list_item_1);
        assertTrue(list.removeHeaderView(android.R.layout.simple_list_item_1));
        assertEquals(3, list.getHeaderViewsCount());
    }

    /** After a second setAdapter only the new adapter's changes reach the list, and inserts and removals show or hide the empty view. */
    @Test
    public void onlyTheCurrentAdapterMovesTheListAndItsEmptyView() {
        // old is set first and then replaced by rows. The observer goes on list.getAdapter(),
        // which also counts header and footer rows (4 in the last test), so events counts only
        // what the list passes on.
        Rows old = new Rows("a");
        LoadMoreRecyclerView list = list(old);
        Rows rows = new Rows();
        list.setAdapter(rows);
        int[] events = {0};
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                events[0]++;
            }
        });
        old.items.add("b");
        old.notifyItemInserted(1);
        // An insert notified by the replaced adapter must not reach the list.
        assertEquals(0, events[0]);

        View empty = new View(activity);
        list.setEmptyView(empty);
        // Set while rows is empty, so the empty view shows at once and the list is hidden.
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.GONE, list.getVisibility());
        rows.items.add("x");
        rows.notifyItemInserted(0);
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());
        rows.items.clear();
        // Removing the only row brings the empty view back.
        rows.notifyItemRemoved(0);
        assertEquals(View.VISIBLE, empty.getVisibility());
    }

    /** A list without item animations drops its loader once all its rows fit; a tap on a data row gives its data position, one on a footer reaches no item listener. */
    @Test
    public void theLoaderGoesWithoutAnimatorAndFooterTapsAreNoItemTaps() {
        LoadMoreRecyclerView list = list(new Rows("a", "b"));
        // Two 100 px data rows, a 50 px header and a 50 px footer fill 300 of the 800 px, so every
        // row fits.
        list.setItemAnimator(null);
        list.addHeaderView(header());
        list.addFooterView(header());
        list.setLoadingListener(new LoadMoreRecyclerView.SimpleLoadingListener() {
            @Override
            public void onLoadMore() {
            }
        });
        // The loader row counts before layout. After layout it is gone, leaving header + 2 rows +
        // footer = 4.
        assertEquals(1, list.getLoaderViewCount());
        layout();
        assertEquals(0, list.getLoaderViewCount());
        assertEquals(4, list.getAdapter().getItemCount());

        List<Integer> taps = new ArrayList<>();
        list.setOnItemClickListener((parent, view, position) -> taps.add(position));
        // Positions 1 to 3 are the two data rows and the footer. The data taps give data positions
        // 0 and 1, and the footer tap adds nothing.
        for (int position = 1; position <= 3; position++) {
            View row = row(list, position);
            // x = 10 and the row's vertical middle, both in the list's own coordinates, since row
            // tops are relative to the list.
            tap(list, row.getTop() + row.getHeight() / 2f);
        }
        assertEquals(Arrays.asList(0, 1), taps);
    }

    /** One tap, a second after the last one, so no two taps make a double tap. */
    private void tap(View view, float y) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        long now = SystemClock.uptimeMillis();
        // Down and up share one down time and are 10 ms apart, which makes a short single tap.
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 10, y, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
        // Events from obtain come from a pool and are handed back once both have been dispatched.
        down.recycle();
        up.recycle();
    }
}
