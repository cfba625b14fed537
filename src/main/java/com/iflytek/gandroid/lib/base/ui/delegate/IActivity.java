/*
 * Contract for setting up an activity: give a layout id, optionally read saved state (a no-op by
 * default), then build views and attach listeners.
 */
package com.iflytek.gandroid.lib.base.ui.delegate;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

public interface IActivity {

    /**
     * 配置布局 id
     */
    @LayoutRes
    int getLayoutId();

    default void initData(@Nullable Bundle savedInstanceState) {
    }

    void initView();

    void setListener();
}
