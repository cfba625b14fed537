/*
 * Base RecyclerView adapter whose binding is fixed: each bind hands the holder the position and
 * the item the subclass returns from getItem.
 */
package app.ui.adapter;

import android.support.v7.widget.RecyclerView;

import com.iflytek.gandroid.lib.base.adapter.slim.SlimViewHolder;

public abstract class SlimBaseAdapter<D> extends RecyclerView.Adapter<SlimViewHolder<D>> {

    public abstract D getItem(int i);

    @Override
    public final void onBindViewHolder(SlimViewHolder<D> holder, int position) {
        holder.bind(position, getItem(position));
    }
}
