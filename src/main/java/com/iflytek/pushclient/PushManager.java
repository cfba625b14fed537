/*
 * Provides the app-facing static API for a push client: every operation checks its inputs and then
 * sends a broadcast with action com.iflytek.pushclient.action.METHOD (or BIND_SYNC for
 * notification styles), and receivers elsewhere do the work. The process-wide APPID is the state
 * these methods share: startWork stores it, and the tag, acknowledgement, push-time, silent-time
 * and preset-tag calls log an error and return while it is empty. So startWork must run first in
 * the process. The register overloads pick a push channel, fall back to XPUSH when the device
 * cannot use the requested vendor channel, and pass the choice to PushManager2 and to the
 * broadcast.
 */
package com.iflytek.pushclient;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.iflytek.pushclient.client2.DeviceInfo;
import com.iflytek.pushclient.client2.PushManager2;
import com.iflytek.pushclient.config.ConfigManager;
import com.iflytek.pushclient.connection.ReconnectionManager;
import com.iflytek.pushclient.data.PushConstants;
import com.iflytek.pushclient.manager.PushService;
import com.iflytek.pushclient.model.PushCategory;
import com.iflytek.pushclient.notification.NotificationBuilder;
import com.iflytek.pushclient.notification.PushNotificationBuilder;
import com.iflytek.pushclient.thirdparty.huawei.HuaweiPushClient;
import com.iflytek.pushclient.util.Settings;
import com.iflytek.pushclient.util.StringUtil;
import com.iflytek.pushclient.util.SystemUtil;
import com.iflytek.pushclient.util.Utility;
import com.iflytek.pushclient.util.XpushLog;
import com.vivo.push.PushClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre>
 * This class defines the basic interface used by applications to receive
 * the push service and preference information.
 * You can use the following APIs to carry out Push operations:
 * {@link #startWork(Context)}
 * {@link #stopWork(Context)}
 * {@link #sendAcknowledgement(Context, String, String)}
 * {@link #setDefaultNotificationBuilder(Context, PushNotificationBuilder)}
 * {@link #setHeartRate(int, int, Context)}
 * {@link #setDeviceId(String)}
 * {@link #getDid(Context)}
 * {@link #getVersion(Context)}
 * </pre>
 */
public final class PushManager {
    private static final String TAG = "PushManager";

    /**
     * Held only in memory for this process. startWork sets it, and most sending methods read it.
     * It is not reset by cleanCaches, and it starts empty after every process restart until
     * startWork runs again.
     */
    public static String APPID = "";

    /**
     * 决定是否启动debug的log模式
     *
     * @param isOpen == true开启log，否则，不开启log
     */
    public static void setDebugEnable(boolean isOpen) {
        // Only forwards the flag to XpushLog. No state in this class depends on it.
        XpushLog.setDebugLogging(isOpen);
    }

    /**
     * 开始推送，appId从manifest中读取
     */
    public static final void startWork(Context context) {
        if (context == null) {
            XpushLog.e(TAG, "startWork | context is null");
            return;
        }
        // Reads the app id from the manifest. If that lookup yields an empty value, the
        // two-argument overload logs and returns without starting anything.
        APPID = Utility.getAppid(context);
        startWork(context, APPID);
    }

    /**
     * 开始推送
     *
     * @param context
     * @param APPID
     */
    @SuppressLint("InlinedApi")
    public static final void startWork(Context context, String APPID) {
        if (context == null || TextUtils.isEmpty(APPID)) {
            XpushLog.e(TAG, "appId | context is null");
            return;
        }
        // Stored before the service start and the broadcast. Tag and ack calls made later in the
        // process can use it even if the broadcast below fails.
        PushManager.APPID = APPID;
        Settings instance = Settings.getInstance();
        boolean first = false;
        // Settings may not exist yet on the first call in a process, so it is created from this
        // context before the first-bind marker is read.
        if (instance == null) {
            instance = Settings.createInstance(context);
        }
        // An empty install marker means no bind has been recorded since install. That case sets
        // forceBind=true on the bind broadcast below; any stored value makes it false.
        if (TextUtils.isEmpty(instance
                .getString("com.iflytek.pushclient.1st_bind_after_install", ""))) {
            first = true;
        }
        // 通过startService拉起push的服务进程
        try {
            XpushLog.d(TAG, "startPushService");
            Intent intent = new Intent();
            intent.setClass(context, PushService.class);
            // Starting the service is best effort. On failure the error is only logged and the
            // bind broadcast below is still sent. The method returns early only if logging that
            // failure also throws.
            context.startService(intent);
        } catch (Exception e) {
            try {
                XpushLog.e(TAG, "startPushService error", e);
            } catch (Exception e1) {
                XpushLog.e(TAG, "startWork", e1);
                return;
            }
        }
        try {
            // 通过广播发送“绑定”事件
            Intent intent = new Intent("com.iflytek.pushclient.action.METHOD");
            intent.putExtra("method", "method_bind");
            intent.putExtra("appId", APPID);
            intent.putExtra("forceBind", first);
            intent.putExtra("pkgName", context.getPackageName());
            intent.addFlags(0x20);// FLAG_INCLUDE_STOPPED_PACKAGES
            // Settings is fetched again rather than reused, with the same create-if-absent
            // fallback as above.
            instance = Settings.getInstance();
            if (instance == null) {
                instance = Settings.createInstance(context);
            }
            // Persists the app id only when it differs from the stored value, so repeated
            // startWork calls with the same id do not rewrite the setting.
            if (!StringUtil.equals(instance.getString("appId", ""), APPID)) {
                instance.setSetting("appId", APPID);
            }
            // Limiting the broadcast to the app's own package keeps the bind request inside this
            // app. On Android 8.0 and later, a broadcast aimed at a package still reaches
            // manifest-declared receivers.
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
            XpushLog.i(TAG, "startWork && sendBroadCast done");
        } catch (Exception e1) {
            XpushLog.e(TAG, "startWork", e1);
        }
    }

    /**
     * 停止推送
     */
    public static final void stopWork(Context context) {
        // Unlike startWork, this needs no APPID: the unbind broadcast carries only the method and
        // the package name.
        if (context == null) {
            XpushLog.e(TAG, "startWork | context is null");
            return;
        }
        XpushLog.d(TAG, "stopWork");
        try {
            // 通过广播发送“解绑”事件
            Intent intent = new Intent("com.iflytek.pushclient.action.METHOD");
            intent.putExtra("method", "method_unbind");
            intent.putExtra("pkgName", context.getPackageName());
            intent.addFlags(0x20);// FLAG_INCLUDE_STOPPED_PACKAGES
            // From Android 8.0, implicit broadcasts no longer reach manifest-declared receivers.
            // The intent is therefore pointed at RegistrationReceiver by explicit component. Below
            // 8.0 it stays implicit.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//android 8.0
                ComponentName name = new ComponentName(context.getPackageName(),
                        "com.iflytek.pushclient.manager.RegistrationReceiver");
                intent.setComponent(name);
            }
            context.sendBroadcast(intent);
        } catch (Exception e) {
            XpushLog.e(TAG, "stopWork", e);
        }
    }

    /**
     * 通过广播发送“break”事件
     *
     * @param context
     */
    public static void breakDown(Context context) {
        // Sends a "method_break" command addressed the same way as stopWork. This class does not
        // define what the receiver does with it.
        if (context == null) {
            XpushLog.e(TAG, "breakDown | context is null");
            return;
        }
        XpushLog.d(TAG, "breakDown");
        try {
            Intent intent = new Intent("com.iflytek.pushclient.action.METHOD");
            intent.putExtra("method", "method_break");
            intent.putExtra("pkgName", context.getPackageName());
            intent.addFlags(0x20);// FLAG_INCLUDE_STOPPED_PACKAGES
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ComponentName name = new ComponentName(context.getPackageName(),
                        "com.iflytek.pushclient.manager.RegistrationReceiver");//android 8.0
                intent.setComponent(name);
            }
            context.sendBroadcast(intent);
        } catch (Exception e) {
            XpushLog.e(TAG, "stopWork", e);
        }
    }

    /**
     * 获取版本号
     *
     * @param context
     * @return 返回版本号，获取不到时返回空字符串
     */
    public static String getVersion(Context context) {
        // Reuses an existing ConfigManager when there is one and only creates one from the context
        // otherwise. Either a missing config or missing client params gives "" instead of null.
        ConfigManager instance = ConfigManager.peekInstance();
        if (instance == null) {
            instance = ConfigManager.getInstance(context);
        }
        if (instance.getConfig() == null) {
            return "";
        }
        if (instance.getConfig().getClientParams() == null) {
            return "";
        }
        return instance.getConfig().getClientParams().getVersion();
    }

    /**
     * 获取设备ID
     *
     * @param context
     * @return 如果为null，表示未初始化，其余则返回设备ID
     */
    public static String getDid(Context context) {
        if (context == null) {
            XpushLog.e_(TAG, "context is null");
            return null;
        }
        // Returns null until some call has created Settings, for example startWork or cleanCaches.
        // Once a device id has been supplied through setDeviceId, the id is read from the vdid
        // key; otherwise it is read from the did key.
        if (Settings.getInstance() != null) {
            if (!TextUtils.isEmpty(PushConstants.deviceId)) {
                return Settings.getInstance().getSPString("com.iflytek.pushclient.vdid");
            } else {
                return Settings.getInstance().getSPString("com.iflytek.pushclient.did");
            }
        }
        return null;
    }

    /**
     * 删除所有的标签
     *
     * @param context
     */
    public static void delAllTags(Context context) {
        if (context == null) {
            XpushLog.e_(TAG, "context is null");
            return;
        }
        XpushLog.d_(TAG, "");
        if (TextUtils.isEmpty(APPID)) {
            XpushLog.e_(TAG, "appId is null");
            return;
        }
        try {
            // Clearing all tags is sent as command 1 (set) with empty content, so the receiver
            // gets an empty user-defined tag set in place of the old one.
            sendTagCommand(context, APPID, 1, "", DeviceInfo.PresetType.USER_DEFINED);
        } catch (Exception e) {
            XpushLog.e(TAG, "setTags", e);
        }
    }

    /**
     * 设置标签。
     *
     * @param context
     * @param tag     标签，格式不合法时报错
     */
    public static void setTags(Context context, String tag) {
        if (context == null) {
            XpushLog.e_(TAG, "context is null");
            return;
        }
        if (TextUtils.isEmpty(tag)) {
            XpushLog.e_(TAG, "tag must not be empty");
            return;
        }
        // The tag must match DeviceInfo.NAME_REGEX. Invalid input is only logged and nothing is
        // sent, so callers get no error value.
        if (!tag.matches(DeviceInfo.NAME_REGEX)) {
            XpushLog.e_(TAG, "tag format illegal");
            return;
        }
        if (TextUtils.isEmpty(APPID)) {
            XpushLog.e_(TAG, "appId is null");
            return;
        }
        try {
            // Command 1 replaces the user-defined tags with this value. appendTags uses 3 and
            // delTags uses 2 with the same checks.
            sendTagCommand(context, APPID, 1, tag, DeviceInfo.PresetType.USER_DEFINED);
        } catch (Exception e) {
            XpushLog.e(TAG, "setTags", e);
        }
    }


    /**
     * 追加标签。
     *
     * @param context
     * @param tag     标签，格式不合法时报错。
     */
    public static void appendTags(Context context, String tag) {
        if (context == null) {
            XpushLog.e_(TAG, "context is null");
            return;
        }
        if (TextUtils.isEmpty(tag)) {
            XpushLog.e_(TAG, "tag must not be empty");
            return;
        }
        if (!tag.matches(DeviceInfo.NAME_REGEX)) {
            XpushLog.e_(TAG, "tag format illegal");
            return;
        }
        XpushLog.d_(TAG, "");
        if (TextUtils.isEmpty(APPID)) {
            XpushLog.e_(TAG, "appId is null");
            return;
        }
        try {
            // Same validation as setTags, but command 3 asks the receiver to add this tag to the
            // existing ones.
            sendTagCommand(context, APPID, 3, tag, DeviceInfo.PresetType.USER_DEFINED);
        } catch (Exception e) {
            XpushLog.e(TAG, "appendTags", e);
        }
    }

    /**
     * 删除标签。
     *
     * @param context
     * @param tag     表示删除的标签
     */
    public static void delTags(Context context, String tag) {
        if (context == null) {
            XpushLog.e_(TAG, "context is null");
            return;
        }
        if (TextUtils.isEmpty(tag)) {
            XpushLog.e_(TAG, "tag must not be empty");
            return;
        }
        if (!tag.matches(DeviceInfo.NAME_REGEX)) {
            XpushLog.e_(TAG, "tag format illegal");
            return;
        }
        XpushLog.d_(TAG, "");
        if (TextUtils.isEmpty(APPID)) {
            XpushLog.e_(TAG, "appId is null");
            return;
        }
        try {
            // Command 2 removes the given tag. The tag is validated with the same pattern as set
            // and append.
            sendTagCommand(context, APPID, 2, tag, DeviceInfo.PresetType.USER_DEFINED);
        } catch (Exception e) {
            XpushLog.e(TAG, "delTags", e);
        }
    }

    /**
     * 通过广播发送标签命令
     *
     * @param context
     * @param APPID
     * @param cmd        1为设置，2为删除，3为追加
     * @param st         标签内容
     * @param presetType 标签类型
     */
    public static void sendTagCommand(Context context, String APPID, int cmd, String st, DeviceInfo.PresetType presetType) {
        // Does no null or APPID checks of its own. Public callers are expected to have checked
        // context and APPID, and presetType must be non-null because its name() is sent as
        // tags_type.
        Intent intent = new Intent("com.iflytek.pushclient.action.METHOD");
        intent.putExtra("method", "method_tags");
        intent.putExtra("tags_cmd", cmd);
        intent.putExtra("tags_content", st);
        intent.putExtra("tags_type", presetType.name());
        intent.putExtra("appId", APPID);
        intent.putExtra("pkgName", context.getPackageName());
        intent.addFlags(0x20);// FLAG_INCLUDE_STOPPED_PACKAGES
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * 设置通知图标 Id
     *
     * @param iconId 图标ID
     */
    public static void setIconId(int iconId) {
        // Stored in a static in PushConstants. It affects whatever reads that field later in this
        // process and is not persisted here.
        PushConstants.Icon_ID = iconId;
    }

    /**
     * 设置设备ID
     *
     * @param deviceId 设备的唯一码标识
     */
    public static void setDeviceId(String deviceId) {
        // Besides being stored, a non-empty value switches getDid from the did key to the vdid
        // key.
        PushConstants.deviceId = deviceId;
    }

    /**
     * 设置默认的通知样式
     *
     * @param builder 为null时不做任何操作
     */
    public static void setDefaultNotificationBuilder(Context context, PushNotificationBuilder builder) {
        // The default style is the style with id 0.
        setNotificationBuilder(context, 0, builder);
    }

    /**
     * 设置指定id的通知样式
     *
     * @param builder 为null时不做任何操作
     */
    public static void setNotificationBuilder(Context context, int id, PushNotificationBuilder builder) {
        // A null builder is ignored silently, so an earlier style cannot be cleared through this
        // method.
        if (context == null || builder == null) {
            return;
        }
        try {
            Intent intent = new Intent("com.iflytek.pushclient.action.BIND_SYNC");
            intent.putExtra("method", "setNotificationBuilder");
            // The builder object travels as an intent extra. It must therefore be of a type
            // Intent.putExtra accepts, and the receiver gets it only through this BIND_SYNC
            // broadcast.
            intent.putExtra("pushNotificationBuilder", builder);
            intent.putExtra("pkgName", context.getPackageName());
            intent.putExtra("notificationBuilderId", id);
            intent.addFlags(0x20);// FLAG_INCLUDE_STOPPED_PACKAGES
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
        } catch (Exception e) {
            XpushLog.e(TAG, "stopWork", e);
        }
    }

    /**
     * 消息到达手机之后发送ACK
     * Sends the ACK for a message that has arrived on the phone
     *
     * @param context
     * @param Str_msg_id
     */
    public static void sendAcknowledgement(Context context, String Str_msg_id, String str_msgType) {
        if (context == null) {
            XpushLog.e_(TAG, "context is null");
            return;
        }

        // Message id, APPID and message type must all be non-empty. Any empty one drops the
        // acknowledgement after a log line.
        if (TextUtils.isEmpty(Str_msg_id)) {
            XpushLog.e_(TAG, "msgId is empty");
            return;
        }
        if (TextUtils.isEmpty(APPID)) {
            XpushLog.e_(TAG, "appId is empty");
            return;
        }
        if (TextUtils.isEmpty(str_msgType)) {
            XpushLog.e_(TAG, "msgType is empty");
            return;
        }
        XpushLog.d_(TAG, "");
        try {
            Intent intent = new Intent("com.iflytek.pushclient.action.METHOD");
            intent.putExtra("method", "method_msgack");
            intent.putExtra("appId", APPID);
            intent.putExtra("msgId", Str_msg_id);
            intent.putExtra("msgType", str_msgType);
            // FLAG_INCLUDE_STOPPED_PACKAGES
            intent.addFlags(0x20);
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
        } catch (Exception e) {
            XpushLog.e(TAG, "stopWork", e);
        }

    }

    /**
     * 设置心跳频率。heartRate大于0时才生效。
     *
     * @param heartRate the interval in seconds; the client keeps it in milliseconds
     */
    public static void setHeartRate(int heartRate, int m2baseIntervalSeconds, Context context) {
        // The base interval is assigned on every call, even when heartRate is 0 or negative and
        // the heartbeat itself is left unchanged.
        ReconnectionManager.baseIntervalSeconds = m2baseIntervalSeconds;
        if (heartRate > 0) {
            // Converts seconds to milliseconds before handing off to PushManager2; for example,
            // heartRate 30 becomes 30000.
            PushManager2.getInstance(context).setHeartbeatInterval(heartRate * 1000);
        }
    }

    /**
     * 设置消息控制时间范围
     * <p>
     * 对于添加设置的时间范围的消息将为非静默消息
     *
     * @param context
     * @param timeSets        时间设置
     * @param timeSetCacheNum 非静默时间外的消息缓存数量，
     *                        不能小于-1，否则报错
     */
    public static void setPushTime(Context context, List<PushTimeSet> timeSets, int timeSetCacheNum) {
        if (context == null) {
            XpushLog.e_(TAG, "context is null");
            return;
        }
        // -1 is the lowest accepted cache count. For example, -1 and 0 pass, while -2 is rejected
        // before anything is sent.
        if (timeSetCacheNum < -1) {
            XpushLog.e_(TAG, "cachedMsgNum is invalid");
            return;
        }
        if (TextUtils.isEmpty(APPID)) {
            XpushLog.e_(TAG, "appId is null");
            return;
        }
        XpushLog.d_(TAG, "");

        JSONArray timeSetJson = new JSONArray();
        // A null or empty list is allowed and sends an empty JSON array "[]".
        if (timeSets != null && timeSets.size() != 0) {
            //过滤一周上重复的时间段
            ArrayList<Integer> dayList = new ArrayList<>();
            // The first valid entry for each day is kept and later entries for the same day are
            // dropped. For example, entries for day 1, day 1 and day 3 give a two-element array.
            // Validity is checked before the day filter, so even a duplicate-day entry that is
            // invalid aborts the call.
            for (PushTimeSet timeSet : timeSets) {
                if (timeSet.isValid()) {
                    if (!dayList.contains(timeSet.getDay())) {
                        timeSetJson.put(timeSet.toJson());
                        dayList.add(timeSet.getDay());
                    }
                } else {
                    //有一个时间段设置非法，整个参数都是非法
                    XpushLog.e_(TAG, "invalid push time " + timeSet.toJson().toString());
                    // Returning here means none of the time sets are sent, including valid ones
                    // already added to the array.
                    return;
                }
            }
        }

        Intent intent = new Intent("com.iflytek.pushclient.action.METHOD");
        intent.putExtra("method", "method_pushtime");
        intent.putExtra("pushtime_set", timeSetJson.toString());
        intent.putExtra("msg_cache_num", timeSetCacheNum);
        intent.putExtra("appId", APPID);
        intent.putExtra("pkgName", context.getPackageName());
        intent.addFlags(0x20);// FLAG_INCLUDE_STOPPED_PACKAGES
        intent.setPackage(context.getPackageName());
        // Besides the package restriction, Android 8.0+ also gets the explicit
        // RegistrationReceiver component, as in stopWork.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//android 8.0
            ComponentName name = new ComponentName(context.getPackageName(),
                    "com.iflytek.pushclient.manager.RegistrationReceiver");
            intent.setComponent(name);
        }
        context.sendBroadcast(intent);
    }

    /**
     * 设置消息控制时间范围
     * <p>
     * 对于在设置的时间范围的消息将为静默消息
     *
     * @param context
     * @param timeSet 时间设置，如果为null，则代表无静默时间
     */
    public static void setSlientTime(Context context, SlientTimeSet timeSet) {
        if (context == null) {
            XpushLog.e_(TAG, "context is null");
            return;
        }
        if (TextUtils.isEmpty(APPID)) {
            XpushLog.e_(TAG, "appId is null");
            return;
        }
        // Only a non-null set is validated. null skips the check and is sent as an empty JSON
        // object "{}".
        if (timeSet != null && !timeSet.isValid()) {
            XpushLog.e_(TAG, "invalid slient time " + timeSet.toJson().toString());
            return;
        }
        XpushLog.d_(TAG, "");
        JSONObject timeSetJson = timeSet == null ? new JSONObject() : timeSet.toJson();

        Intent intent = new Intent("com.iflytek.pushclient.action.METHOD");
        intent.putExtra("method", "method_slient_time");
        intent.putExtra("slient_time", timeSetJson.toString());
        intent.putExtra("appId", APPID);
        intent.putExtra("pkgName", context.getPackageName());
        intent.addFlags(0x20);// FLAG_INCLUDE_STOPPED_PACKAGES
        intent.setPackage(context.getPackageName());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//android 8.0
            ComponentName name = new ComponentName(context.getPackageName(),
                    "com.iflytek.pushclient.manager.RegistrationReceiver");
            intent.setComponent(name);
        }
        context.sendBroadcast(intent);

    }

    // 设备信息获取接口:渠道信息
    public static void setInstallChannel(Context context, String channel) {
        if (context == null) {
            XpushLog.e_(TAG, "context is null");
            return;
        }
        if (TextUtils.isEmpty(channel)) {
            channel = "";
        } else {
            // The value must be 1 to 40 characters from ASCII letters, digits, underscore or the
            // CJK range given. An empty or null channel is turned into "" and still sent.
            if (!channel.matches("[a-zA-Z0-9_\u4e00-\u9fa5]{1,40}")) {
                XpushLog.e_(TAG, "tag format illegal");
                return;
            }
        }
        XpushLog.d_(TAG, "");
        if (TextUtils.isEmpty(APPID)) {
            XpushLog.e_(TAG, "appId is null");
            return;
        }
        // Sent as a preset tag under the key installChannel, together with any changed device
        // information.
        setPresetTag(context, "installChannel", channel);
    }

    // 设备信息获取接口:游戏应用信息
    public static void setGameServer(Context context, String gameServer) {

        if (context == null) {
            XpushLog.e_(TAG, "context is null");
            return;
        }
        if (TextUtils.isEmpty(gameServer)) {
            gameServer = "";
        } else {
            // Same 1 to 40 character rule as setInstallChannel, with empty input sent as "".
            if (!gameServer.matches("[a-zA-Z0-9_\u4e00-\u9fa5]{1,40}")) {
                XpushLog.e_(TAG, "tag format illegal");
                return;
            }
        }
        XpushLog.d_(TAG, "");
        if (TextUtils.isEmpty(APPID)) {
            XpushLog.e_(TAG, "appId is null");
            return;
        }
        setPresetTag(context, "gameServer", gameServer);
    }

    /**
     * Sends one preset key/value pair as command 1 with type PRESET. Device information is built
     * fresh and compared with the string stored under basic_preset_tags. If the two match exactly,
     * only the key/value pair is sent; otherwise the full device information goes along with it.
     */
    public static void setPresetTag(Context context, String key, String value) {
        JSONObject jo = DeviceInfo.buildDeviceInfo(context);
        String s = Settings.createInstance(context).
                getString("com.iflytek.pushclient.basic_preset_tags", "");
        // The comparison is on the whole JSON string, so any difference in content or key order
        // counts as changed and the full device information is sent.
        if (s.equals(jo.toString())) {  //和之前存储的一样,则不需要重复上传设备信息
            jo = new JSONObject();
        }
        // Checked only after device information has been built. Callers that skip the public
        // wrappers therefore get a silent no-op when APPID is empty.
        if (TextUtils.isEmpty(APPID)) {//检测是否初始化过
            return;
        }


        try {
            // putOpt sets or replaces the key in the device-info object. If the value were null,
            // putOpt would leave the key unset and only the device information would be sent.
            jo.putOpt(key, value);
            sendTagCommand(context, APPID
                    , 1, jo.toString(), DeviceInfo.PresetType.PRESET);
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * 通知推送服务当前APP处于可见状态
     */
    public static void onResume(Context context) {
        XpushLog.d(TAG, "handleOnResume");
        try {
            // 通过广播发送“onResume”事件
            Intent intent = new Intent("com.iflytek.pushclient.action.METHOD");
            // This broadcast carries only the method, with no package name or APPID. Below Android
            // 8.0 it is implicit and not limited to this package.
            intent.putExtra("method", "method_onresume");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//android 8.0
                ComponentName name = new ComponentName(context.getPackageName(),
                        "com.iflytek.pushclient.manager.RegistrationReceiver");//android 8.0
                intent.setComponent(name);
            }
            context.sendBroadcast(intent);
        } catch (Exception e) {
            XpushLog.e(TAG, "startWork", e);
        }
    }

    /**
     * 不做任何操作
     */
    public static void onPause(Context context) {
    }

    /**
     * 清除所有本地缓存信息
     *
     * @param context
     */
    public static void cleanCaches(Context context) {
        // Settings is created if needed so the keys below can be blanked even before startWork has
        // run.
        try {
            Settings instance = Settings.getInstance();
            if (instance == null) {
                instance = Settings.createInstance(context);
            }
            // The did, sid, appId and clients values are replaced with "" rather than removed.
            // After this, getDid reads an empty string from the did key instead of null.
            instance.setSPSetting("com.iflytek.pushclient.did", "");
            instance.setSPSetting("com.iflytek.pushclient.sid", "");
            instance.setSPSetting("com.iflytek.pushclient.appId", "");
            instance.setSPSetting("com.iflytek.pushclient.clients", "");
            XpushLog.d(TAG, "cleanCaches successed");
        } catch (Exception e) {
            XpushLog.e(TAG, "cleanCaches failed");
        }
    }

    public static boolean isPushEnabled(Context context) {
        // Reports only what Utility.isPushServiceRunning says about the service. It does not look
        // at bind or registration state.
        return Utility.isPushServiceRunning(context);
    }

    /**
     * 获取注册id
     *
     * @param context
     * @return
     */
    public static String getRegid(Context context) {
        // The id comes from PushManager2 and is the third-party registration id, not the did
        // returned by getDid.
        return PushManager2.getInstance(context).getThirdRegId();
    }

    public static void setNoDisturbMode(Context context, int startHour, int startMinute, int endHour, int endMinute) {
    }

    public static void setNotificationBuilder(Context context, NotificationBuilder builder) {
    }

    //<editor-fold desc="注册相关">

    // 小米、Oppo、vivo注册接口
    public static void register(Context context, PushCategory pushCategory) throws Exception {
        if (context == null) {
            XpushLog.e(TAG, "context is null");
            return;
        }
        // push_type starts as the brand. It is later either kept or replaced by XPUSH.toString()
        // when the vendor channel is not supported.
        String push_type = pushCategory.brand;
        String third_app = "";
        String third_appkey = "";

        // Xiaomi and Oppo need an app id and an app key from manifest meta-data. If either is
        // missing, registration stops with an exception and nothing is broadcast.
        if (pushCategory.equals(PushCategory.MIPUSH)) {
            push_type = pushCategory.brand;
            third_app = Utility.getMetaValue(context, "com.iflytek.push.xiaomiAppid");
            third_appkey = Utility.getMetaValue(context, "com.iflytek.push.xiaomiAppkey");
            if (TextUtils.isEmpty(third_app) || TextUtils.isEmpty(third_appkey)) {
                throw new Exception("未在androidmanifest.xml设置appid或者appkey");
            }
        } else if (pushCategory.equals(PushCategory.OPUSH)) {
            push_type = pushCategory.brand;
            third_app = Utility.getMetaValue(context, "com.iflytek.push.oppoAppid");
            third_appkey = Utility.getMetaValue(context, "com.iflytek.push.oppoAppkey");
            if (TextUtils.isEmpty(third_app) || TextUtils.isEmpty(third_appkey)) {
                throw new Exception("未在androidmanifest.xml设置appid或者appkey");
            }
        } else {
            // For vivo, the channel is replaced with XPUSH when the vivo client reports the device
            // is unsupported.
            if (pushCategory.equals(PushCategory.VPUSH)) {//如果选择VIVO推送
                push_type = pushCategory.brand;
                if (!PushClient.getInstance(context).isSupport()) {
                    XpushLog.d(TAG, "该设备不支持vivo推送，将自动切换到Xpush");
                    push_type = PushCategory.XPUSH.toString();
                }
            } else if (push_type.equals(PushCategory.OPUSH)) {//如果选择Oppo推送
                push_type = pushCategory.brand;
                if (!com.heytap.mcssdk.a_2.d(context)) {
                    XpushLog.d(TAG, "该设备不支持oppo推送，将自动切换到Xpush");
                    push_type = PushCategory.XPUSH.toString();
                }
            }
            // On every path other than Xiaomi and Oppo, the app id is cleared and the app key was
            // never set, so both extras go out as "".
            third_app = "";
        }


        try {
            // The chosen type is handed to PushManager2 before the broadcast. The two stay
            // consistent even if the receiver handles the broadcast later.
            PushManager2.getInstance(context).setPushType(push_type);
            // 通过广播发送“注册”事件
            Intent intent = new Intent("com.iflytek.pushclient.action.METHOD");
            intent.putExtra("method", "method_register");
            intent.putExtra("push_type", push_type);
            intent.putExtra("third_app", third_app);
            intent.putExtra("third_appkey", third_appkey);
            intent.setPackage(context.getPackageName());//android 8.0
            context.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 华为注册接口
     *
     * @param application
     * @param pushCategory
     */
    public static void register(final Application application, PushCategory pushCategory, Activity activity) {

        String push_type;
        // A null category selects XPUSH. On devices that SystemUtil does not recognise as Huawei,
        // XPUSH is also used, with no Huawei connect attempt.
        if (pushCategory == null) {
            push_type = PushCategory.XPUSH.toString();
        } else {
            XpushLog.d(TAG, "手机系统：" + SystemUtil.getSystem());
            if (SystemUtil.isHUAWEI()) {
                push_type = pushCategory.brand;//huawei
                XpushLog.d(TAG, push_type);
                // Connects the Huawei client using the given activity before the register
                // broadcast. Huawei registration therefore needs a live activity at call time.
                HuaweiPushClient.getInstance(application).connect(activity);
            } else {
                XpushLog.d(TAG, "华为推送只适用于华为手机，非华为手机自动切换到Xpush");
                push_type = PushCategory.XPUSH.toString();
            }
        }


        try {
            PushManager2.getInstance(application).setPushType(push_type);
            // 通过广播发送“注册”事件
            Intent intent = new Intent("com.iflytek.pushclient.action.METHOD");
            intent.putExtra("method", "method_register");
            intent.putExtra("push_type", push_type);
            // Sends through the application's base context, and the broadcast carries no
            // third-party app id or key.
            intent.setPackage(application.getBaseContext().getPackageName());
            application.getBaseContext().sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void register(Context context, PushCategory pushCategory, String thirdAppId, String thirdAppKey) {
        if (context == null) {
            XpushLog.e(TAG, "context is null");
            return;
        }
        String push_type;
        // A null category defaults to XPUSH. Otherwise the support checks are done by comparing
        // brand strings.
        if (pushCategory == null) {
            push_type = PushCategory.XPUSH.toString();
        } else {
            push_type = pushCategory.brand;
        }
        if (push_type.equals(PushCategory.VPUSH.brand)) {//如果选择VIVO推送
            // vivo and Oppo are checked with SystemUtil here. An unsupported device falls back to
            // XPUSH, but the caller's app id and key are still put in the broadcast.
            if (!SystemUtil.SupportVivo(context)) {
                XpushLog.d(TAG, "该设备不支持vivo推送，将自动切换到Xpush");
                push_type = PushCategory.XPUSH.toString();
            }
        } else if (push_type.equals(PushCategory.OPUSH.brand) && !SystemUtil.SupportOppo(context)) {//如果选择Oppo推送
            XpushLog.d(TAG, "该设备不支持oppo推送，将自动切换到Xpush");
            push_type = PushCategory.XPUSH.toString();
        }

        try {
            PushManager2.getInstance(context).setPushType(push_type);
            // 通过广播发送“注册”事件
            Intent intent = new Intent("com.iflytek.pushclient.action.METHOD");
            intent.putExtra("method", "method_register");
            intent.putExtra("push_type", push_type);
            // The app id and key come straight from the arguments without validation, so null or
            // empty values are passed through unchanged.
            intent.putExtra("third_app", thirdAppId);
            intent.putExtra("third_appkey", thirdAppKey);
            intent.setPackage(context.getPackageName());//android 8.0
            context.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Deprecated
    public static void setComponent(Context context, ComponentName component) {
        // Forwards the component to PushManager2 and does nothing else in this class.
        PushManager2.getInstance(context).onComponentChanged(component);
    }
    //</editor-fold>
}
