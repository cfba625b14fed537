/*
 * Fragment version of the activity contract: a layout id, a saved-state hook that does nothing by
 * default, view setup on a non-null root view, and listeners.
 */
package com.iflytek.gandroid.lib.base.ui.delegate;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

public interface IFragment {

    @LayoutRes
    int getLayoutId();

    default void initData(@Nullable Bundle savedInstanceState) {
    }

    void initView(@NonNull View rootView);

    void setListener();
}
