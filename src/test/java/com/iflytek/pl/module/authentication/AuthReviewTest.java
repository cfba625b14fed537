package com.iflytek.pl.module.authentication;

import android.app.Activity;

import com.iflytek.pl.lib.service.TestApp;
import com.iflytek.pl.lib.service.view.bar.title.TitleBar;
import com.iflytek.pl.module.authentication.house.TitleItemDecoration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class AuthReviewTest {

    /** The "under review" page: its title bar's done button closes it with RESULT_OK. */
    @Test
    public void reviewingPageFinishesWithOkOnDone() {
        AuthReviewActivity activity = Robolectric.buildActivity(AuthReviewActivity.class).setup().get();
        TitleBar topBar = activity.findViewById(R.id.topBar);
        topBar.rightView.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    /** My houses: one title over the current community's rows (or its header), one over the others. */
    @Test
    public void houseListTitlesMarkTheTwoGroups() {
        TitleItemDecoration withHeader = new TitleItemDecoration(RuntimeEnvironment.getApplication(), 0, 1);
        assertEquals("当前小区", withHeader.titleAt(0));
        assertEquals("其他小区", withHeader.titleAt(1));
        assertNull(withHeader.titleAt(2));
        TitleItemDecoration twoCurrent = new TitleItemDecoration(RuntimeEnvironment.getApplication(), 2, 0);
        assertNull(twoCurrent.titleAt(1));
        assertEquals("其他小区", twoCurrent.titleAt(2));
    }
}
