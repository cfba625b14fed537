/*
 * Builds a popup that lists CommunityBean items in a vertical RecyclerView on a rounded-corner
 * background, sized to fit its content. The constructor sets up the window first, then inflates
 * the layout and hands the window itself, its context and the list to CommunityAdapter2. The
 * static getContext helper returns the context stored on a given window.
 */
package com.iflytek.pl.lib.service.view.popwindow;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.iflytek.pl.lib.service.R;
import com.iflytek.pl.lib.service.bean.CommunityBean;

import app.community.popup.CommunityAdapter2;

import java.util.List;

public class BasePopupWindow extends PopupWindow {
    public Context context;
    public List<CommunityBean> items;
    public final RecyclerView recyclerView;

    /**
     * Context.getDrawable(int) exists only from API 21, so callers must be on Lollipop or later.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public BasePopupWindow(Context context, List<CommunityBean> items) {
        super(context);
        this.context = context;
        this.items = items;

//        界面设置
        setBackgroundDrawable(this.context.getDrawable(R.drawable.round_corner));
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        // With outside touches enabled and the window focusable, a tap outside the popup or the
        // back key dismisses it.
        setOutsideTouchable(true);
        setFocusable(true);

//        初始化控件
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_popup_window, null, false);
        setContentView(contentView);
        recyclerView = contentView.findViewById(R.id.layout_popup_window_rv);
        // The adapter receives this window along with the context, the list and the row layout id,
        // so it can refer back to the popup it is shown in.
        CommunityAdapter2 adapter = new CommunityAdapter2(this, BasePopupWindow.this.context, items, R.layout.layout_item_pop_window);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.context));
        recyclerView.setAdapter(adapter);
    }

    public static Context getContext(BasePopupWindow window) {
        return window.context;
    }
}
