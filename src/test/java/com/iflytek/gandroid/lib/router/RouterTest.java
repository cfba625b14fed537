/*
 * Tests Router in two ways: through the app's own route tables, and through entries the tests put
 * into its static maps routes, interceptors and targetInterceptors. Requests are built with
 * Router.build and given extras, a request code, flags and named interceptors, then sent with go.
 * The status of the RouteResponse is checked against Router's constants, and the intents it
 * started are read from Robolectric's shadow of the source. The static calls list records each
 * interceptor run in order, so a test clears it before the route it counts. Entries one test puts
 * into the static maps stay for the next test.
 */
package com.iflytek.gandroid.lib.router;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.iflytek.pl.lib.service.TestApp;
import com.iflytek.pl.lib.service.api.ApiService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class RouterTest {

    public static class TargetActivity extends Activity {
    }

    /**
     * Static, because the router is given interceptor classes rather than instances, so an
     * interceptor it creates can still report into this list.
     */
    static final List<String> calls = new ArrayList<>();

    public static class PassInterceptor implements RouteInterceptor {
        @Override
        public RouteResponse intercept(Chain chain) {
            calls.add("pass:" + chain.getRequest().getFlags());
            // Logs the request's flags, then hands on to the rest of the chain so the route
            // continues.
            return chain.process();
        }
    }

    public static class BlockInterceptor implements RouteInterceptor {
        @Override
        public RouteResponse intercept(Chain chain) {
            calls.add("block");
            // Starts a second route from inside the chain before stopping this one; that nested
            // route runs its own target interceptors.
            Router.build("Target").go(chain.getContext());
            return chain.intercept();
        }
    }

    /** Through the app's own tables: OpenDoor with no token is redirected to Login by CommonRouteInterceptor. */
    @Test
    public void appTables_openDoorWithoutTokenGoesToLogin_passwordCarriesPhone() {
        ApiService.Companion.setToken("");
        Activity source = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowActivity shadow = shadowOf(source);

        RouteResponse response = Router.build("OpenDoor").go(source);
        assertEquals(Router.INTERCEPTED, response.getStatus());
        Intent login = shadow.getNextStartedActivity();
        assertEquals("com.iflytek.pl.module.main.login.LoginActivity", login.getComponent().getClassName());
        // Only the login screen was started; the door screen never was.
        assertNull(shadow.getNextStartedActivity());

        Router.build("Password").with("userPhone", "13800000000").go(source);
        Intent password = shadow.getNextStartedActivity();
        assertEquals("com.iflytek.pl.module.main.password.PasswordActivity", password.getComponent().getClassName());
        assertEquals("13800000000", password.getStringExtra("userPhone"));
    }

    /** A logged-in user whose person and house are both approved passes CommonRouteInterceptor. */
    @Test
    public void appTables_openDoorApprovedUserOpensDoor() {
        ApiService.Companion.setToken("t1");
        ApiService.Companion.setPersonStatus(1);
        ApiService.Companion.setHouseStatus(1);
        Activity source = Robolectric.buildActivity(Activity.class).setup().get();

        assertEquals(Router.SUCCEED, Router.build("OpenDoor").go(source).getStatus());
        assertEquals("com.iflytek.pl.module.main.door.OpenDoorActivity",
                shadowOf(source).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void core_extrasRequestCodeFlagsAndInterceptorOrder() {
        Router.build("Main");
        Router.routes.put("Target", TargetActivity.class);
        Router.routes.put("Guarded", TargetActivity.class);
        Router.interceptors.put("Pass", PassInterceptor.class);
        Router.interceptors.put("Block", BlockInterceptor.class);
        // Both "Target" and "Guarded" map to TargetActivity, so both now carry "Pass" as a target
        // interceptor.
        Router.targetInterceptors.put(TargetActivity.class, new String[]{"Pass"});
        calls.clear();
        Activity source = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowActivity shadow = shadowOf(source);

        // The logged flags equal FLAG_ACTIVITY_CLEAR_TOP, so addFlags has reached the request
        // before any interceptor sees it.
        RouteResponse ok = Router.build("Target").with("key.url", "http://127.0.0.1/a").with("n", 3)
                .requestCode(7).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addInterceptors("Pass", "Nobody").go(source);
        assertEquals(Router.SUCCEED, ok.getStatus());
        // the target's "Pass" and the added "Pass" are one interceptor; an unknown name is skipped
        assertEquals(1, calls.size());
        assertEquals("pass:" + Intent.FLAG_ACTIVITY_CLEAR_TOP, calls.get(0));
        // A request code makes go start the activity for a result, so the intent is found in the
        // for-result queue.
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals(7, started.requestCode);
        assertEquals(TargetActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("http://127.0.0.1/a", started.intent.getStringExtra("key.url"));
        assertEquals(3, started.intent.getIntExtra("n", 0));
        assertTrue((started.intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        // target interceptors run before added ones; a blocking one stops the route and redirects
        calls.clear();
        // The same intent also sits in the plain started queue; taking it here empties that queue,
        // so the redirect below is the next intent read.
        assertEquals(started.intent, shadow.getNextStartedActivity());
        RouteResponse blocked = Router.build("Guarded").addInterceptors("Block", "Pass").go(source);
        assertEquals(Router.INTERCEPTED, blocked.getStatus());
        // Trace: Guarded's target "Pass" logs pass:0. Block then logs block and routes to Target,
        // whose target "Pass" logs pass:0. The added "Pass" after Block never runs.
        assertEquals("[pass:0, block, pass:0]", calls.toString());
        Intent redirected = shadow.getNextStartedActivity();
        assertEquals(TargetActivity.class.getName(), redirected.getComponent().getClassName());
        assertNull(shadow.getNextStartedActivity());
    }

    @Test
    public void core_unknownRouteNullContextAndApplicationContext() {
        Router.build("Main");
        Router.routes.put("Target", TargetActivity.class);
        // Entries from the earlier test stay in the static maps; removing this one lets "Target"
        // start without interceptors.
        Router.targetInterceptors.remove(TargetActivity.class);

        assertEquals(Router.NOT_FOUND, Router.build("NoSuchRoute").go(RuntimeEnvironment.getApplication()).getStatus());
        // A null context gives FAILED instead of throwing.
        assertEquals(Router.FAILED, Router.build("Target").go((android.content.Context) null).getStatus());

        Application app = RuntimeEnvironment.getApplication();
        Router.build("Target").go(app);
        Intent fromApp = shadowOf(app).getNextStartedActivity();
        assertNotNull(fromApp);
        // An intent started from an Application rather than an Activity gains
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((fromApp.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
