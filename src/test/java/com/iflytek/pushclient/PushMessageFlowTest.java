package com.iflytek.pushclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.protobuf.ByteString;
import com.iflytek.pl.lib.service.TestApp;
import com.iflytek.pl.lib.service.api.ApiService;
import com.iflytek.pl.lib.service.bean.PushReceiveBean;
import com.iflytek.pl.lib.service.utils.LiveEventBus;
import com.iflytek.pl.lib.xpush.MPush;
import com.iflytek.pushclient.client2.ClientManager;
import com.iflytek.pushclient.client2.PushManager2;
import com.iflytek.pushclient.client2.PushTimeAlarmManager;
import com.iflytek.pushclient.client2.TokenManager;
import com.iflytek.pushclient.config.ConfigManager;
import com.iflytek.pushclient.database.PushDatabase;
import com.iflytek.pushclient.handle.PushReceiverMsgHandleManager;
import com.iflytek.pushclient.http.HttpResponseParser;
import com.iflytek.pushclient.manager.PushService;
import com.iflytek.pushclient.protocol.ClientPacket;
import com.iflytek.pushclient.protocol.PushMessage2;
import com.iflytek.pushclient.util.DateUtils;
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
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import pushserver.PushServer;

/** Messages and commands the push stand-in sends, followed through the client to the app. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class, shadows = ShadowLocalServerSocket.class)
public class PushMessageFlowTest {
    private PushServer server;
    private Application app;
    /**
     * Created lazily by pump on the first started service, then reused so every later intent
     * reaches the same instance.
     */
    private ServiceController<PushService> service;
    /**
     * Rises by one per delivered intent, as the system numbers start ids.
     */
    private int startId;
    /**
     * The device id from the first login; tests address sends and read acks, bindings and
     * heartbeats by it.
     */
    private String did;

    @Before
    public void setUp() throws Exception {
        // Runs before Settings.createInstance, since the singletons persist across tests in the
        // same JVM and would otherwise keep the previous test's application and address.
        resetClient();
        server = new PushServer(PushServer.HTTP_PORT, 0);
        app = RuntimeEnvironment.getApplication();
        Settings.createInstance(app).setSetting("com.iflytek.pushclient.ip", "127.0.0.1");
        // Set before initPush, so the client's first connection goes to this server's socket port.
        Settings.getInstance().setSetting("com.iflytek.pushclient.port", server.getSocketPort());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MPush.INSTANCE.initPush(activity, 0);
        // waitFor doesn't assert, so after a timeout the get(0) below fails with an empty list.
        waitFor(() -> !server.logins.isEmpty() && !server.bindings.isEmpty());
        did = server.logins.get(0);
    }

    /** The client's singletons outlive a test's application: each test starts it afresh. */
    static void resetClient() throws Exception {
        if (PushManager2.instance != null) {
            // The live manager is released before its reference is dropped, so the previous test's
            // client is shut down, not only forgotten.
            PushManager2.instance.release();
        }
        // Each listed class must declare a static field named "instance"; otherwise
        // getDeclaredField throws and setUp fails.
        for (Class<?> c : new Class<?>[]{Settings.class, PushManager2.class, ClientManager.class, PushDatabase.class,
                PushTimeAlarmManager.class, ConfigManager.class, PushReceiverMsgHandleManager.class}) {
            java.lang.reflect.Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        // Cleared so a new test's login can't reuse the did the previous test was given.
        java.lang.reflect.Field serverDid = TokenManager.class.getDeclaredField("serverDid");
        serverDid.setAccessible(true);
        serverDid.set(null, null);
    }

    @After
    public void tearDown() {
        server.close();
    }

    private void pump() {
        // Looper work first, since it may start services; each startCommand is followed by another
        // idle, and any service it starts is taken by the same loop.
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

    private void waitFor(Callable<Boolean> condition) throws Exception {
        // 20 s deadline and no assertion: callers assert after it returns. The last pump runs
        // pending work even when the condition held at once.
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.call() && System.currentTimeMillis() < deadline) {
            pump();
            Thread.sleep(50);
        }
        pump();
    }

    /** The scheduled alarm whose intent carries the given extra value. */
    private ScheduledAlarm alarm(String extra, String value) {
        for (ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            // value.equals keeps alarms without that extra from throwing; the first match is
            // returned, or null if none.
            if (value.equals(shadowOf(alarm.operation).getSavedIntent().getStringExtra(extra))) {
                return alarm;
            }
        }
        return null;
    }

    /** Started as the app does (set-up): token request, bind of the app's appId, socket login, heartbeat every 30 s. */
    @Test
    public void clientGetsTokenBindsLogsInWithItsDidAndKeepsItsHeartbeat() throws Exception {
        // The first token request must carry appid "community_app" and cmd "login".
        JSONObject token = server.tokenRequests.get(0);
        assertEquals("community_app", token.getString("appid"));
        assertEquals("login", token.getString("cmd"));
        assertEquals(1, server.devices.size());
        assertEquals(did, server.devices.keySet().iterator().next());
        assertTrue(server.bindings.get(did).contains("community_app"));
        assertEquals(app.getPackageName(), server.bindRequests.get(0).getString("pkgName"));
        assertEquals(did, PushManager.getDid(app));

        // The alarm whose extra ALARM_ALERT is "OK" is the heartbeat; its trigger must fall after
        // 1 s and no later than 30 s from now.
        ScheduledAlarm heartbeat = alarm("com.iflytek.pushclient.ALARM_ALERT", "OK");
        long in = heartbeat.getTriggerAtMs() - Calendar.getInstance().getTimeInMillis();
        assertTrue("next heartbeat in " + in + " ms", in > 1000 && in <= 30000);
        Thread.sleep(30000 / 4 + 100); // no heartbeat within a quarter interval of the login packet
        // Fired directly instead of waiting for the trigger time; exactly one heartbeat must
        // follow.
        heartbeat.operation.send();
        waitFor(() -> server.heartbeatCount(did) > 0);
        assertEquals(1, server.heartbeatCount(did));
    }

    /**
     * One PUSHMSG packet with one event. The title carries msgId and the content the appId.
     * Payload and url carry "title" and "text", which the notification test expects as the shown
     * title and text. Trace carries the pass-through body.
     */
    private static ClientPacket message(String msgId, PushMessage2.MessageType type, String trace) {
        return ClientPacket.newBuilder().setType(ClientPacket.MessageType.PUSHMSG)
                .addEvent(PushMessage2.newBuilder().setTitle(msgId).setContent("community_app").setType(type)
                        .setPayload(ByteString.copyFromUtf8("title")).setUrl(ByteString.copyFromUtf8("text"))
                        .setTrace(ByteString.copyFromUtf8(trace)).build())
                .build();
    }

    @Test
    public void passThroughMessageReachesPushMsgAndIsAckedOnceDelivered() throws Exception {
        // Emptied before sending, so the wait sees only this delivery.
        LiveEventBus.get().with("pushMsg").setValue(null);
        assertTrue(server.send(did, message("m1", PushMessage2.MessageType.MESSAGE, "{\"id\":1}")));
        waitFor(() -> LiveEventBus.get().with("pushMsg").getValue() != null);
        assertTrue(LiveEventBus.get().with("pushMsg").getValue() instanceof PushReceiveBean);

        // the same message id again: acked, not delivered
        LiveEventBus.get().with("pushMsg").setValue(null);
        assertTrue(server.send(did, message("m1", PushMessage2.MessageType.MESSAGE, "{\"id\":1}")));
        // Both sends are acked even though the second has the same message id, and the acks are
        // recorded in the order 1, 2.
        waitFor(() -> server.acks.get(did).size() >= 2);
        assertNull(LiveEventBus.get().with("pushMsg").getValue());
        assertEquals(2, server.acks.get(did).size());
        assertEquals(Long.valueOf(1), server.acks.get(did).get(0));
        assertEquals(Long.valueOf(2), server.acks.get(did).get(1));
    }

    @Test
    public void reLoginRenewsTheDidAndBindsAgain() throws Exception {
        assertTrue(server.relogin(did));
        // Waits for both the new login and the app's own did to change, since the app's copy is
        // updated after the login.
        waitFor(() -> server.logins.size() > 1 && !did.equals(ApiService.Companion.getDid()));
        String renewed = server.logins.get(server.logins.size() - 1);
        assertNotEquals(did, renewed);
        assertTrue(server.bindings.get(renewed).contains("community_app"));
        assertEquals(renewed, PushManager.getDid(app));
        assertEquals(renewed, ApiService.Companion.getDid());
    }

    @Test
    public void notificationIsShownAndItsClickStartsTheApp() throws Exception {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(server.send(did, message("n1", PushMessage2.MessageType.NOTIFICATION, "")));
        waitFor(() -> shadowOf(nm).getAllNotifications().size() == 1);
        Notification shown = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("title", shadowOf(shown).getContentTitle().toString());
        assertEquals("text", shadowOf(shown).getContentText().toString());
        // The receiver also logs title and content, so the message reached it and not only the
        // notification manager.
        assertTrue(ShadowLog.getLogsForTag("xpush_NewPushReceiver->onReceiveNotification").stream()
                .anyMatch(log -> log.msg.contains("title=title, content=text")));

        // The click's PendingIntent is sent and the resulting start pumped; the started activity
        // must belong to the app's package.
        shown.contentIntent.send();
        pump();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(app.getPackageName(), started.getComponent().getPackageName());
    }

    /** In the app's zone, UTC+8 (before 08:00 there, the UTC day is the day before). */
    @Test
    public void notificationInsideThePushTimeIsShownOneOutsideHeldAndShownWhenItsWindowOpens() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // The default zone is process-wide, so it is switched here and restored in finally even if
        // an assertion fails.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        DateUtils.timeFormat.setTimeZone(TimeZone.getDefault()); // as made in a process started in that zone
        try {
            NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            Calendar now = Calendar.getInstance();
            // Minute of the local day; the window spans 30 minutes either side, clamped to
            // 0..1439. At 23:50, minute 1430 gives from 1400 and to 1439: "23:20:00" to
            // "23:59:59".
            int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
            int from = Math.max(0, minute - 30), to = Math.min(24 * 60 - 1, minute + 30);
            PushManager.setPushTime(app, Collections.singletonList(new PushTimeSet(DateUtils.getDay(now),
                    String.format(Locale.US, "%02d:%02d:00", from / 60, from % 60),
                    String.format(Locale.US, "%02d:%02d:59", to / 60, to % 60))), -1);
            pump();
            assertTrue(server.send(did, message("n1", PushMessage2.MessageType.NOTIFICATION, "")));
            waitFor(() -> shadowOf(nm).getAllNotifications().size() == 1);
            assertEquals(1, shadowOf(nm).getAllNotifications().size());
            // A message inside the window is shown at once and leaves nothing in the cache table.
            assertEquals(0, cachedMessages());

            // A one-hour window two hours ahead, so now is outside it; at 14:20 it is "16:00:00"
            // to "16:59:59".
            int hour = (now.get(Calendar.HOUR_OF_DAY) + 2) % 24;
            PushManager.setPushTime(app, Collections.singletonList(new PushTimeSet(DateUtils.getDay(now),
                    String.format(Locale.US, "%02d:00:00", hour), String.format(Locale.US, "%02d:59:59", hour))), -1);
            pump();
            assertTrue(server.send(did, message("n2", PushMessage2.MessageType.NOTIFICATION, "")));
            // Outside the window the notification is held as a cache row, not shown.
            waitFor(() -> cachedMessages() == 1);
            assertEquals(1, cachedMessages());
            assertEquals(1, shadowOf(nm).getAllNotifications().size());

            // the push-time alarm goes off at the window's start
            alarm("method", "method_pushtime_alarm").operation.send();
            waitFor(() -> shadowOf(nm).getAllNotifications().size() == 2);
            assertEquals(2, shadowOf(nm).getAllNotifications().size());
            assertEquals(0, cachedMessages());
        } finally {
            TimeZone.setDefault(zone);
            DateUtils.timeFormat.setTimeZone(zone);
        }
    }

    /** The reader's parse of a packet whose body reaches the socket in pieces, and of an empty one. */
    @Test
    public void packetBodiesAreReadWholeAndMayBeEmpty() throws Exception {
        byte[] packet = "HTTP/1.1 200 OK\r\nContent-Length: 10\r\n\r\n0123456789".getBytes("UTF-8");
        // Gives at most 4 bytes per read and reports nothing available, so the 10-byte body
        // arrives as 4, 4 and 2. A parser that trusted available() or a single read would cut it
        // short.
        InputStream socket = new ByteArrayInputStream(packet) {
            @Override
            public synchronized int read(byte[] b, int off, int len) {
                return super.read(b, off, Math.min(len, 4));
            }

            @Override
            public synchronized int available() {
                return 0;
            }
        };
        assertEquals("0123456789", new String(HttpResponseParser.parse(socket).getBody(), "UTF-8"));
        byte[] empty = "HTTP/1.1 200 OK\r\nContent-Length: 0\r\n\r\n".getBytes("UTF-8");
        // An empty body comes back as a zero-length array, not null.
        assertEquals(0, HttpResponseParser.parse(new ByteArrayInputStream(empty)).getBody().length);
    }

    private static int cachedMessages() {
        // Every row of "t_cachedmsg"; a null result counts as none.
        java.util.List<?> rows = PushDatabase.getInstance().queryRows("t_cachedmsg", null, null, null, null, null, "",
                com.iflytek.pushclient.database.model.PushMessageEntity.class);
        return rows == null ? 0 : rows.size();
    }
}
