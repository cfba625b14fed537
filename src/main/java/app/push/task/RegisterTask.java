/*
 * Runs one registration pass for an app id, key and optional alias, using the shared context
 * g_2.a_5. When the environment is unchanged, m0.a(appId, appKey) is true and m0.e_5() is false,
 * the existing value from m0.c() is returned through a callback or command, and client info, a
 * virtual-device check and possibly an offline pull are sent. Otherwise m0 state is rewritten with
 * a fresh six-character secret and a full RegisterMessage is sent. Both paths then stamp
 * last_reg_request, schedule y and run follow-up setup.
 */
package app.push.task;

import app.push.dispatch.ActionType;
import app.push.dispatch.BuildInfo;
import app.push.dispatch.CommandMessage;
import app.push.dispatch.CommandType;
import app.push.dispatch.ConfigKey;
import app.push.dispatch.DeviceIdentity;
import app.push.dispatch.EditorCompat;
import app.push.dispatch.NotificationMessage;
import app.push.dispatch.NotificationType;
import app.push.dispatch.PackageChecks;
import app.push.dispatch.PackageUtils;
import app.push.dispatch.PrefUtils;
import app.push.dispatch.RegisterMessage;
import app.push.dispatch.RegisterReason;
import app.push.dispatch.ServerEnvironment;
import app.push.dispatch.StringHelper;
import app.push.dispatch.TaskScheduler;
import app.push.log.PushLog;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.xiaomi.mipush.sdk.f_2;
import com.xiaomi.mipush.sdk.g_2;
import com.xiaomi.mipush.sdk.i0;
import com.xiaomi.mipush.sdk.k_2;
import com.xiaomi.mipush.sdk.m;
import com.xiaomi.mipush.sdk.m0;
import com.xiaomi.mipush.sdk.m1;
import com.xiaomi.mipush.sdk.p0;
import com.xiaomi.mipush.sdk.y;
import com.xiaomi.push.service.i_2;
import com.xiaomi.push.service.l_2;

import java.util.ArrayList;
import java.util.HashMap;

public final class RegisterTask implements Runnable {
    public final String appId;
    public final String appKey;
    /**
     * May be null or empty; only a non-empty alias is set on the register message.
     */
    public final String alias;

    public RegisterTask(String appId, String appKey, String alias) {
        this.appId = appId;
        this.appKey = appKey;
        this.alias = alias;
    }

    @Override // java.lang.Runnable
    public void run() {
        // The local context is the same object as g_2.a_5; only the final g_2.i call uses it.
        Context context = g_2.a_5;
        String appId = this.appId;
        String appKey = this.appKey;
        String alias = this.alias;
        try {
            PushLog.info("sdk_version = 3_7_0");
            if (PackageChecks.isEnabled(g_2.a_5)) {
                m1.a(g_2.a_5);
            }
            // Nothing happens unless one of these two checks passes. m0.a(appId, appKey) is tested
            // again below to pick the branch, so passing on g_2.a alone always leads to a full
            // registration.
            if (m0.a_6(g_2.a_5).a(appId, appKey) || g_2.a(g_2.a_5)) {
                boolean environmentChanged;
                // A changed environment skips the 5-second throttle and forces the full
                // registration branch.
                if (m0.a_6(g_2.a_5).a() != ServerEnvironment.current()) {
                    environmentChanged = true;
                } else {
                    environmentChanged = false;
                }
                if (!environmentChanged) {
                    SharedPreferences sharedPreferences = g_2.a_5.getSharedPreferences("mipush_extra", 0);
                    // With last_reg_request at 1000 and now at 4000, the gap is 3000, not over
                    // 5000, so the pass ends after i0.a_7(). A missing key reads as -1, giving a
                    // huge gap, so the first call goes ahead; abs() means a clock moved back by
                    // under 5 s also blocks.
                    if (!(Math.abs(System.currentTimeMillis() - sharedPreferences.getLong("last_reg_request", -1L)) > 5000L)) {
                        i0.a(g_2.a_5).a_7();
                        PushLog.info("Could not send  register message within 5s repeatly .");
                        return;
                    }
                }
                if (!environmentChanged && m0.a_6(g_2.a_5).a(appId, appKey) && !m0.a_6(g_2.a_5).e_5()) {
                    // A value of 1 from m.a(context) sends m0.c() through g_2's "callback" path;
                    // any other value wraps it in a one-element COMMAND_REGISTER command.
                    if (1 == m.a(g_2.a_5)) {
                        g_2.a((Object) m0.a_6(g_2.a_5).c(), "callback");
                    } else {
                        ArrayList arrayList = new ArrayList();
                        arrayList.add(m0.a_6(g_2.a_5).c());
                        com.xiaomi.mipush.sdk.i_2 command = m.a(CommandType.COMMAND_REGISTER.value, arrayList, 0L, null, null);
                        m.a(g_2.a_5, command);
                    }
                    i0.a(g_2.a_5).a_7();
                    if (m0.a_6(g_2.a_5).a_9()) {
                        NotificationMessage data = new NotificationMessage();
                        data.setAppId(m0.a_6(g_2.a_5).a_7());
                        data.setType("client_info_update");
                        data.setId(l_2.a());
                        data.extra = new HashMap();
                        data.extra.put("app_version", PackageUtils.getVersionName(g_2.a_5, g_2.a_5.getPackageName()));
                        data.extra.put("app_version_code", Integer.toString(PackageUtils.getVersionCode(g_2.a_5, g_2.a_5.getPackageName())));
                        // The version name and code sent here match the version logged at the
                        // start of run().
                        data.extra.put("push_sdk_vn", "3_7_0");
                        data.extra.put("push_sdk_vc", Integer.toString(30700));
                        String deviceId = m0.a_6(g_2.a_5).e();
                        if (!TextUtils.isEmpty(deviceId)) {
                            data.extra.put("deviceid", deviceId);
                        }
                        i0.a(g_2.a_5).a(data, ActionType.Notification, false, null);
                    }
                    // The flag is stored right after the thread starts, not when it finishes, so
                    // later passes skip DeviceInfoTask even if that thread sent nothing.
                    if (!PrefUtils.getBoolean(g_2.a_5, "update_devId", false)) {
                        new Thread(new DeviceInfoTask()).start();
                        PrefUtils.putBoolean(g_2.a_5, "update_devId", true);
                    }
                    // The check command's args are, in order, device id, virtual id, model and
                    // board. Null build fields become empty strings, so the list always has four
                    // entries.
                    String virtualDeviceId = DeviceIdentity.getVirtualDeviceId(g_2.a_5);
                    if (!TextUtils.isEmpty(virtualDeviceId)) {
                        CommandMessage checkCommand = new CommandMessage();
                        checkCommand.setId(l_2.a());
                        checkCommand.setAppId(appId);
                        checkCommand.setCmdName(CommandType.COMMAND_CHK_VDEVID.value);
                        ArrayList arrayList2 = new ArrayList();
                        arrayList2.add(DeviceIdentity.getDeviceId(g_2.a_5));
                        arrayList2.add(virtualDeviceId);
                        arrayList2.add(Build.MODEL != null ? Build.MODEL : "");
                        arrayList2.add(Build.BOARD != null ? Build.BOARD : "");
                        checkCommand.setCmdArgs(arrayList2);
                        i0.a(g_2.a_5).a(checkCommand, ActionType.Command, false, null);
                    }
                    if (g_2.B(g_2.a_5)) {
                        // Offline pulls are limited to one per 300000 ms (5 minutes); a last pull
                        // 100000 ms earlier sends nothing. The new timestamp is written only after
                        // the message is queued.
                        if (Math.abs(System.currentTimeMillis() - g_2.a_5.getSharedPreferences("mipush_extra", 0).getLong("last_pull_notification", -1L)) > 300000) {
                            NotificationMessage data2 = new NotificationMessage();
                            data2.setAppId(m0.a_6(g_2.a_5).a_7());
                            data2.setType(NotificationType.PullOfflineMessage.value);
                            data2.setId(l_2.a());
                            data2.setRequireAck(false);
                            i0.a(g_2.a_5).a(data2, ActionType.Notification, false, null, false);
                            SharedPreferences.Editor edit = g_2.a_5.getSharedPreferences("mipush_extra", 0).edit();
                            edit.putLong("last_pull_notification", System.currentTimeMillis());
                            EditorCompat.apply(edit);
                        }
                    }
                } else {
                    // The secret is made once and used twice, saved through m0.a(appId, appKey,
                    // secret) and set on the message, so both hold the same value.
                    String secret = StringHelper.randomString(6);
                    m0.a_6(g_2.a_5).a_8();
                    m0.a_6(g_2.a_5).a(ServerEnvironment.current());
                    m0.a_6(g_2.a_5).a(appId, appKey, secret);
                    k_2.a_2.a().a("");
                    g_2.b(g_2.a_5);
                    RegisterMessage message = new RegisterMessage();
                    message.setId(l_2.a());
                    message.setAppId(appId);
                    message.setAppKey(appKey);
                    message.setPackageName(g_2.a_5.getPackageName());
                    message.setSecret(secret);
                    message.setAppVersion(PackageUtils.getVersionName(g_2.a_5, g_2.a_5.getPackageName()));
                    message.setAppVersionCode(PackageUtils.getVersionCode(g_2.a_5, g_2.a_5.getPackageName()));
                    message.setSdkVersion("3_7_0");
                    message.setSdkVersionCode(30700);
                    message.setDeviceInfo(DeviceIdentity.getDeviceInfo(g_2.a_5));
                    message.setReason(RegisterReason.Init);
                    if (!TextUtils.isEmpty(alias)) {
                        message.setAlias(alias);
                    }
                    // Identifier fields are added only when collection is not restricted. If raw
                    // ids are allowed and both IMEIs exist, setImei gets "primary,secondary" and
                    // the hash covers that joined string. Without raw ids, only the primary is
                    // hashed and no IMEI field is set. The hash is then joined to the serial info
                    // with a comma.
                    if (!BuildInfo.isIdCollectionRestricted()) {
                        String primaryImei = DeviceIdentity.getPrimaryImei(g_2.a_5);
                        String secondaryImei = DeviceIdentity.getSecondaryImei(g_2.a_5);
                        if (!TextUtils.isEmpty(primaryImei)) {
                            if (BuildInfo.allowsRawIds()) {
                                if (!TextUtils.isEmpty(secondaryImei)) {
                                    primaryImei = primaryImei + ',' + secondaryImei;
                                }
                                message.setImei(primaryImei);
                            }
                            message.setHashedIds(StringHelper.md5(primaryImei) + "," + DeviceIdentity.getSerialInfo(g_2.a_5));
                        }
                    }
                    message.setBuildInfo(DeviceIdentity.getBuildInfo());
                    int spaceId = DeviceIdentity.getSpaceId();
                    // As in DeviceInfoTask, a negative space id is left off the message.
                    if (spaceId >= 0) {
                        message.setSpaceId(spaceId);
                    }
                    i0.a(g_2.a_5).a(message, environmentChanged);
                    g_2.a_5.getSharedPreferences("mipush_extra", 4).getBoolean("mipush_registed", true);
                }
                // The timestamp is written on both branches, so the 5-second check above covers
                // the short path as well.
                SharedPreferences.Editor edit2 = g_2.a_5.getSharedPreferences("mipush_extra", 0).edit();
                edit2.putLong("last_reg_request", System.currentTimeMillis());
                EditorCompat.apply(edit2);
                // The interval falls back to 86400 when no config value exists for
                // OcVersionCheckFrequency, and is passed to schedule as is, together with 5.
                int checkInterval = i_2.a(g_2.a_5).a(ConfigKey.OcVersionCheckFrequency.getId(), 86400);
                TaskScheduler.getInstance(g_2.a_5).schedule(new y(g_2.a_5), checkInterval, 5);
                g_2.r(g_2.a_5);
                g_2.d(g_2.a_5);
                p0.a(g_2.a_5);
                // Off by default. When on, it replaces the process-wide default uncaught-exception
                // handler for every thread.
                if (i_2.a(g_2.a_5).a(ConfigKey.ForceHandleCrashSwitch.getId(), false)) {
                    Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(g_2.a_5));
                }
                // The f_2 call and log level 2 apply only to a non-empty package name.
                if (!g_2.a_5.getPackageName().equals("")) {
                    if (f_2.a() != null) {
                        f_2.a(g_2.a_5, f_2.a());
                    }
                    PushLog.setLogLevel(2);
                }
                g_2.i(context);
            }
        } catch (Throwable th) {
            // Failures from any step end up here, so an exception partway through skips everything
            // after it, including the last_reg_request stamp.
            PushLog.error(th);
        }
    }
}
