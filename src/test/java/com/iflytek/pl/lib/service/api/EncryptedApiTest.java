/*
 * Runs real Retrofit calls through RetrofitClient.INSTANCE.getService() against the server that
 * the ServerRule class rule starts once for the class. The suspend methods are called from Java
 * through runBlocking, which passes the coroutine's continuation as their last argument. The first
 * test logs in, checks the decrypted bean and the server's session table, then signs out with that
 * token. The second test checks a refused login's code and message.
 */
package com.iflytek.pl.lib.service.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.iflytek.pl.lib.service.TestApp;
import com.iflytek.pl.lib.service.bean.LoginResultBean;
import com.iflytek.pl.lib.service.bean.UserBean;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.ServerRule;

/**
 * Calls through RetrofitClient.service to the stand-in server (stubs/server), which the
 * community.api.server setting points the API client at.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class EncryptedApiTest {
    /**
     * A class rule, so one server serves both tests, and the tests can read its sessions map
     * directly.
     */
    @ClassRule
    public static final ServerRule server = new ServerRule();

    private static ApiResponse<LoginResultBean> login(String phone, String password) throws InterruptedException {
        final UserBean user = new UserBean(phone, password, "", null);
        // The lambda's second parameter is the continuation that runBlocking supplies; the cast
        // fits it to the parameter loginByPwd declares for Java callers.
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, cont) -> RetrofitClient.INSTANCE.getService().loginByPwd(user, (Continuation<? super ApiResponse<LoginResultBean>>) cont));
    }

    /** pwdLogin is @Encrypt(request, response): the server must decrypt the password to match it,
     * and its encrypted answer must come back decrypted into the bean. */
    @Test
    public void passwordLoginIsEncryptedBothWaysAndDecryptedIntoTheBean() throws Exception {
        ApiResponse<LoginResultBean> response = login("13800000001", "Abc12345");

        // The server's message is the failure text, so a non-zero code comes with its reason.
        assertEquals(response.getMessage(), 0, response.getCode());
        LoginResultBean bean = response.getBody();
        assertEquals("U0001", bean.getZhbm());
        assertEquals("u0001", bean.getCloudName());
        assertEquals("示例小区", bean.getFwList().get(0).getCommunityName());
        // The token in the answer names a live session on the server.
        assertTrue(server.server.sessions.containsKey(bean.getToken()));

        // The token header goes with later calls: signing out ends exactly that session.
        ApiService.Companion.setToken(bean.getToken());
        ApiResponse<String> out = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, cont) -> RetrofitClient.INSTANCE.getService().loginOut((Continuation<? super ApiResponse<String>>) cont));
        assertEquals(0, out.getCode());
        assertFalse(server.server.sessions.containsKey(bean.getToken()));
    }

    /** A refused login answers a non-zero code, which the converter reads unencrypted. */
    @Test
    public void wrongPasswordGivesTheServersErrorWithoutBody() throws Exception {
        ApiResponse<LoginResultBean> response = login("13800000001", "wrong-pass1");

        assertEquals(1001, response.getCode());
        assertEquals("手机号或密码错误", response.getMessage());
        // getSuccess is false for the non-zero code, and no body is decoded.
        assertFalse(response.getSuccess());
        assertNull(response.getBody());
    }
}
