/*
 * Coordinates one push client process: it loads configuration, builds the token, binding,
 * connection, message and acknowledgement helpers, and drives them from app requests, token
 * callbacks, bind callbacks and a repeating wake-up alarm. A device id must be obtained before
 * connecting or binding, so requests that arrive without one trigger a token request, and binds
 * are queued in pendingTasks until onSuccess drains them. Each alarm tick reschedules itself, then
 * checks the network, the token and the connection state before sending a heartbeat. A named local
 * server socket decides which process owns the service, and third-party push channels are started
 * by the stored push type after a successful bind.
 */
package com.iflytek.pushclient.client2;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.LocalServerSocket;
import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.iflytek.pushclient.config.Config;
import com.iflytek.pushclient.config.ConfigManager;
import com.iflytek.pushclient.connection.PushConnection;
import com.iflytek.pushclient.device.BindListener;
import com.iflytek.pushclient.device.ResultListener;
import com.iflytek.pushclient.log.LogCollector;
import com.iflytek.pushclient.protocol.ControlMessage;
import com.iflytek.pushclient.watchdog.Watchdog;
import com.iflytek.pushclient.data.PushConstants;
import com.iflytek.pushclient.manager.PushService;
import com.iflytek.pushclient.model.PushCategory;
import com.iflytek.pushclient.thirdparty.oppo.OppoPush;
import com.iflytek.pushclient.thirdparty.oppo.OppoPushCallback;
import com.iflytek.pushclient.thirdparty.vivo.VivoPush;
import com.iflytek.pushclient.thirdparty.xiaomi.XMPushClient;
import com.iflytek.pushclient.util.DateUtils;
import com.iflytek.pushclient.util.Enviroment;
import com.iflytek.pushclient.util.NetStateUtil;
import com.iflytek.pushclient.util.Settings;
import com.iflytek.pushclient.util.StringUtil;
import com.iflytek.pushclient.util.ThreadPoolManager;
import com.iflytek.pushclient.util.Utility;
import com.iflytek.pushclient.util.XpushLog;

import app.push.connect.ConnectManager;
import app.push.connect.LocalServerTask;
import app.push.connect.MessageManager;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Acts as the token, bind and result callback for its own helpers, so results from requestToken,
 * bind and unbind all come back into this object.
 */
public final class PushManager2 implements TokenManager.TokenCallback, BindListener, ResultListener {

    public Context context;
    /**
     * Set by stop and release; it is only ever set to true here.
     */
    public boolean destroyed = false;
    public ConnectManager connectManager;
    public MessageManager messageSender;
    public ClientManager bindManager;
    public TokenManager didManager;
    public ConnectionListener listener;
    public String pushType;
    public AckManager pushRegistry;

    public String thirdRegId;
    public String thirdAppName;
    public String thirdAppKey;

    public String thirdToken;
    public int heartRate;
    public Config pushConfig;

    /**
     * Process-wide instance created lazily by getInstance; every later call returns it and ignores
     * its context argument.
     */
    public static PushManager2 instance;

    /**
     * Double-checked creation: the unsynchronized null test skips the lock once the instance
     * exists, and the second test inside the lock keeps two racing threads from each building one.
     */
    public static PushManager2 getInstance(Context context) {
        if (instance == null) {
            synchronized (PushManager2.class) {
                if (instance == null) {
                    instance = new PushManager2(context);
                }
            }
        }
        return instance;
    }

    /**
     * Bind requests waiting for a device id; runPendingTasks drains it after a token arrives.
     */
    public List<Runnable> pendingTasks;

    /**
     * Returns the stored "heart_rate" setting when it is positive, otherwise the configured push
     * interval; for example a stored 0 or the default -1 yields pushConfig's interval. The raw
     * stored value is also written to the heartRate field.
     */
    public final int loadHeartRate() {
        heartRate = Settings.createInstance(context).getInt("heart_rate", -1);
        XpushLog.d(TAG, new StringBuilder("getInterval ").append(heartRate).toString());
        return heartRate <= 0 ? pushConfig.getPushParams().getPushInterval() : heartRate;
    }

    public PushManager2(Context context) {
        // Client socket task; it is built here but never started
        new Runnable() {

            @Override
            public void run() {
                try {
                    XpushLog.d(TAG, "localSocketTask.run");
                    clientSocket = new LocalSocket();
                    LocalSocketAddress address = new LocalSocketAddress(
                            PushService_SINGEL_INSTANCE_NAME);
                    clientSocket.connect(address);

                    while (clientSocket.getInputStream() != null) {
                        byte[] buffer = new byte[512];
                        int readBytes = clientSocket.getInputStream().read(buffer);
                        XpushLog.d(TAG,
                                "localSocketTask.run | read length = " + readBytes);
                        if (readBytes < 0) {
                            throw new IOException("the reader return -1");
                        }
                    }
                    XpushLog
                            .d(TAG,
                                    "localSocketTask.run | connect to "
                                            + PushService_SINGEL_INSTANCE_NAME);
                } catch (Exception e) {
                    XpushLog.d(TAG, "localSocketTask.run | error", e);
                    if (stopped == false) {
                        checkMainService();
                    }
                } finally {
                    closeLocalSocket();
                }
            }
        };
        // The application context is kept so the singleton does not hold an activity, and it must
        // be set first because every helper below is built from it.
        this.context = context.getApplicationContext();
        // Reuses an existing ConfigManager when one is already loaded and only creates one
        // otherwise.
        ConfigManager instance = ConfigManager.peekInstance();
        if(instance == null){
            instance = ConfigManager.getInstance(this.context);
        }
        pushConfig = instance.getConfig();
        new Handler();
        // Each helper receives its server URL from the config, so pushConfig must be loaded before
        // these lines run.
        didManager = new TokenManager(this.context, pushConfig.getUrls().getTokenServer());
        bindManager = ClientManager.getInstance(this.context);
        bindManager.setUrl(pushConfig.getUrls().getClientServer());
        connectManager = new ConnectManager(this.context, pushConfig.getUrls().getPayloadServer());
        // messageSender depends on bindManager and pushRegistry on connectManager, which fixes
        // this construction order.
        messageSender = new MessageManager(this.context, bindManager);
        pushRegistry = new AckManager(this.context, connectManager);
        new DeviceInfo(this.context, pushConfig.getUrls().getTagServer());

        pendingTasks = new CopyOnWriteArrayList<Runnable>();
        // Runs after pushConfig is set because loadHeartRate falls back to the configured
        // interval.
        heartRate = loadHeartRate();
        XpushLog.d(TAG, new StringBuilder("setHeartBeatRate as ").append(heartRate).toString());

        // The connection manager receives the same interval that drives the alarm;
        // setHeartbeatInterval later keeps the two in step.
        connectManager.connectMode = heartRate;

        // Builds the alarm PendingIntent now so cancelAlarm and setHeartbeatAlarm find it ready.
        initAlarmSender();
        // Setup listeners
        setListener(messageSender);
        // Two listeners are registered: messageSender through setListener, which also stores it as
        // this.listener, and pushRegistry directly.
        connectManager.addListener(pushRegistry);
    }

    /**
     * Cancels first so at most one heartbeat alarm is pending, then schedules the next one
     * heartRate milliseconds from now.
     */
    public final void setHeartbeatAlarm() {
        cancelAlarm();
        Calendar cal = Calendar.getInstance();
        int heartRate = loadHeartRate();
        // Adding to the millisecond field relies on Calendar's lenient rollover; for example
        // 300000 added to 250 ms becomes a time five minutes later.
        cal.set(Calendar.MILLISECOND, cal.get(Calendar.MILLISECOND) + heartRate);
        long triggerTime = cal.getTimeInMillis();
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // From API 19 plain set may be batched and delayed, so setExact is used there to keep
        // heartbeats on time.
        if (Build.VERSION.SDK_INT > 18)
            am.setExact(AlarmManager.RTC_WAKEUP, triggerTime, getAlarmIntent());
        else
            am.set(AlarmManager.RTC_WAKEUP, triggerTime, getAlarmIntent());

        XpushLog.d(TAG, new StringBuilder("setHeartbeatAlarm | next alarm time = ").append(DateUtils.formatTime(triggerTime)).toString());
    }

    /**
     * Reports only whether the client params enable daemon mode; it checks configuration, not
     * whether a daemon process is alive.
     */
    public final boolean isDaemonRunning() {

        if (pushConfig != null && pushConfig.getClientParams() != null && (pushConfig.getClientParams().isDaemon())) {
            return true;
        }
        XpushLog.d(TAG, "startDaemonService | daemon == false");
        return false;
    }


    public boolean stopped;

    /**
     * Marks the manager stopped, releases both local sockets, drops the server connection and
     * removes the pending alarm.
     */
    public void stop() {
        destroyed = true;
        stopped = true;
        closeLocalSocket();
        closeLocalServerSocket();
        if(connectManager!=null)
            connectManager.disconnect();
        cancelAlarm();
    }

    /**
     * Adds a BindTask unless an equal one is queued; equality uses package and app id only, so a
     * second request differing only in forceBind is dropped.
     */
    public final void addBindTask(String pkgName, String appId, boolean forceenable) {
        if (pendingTasks.isEmpty())
            pendingTasks.add(new BindTask(PushManager2.this, pkgName, appId, forceenable));
        else {
            BindTask task = new BindTask(PushManager2.this, pkgName, appId, forceenable);
            if (!pendingTasks.contains(task))
                pendingTasks.add(task);
        }
    }

    /**
     * The third-party setters write both the shared-preference setting and the field, so values
     * survive a restart while the getters prefer the in-memory copy.
     */
    public void setThirdAppName(String appName) {
        Settings.getInstance().setSPSetting("third_app", appName);
        this.thirdAppName = appName;
    }

    public void setThirdAppKey(String appKey) {
        Settings.getInstance().setSPSetting("third_appkey", appKey);
        this.thirdAppKey = appKey;
    }

    public void setPushType(String pushType) {
        this.pushType = pushType;
    }

    /**
     * Returns the in-memory type when set; otherwise it reloads "push_type" from preferences and
     * caches it, which may be null.
     */
    public String getPushType() {
        if (!TextUtils.isEmpty(pushType)) {
            XpushLog.e("getPushType", pushType);
            return pushType;
        }
        pushType = Settings.getInstance().getSPString("push_type");
        return pushType;
    }

    public void setThirdRegId(String thirdRegId) {
        Settings.getInstance().setSPSetting("third_regid", thirdRegId);
        this.thirdRegId = thirdRegId;
    }

    /**
     * Maps the stored type string to a category by brand; an empty or unrecognised value,
     * including no stored type, defaults to XPUSH.
     */
    public PushCategory getPushCategory() {
        String type = "";

        if (!TextUtils.isEmpty(pushType)) {
            type = pushType;
        } else {
            type = Settings.getInstance().getSPString("push_type");
        }

        PushCategory cat = PushCategory.XPUSH;
        if (StringUtil.equals(type, PushCategory.HWPUSH.brand))
            cat = PushCategory.HWPUSH;
        else if (StringUtil.equals(type, PushCategory.OPUSH.brand))
            cat = PushCategory.OPUSH;
        else if (StringUtil.equals(type, PushCategory.VPUSH.brand))
            cat = PushCategory.VPUSH;
        else if (StringUtil.equals(type, PushCategory.MIPUSH.brand))
            cat = PushCategory.MIPUSH;
        return cat;
    }

    /**
     * Without a device id this only starts a token request and connection follows in onSuccess;
     * with one it connects immediately, reports the device and arms the heartbeat alarm.
     */
    public void connect() {
        XpushLog.d(TAG, "connect");
        if (!didManager.hasDid()) {
            // The outer runnable only submits a RequestTokenTask to the same executor, so the
            // token request runs as a second queued task.
            ThreadPoolManager.EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    ThreadPoolManager.EXECUTOR.execute(
                            new RequestTokenTask(PushManager2.this, Utility.getAppid(context)));
                }
            });
        } else {

            String did = didManager.getDid();
            // The device id is given to the connection manager and, if a connection object already
            // exists, to that connection before connecting.
            connectManager.deviceId = did;
            PushConnection connection = connectManager.connection;
            if (connection != null) {
                connection.setHost(did);
            }
            connectManager.connect();

            reportDevice(didManager.getDid());
            XpushLog.d(TAG, "setHeartbeatAlarm when connect");
            setHeartbeatAlarm();
        }
    }

    /**
     * 上报设备信息
     */
    public final void reportDevice(String did) {
        // An empty id means no token yet, so nothing is reported.
        if (TextUtils.isEmpty(did)) {
            return;
        }
        // Log collection is initialised only when client params exist, using the configured
        // platform, the stored appId and the device MAC address.
        if (pushConfig != null && pushConfig.getClientParams() != null) {
            String platform = pushConfig.getClientParams().getPlatform();
            String appid = Settings.getInstance().getString("appId", "");
            String mac = Enviroment.getMacAddress(context);
            LogCollector.init(context, did, platform, appid, mac);

        }
    }

    /**
     * Cancels whatever alarm matches the PendingIntent from getAlarmIntent; matching ignores
     * extras, so any alarm set with this same service intent is removed.
     */
    public final void cancelAlarm() {
        XpushLog.d(TAG, "cancelAlarm");
        AlarmManager amanager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        amanager.cancel(getAlarmIntent());
    }

    /**
     * Abstract local socket name shared by every process using the SDK; whichever process binds it
     * first is the main service.
     */
    private final static String PushService_SINGEL_INSTANCE_NAME = "com.iflytek.pushclient.manager.PushService.singelinstance";
    private final static String TAG = "PushSDK";
    private final static String REGISTRATION_RECEIVER = "com.iflytek.pushclient.manager.RegistrationReceiver";

    public LocalSocket clientSocket = null;


    /**
     * The field is cleared only when close succeeds, so a failed close leaves the old socket
     * referenced.
     */
    public final void closeLocalSocket() {
        if (clientSocket != null) {
            try {
                clientSocket.close();
                clientSocket = null;
            } catch (IOException e) {
                XpushLog.e(TAG, "localSocketTask.run | close localSocket error");
            }
        }
    }

    public LocalServerSocket serverSocket;

    /**
     * Binding the named LocalServerSocket works as a cross-process lock: the first process
     * succeeds, records its package as "cur_pkg" and starts LocalServerTask on its own thread; in
     * any later process the bind throws and this returns false. An already open socket returns
     * true at once.
     */
    public boolean initSocket() {
        if (serverSocket != null)
            return true;
        try {

            XpushLog.e(TAG, "initPushSDK start");
            serverSocket = new LocalServerSocket(PushService_SINGEL_INSTANCE_NAME);
            XpushLog.e(TAG, "localServerSocket start");
            // first instance, set to main
            Settings.getInstance().setSPSetting(
                    "com.iflytek.pushclient.cur_pkg", context.getPackageName());
            XpushLog.e(TAG, "Socket SPSeting start");
            XpushLog.d(TAG, "initPushSDK | Main PushService is "
                    + context.getPackageName());

            // stopped is cleared before the server thread starts so a previous stop does not
            // affect the new session.
            stopped = false;
            Thread localServerThread = new Thread(new LocalServerTask(
                    PushManager2.this));
            localServerThread.setName("LocalServerThread");
            localServerThread.start();

            // With daemon mode enabled, a Watchdog is created once and reused, and ensureDaemon is
            // called on each successful init.
            if (isDaemonRunning()) {
                if (daemonHelper == null) {
                    daemonHelper = new Watchdog(context, PushService_SINGEL_INSTANCE_NAME);
                }
                daemonHelper.ensureDaemon();
            }
        } catch (Exception e) {
            XpushLog.e(TAG, e.getMessage());
            // the socket name is already taken: another instance is the main one
            XpushLog.e(TAG, "initSocket | I am a slave:" + context.getPackageName());
            return false;
        }
        return true;
    }

    public Watchdog daemonHelper;

    public final void closeLocalServerSocket() {
        if (serverSocket != null) {
            try {
                serverSocket.close();
                serverSocket = null;
            } catch (Exception e) {
                XpushLog.e(TAG, "closeLocalServerSocket | localServerSocket close error");
            }
        }
    }

    /**
     * Sends 2 raised to the stored recreate count as decimal UTF-8 text; for example a stored 3
     * writes "8" to the socket. A null socket sends nothing.
     */
    public final void sendRecreateCount(LocalSocket socket) {
        int count = (int) Math.pow(2.0, Settings.getInstance().getInt("com.iflytek.pushclient.recreate_count", 0));
        if (socket != null) {
            OutputStream stream = null;
            try {
                byte[] bytes = String.valueOf(count).getBytes("utf-8");
                stream = socket.getOutputStream();
                stream.write(bytes);
                stream.flush();
            } catch (IOException e) {
                e.printStackTrace();
                // The stream is closed only after a write error; after a successful write it is
                // left open.
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException closeError) {
                        closeError.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Runs the token request on the executor; the result returns through onSuccess or onFailure on
     * the given manager.
     */
    public class RequestTokenTask implements Runnable {
        public final PushManager2 manager;
        public String appId;

        public RequestTokenTask(PushManager2 manager, String appId) {
            this.manager = manager;
            this.appId = appId;
        }

        @Override
        public void run() {
            didManager.requestToken(appId, manager);
        }

    }

    /**
     * Drains the queue head first, handing each task to the executor, while holding the list's
     * lock, then re-arms the heartbeat alarm. It is called from onSuccess once a device id exists.
     */
    public void runPendingTasks() {

        XpushLog.d(TAG, "runTask()...");
        synchronized (pendingTasks) {

            while (!pendingTasks.isEmpty()) {
                Runnable task = pendingTasks.get(0);
                pendingTasks.remove(0);
                ThreadPoolManager.EXECUTOR.execute(task);
            }
        }
        setHeartbeatAlarm();
    }

    /**
     * Queued bind request replayed after a device id arrives; it reads the id at run time rather
     * than at creation.
     */
    public class BindTask implements Runnable {
        public boolean forceBind = false;
        public final PushManager2 manager;
        public String pkgName;
        public String appId;

        public BindTask(PushManager2 manager, String pkgName, String appId, boolean forceBind) {
            this.manager = manager;
            this.pkgName = pkgName;
            this.appId = appId;
            this.forceBind = forceBind;
        }

        /**
         * Compares app id and package name only; forceBind is ignored, which is what lets
         * addBindTask skip duplicates.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof BindTask)) return false;

            BindTask task = (BindTask) o;

            if (!StringUtil.equals(appId, task.appId))
                return false;
            if (!StringUtil.equals(pkgName, task.pkgName))
                return false;
            return true;
        }

        /**
         * Uses the same two fields as equals; both must be non-null here because hashCode is
         * called on them directly.
         */
        @Override
        public int hashCode() {
            int result = pkgName.hashCode();
            result = 31 * result + appId.hashCode();
            return result;
        }

        @Override
        public void run() {
            XpushLog.d(TAG, "BindTask.run");
            // The manager is passed as the bind listener, so results arrive in onMessageResult or
            // onBindResult.
            bindManager.bind(
                    pkgName, appId,
                    didManager.getDid(),
                    manager, forceBind);
        }

    }

    // Stop or destroy
    public void release() {
        // Performs the same shutdown steps as stop.
        destroyed = true;
        stopped = true;
        closeLocalSocket();
        closeLocalServerSocket();
        if(connectManager!=null)
            connectManager.disconnect();
        cancelAlarm();
    }

    public void requestToken(String appId) {
        ThreadPoolManager.EXECUTOR.execute(new RequestTokenTask(this, appId));
    }

    public String getThirdRegId() {
        if (thirdRegId != null)
            return thirdRegId;
        return Settings.getInstance().getSPString("third_regid");
    }

    public String getThirdToken() {
        if (thirdToken != null)
            return thirdToken;
        return Settings.getInstance().getSPString("third_token");
    }

    public String getDid() {
        return didManager.getDid();
    }

    /**
     * Token callback: connects with the new id, then replays queued binds and reports the device;
     * the queued binds read the id from didManager when they run.
     */
    @Override
    public void onSuccess(String did, String sid) {
        XpushLog.d(TAG, "onGetDidSuccess | did = " + did + ", sid = " + sid);

        connectManager.deviceId = did;
        PushConnection connection = connectManager.connection;
        if (connection != null) {
            connection.setHost(did);
        }
        connectManager.connect();
        runPendingTasks();
        reportDevice(did);
    }

    @Override
    public void onFailure() {
        XpushLog.d(TAG, "onGetDidFailed");
    }

    /**
     * Runs on a successful bind and from handleBind when the app is already bound; it notifies the
     * listener with code 0 and reconnects if needed.
     */
    @Override
    public void onMessageResult(String packageName, String appId, String did) {
        XpushLog.d(TAG, new StringBuilder("onBindSuccess | pkgName = ").append(packageName).append(",did = ")
                .append(did).append(", appId = ").append(appId).toString());
        if (listener != null)
            listener.onPushTimeUpdated(packageName, appId, did, 0);
        if (!connectManager.isConnected()) {
            XpushLog.d(TAG, "xpush onBindSuccess | connect");
            connect();
        }
        XpushLog.d(TAG, "choose to Register");
        // A non-XPUSH type starts the matching vendor client; MIPUSH passes the stored app name
        // and key to setAlias, and OPPO receives them plus a callback. Any other type, including
        // null, is saved as XPUSH and announced through sendRegisterInfo.
        if (pushType != null && !pushType.equals(PushCategory.XPUSH.toString())) {
            if (pushType.equals(PushCategory.MIPUSH.toString())) {
                XpushLog.d(TAG, new StringBuilder("start XIAOMI push:").append(thirdAppName)
                        .append(" & ").append(thirdAppKey).toString());
                XMPushClient.getInstance(context).setAlias(thirdAppName, thirdAppKey);

            } else if (pushType.equals(PushCategory.VPUSH.toString())) {
                XpushLog.d(TAG, "start VIVO push");
                VivoPush.getInstance(context).start();

            } else if (pushType.equals(PushCategory.OPUSH.toString())) {
                XpushLog.d(TAG, "start OPPO push");
                OppoPush.getInstance(context).start(thirdAppName, thirdAppKey, new OppoPushCallback(context));
            }
        } else {
            pushType = PushCategory.XPUSH.toString();
            setPushType(pushType);
            Utility.sendRegisterInfo(context,pushType);
        }
    }

    @Override
    public void onResult(String pkgName, String appId) {
        XpushLog.d(TAG, "onBindSuccess | pkgName = " + pkgName + ", appId = "
                + appId);
        if (listener != null)
            listener.onClientUpdated(pkgName, appId, 0);
    }

    /**
     * Bind failure callback: only code -9000 is retried by queueing the bind; every other code is
     * reported to the listener with a null did.
     */
    @Override
    public void onBindResult(int code, String errmsg, String pkgName, String appId,
                             boolean forceenable) {
        XpushLog.d(TAG, new StringBuilder("onBindFailed | code = ").append(code).append(", info = ").append(errmsg)
                .append(", pkgName = ").append(pkgName).append(", appId = ").append(appId)
                .append(", forceBind = ").append(forceenable).toString());
        if (code == -9000) {
            addBindTask(pkgName, appId, forceenable);
            XpushLog.d(TAG, "onBindFailed | it is notwork error, add bind task, rebind");
        } else {
            if (listener != null)
                listener.onPushTimeUpdated(pkgName, appId, null, code);
        }
    }

    /**
     * Three paths: an existing binding with forceBind false is answered immediately, a known
     * device id binds now, and a missing id requests a token and queues the bind for
     * runPendingTasks.
     */
    public void handleBind(String pkgName, String appId, boolean forceBind) {
        XpushLog.d(TAG, new StringBuilder("handleBind | pkgName = ").append(pkgName).append(", appId = ")
                .append(appId).append(", forceBind = ").append(forceBind).append(" did is:").append(didManager.getDid()).toString());
        String did = TextUtils.isEmpty(PushConstants.deviceId) ? Settings.getInstance().getSPString("com.iflytek.pushclient.did") : Settings.getInstance().getSPString("com.iflytek.pushclient.vdid");

        if (!forceBind && bindManager.isBound(pkgName, appId)) {
            onMessageResult(pkgName, appId, didManager.getDid());
        } else if (didManager.hasDid()) {
            bindManager.bind(pkgName, appId, didManager.getDid(), this, forceBind);
        } else {
            XpushLog.d(TAG, "handleBind | did is empty, request did first!");
            ThreadPoolManager.EXECUTOR.execute(new RequestTokenTask(this, appId));
            addBindTask(pkgName, appId, forceBind);
        }
    }

    /**
     * Unbinds with the current device id; this object receives the outcome as its ResultListener.
     */
    public void handleUnbind(String pkgName, String appId) {
        bindManager.unbind(pkgName, appId, didManager.getDid(), (ResultListener) this);
    }

    /**
     * Forwards the notification-delete event to the message manager; no binding is changed here.
     */
    public void unbindApp(String pkgName, String appId, String extra) {
        messageSender.handelNotificationDelete(pkgName, appId, extra);
    }

    /**
     * Forwards a notification click to the message manager; it sends no bind request.
     */
    public void sendBind(String pkgName, String appId, String extra) {
        messageSender.handleNotificationClick(pkgName, appId, extra);
    }

    /**
     * Asks the message manager to deliver cached messages for this package and app; bindings are
     * left unchanged.
     */
    public void unbindDevice(String pkgName, String appId) {
        messageSender.distributeCachedMessages(pkgName, appId);
    }


    /**
     * Alarm entry point. The next alarm is scheduled first so the chain continues whatever the
     * heartbeat does, then the heartbeat runs, a heartbeat broadcast goes out and the daemon is
     * checked.
     */
    public void handleHeartbeatAlarm() {
        XpushLog.d(TAG, "handleHeartbeatAlarm");

        setHeartbeatAlarm();
        handleHeartbeat();
        try {
            Intent intent = new Intent("com.iflytek.pushclient.action.METHOD");
            intent.putExtra("method", "method_heart_beat");
            intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            // From Android 8 implicit broadcasts do not reach manifest receivers, so the receiver
            // in this package is named explicitly.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.setComponent(new ComponentName(context.getPackageName(),
                        REGISTRATION_RECEIVER));
            }
            context.sendBroadcast(intent);
        } catch (Exception e) {
            XpushLog.e(TAG, "onPushAppRemoved | error", e);
        }
        if (isDaemonRunning()) {
            if (daemonHelper == null) {
                daemonHelper = new Watchdog(context, PushService_SINGEL_INSTANCE_NAME);
            }
            daemonHelper.ensureDaemon();
        }

    }

    public PendingIntent alarmIntent;

    /**
     * Builds the PendingIntent lazily if the constructor could not, for example when context was
     * null.
     */
    public final PendingIntent getAlarmIntent() {
        if (alarmIntent == null)
            initAlarmSender();
        return alarmIntent;
    }

    /**
     * Targets PushService with an ALARM_ALERT extra; FLAG_CANCEL_CURRENT replaces any earlier
     * PendingIntent for the same intent.
     */
    public final void initAlarmSender() {
        if (context == null) {
            XpushLog.w(TAG, "context is null,initAlarmSender falied");
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("com.iflytek.pushclient.ALARM_ALERT", "OK");
        intent.setClass(context, PushService.class);
        alarmIntent = PendingIntent.getService(context, 0,
                intent, PendingIntent.FLAG_CANCEL_CURRENT);

    }

    public void handleOnResume() {
        XpushLog.d(TAG, "handleOnResume");
        handleHeartbeat();
    }

    // handle connection change
    public void handleConnectChanged() {
        XpushLog.d(TAG, "handleConnectChanged");
        handleHeartbeat();
        String pushType = getPushType();
        // A missing stored type is treated as XPUSH, which sends nothing here.
        if (pushType == null) pushType = PushCategory.XPUSH.brand;
        if (pushType.equals(PushCategory.MIPUSH.toString())) {
            Utility.sendRegisterInfo(context, getThirdRegId());
        } else if (pushType.equals(PushCategory.HWPUSH.toString())) {
            Utility.sendRegisterInfo(context, getThirdToken());
        }
    }

    /**
     * Steps in order: no network returns, no device id requests one, no connection object creates
     * one, and a disconnected connection with more than five reconnects is dropped and handed to
     * the reconnect scheduler. For example, six reconnects disconnect, while five or fewer fall
     * through to sendHeartbeatMessage.
     */
    public final void handleHeartbeat() {

        if (!NetStateUtil.isNetworkConnected(context)
                ) {
            XpushLog.d(TAG, "handleConnecteChanged | network is not connected");
            return;
        }
        XpushLog.d(TAG, "connectManager.handleHeartbeat()");

        if (!didManager.hasDid()) {
            XpushLog.d(TAG, "connTask.run | no did!!!!!!--->request token");
            ThreadPoolManager.EXECUTOR.execute(new RequestTokenTask(this, Utility.getAppid(context)));
            return;
        }
        PushConnection connection = connectManager.connection;
        if (connection == null) {
            XpushLog.d("ConnectManager", "handleHeartbeat | connection = null, create connection");
            connectManager.connect();
            return;
        }
        if (!connection.isConnected()) {
            PushConnection current = connectManager.connection;
            if (current != null && current.getReconnectCount() > 5) {
                XpushLog.d("ConnectManager", "handleHeartbeat | it's reached max rconn count");
                connectManager.disconnect();
                // A new reconnect is scheduled only when getPending reports a negative value,
                // which avoids stacking schedules.
                if (connectManager.reconnectScheduler.getPending(connectManager.context) < 0) {
                    connectManager.reconnectScheduler.schedule(connectManager.context);
                }
                return;
            }
        }
        XpushLog.d("ConnectManager", "handleHeartbeat | it's connected, send heartbeat message");
        connectManager.connection.sendHeartbeatMessage();
    }

    public void onComponentChanged(ComponentName componentName) {
    }

    // Warn the main service to be alive
    public final void checkMainService() {
        XpushLog.d(TAG, "sendCheckMainPushService");
        try {
            Intent intent = new Intent("com.iflytek.pushclient.action.METHOD");
            intent.putExtra("method", "method_check_pushservice");
            intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.setComponent(new ComponentName(context.getPackageName(),
                        REGISTRATION_RECEIVER));
            }
            context.sendBroadcast(intent);
        } catch (Exception e) {
            XpushLog.e(TAG, "onPushAppRemoved | error", e);
        }
    }

    /**
     * Stores the silent period for the app through the client manager; the string is passed on
     * unparsed.
     */
    public void handleSlientTime(String pkgName, String appId, String slientTime) {
        XpushLog.d(TAG, new StringBuilder("handleSlientTime | pkgName = ").append(pkgName).append(", appId = ")
                .append(appId).append(", timeSet = ").append(slientTime).toString());
        bindManager.setSilentTime(pkgName, appId, slientTime);
    }

    /**
     * Stores push time and cache limit through the client manager; no connection state is touched.
     */
    public void handlePushTime(String pkgName, String appId, String pushTime,
                               int msgCacheNum) {
        XpushLog.d(TAG, new StringBuilder("handlePushTime | pkgName = ").append(pkgName)
                .append(", appId = ").append(appId)
                .append(", timeSet = ").append(pushTime).append(", msgCacheNum = ").append(msgCacheNum).toString());
        bindManager.setPushTime(pkgName, appId, pushTime, msgCacheNum);
    }

    /**
     * Also registers the listener with the connection manager, so it receives both connection
     * events and the bind results reported here.
     */
    public void setListener(ConnectionListener listener) {
        this.listener = listener;
        connectManager.addListener(this.listener);
    }

    /**
     * Persists the new interval, passes it to the connection manager and re-arms the alarm, so
     * loadHeartRate returns it from then on when positive.
     */
    public void setHeartbeatInterval(int rate) {
        XpushLog.d(TAG, "setHeartbeatInterval " + rate);
        Settings.createInstance(context).setSetting("heart_rate", rate);
        connectManager.connectMode = rate;
        setHeartbeatAlarm();
    }

    /**
     * Only ReLogin is handled: it clears the device id, session id and bindings, stops this
     * manager, then broadcasts "relogin" so the app can bind again. Other commands are logged and
     * ignored.
     */
    public void handleCmd(String cmd) {
        XpushLog.d(TAG, "handleCmd | cmd = " + cmd);
        if (ControlMessage.ControlType.ReLogin.toString().equals(cmd)) {
            didManager.resetDidAndSid();

            bindManager.reset();
            stop();
            try {
                Intent intent = new Intent("com.iflytek.pushclient.action.BIND_SYNC");
                intent.putExtra("method", "relogin");
                intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    intent.setComponent(new ComponentName(context.getPackageName(),
                            REGISTRATION_RECEIVER));
                }
                context.sendBroadcast(intent);
            } catch (Exception e) {
                XpushLog.d(TAG, "handleCmd error", e);
            }


        }
    }

}
