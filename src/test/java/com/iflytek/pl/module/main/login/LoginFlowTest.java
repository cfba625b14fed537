/*
 * Drives the login screen and the screens it leads to through sign-in, code refusal, password
 * reset and phone change, with every screen reached from the main screen's mine tab via
 * openLoginFromTheMineTab. Each step types into fields, clicks, and then waits on the main looper
 * with await, since answers arrive from network threads. Screens are followed one at a time
 * through next, which takes the intent the previous screen started. Results are checked on both
 * sides: the account, token and community that ApiService holds, and the server rule's sessions
 * map, keyed by that token.
 */
package com.iflytek.pl.module.main.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.iflytek.pl.lib.service.api.ApiService;
import com.iflytek.pl.lib.service.view.dialog.FlatDialog;
import com.iflytek.pl.module.app.MainActivity;
import com.iflytek.pl.module.main.R;
import com.iflytek.pl.module.main.password.PasswordActivity;
import com.iflytek.pl.module.main.password.VerificationCodeActivity;
import com.iflytek.pl.module.mine.settings.AccountActivity;
import com.iflytek.pl.module.mine.settings.ModifyActivity;
import com.iflytek.pl.module.mine.settings.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;



/** Sign-in, password reset and phone change through the app's screens, against the backend stand-in (fresh data each test). */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest extends ScreenFlowTest {
    @Test
    public void codeLoginFromTheMineTabLandsOnMainWithTheTokenStored() throws Exception {
        // The verification code is fetched from the server's code map rather than read off the UI,
        // so each test can type the exact code that was issued.
        LoginActivity login = openLoginFromTheMineTab();
        // Reached from the mine tab, the login screen is expected to hide this switcher row.
        assertEquals(View.GONE, login.findViewById(R.id.ll_login_switcher).getVisibility());
        type(login, R.id.et_login_phone, "13900000002");
        String code = requestCode(login, R.id.ctv_login_sms_code, "13900000002", "1");
        TextView countdown = login.findViewById(R.id.ctv_login_sms_code);
        // After a successful request, the code button shows digits followed by the 后重新获取 suffix,
        // and it stays disabled while it does.
        assertTrue(await(() -> countdown.getText().toString().matches("\\d+s后重新获取")));
        assertFalse(countdown.isEnabled());

        type(login, R.id.et_login_code, code);
        login.findViewById(R.id.tv_login_next).performClick();
        assertTrue(await(login::isFinishing));
        // getNextStartedActivity removes the intent from the shadow's queue, so it can be checked
        // only once here.
        Intent main = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("13900000002", ApiService.Companion.getAccount());
        // The server session stored under the client's token records the same phone under sjhm,
        // which ties the two sides together.
        assertEquals("13900000002", server.server.sessions.get(ApiService.Companion.getToken()).get("sjhm").getAsString());
    }

    @Test
    public void wrongCodeIsRefusedWithItsMessage() throws Exception {
        LoginActivity login = openLoginFromTheMineTab();
        type(login, R.id.et_login_phone, "13800000001");
        String code = requestCode(login, R.id.ctv_login_sms_code, "13800000001", "1");
        // The typed code is guaranteed to differ from the one issued: 111111 when the real code is
        // 000000, otherwise 000000.
        type(login, R.id.et_login_code, code.equals("000000") ? "111111" : "000000");
        login.findViewById(R.id.tv_login_next).performClick();

        assertTrue(toasted("验证码错误或已失效"));
        assertFalse(login.isFinishing());
        // A refused code must leave no token behind; the token is still empty after the reset done
        // when the screen was opened.
        assertEquals("", ApiService.Companion.getToken());
    }

    /** The resident of seed.json is authenticated in his community, so the home tab asks him to pick no house. The login screen closes once it has chosen his community. */
    @Test
    public void passwordLoginLandsOnMainWhoseHomeTabAsksAnAuthenticatedResidentForNoHouse() throws Exception {
        LoginActivity login = openLoginFromTheMineTab();
        assertTrue("密码登录 shown in code mode", login.findViewById(R.id.tv_login_use_pwd).isShown());
        // The forgot-password and switch-back links are checked only after switching to password
        // mode.
        login.findViewById(R.id.tv_login_use_pwd).performClick();
        assertTrue(login.findViewById(R.id.tv_login_forgot_pwd).isShown());
        assertTrue(login.findViewById(R.id.tv_login_use_code).isShown());

        submitPassword(login, "13800000001", "Abc12345");
        // one task at a time, so the screen ends as soon as it finishes
        for (int i = 0; i < 2000 && !login.isFinishing(); i++) {
            // When the queue is empty, a short real sleep lets network threads post their answers;
            // otherwise exactly one task runs, so the loop stops on the first task that finishes
            // the screen. The loop is capped at 2000 rounds.
            if (shadowOf(Looper.getMainLooper()).isIdle()) Thread.sleep(5);
            else shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // Ending the screen here drops whatever it still has queued, before any later idle can run
        // it.
        end(login);
        assertEquals("示例小区", ApiService.Companion.getCommunityName());
        MainActivity main = next(login, MainActivity.class);
        assertTrue(server.server.sessions.containsKey(ApiService.Companion.getToken()));
        main.findViewById(R.id.tv_main_tab_home).performClick();
        // Idling lets the tab switch attach the home fragment, which is then looked up by its tag,
        // tab0.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment home = main.getSupportFragmentManager().findFragmentByTag("tab0");
        TextView status = home.getView().findViewById(R.id.tv_home_auth_status);
        assertTrue(await(() -> ApiService.Companion.getPersonStatus() == 1
                && status.getText().toString().equals(main.getString(R.string.community_auth_status))));
        // Twenty tries, each advancing the looper clock 100 ms; the assertion requires that no
        // FlatDialog child appears anywhere in that window.
        assertFalse("选择房屋 dialog", await(() -> home.getChildFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof FlatDialog), 20));
    }

    /** Reset by SMS code from the login screen: the old password is then refused with its message, the new one signs in. */
    @Test
    public void passwordResetThenTheOldPasswordIsRefusedAndTheNewOneSignsIn() throws Exception {
        LoginActivity login = openLoginFromTheMineTab();
        login.findViewById(R.id.tv_login_use_pwd).performClick();
        // The forgot-password link is visible only in password mode, which is why the mode switch
        // comes first.
        login.findViewById(R.id.tv_login_forgot_pwd).performClick();
        VerificationCodeActivity verify = next(login, VerificationCodeActivity.class);
        type(verify, R.id.et_verify_phone, "13800000001");
        String code = requestCode(verify, R.id.ctv_verify_sms_code, "13800000001", "2");
        type(verify, R.id.et_verify_code, code);
        verify.findViewById(R.id.tv_verify_next).performClick();
        // Verification runs on a network thread, so the next screen exists only after its answer
        // arrives.
        assertTrue(await(() -> shadowOf(verify).peekNextStartedActivity() != null));
        PasswordActivity password = next(verify, PasswordActivity.class);
        type(password, R.id.et_pwd_new, "New_pass99");
        type(password, R.id.et_pwd_confirm, "New_pass99");
        password.findViewById(R.id.tv_pwd_submit).performClick();
        assertTrue(await(() -> shadowOf(password).peekNextStartedActivity() != null));
        LoginActivity again = next(password, LoginActivity.class);

        // The old password must now be refused with its toast, and the login screen must stay
        // open.
        submitPassword(again, "13800000001", "Abc12345");
        assertTrue(toasted("手机号或密码错误"));
        assertFalse(again.isFinishing());
        passwordLogin(again, "13800000001", "New_pass99");
        assertTrue(server.server.sessions.containsKey(ApiService.Companion.getToken()));
    }

    /** Settings → account → change phone: ID check, a code to the new number; then that number signs in and the old one is refused. */
    @Test
    public void phoneChangeThroughSettingsThenTheNewNumberSignsIn() throws Exception {
        MainActivity main = passwordLogin(openLoginFromTheMineTab(), "13800000001", "Abc12345");
        main.findViewById(R.id.tv_main_tab_home).performClick();
        assertTrue(await(() -> ApiService.Companion.getPersonStatus() == 1)); // the home tab's status answer
        main.findViewById(R.id.tv_main_tab_mine).performClick();
        // The mine tab must be laid out before its settings item is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.item_mine_setting).performClick();
        SettingsActivity settings = next(main, SettingsActivity.class);
        settings.findViewById(R.id.tv_mine_settings_account).performClick();
        AccountActivity account = next(settings, AccountActivity.class);
        account.findViewById(R.id.ll_modify_phone).performClick();
        ModifyActivity modify = next(account, ModifyActivity.class);
        type(modify, R.id.et_idCard, "340104199001011239");
        modify.findViewById(R.id.tv_verify_id).performClick();
        // The ID check must succeed before the verification screen for the new number is started.
        assertTrue(await(() -> shadowOf(modify).peekNextStartedActivity() != null));
        VerificationCodeActivity verify = next(modify, VerificationCodeActivity.class);
        type(verify, R.id.et_verify_phone, "13900000009");
        String code = requestCode(verify, R.id.ctv_verify_sms_code, "13900000009", "3");
        type(verify, R.id.et_verify_code, code);
        verify.findViewById(R.id.tv_verify_next).performClick();
        assertTrue(await(() -> shadowOf(verify).peekNextStartedActivity() != null));
        // After the phone change, the verification screen leads back to the login screen.
        LoginActivity login = next(verify, LoginActivity.class);

        submitPassword(login, "13800000001", "Abc12345");
        assertTrue(toasted("手机号或密码错误"));
        assertFalse(login.isFinishing());
        passwordLogin(login, "13900000009", "Abc12345");
        // The new session belongs to the new number, which shows the change reached the server.
        assertEquals("13900000009", server.server.sessions.get(ApiService.Companion.getToken()).get("sjhm").getAsString());
    }
}
