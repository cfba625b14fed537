/*
 * Recycler adapter for the community popup. For each bound row it writes the item's name, or an
 * empty string for a null item, into tv_item_pop_name. It also sets a click listener on the whole
 * row that dismisses the popup window passed in at construction.
 */
package app.community.popup;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.iflytek.gandroid.lib.base.adapter.BaseRVAdapter;
import com.iflytek.gandroid.lib.base.adapter.ViewHolder;
import com.iflytek.pl.lib.service.R;
import com.iflytek.pl.lib.service.bean.CommunityBean;
import com.iflytek.pl.lib.service.view.popwindow.BasePopupWindow;

import java.util.List;

/**
 * Rows of the community popup: each shows a community's name, and a tap closes the popup.
 */
public class CommunityAdapter2 extends BaseRVAdapter<CommunityBean> {
    public final BasePopupWindow window;

    public CommunityAdapter2(BasePopupWindow window, Context context, List<CommunityBean> items, int layoutId) {
        super(context, items, layoutId);
        this.window = window;
    }

    @Override
    public void convert(@NonNull ViewHolder holder, int position, @Nullable CommunityBean item) {
        holder.setText(R.id.tv_item_pop_name, item == null ? "" : item.getName());
        // A fresh listener replaces the old one on every bind, so a recycled row doesn't keep its
        // previous listener.
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        });
    }
}
