/*
 * Overrides BaseApplication's two hooks: init only initialises ToastUtils with this application,
 * and isDebug always returns true.
 */
package com.iflytek.pl.lib.service;

import com.iflytek.gandroid.lib.base.BaseApplication;
import com.iflytek.pl.lib.service.view.toast.ToastUtils;

/** An application for tests that need BaseApplication and toasts but not App's whole start. */
public class TestApp extends BaseApplication {
    @Override
    public void init() {
        ToastUtils.init(this);
    }

    @Override
    public boolean isDebug() {
        return true;
    }
}
