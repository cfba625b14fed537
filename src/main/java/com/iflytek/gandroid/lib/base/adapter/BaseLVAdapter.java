package com.iflytek.gandroid.lib.base.adapter;

import android.animation.Animator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.BaseAdapter;

import com.iflytek.gandroid.lib.base.adapter.animation.AlphaInAnimation;
import com.iflytek.gandroid.lib.base.adapter.animation.BaseAnimation;

import java.util.Collections;
import java.util.List;

/**
 * ListView adapter backed by items. It has no constructor, so items, inflater and context must be
 * set before getCount or getView is called.
 */
public abstract class BaseLVAdapter<T> extends BaseAdapter {
    public static final String TAG = BaseLVAdapter.class.getSimpleName();

    /**
     * The m inflater.
     */
    public LayoutInflater inflater;
    /**
     * The m context.
     */
    public Context context;

    /**
     * The m items.
     */
    public List<T> items;

    /**
     * The m layout res id.
     */
    public int layoutResId;

    public SparseIntArray layoutTypes;

    public boolean loadAnimationEnabled;

    /**
     * Item Load动画插值器
     */
    public Interpolator interpolator;

    /**
     * Item Load动画时长
     */
    public long duration;

    /**
     * 上次加在的动画位置
     */
    public int lastAnimatedPosition;

    /**
     * 是否仅执行一次动画
     */
    public boolean onlyOnce;

    /**
     * Item Load动画
     */
    public BaseAnimation loadAnimation;

    @Override
    public boolean isEnabled(int position) {
        // Positions past the end of items are disabled, which matches getItem returning null
        // there.
        return position < items.size();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Gets context.
     *
     * @return the context
     */
    public Context getContext() {
        return context;
    }

    /**
     * 向适配器中添加一条数据.
     */
    public void add(@NonNull T item) {
        items.add(item);
        notifyDataSetChanged();
    }

    /**
     * 向适配器中添加一条数据.
     */
    public void add(int location, @NonNull T item) {
        items.add(location, item);
        notifyDataSetChanged();
    }

    /**
     * Add all.
     *
     * @param data the data
     */
    public void addAll(@NonNull List<T> data) {
        items.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * 向适配器中指定位置添加多条数据.
     */
    public void addAll(int location, List<T> data) {
        items.addAll(location, data);
        notifyDataSetChanged();
    }

    /**
     * elem must not be items itself. items is cleared before the copy, so the list would end up
     * empty.
     */
    public void replaceAll(@NonNull List<T> elem) {
        items.clear();
        items.addAll(elem);
        notifyDataSetChanged();
    }

    /**
     * 从适配器中删除一条数据.
     *
     * @param location the location
     */
    public void remove(int location) {
        items.remove(location);
        notifyDataSetChanged();
    }

    /**
     * 从适配器中删除一条数据.
     *
     * @param item the item
     */
    public void remove(@NonNull T item) {
        // Removes only the first equal element. A refresh is sent even when nothing matched.
        items.remove(item);
        notifyDataSetChanged();
    }

    /**
     * Remove all.
     *
     * @param data the data
     */
    public void removeAll(List<T> data) {
        items.removeAll(data);
        notifyDataSetChanged();
    }

    /**
     * 移动数据.
     *
     * @param fromPosition the from position
     * @param toPosition   the to position
     */
    public void move(int fromPosition, int toPosition) {
        // Swaps the two positions rather than shifting the rows between them. For example, moving
        // 0 to 2 in [a,b,c] gives [c,b,a].
        Collections.swap(items, fromPosition, toPosition);
        notifyDataSetChanged();
    }

    /**
     * 清空数据.
     */
    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * 替换数据.
     *
     * @param location the location
     * @param value    the value
     */
    public void set(int location, @NonNull T value) {
        items.set(location, value);
        notifyDataSetChanged();
    }

    /**
     * Replaces only the first element equal to value. When none matches, nothing changes and no
     * refresh is sent.
     */
    public void set(@NonNull T value, @NonNull T value2) {
        int location = items.indexOf(value);
        if (location != -1) {
            set(location, value2);
        }
    }

    /**
     * Gets item.
     *
     * @param position the position
     * @return the item
     */
    @Override
    public T getItem(int position) {
        // Positions at or past size return null instead of throwing, so convert may receive a null
        // item.
        if (position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    /**
     * Get item id long.
     *
     * @param position the position
     * @return the long
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    public boolean contains(@NonNull T element) {
        return items.contains(element);
    }

    public boolean containsAll(List<T> elements) {
        return items.containsAll(elements);
    }

    @Override
    public int getItemViewType(int position) {
        int layoutResId = this.getLayoutResId(this.getItem(position), position);
        // View types are numbered in the order layouts are first seen. If rows 0 and 1 use layouts
        // A and B, they get 0 and 1, and later A rows reuse 0.
        int viewType = layoutTypes.get(layoutResId, -1);
        if (viewType == -1) {
            viewType = layoutTypes.size();
            layoutTypes.put(layoutResId, viewType);
        }

        return viewType;
    }


    /**
     * Gets layout res id.
     *
     * @param data     the data
     * @param position the position
     * @return the layout res id
     */
    public int getLayoutResId(T data, int position) {
        return layoutResId;
    }

    /**
     * Gets view.
     *
     * @param position    the position
     * @param convertView the convert view
     * @param parent      the parent
     * @return the view
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T item = getItem(position);
        ViewHolder holder = ViewHolder.obtain(convertView, inflater, parent,
                getLayoutResId(getItem(position), position));
        // The item is associated only after convert, so inside convert the holder still carries
        // whatever object was associated before.
        convert(holder, position, item);
        holder.setAssociatedObject(item);
        return holder.getConvertView();
    }

    /**
     * Convert.
     *
     * @param holder   the holder
     * @param position the position
     * @param item     the item
     */
    public abstract void convert(@NonNull ViewHolder holder, int position, @Nullable T item);

    /**
     * 使用当前时长和AlphaInAnimation开启加载动画
     */
    public void enableLoadAnimation() {
        // Passes the current duration back in. While it is 0, the field default, the overload
        // leaves it at 0.
        enableLoadAnimation(duration, new AlphaInAnimation());
    }

    /**
     * Enable load animation.
     *
     * @param duration  the duration
     * @param animation the animation
     */
    public void enableLoadAnimation(long duration, BaseAnimation animation) {
        // Only a positive duration replaces the stored one; 0 or a negative value keeps the
        // previous value. The animation is always replaced, even by null.
        if (duration > 0) {
            this.duration = duration;
        }
        loadAnimationEnabled = true;
        this.loadAnimation = animation;
    }

    /**
     * 取消动画
     */
    public void cancelLoadAnimation() {
        loadAnimationEnabled = false;
        loadAnimation = null;
    }

    public void addLoadAnimation(RecyclerView.ViewHolder holder) {
        if (!loadAnimationEnabled) {
            return;
        }

        // With onlyOnce, a row animates only when laid out past the last animated position, so
        // scrolling back shows nothing. lastAnimatedPosition starts at 0 here, so in that mode row
        // 0 never animates.
        if (!onlyOnce || holder.getLayoutPosition() > lastAnimatedPosition) {
            // A null loadAnimation falls back to a new AlphaInAnimation on each call.
            BaseAnimation animation = loadAnimation != null ? loadAnimation : new AlphaInAnimation();
            for (Animator anim : animation.getAnimators(holder.itemView)) {
                anim.setInterpolator(interpolator);
                anim.setDuration(duration)
                        .start();
            }
            // Recorded in both modes, so turning onlyOnce on later continues from the last
            // animated row.
            lastAnimatedPosition = holder.getLayoutPosition();
        }

    }

    public void setOnlyOnce(boolean onlyOnce) {
        this.onlyOnce = onlyOnce;
    }

}
