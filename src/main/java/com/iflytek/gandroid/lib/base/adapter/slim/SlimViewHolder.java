/*
 * An abstract holder whose subclasses fill their views from one item.
 */
package com.iflytek.gandroid.lib.base.adapter.slim;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Holder that binds one item of type D at a position.
 */
public abstract class SlimViewHolder<D> extends RecyclerView.ViewHolder {

    public SlimViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Called with the item's position in the adapter and its data.
     */
    public abstract void bind(int position, D data);
}
