package com.iflytek.pl.module.main.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.bumptech.glide.request.target.ViewTarget;
import com.iflytek.pl.lib.service.api.ApiService;
import com.iflytek.pl.lib.service.utils.LiveEventBus;
import com.iflytek.pl.lib.service.view.toast.ToastUtils;
import com.iflytek.pl.module.app.MainActivity;
import com.iflytek.pl.module.main.R;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.AccountEndpoints;
import server.ServerRule;

/**
 * For tests that run the app's screens against the backend stand-in (fresh data each test): starts
 * screens and follows the ones they start, waits for answers, reads toasts; ends the screens after
 * each test.
 */
public abstract class ScreenFlowTest {
    @Rule
    public final ServerRule server = new ServerRule();

    /**
     * The toast queue is static and would stay busy with a toast whose end the last test's looper
     * never ran; the event bus is static too, and screens other tests left running must not hear
     * this test's events.
     */
    @Before
    public void clearStaticState() throws Exception {
        ToastUtils.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        java.lang.reflect.Field bus = LiveEventBus.class.getDeclaredField("bus");
        bus.setAccessible(true);
        ((java.util.Map<?, ?>) bus.get(LiveEventBus.get())).clear();
    }

    /**
     * The screens end with the test, so none of them still listens to the next test's events; the
     * stored settings, which outlive a test in this JVM, go back to a signed-out start on the home tab.
     */
    @After
    public void destroyScreens() {
        for (int i = screens.size() - 1; i >= 0; i--) screens.get(i).pause().stop().destroy();
        screens.clear();
        ApiService.Companion.resetData();
        ApiService.Companion.setTabSelect(0);
    }

    /**
     * Each test starts App anew in one JVM, while Glide lets a process set its view tag id once (and
     * not at all once a test without App has loaded an image).
     */
    @After
    public void resetGlide() throws Exception {
        resetGlideTagId();
    }

    @BeforeClass
    public static void resetGlideTagId() throws Exception {
        java.lang.reflect.Field tagId = ViewTarget.class.getDeclaredField("tagId");
        java.lang.reflect.Field used = ViewTarget.class.getDeclaredField("isTagUsedAtLeastOnce");
        tagId.setAccessible(true);
        used.setAccessible(true);
        tagId.set(null, null);
        used.setBoolean(null, false);
    }

    /** Runs the main looper (answers arrive from the network threads) until the condition holds. */
    public static boolean await(BooleanSupplier condition) throws InterruptedException {
        return await(condition, 200);
    }

    public static boolean await(BooleanSupplier condition, int tries) throws InterruptedException {
        for (int i = 0; i < tries; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) return true;
            Thread.sleep(25);
        }
        return false;
    }

    public static boolean toasted(String text) throws InterruptedException {
        return await(() -> ShadowToast.getLatestToast() != null
                && text.equals(((TextView) ShadowToast.getLatestToast().getView()).getText().toString()));
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static final List<ActivityController<?>> screens = new ArrayList<>();

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent);
        screens.add(screen);
        return screen.setup().get();
    }

    /** Ends a screen that has finished, as the system does: what it still waits for goes with it. */
    public static void end(Activity activity) {
        for (ActivityController<?> screen : screens) {
            if (screen.get() == activity) {
                screens.remove(screen);
                screen.pause().stop().destroy();
                return;
            }
        }
    }

    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started after " + from.getClass().getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    /** Requests a code on a screen and returns the one the stand-in sent for that phone and type. */
    public static String requestCode(Activity activity, int button, String phone, String type) throws InterruptedException {
        AccountEndpoints.codes.remove(phone + "/" + type);
        activity.findViewById(button).performClick();
        assertTrue("code sent", await(() -> AccountEndpoints.codes.containsKey(phone + "/" + type)));
        return AccountEndpoints.codes.get(phone + "/" + type);
    }

    /** The login screen as a signed-out user reaches it: main screen, mine tab, 登录/注册. */
    public static LoginActivity openLoginFromTheMineTab() {
        ApiService.Companion.resetData();
        ApiService.Companion.setTabSelect(3); // the main screen reopens on the tab last shown
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.tv_mine_no_login).performClick();
        return next(main, LoginActivity.class);
    }

    /** Submits a password sign-in on the login screen. */
    public static void submitPassword(LoginActivity login, String phone, String password) {
        login.findViewById(R.id.tv_login_use_pwd).performClick();
        type(login, R.id.et_login_phone, phone);
        type(login, R.id.et_login_code, password);
        login.findViewById(R.id.tv_login_next).performClick();
    }

    /** A password sign-in that succeeds: the login screen closes on the main screen. */
    public static MainActivity passwordLogin(LoginActivity login, String phone, String password) throws InterruptedException {
        submitPassword(login, phone, password);
        assertTrue("signed in", await(login::isFinishing));
        return next(login, MainActivity.class);
    }
}
