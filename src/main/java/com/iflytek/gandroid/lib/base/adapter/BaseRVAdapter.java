/*
 * A generic RecyclerView adapter that keeps its own copy of the item list and uses each position's
 * layout resource as its view type. Mutators edit data and then send the matching notify call, so
 * edits and notifications must stay in step. Binding attaches the item to the holder and hands it
 * to the subclass's convert. diff computes a DiffUtil result off the main thread in DiffTask, then
 * swaps in the new list and dispatches the result. Load animation is opt-in and runs only through
 * addLoadAnimation.
 */
package com.iflytek.gandroid.lib.base.adapter;

import android.animation.Animator;
import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;

import com.iflytek.gandroid.lib.base.adapter.animation.AlphaInAnimation;
import com.iflytek.gandroid.lib.base.adapter.animation.BaseAnimation;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class BaseRVAdapter<T> extends RecyclerView.Adapter<ViewHolder> {
    /**
     * The M data.
     */
    public final List<T> data;
    /**
     * The M context.
     */
    public final Context context;
    /**
     * The M layout res id.
     */
    public final int layoutResId;
    /**
     * The M inflater.
     */
    public LayoutInflater inflater;

    /**
     * item点击
     */
    public OnItemClickListener itemClickListener;

    /**
     * item长按
     */
    public OnItemLongClickListener itemLongClickListener;

    /**
     * 是否设置了Item load动画
     */
    public boolean loadAnimationEnabled;

    /**
     * Item Load动画插值器
     */
    public Interpolator interpolator = new LinearInterpolator();

    /**
     * Item Load动画时长
     */
    public long animationDuration = 300L;
    /**
     * 是否仅执行一次动画
     */
    public boolean onlyOnce = true;
    /**
     * 上次加在的动画位置
     */
    public int lastAnimatedPosition = -1;
    /**
     * Item Load动画
     */
    public BaseAnimation loadAnimation;

    /**
     * Copies mData into a new ArrayList, or starts empty for null, so later changes to the
     * caller's list do not reach the adapter and every mutator works on a mutable list.
     */
    public BaseRVAdapter(Context mContext, List<T> mData, @LayoutRes int layoutResId) {
        this.data = null == mData ? new ArrayList<T>() : new ArrayList<>(mData);
        this.context = mContext;
        this.layoutResId = layoutResId;
        this.inflater = LayoutInflater.from(context);
    }


    /**
     * Gets context.
     *
     * @return the context
     */
    public Context getContext() {
        return context;
    }

    @Override
    public int getItemCount() {
        return null == data ? 0 : data.size();
    }

    /**
     * 向适配器中添加一条数据.
     */
    public void add(@NonNull T item) {
        data.add(item);
        // The new item is at the last index; for example, a size of 4 after the add gives position
        // 3.
        int position = data.size() - 1;
        notifyItemInserted(position);
        notifyItemRangeChanged(position, 1);
    }

    /**
     * Add all.
     *
     * @param data the data
     */
    public void addAll(@NonNull List<T> data) {
        int startIndex = this.data.size();
        this.data.addAll(data);
        // The start is the size before the append, so 5 existing plus 3 new items notifies
        // positions 5 to 7.
        notifyItemRangeInserted(startIndex, data.size());
    }

    /**
     * 向适配器中添加一条数据.
     */
    public void add(int location, @NonNull T item) {
        data.add(location, item);
        notifyItemInserted(location);
    }

    /**
     * 向适配器中指定位置添加多条数据.
     */
    public void addAll(int location, List<T> data) {
        this.data.addAll(location, data);
        // The parameter shadows the field, so data.size() here is the number of inserted items,
        // not the new total.
        notifyItemRangeInserted(location, data.size());
    }

    /**
     * 替换所有数据
     *
     * @param elem the elem
     */
    public void replaceAll(@NonNull List<T> elem) {
        getItemCount();
        // Uses a full refresh because old and new positions are not matched; DiffTask calls this
        // before dispatching its diff result.
        this.data.clear();
        this.data.addAll(elem);
        notifyDataSetChanged();
    }

    /**
     * 从适配器中删除一条数据.
     *
     * @param location the location
     */
    public void remove(int location) {
        data.remove(location);
        notifyItemRemoved(location);
    }

    /**
     * 从适配器中删除一条数据.
     *
     * @param item the item
     */
    public void remove(@NonNull T item) {
        // Removes only the first item equal to the argument; an absent item causes no change and
        // no notification.
        if (data.indexOf(item) != -1) {
            remove(data.indexOf(item));
        }
    }

    /**
     * Remove all.
     *
     * @param data the data
     */
    public void removeAll(List<T> data) {
        // The parameter shadows the field. Every stored element equal to one in it is removed, and
        // a full refresh follows because the removed positions are not tracked.
        this.data.removeAll(data);
        notifyDataSetChanged();
    }

    /**
     * 移动数据.
     *
     * @param fromPosition the from position
     * @param toPosition   the to position
     */
    public void move(int fromPosition, int toPosition) {
        Collections.swap(data, fromPosition, toPosition);
        // A swap is reported as two moves. For from 0 and to 3 on A B C D, the swap gives D B C A;
        // the first notice makes the view B C D A, and moving index 2 to 0 yields D B C A.
        // Adjacent positions need only the first notice.
        notifyItemMoved(fromPosition, toPosition);
        if (Math.abs(fromPosition - toPosition) > 1) {
            notifyItemMoved(toPosition > fromPosition ? toPosition - 1 : toPosition + 1, fromPosition);
        }
    }

    /**
     * 清空数据.
     */
    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    /**
     * 替换数据.
     *
     * @param location the location
     * @param value    the value
     */
    public void set(int location, @NonNull T value) {
        data.set(location, value);
        notifyItemChanged(location);
    }

    public void set(@NonNull T value, @NonNull T value2) {
        int location = data.indexOf(value);
        if (location != -1)
            set(location, value2);
    }

    /**
     * Gets item.
     *
     * @param position the position
     * @return the item
     */
    public T getItem(int position) {
        // Positions at or past the end give null instead of throwing, so convert must handle a
        // null item.
        if (position >= data.size()) {
            return null;
        }
        return data.get(position);
    }

    public boolean contains(@NonNull T element) {
        return data.contains(element);
    }

    public boolean containsAll(List<T> elements) {
        return data.containsAll(elements);
    }

    @Override
    public int getItemViewType(int position) {
        // The layout resource id itself is the view type, so onCreateViewHolder receives it as
        // viewType and inflates it directly; override getLayoutResId for per-item layouts.
        return this.getLayoutResId(this.getItem(position), position);
    }

    /**
     * Get layout res id int.
     *
     * @param data     the data
     * @param position the position
     * @return the int
     */
    @LayoutRes
    public int getLayoutResId(T data, int position) {
        return layoutResId;
    }

    @NonNull
    @Override
    public final ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, final int viewType) {
        ViewHolder holder = ViewHolder.obtain(null, inflater, parent, viewType);
        final View view = holder.itemView;

        // Listeners are attached when a holder is created, so they must be set before rows are
        // created; holders made earlier keep none. Rows that are themselves an AdapterView or
        // RecyclerView get no handlers.
        if (!(view instanceof AdapterView) && !(view instanceof RecyclerView)) {
            if (itemClickListener != null) {
                // The position is read at click time, so it follows later moves but can be
                // RecyclerView.NO_POSITION (-1) during removal; the second argument is the layout
                // id from viewType.
                view.setOnClickListener(v -> itemClickListener.onItemClick(holder, viewType, holder.getAdapterPosition()));
            }
            if (itemLongClickListener != null) {
                holder.itemView.setOnLongClickListener(v -> itemLongClickListener.onItemLongClick(holder, viewType, holder.getAdapterPosition()));
            }
        }
        return holder;
    }

    @Override
    public final void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The item is attached before convert runs, so convert can read it back from the holder.
        holder.setAssociatedObject(getItem(position));
        convert(holder, position, getItem(position));
    }

    /**
     * To convert view holder.
     */
    public abstract void convert(@NonNull ViewHolder holder, int position, @Nullable T item);


    public void diff(DefaultDiffCallback<T> diffCallback) {
        // Skips the diff when the callback is null or the new list is empty, so a diff never
        // empties the adapter; use clear for that.
        boolean needDiff = diffCallback != null && diffCallback.getNewListSize() > 0;//数据不为空才进行diff
        if (needDiff) {
            DiffTask<T> diffTask = new DiffTask<>(diffCallback, this);
            diffTask.execute();
        }
    }


    /**
     * The background step computes the DiffUtil result. The main-thread step applies it only if
     * the weakly held adapter is still reachable, so a pending diff does not keep the adapter
     * alive.
     */
    public static final class DiffTask<T> extends AsyncTask {
        public final DefaultDiffCallback<T> callback;
        public WeakReference<BaseRVAdapter<T>> adapterRef;

        public DiffTask(DefaultDiffCallback<T> callback, BaseRVAdapter<T> adapter) {
            this.callback = callback;
            this.adapterRef = new WeakReference<>(adapter);
        }

        @Override
        public final Object doInBackground(Object[] params) {
            // Runs on a background thread, so the callback's lists must stay unchanged until
            // onPostExecute.
            return DiffUtil.calculateDiff(this.callback);
        }

        @Override
        public final void onPostExecute(Object result) {
            DiffUtil.DiffResult diffResult = (DiffUtil.DiffResult) result;
            BaseRVAdapter<T> adapter = adapterRef.get();
            if (adapter == null) {
                return;
            }
            // The new list is copied in first so that data matches the dispatched updates.
            adapter.replaceAll(callback.getNewList());
            //刷新
            if (diffResult != null)
                diffResult.dispatchUpdatesTo(adapter);
        }
    }

    /**
     * 设置item点击监听事件(adapter层面).
     */
    public void setOnItemClickListener(OnItemClickListener l) {
        this.itemClickListener = l;
    }

    /**
     * 设置item长按监听(adapter层面).
     */
    public void setOnItemLongClickListener(OnItemLongClickListener l) {
        this.itemLongClickListener = l;
    }

    /**
     * 清除Item Load动画
     */
    public void cancelLoadAnimation() {
        loadAnimationEnabled = false;
        loadAnimation = null;
    }

    /**
     * 使用当前时长和AlphaInAnimation开启加载动画
     */
    public void enableLoadAnimation() {
        enableLoadAnimation(animationDuration, new AlphaInAnimation());
    }

    /**
     * Enable load animation.
     *
     * @param duration  the duration
     * @param animation the animation
     */
    public void enableLoadAnimation(long duration, BaseAnimation animation) {
        // A duration of zero or less keeps the previous value, for example the default 300 ms; a
        // null animation falls back to AlphaInAnimation.
        if (duration > 0) {
            this.animationDuration = duration;
        }
        loadAnimationEnabled = true;
        this.loadAnimation = animation;
    }


    public void addLoadAnimation(RecyclerView.ViewHolder holder) {
        if (!loadAnimationEnabled) {
            return;
        }
        // With onlyOnce, the default, a row animates only past the last animated position. After
        // position 7 animates, position 5 is skipped and position 8 runs; with onlyOnce off, every
        // call animates.
        if (!onlyOnce || holder.getLayoutPosition() > lastAnimatedPosition) {
            BaseAnimation animation = loadAnimation != null ? loadAnimation : new AlphaInAnimation();
            for (Animator anim : animation.getAnimators(holder.itemView)) {
                anim.setInterpolator(interpolator);
                anim.setDuration(animationDuration)
                        .start();
            }
            lastAnimatedPosition = holder.getLayoutPosition();
        }
    }

    public void setOnlyOnce(boolean onlyOnce) {
        this.onlyOnce = onlyOnce;
    }

    /**
     * Item item click listener.
     */
    public interface OnItemClickListener {
        /**
         * On item click.
         *
         * @param holder       the holder
         * @param layoutResId  the layoutResId
         * @param itemPosition the view position
         */
        void onItemClick(ViewHolder holder, int layoutResId, int itemPosition);
    }

    /**
     * Item item long click listener.
     */
    public interface OnItemLongClickListener {
        /**
         * On item long click result.
         *
         * @param holder       the holder
         * @param layoutResId  the layoutResId
         * @param itemPosition the view position
         * @return the result
         */
        boolean onItemLongClick(ViewHolder holder, int layoutResId, int itemPosition);
    }

}
