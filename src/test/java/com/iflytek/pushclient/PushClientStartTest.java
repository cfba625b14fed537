package com.iflytek.pushclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.iflytek.pl.lib.service.TestApp;
import com.iflytek.pl.lib.xpush.MPush;
import com.iflytek.pushclient.manager.PushService;
import com.iflytek.pushclient.util.Settings;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import pushserver.PushServer;

/** Starts the push client as the app does and follows it to the push stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class, shadows = ShadowLocalServerSocket.class)
public class PushClientStartTest {
    private PushServer server;
    private Application app;
    private ServiceController<PushService> service;
    private int startId;

    @Before
    public void setUp() throws Exception {
        PushMessageFlowTest.resetClient();
        server = new PushServer(PushServer.HTTP_PORT, 0);
        app = RuntimeEnvironment.getApplication();
        // the stored server address of the socket
        Settings.createInstance(app).setSetting("com.iflytek.pushclient.ip", "127.0.0.1");
        Settings.getInstance().setSetting("com.iflytek.pushclient.port", server.getSocketPort());
    }

    @After
    public void tearDown() {
        server.close();
    }

    /** Delivers pending broadcasts and hands started-service intents to the one PushService. */
    private void pump() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (service == null) {
                service = Robolectric.buildService(PushService.class, intent).create();
            }
            service.withIntent(intent).startCommand(0, ++startId);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.call() && System.currentTimeMillis() < deadline) {
            pump();
            Thread.sleep(50);
        }
        pump();
    }

    private PendingIntent heartbeatAlarm() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Intent saved = shadowOf(alarm.operation).getSavedIntent();
            if ("OK".equals(saved.getStringExtra("com.iflytek.pushclient.ALARM_ALERT"))) {
                return alarm.operation;
            }
        }
        return null;
    }

    @Test
    public void clientGetsTokenBindsLogsInWithItsDidAndKeepsItsHeartbeat() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MPush.INSTANCE.initPush(activity, 0);

        waitFor(() -> !server.logins.isEmpty() && !server.bindings.isEmpty());

        JSONObject token = server.tokenRequests.get(0);
        assertEquals("community_app", token.getString("appid"));
        assertEquals("login", token.getString("cmd"));
        assertEquals(1, server.devices.size());
        String did = server.devices.keySet().iterator().next();
        assertTrue(server.bindings.get(did).contains("community_app"));
        assertEquals(app.getPackageName(), server.bindRequests.get(0).getString("pkgName"));
        assertEquals(did, server.logins.get(0));
        assertEquals(did, PushManager.getDid(app));

        PendingIntent alarm = heartbeatAlarm();
        assertNotNull(alarm);
        alarm.send();
        waitFor(() -> server.heartbeatCount(did) > 0);
        assertEquals(1, server.heartbeatCount(did));
    }
}
