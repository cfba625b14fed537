/*
 * Caches child views by id and stores itself in the item view's tag. The RecyclerView adapter
 * creates it directly, and the ListView adapter gets it through obtain. Setters return this so
 * calls can be chained.
 */
package com.iflytek.gandroid.lib.base.adapter;

import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Holder shared by BaseRVAdapter and BaseLVAdapter: caches looked-up views and rides on the item
 * view's tag, so a recycled list view gets its holder back.
 */
public class ViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();
    private Object associatedObject;

    public ViewHolder(View itemView) {
        super(itemView);
        // The tag is how obtain finds this holder again when the list hands back the same view.
        itemView.setTag(this);
    }

    public static ViewHolder obtain(View convertView, LayoutInflater inflater, ViewGroup parent, @LayoutRes int layoutId) {
        // A convertView that carries a holder is reused as it is. A new view or one with another
        // tag is inflated fresh.
        if (convertView != null && convertView.getTag() instanceof ViewHolder) {
            return (ViewHolder) convertView.getTag();
        }
        // attachToRoot is false because the list adds the row to its parent itself. The parent is
        // passed only for its layout parameters.
        return new ViewHolder(inflater.inflate(layoutId, parent, false));
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(@IdRes int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            // findViewById returns null for a missing id. SparseArray also returns null for it, so
            // a missing id is looked up again on each call.
            views.put(viewId, view);
        }
        // The cast is unchecked, so asking for the wrong view type fails with ClassCastException
        // where the caller uses the result.
        return (V) view;
    }

    public ViewHolder setText(@IdRes int viewId, CharSequence text) {
        TextView view = getView(viewId);
        // Throws when the id is missing or the view is not a TextView.
        view.setText(text);
        return this;
    }

    public ViewHolder setOnClickListener(@IdRes int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }

    public View getConvertView() {
        return itemView;
    }

    /**
     * The object is only stored. This class has no getter for it.
     */
    public void setAssociatedObject(Object associatedObject) {
        this.associatedObject = associatedObject;
    }
}
