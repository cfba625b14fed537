/*
 * A base DiffUtil.Callback that holds an old and a new list and reports their sizes, counting a
 * null list as size 0; subclasses supply the item and content comparisons. BaseRVAdapter.diff
 * reads getNewListSize to decide whether to diff at all, and DiffTask installs getNewList into the
 * adapter once the calculation finishes.
 */
package com.iflytek.gandroid.lib.base.adapter;

import android.support.annotation.Nullable;
import android.support.v7.util.DiffUtil;

import java.util.List;

/**
 * 功能：默认的DiffCallback,需继承DefaultDiffCallback重写areContentsTheSame areItemsTheSame 方法完成设置
 */
public abstract class DefaultDiffCallback<T> extends DiffUtil.Callback {
    public List<T> oldList;
    public List<T> newList;

    /**
     * The lists are stored by reference, so the caller must not change them while a diff is
     * running.
     */
    public DefaultDiffCallback(List<T> oldList, List<T> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int getOldListSize() {
        return oldList == null ? 0 : oldList.size();
    }

    @Override
    public int getNewListSize() {
        return newList == null ? 0 : newList.size();
    }

    @Override
    public abstract boolean areItemsTheSame(int oldItemPosition, int newItemPosition);

    @Override
    public abstract boolean areContentsTheSame(int oldItemPosition, int newItemPosition);

    @Nullable
    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        // Returns DiffUtil's default of null, so a changed item is rebound in full rather than
        // with a partial payload.
        return super.getChangePayload(oldItemPosition, newItemPosition);
    }

    public List<T> getOldList() {
        return oldList;
    }

    public void setOldList(List<T> oldList) {
        this.oldList = oldList;
    }

    public List<T> getNewList() {
        return newList;
    }

    public void setNewList(List<T> newList) {
        this.newList = newList;
    }
}
