/*
 * Drives video door calls end to end under Robolectric. Each test signs the seed user in through
 * LoginViewModel, starts the splash and main screens, then picks the call service's start from the
 * application's queue and runs it as the system would. A per-test CallServer on a free port,
 * reached through the "community.voip.server" property, records registrations, refusals, online
 * accounts and call states. The class-wide backend rule records heartbeats and door openings as
 * JSON arrays. Background work is awaited by polling: waitFor idles the main looper between
 * checks. setUp and tearDown put the process-wide bus entry, engine and call status back so tests
 * run in any order.
 */
package com.iflytek.pl.module.main.volp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.iflytek.pl.lib.service.api.ApiService;
import com.iflytek.pl.lib.service.push.NewPushReceiver;
import com.iflytek.pl.lib.service.utils.LiveEventBus;
import com.iflytek.pl.lib.service.view.dialog.FlatDialog;
import com.iflytek.pl.lib.volp.VolpService;
import com.iflytek.pl.module.app.MainActivity;
import com.iflytek.pl.module.app.SplashActivity;
import com.iflytek.pl.module.main.R;
import com.iflytek.pl.module.main.login.LoginActivity;
import com.iflytek.pl.module.main.login.ScreenFlowTest;
import com.iflytek.pl.module.main.login.LoginViewModel;
import com.iflytek.pl.module.main.volp.service.IVDaemonService;
import com.iflytek.pl.module.mine.settings.SettingsActivity;
import com.iflytek.pushclient.model.ReceiverMsg;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.Callable;

import callserver.CallServer;
import server.ServerRule;

/**
 * Video door calls from the program's start with a signed-in user, against the backend, the call
 * server and door panel stand-ins and the engine stand-in (libcmodel).
 */
@RunWith(RobolectricTestRunner.class)
public class VideoCallTest {
    /**
     * Backend shared by every test of the class; ring() counts its "visualHearts" entries from the
     * size before the push, so entries left by earlier tests don't shift the index it reads.
     */
    @ClassRule
    public static final ServerRule server = new ServerRule();

    /**
     * Account the seed user registers under; the tests compare it with the call server's
     * registrations and online map and dial it in ring().
     */
    private static final String ACCOUNT = "u0001";
    /**
     * The tests check that serialNumber reaches the heartbeat, doorName is shown on the ringing
     * screen, and doorId and villageCode come back as mjxtbm and xqbm when the door is opened. The
     * refusal test swaps "MJ0001" and "SN01" with replace, so each must occur once here.
     */
    private static final String DOOR_PUSH = "{\"doorName\":\"1栋1单元门口机\",\"doorId\":\"MJ0001\",\"villageCode\":\"XQ001\","
            + "\"accessCode\":\"AC01\",\"serialNumber\":\"SN01\"}";
    /**
     * New for each test and stopped in tearDown; its registrations, refusals, online and call
     * states are what the assertions read.
     */
    private CallServer calls;
    private Application app;
    /**
     * Null until startSignedIn builds the main screen; JUnit makes a new instance per test, so
     * tearDown skips tests that never got that far.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server pick a free port; the property is set before any test signs in,
        // so registration targets this port.
        calls = new CallServer(0, CallServer.accounts(new File("stubs/server/seed.json")));
        System.setProperty("community.voip.server", "127.0.0.1:" + calls.port());
        app = RuntimeEnvironment.getApplication();
        // a fresh "pushMsg": without the last test's message, and without main screens earlier tests left observing it
        java.lang.reflect.Field bus = LiveEventBus.class.getDeclaredField("bus");
        bus.setAccessible(true);
        ((java.util.Map<?, ?>) bus.get(LiveEventBus.get())).remove("pushMsg");
    }

    /** The engine, VolpService's call status and the event bus are process-wide: each test leaves them as it found them. */
    @After
    public void tearDown() throws Exception {
        // Lifecycle in order pause, stop, destroy, so the main screen's teardown runs before the
        // engine is destroyed below.
        if (main != null) main.pause().stop().destroy();
        VolpService.INSTANCE.volpDestroy();
        // Status goes back to VOLP_OUT_CALL, so the next test's first call starts from it.
        VolpService.INSTANCE.setVolpStatus(VolpService.VolpStatus.VOLP_OUT_CALL);
        calls.stop();
        System.clearProperty("community.voip.server");
        ScreenFlowTest.resetGlideTagId();
    }

    private static void idle() {
        // Runs every main-looper task already due, without moving the clock, so results that
        // background threads posted take effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Up to 200 rounds of 50 ms, about 10 s, with the looper idled after each sleep. The condition
     * is called once more for the assertion, so a timeout fails the test. The condition must
     * tolerate that extra call, which is why waitForStart guards its own.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(condition.call());
    }

    /** The dialog that the screen shows, or null. */
    private static FlatDialog dialog(FragmentActivity screen) {
        // With several FlatDialogs attached, the last one in the fragment list wins.
        FlatDialog dialog = null;
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof FlatDialog) dialog = (FlatDialog) f;
        }
        return dialog;
    }

    /** The next started activity or service of that class, skipping others. */
    private Intent next(Class<?> type, boolean service) {
        Intent intent;
        // Both queues are consumed as they are scanned: skipped intents are gone for later calls,
        // and null means the queue ran out before a match.
        while ((intent = service ? shadowOf(app).getNextStartedService() : shadowOf(app).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) return intent;
        }
        return null;
    }

    private Intent waitForStart(Class<?> type, boolean service) throws Exception {
        // One-element array because the lambda can't assign a local. The found[0] != null check
        // keeps waitFor's final re-check from consuming a further intent and failing.
        Intent[] found = new Intent[1];
        waitFor(() -> found[0] != null || (found[0] = next(type, service)) != null);
        return found[0];
    }

    /** Signs in with the seed user as the sign-in screen does, then starts the program: splash, main screen. */
    private void startSignedIn(String cloudPwd) throws Exception {
        // Agreement is set and the token emptied, so the wait below can tell the fresh sign-in by
        // a non-empty token.
        ApiService.Companion.setAgree(true);
        ApiService.Companion.setToken("");
        new LoginViewModel().login("13800000001", "Abc12345", true, null);
        waitFor(() -> !ApiService.Companion.getToken().isEmpty());
        // Set after sign-in and before the splash runs. The refusal test passes "wrong" so the
        // call server refuses registration.
        if (cloudPwd != null) ApiService.Companion.setCloudPwd(cloudPwd);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Moves the looper clock 500 ms on, so delayed work the splash posted runs and starts the
        // main screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The main screen is built from the exact intent the splash started, extras included.
        main = Robolectric.buildActivity(MainActivity.class, waitForStart(MainActivity.class, false)).setup();
    }

    /** Registration reaches the call server; its success starts the call service, run here as the system would. */
    private void register() throws Exception {
        startSignedIn(null);
        Intent daemon = waitForStart(IVDaemonService.class, true);
        // Robolectric only records service starts, so the recorded intent is run by hand: create,
        // then startCommand with flags 0 and start id 1.
        Robolectric.buildService(IVDaemonService.class, daemon).create().startCommand(0, 1);
    }

    /** The door's push message, then the door panel's call: the incoming call screen as the call service opens it. */
    private VideoInComingActivity ring(CallServer.Call[] call) throws Exception {
        return ring(call, DOOR_PUSH);
    }

    /**
     * Order matters: register, deliver the push through NewPushReceiver, wait for its heartbeat on
     * the backend, then dial. The caller is always "MJ0001" whatever doorPush says; doorPush only
     * changes what the screen later sends.
     */
    private VideoInComingActivity ring(CallServer.Call[] call, String doorPush) throws Exception {
        register();
        ReceiverMsg push = new ReceiverMsg();
        push.setContent(doorPush);
        JsonArray hearts = server.server.data.getAsJsonArray("visualHearts");
        // Size before the push, so the new heartbeat is found at index before.
        int before = hearts.size();
        new NewPushReceiver().onReceiveMessage(app, push);
        waitFor(() -> hearts.size() == before + 1);
        JsonObject heart = hearts.get(before).getAsJsonObject();
        assertEquals(new JsonParser().parse(doorPush).getAsJsonObject().get("serialNumber"), heart.get("serialNumber"));

        // Stored in the caller's array so the test can read the call's state as it changes.
        call[0] = calls.call(ACCOUNT, "MJ0001");
        Intent ringing = waitForStart(VideoInComingActivity.class, false);
        return Robolectric.buildActivity(VideoInComingActivity.class, ringing).setup().get();
    }

    @Test
    public void signedInMainScreenRegistersWithTheCallServerAndStartsTheCallService() throws Exception {
        register();
        // Exactly one registration: signing in and starting the service don't register twice.
        assertEquals(Collections.singletonList(ACCOUNT), calls.registrations);
        assertTrue(calls.online.containsKey(ACCOUNT));
        assertTrue(VolpService.INSTANCE.isRegister());
    }

    @Test
    public void refusedRegistrationStartsNoCallService() throws Exception {
        startSignedIn("wrong");
        waitFor(() -> calls.refusals.contains(ACCOUNT));
        // Grace period so a late service start would still be queued before the check below finds
        // none.
        Thread.sleep(200);
        idle();
        assertNull(next(IVDaemonService.class, true));
        assertFalse(VolpService.INSTANCE.isRegister());
        assertTrue(calls.registrations.isEmpty());
    }

    @Test
    public void doorCallRingsWithTheDoorsNameIsAnsweredOpensTheDoorAndHangsUp() throws Exception {
        CallServer.Call[] call = new CallServer.Call[1];
        VideoInComingActivity incoming = ring(call);
        assertEquals("1栋1单元门口机", ((TextView) incoming.findViewById(R.id.tv_door_name)).getText().toString());
        assertEquals("ringing", call[0].state);

        // Answering must start the in-call screen, mark the call answered and finish the ringing
        // screen.
        incoming.findViewById(R.id.tv_answer_call).performClick();
        Intent answered = waitForStart(VideoInCallActivity.class, false);
        assertEquals("answered", call[0].state);
        assertTrue(incoming.isFinishing());
        VideoInCallActivity inCall = Robolectric.buildActivity(VideoInCallActivity.class, answered).setup().get();

        // The opening is recorded with mjxtbm from doorId, xqbm from villageCode and zhbm "U0001".
        inCall.findViewById(R.id.tv_open_door).performClick();
        JsonArray openings = server.server.data.getAsJsonArray("visualOpenings");
        waitFor(() -> openings.size() == 1);
        JsonObject opening = openings.get(0).getAsJsonObject();
        assertEquals("MJ0001", opening.get("mjxtbm").getAsString());
        assertEquals("XQ001", opening.get("xqbm").getAsString());
        assertEquals("U0001", opening.get("zhbm").getAsString());

        // the success dialog shows for a second, then the call is hung up
        waitFor(() -> dialog(inCall) != null);
        // One second of looper time passes the success dialog's display; the hang-up follows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> call[0].state.equals("hung up") && inCall.isFinishing());
    }

    @Test
    public void doorTheBackendRefusesToOpenShowsTheErrorAndEndsTheCall() throws Exception {
        CallServer.Call[] call = new CallServer.Call[1];
        // Door "MJ0404" with serial "SN02": the backend records no opening. Opening from the
        // ringing screen, without answering, ends the call as "rejected".
        VideoInComingActivity incoming = ring(call, DOOR_PUSH.replace("MJ0001", "MJ0404").replace("SN01", "SN02"));
        incoming.findViewById(R.id.tv_open_door).performClick();
        waitFor(() -> dialog(incoming) != null);
        assertEquals(0, server.server.data.getAsJsonArray("visualOpenings").size());
        assertEquals(incoming.getString(R.string.main_door_open_error), ((TextView) dialog(incoming).contentView).getText().toString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> call[0].state.equals("rejected") && incoming.isFinishing());
    }

    @Test
    public void unansweredCallIsRejectedWhenTheWaitEnds() throws Exception {
        long wait = Long.parseLong(ApiService.Companion.getNotConnectWaitTime());
        CallServer.Call[] call = new CallServer.Call[1];
        VideoInComingActivity incoming = ring(call);
        waitFor(() -> ApiService.Companion.getNotConnectWaitTime().equals("30")); // the backend's setting, for later calls

        // The wait is split around its end: still ringing at wait-1 s, rejected after wait+1 s.
        // With 30, that is ringing at 29 s and rejected by 31 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(wait - 1));
        assertEquals("ringing", call[0].state);
        assertFalse(incoming.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> call[0].state.equals("rejected") && incoming.isFinishing());
    }

    @Test
    public void doorHangingUpClosesTheRingingScreen() throws Exception {
        CallServer.Call[] call = new CallServer.Call[1];
        VideoInComingActivity incoming = ring(call);
        // The door side ends the call; the ringing screen must close and the call read "door hung
        // up".
        calls.hangUp(call[0]);
        waitFor(incoming::isFinishing);
        assertEquals("door hung up", call[0].state);
    }

    @Test
    public void signOutDestroysTheEngine() throws Exception {
        register();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(com.iflytek.pl.module.mine.R.id.tv_login_out).performClick();
        // Runs the click's posted work so the confirm dialog is attached before its OK button is
        // looked up.
        idle();
        dialog(settings).getDialog().findViewById(com.iflytek.pl.module.mine.R.id.dialog_ok).performClick();
        // Signing out starts the sign-in screen, which is built from that intent before waiting
        // for the account to go offline.
        Robolectric.buildActivity(LoginActivity.class, waitForStart(LoginActivity.class, false)).setup();
        waitFor(() -> !calls.online.containsKey(ACCOUNT));
        assertFalse(VolpService.INSTANCE.isInit());
        assertFalse(VolpService.INSTANCE.isRegister());
    }
}
