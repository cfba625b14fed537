package com.iflytek.pl.module.mine.settings;

import android.os.Looper;
import android.support.v4.app.Fragment;

import com.iflytek.gandroid.lib.base.BaseApplication;
import com.iflytek.pl.lib.service.api.ApiResponse;
import com.iflytek.pl.lib.service.api.ApiService;
import com.iflytek.pl.lib.service.api.RetrofitClient;
import com.iflytek.pl.lib.service.bean.LoginResultBean;
import com.iflytek.pl.lib.service.bean.UserBean;
import com.iflytek.pl.lib.service.view.dialog.FlatDialog;
import com.iflytek.pl.lib.service.view.toast.ToastUtils;
import com.iflytek.pl.module.mine.R;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.CommunityServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = SettingsLogoutTest.TestApp.class)
public class SettingsLogoutTest {

    public static class TestApp extends BaseApplication {
        @Override
        public void init() {
            ToastUtils.init(this);
        }

        @Override
        public boolean isDebug() {
            return true;
        }
    }

    private static CommunityServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = CommunityServer.start(0);
        System.setProperty("community.api.server", server.url());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty("community.api.server");
    }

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
        assertTrue(server.sessions.containsKey(token));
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
        assertFalse(server.sessions.containsKey(token));
        assertEquals("", ApiService.Companion.getToken());
    }
}
