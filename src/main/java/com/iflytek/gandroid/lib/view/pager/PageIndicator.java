/*
 * Lets an indicator view follow a ViewPager through its page-change callbacks.
 */
package com.iflytek.gandroid.lib.view.pager;

import android.support.v4.view.ViewPager;

/**
 * A view that follows a ViewPager's pages.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {

    void setViewPager(ViewPager viewPager);
}
