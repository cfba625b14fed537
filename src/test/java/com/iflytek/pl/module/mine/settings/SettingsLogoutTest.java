package com.iflytek.pl.module.mine.settings;

import android.os.Looper;
import android.support.v4.app.Fragment;

import com.iflytek.pl.lib.service.TestApp;
import com.iflytek.pl.lib.service.api.ApiResponse;
import com.iflytek.pl.lib.service.api.ApiService;
import com.iflytek.pl.lib.service.api.RetrofitClient;
import com.iflytek.pl.lib.service.bean.LoginResultBean;
import com.iflytek.pl.lib.service.bean.UserBean;
import com.iflytek.pl.lib.service.view.dialog.FlatDialog;
import com.iflytek.pl.module.mine.R;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.ServerRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class SettingsLogoutTest {

    @ClassRule
    public static final ServerRule server = new ServerRule();

    /** Settings' logout: confirmed, it ends the session on the server, clears the token and closes. */
    @Test
    public void confirmedLogoutEndsTheSessionAndClosesSettings() throws Exception {
        final UserBean user = new UserBean("13800000001", "Abc12345", "", null);
        ApiResponse<LoginResultBean> login = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, cont) -> RetrofitClient.INSTANCE.getService().loginByPwd(user, (Continuation<? super ApiResponse<LoginResultBean>>) cont));
        String token = login.getBody().getToken();
        ApiService.Companion.setToken(token);

        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        activity.findViewById(R.id.tv_login_out).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(server.server.sessions.containsKey(token));
        FlatDialog dialog = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof FlatDialog) dialog = (FlatDialog) f;
        }
        dialog.getDialog().findViewById(R.id.dialog_ok).performClick();
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(activity.isFinishing());
        assertFalse(server.server.sessions.containsKey(token));
        assertEquals("", ApiService.Companion.getToken());
    }
}
