/*
 * Runs the push service process, whose onCreate first records how often the service is recreated
 * within a time window. It then asks PushManager2.initSocket whether this process is the main push
 * service, and only the main one refreshes push times and connects. onStartCommand is the single
 * entry point: it dispatches on the intent action, an alarm extra and a "method" extra into
 * PushManager2 calls. A non-main instance answers only unbind, bind and a service check, and
 * unbind or the check can promote it to main by retrying initSocket. isMain is the shared flag
 * every handler consults.
 */
package com.iflytek.pushclient.manager;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import com.huawei.android.hms.agent.HMSAgent;
import com.iflytek.pushclient.client2.PushManager2;
import com.iflytek.pushclient.client2.PushTimeAlarmManager;
import com.iflytek.pushclient.device.DeviceInfo;
import com.iflytek.pushclient.log.LogCollector;
import com.iflytek.pushclient.handle.PushReceiverMsgHandleManager;
import com.iflytek.pushclient.model.PushCategory;
import com.iflytek.pushclient.model.ReceiverMsg;
import com.iflytek.pushclient.thirdparty.oppo.OppoPush;
import com.iflytek.pushclient.util.Settings;
import com.iflytek.pushclient.util.XpushLog;
import com.vivo.push.PushClient;

import push.vendor.vivo.callback.VivoTurnOffPushListener;

/**
 * 消息推送服务进程
 */
public final class PushService extends Service {

  public static  final long DELAY_MILLIS = 1000L;

  /**
   * Assigned in onCreate and dereferenced by every handler, so the handlers rely on the Service
   * lifecycle running onCreate before onStartCommand.
   */
  public PushManager2 pushManager;
  /**
   * True only while initSocket has reported this process as the main push service; it selects the
   * branch of onStartCommand and decides whether an unbind must also connect.
   */
  public boolean isMain = false;
  public Context context = this.getBaseContext();
  /**
   * Counts alarm-driven heartbeats handled by this service object; it lives only in memory, so it
   * starts again at zero whenever the service is recreated.
   */
  public int heartbeatCount = 0;
  /**
   * onCreate重建计数的时间窗口（毫秒）
   */
  public int recreateWindowMillis = 1 * 1000 * 1000;

  public PushService() {
    // created but never kept or scheduled
    new Handler();
    new Runnable() {
      public void run() {
        stopSelf();
      }
    };
  }

  @Override
  public IBinder onBind(final Intent intent) {
    // Returning null means callers can only reach the service through start intents, never through
    // binding.
    return null;
  }

  @TargetApi( Build.VERSION_CODES.LOLLIPOP )
  @Override
  public void onCreate() {
    super.onCreate();

    XpushLog.d("PushService", "onCreate");
    Settings.createInstance(getApplicationContext());
    DeviceInfo.getInstance(getApplicationContext());
    final long now = System.currentTimeMillis();
    final Settings settings =
      Settings.createInstance(getApplicationContext());
    // Timestamp of the previous onCreate; it is 0 on the very first run, which makes the gap huge
    // and forces the reset branch below.
    long lastCreateTime =
      settings.getLong(
        "com.iflytek.pushclient.last_push_last_create_time",
        0L
      );
    // The window is 1 * 1000 * 1000 = 1,000,000 ms, about 16.7 minutes; a creation after a longer
    // gap resets the recreate count to 0, a quicker one increments it.
    if( now - lastCreateTime > recreateWindowMillis ) {
      settings.setSetting(
        "com.iflytek.pushclient.recreate_count",
        0
      );
    } else {
      int recreateCount =
        settings.getInt(
          "com.iflytek.pushclient.recreate_count",
          0
        );
      recreateCount++;
      // The count wraps modulo 11 and so stays within 0..10, e.g. a stored 10 followed by another
      // quick recreation becomes 11 % 11 = 0.
      recreateCount %= 11;
      settings.setSetting(
        "com.iflytek.pushclient.recreate_count",
        recreateCount
      );
    }
    // Written only after the comparison, so the next onCreate measures its gap from this creation.
    settings.setSetting(
      "com.iflytek.pushclient.last_push_last_create_time",
      now
    );

    pushManager = PushManager2.getInstance(getApplicationContext());
    // Only a process that initSocket makes main refreshes the alarm-based push times and opens a
    // connection; a non-main instance stays idle until unbind or the service check promotes it.
    isMain = pushManager.initSocket();
    if( isMain ) {
      PushTimeAlarmManager.getInstance(getApplicationContext()).refreshAllPushTimes();
      pushManager.connect();
    }
  }

  @TargetApi( Build.VERSION_CODES.LOLLIPOP )
  @Override
  public void onDestroy() {
    XpushLog.d("PushService", "onDestroy");

    super.onDestroy();
  }

  @Override
  public int onStartCommand( Intent intent, int flags, int startId ) {
    boolean result = false;
    // A null intent returns START_NOT_STICKY before any dispatch, so no handler ever receives a
    // null intent.
    if( intent == null ) {
      return START_NOT_STICKY;
    }
    // Action, alarm extra and method extra are checked independently, so a single intent can
    // trigger more than one of these branches.
    if( isMain ) {
      String action = intent.getAction();
      if( "com.iflytek.pushclient.action.START".equals(action) ||
        "android.net.conn.CONNECTIVITY_CHANGE".equals(action) ) {
        // The explicit start action and connectivity changes both lead to the same connection
        // check.
        pushManager.handleConnectChanged();
      } else if( "com.iflytek.pushclient.action.notification.CLICK".equals(action) ){
        // Click and delete intents carry the package name in the "message" extra, unlike the
        // method branches below, which read "pkgName".
        String pkgName = intent.getStringExtra("message");
        String appId = intent.getStringExtra("appId");
        String msgId = intent.getStringExtra("msgId");
        pushManager.sendBind(pkgName,appId,msgId);
      } else if("com.iflytek.pushclient.action.notification.DELETE".equals(action) ) {
        String pkgName = intent.getStringExtra("message");
        String appId = intent.getStringExtra("appId");
        String msgId = intent.getStringExtra("msgId");
        pushManager.unbindApp(pkgName,appId,msgId);
      }

      // Every alarm heartbeat is forwarded, and the 24th also uploads logs and resets the counter,
      // e.g. alarms 1 to 23 only send heartbeats.
      if( "OK".equals(intent.getStringExtra("com.iflytek.pushclient.ALARM_ALERT")) ) {
        pushManager.handleHeartbeatAlarm();
        heartbeatCount++;
        if( heartbeatCount == 24 ) {
          //上传日志
          XpushLog.d("PushService", "mHeartbeatCount | send log");
          LogCollector.sendLogs(this);
          heartbeatCount = 0;
        }
      }

      String method = intent.getStringExtra("method");
      XpushLog.i("PushService", "onStartCommand & method is " + method);
      if( "method_bind".equals(method) ) {
        handleBind(intent);
      } else if( "method_unbind".equals(method) ) {
        handleUnBind(intent);
      } else if( "method_cmd".equals(method) ) {
        String cmd = intent.getStringExtra("method_cmd_name");
        XpushLog.d("PushService", "handleCmd | cmd = " + cmd);
        pushManager.handleCmd(cmd);
      } else if( "method_onresume".equals(method) ) {
        handleResume();
      } else if( "method_tags".equals(method) ) {
        // tags are not handled
      } else if( "method_pushtime".equals(method) ) {
        String pkgName = intent.getStringExtra("pkgName");
        String appId = intent.getStringExtra("appId");
        String timeJsonObject =
                intent.getStringExtra("pushtime_set");
        // msg_cache_num falls back to 0 when the caller omits it.
        int msg_cache_num = intent.getIntExtra("msg_cache_num",0);
        pushManager.handlePushTime(pkgName, appId, timeJsonObject,msg_cache_num);
      } else if( "method_pushtime_alarm".equals(method) ) {
        String appId = intent.getStringExtra("appId");
        String pkgName = intent.getStringExtra("pkgName");
        pushManager.unbindDevice(pkgName, appId);
      } else if( "method_slient_time".equals(method) ) {
        String appId = intent.getStringExtra("appId");
        String pkgName = intent.getStringExtra("pkgName");
        String slientTimeJsonObject =
                intent.getStringExtra("slient_time");
        pushManager.handleSlientTime(pkgName, appId, slientTimeJsonObject);
      } else if( "method_msgack".equals(method) ) {
        String appId = intent.getStringExtra("appId");
        String msgId =
          intent.getStringExtra("msgId");
        String msgKey =
          intent.getStringExtra("msgType");
        // The ack timestamp is taken here when the request arrives, not supplied by the caller.
        long ackTs = System.currentTimeMillis();
        LogCollector.logAckMessage(getApplicationContext(),msgId, msgKey,ackTs,appId);
      } else if( "method_state_changed".equals(method)) {
        // state changes are not handled
      }else if( "method_break".equals(method) ){
        // method_break first unbinds the app and stops PushManager2, then logs out from whichever
        // channel getPushType reports.
        handleUnBind(intent);
        PushManager2.getInstance(this).stop();

          // The message target starts as XPUSH and is overwritten only in the HWPUSH and MIPUSH
          // branches before onLoginOut; the VPUSH and OPUSH branches just turn vendor push off and
          // do not call onLoginOut.
          ReceiverMsg msg=new ReceiverMsg();
          msg.setPushTarget(PushCategory.XPUSH);
          String pushType = PushManager2.getInstance(this).getPushType();
          if(pushType.equals(PushCategory.XPUSH)){
              PushReceiverMsgHandleManager.getInstance().onLoginOut(this,msg);
          }
          else if(pushType.equals(PushCategory.HWPUSH.toString())){
              HMSAgent.destroy();
              msg.setPushTarget(PushCategory.HWPUSH);
              PushReceiverMsgHandleManager.getInstance().onLoginOut(this,msg);
          }else if(pushType.equals(PushCategory.MIPUSH.toString())){
              com.xiaomi.mipush.sdk.g_2.G(this);
              msg.setPushTarget(PushCategory.MIPUSH);
              PushReceiverMsgHandleManager.getInstance().onLoginOut(this,msg);
          }else if(pushType.equals(PushCategory.VPUSH)){
              PushClient.getInstance(this).turnOffPush(new VivoTurnOffPushListener(this));
          }else if(pushType.equals(PushCategory.OPUSH)){
              OppoPush.getInstance(this).turnOffPush();
          }
      }else if( "method_register".equals(method)){
          String push_type = intent.getStringExtra("push_type");
          // The chosen push type is kept both in PushManager2 and in shared settings under
          // "push_type".
          pushManager.setPushType(push_type);
          Settings.getInstance().
                  setSPSetting("push_type",push_type);
          // Only MIPUSH and OPUSH also carry a third-party app name and key; if push_type is
          // absent the equals call throws here and the empty catch swallows it, so no third-party
          // values are set.
          try {
              if(push_type.equals(PushCategory.MIPUSH.toString())||push_type.equals(PushCategory.OPUSH.toString())){
                  String app = intent.getStringExtra("third_app");
                  pushManager.setThirdAppName(app);
                  String key = intent.getStringExtra("third_appkey");
                  pushManager.setThirdAppKey(key);
              }
          } catch (Exception e) {
          }

      }
      // Every intent reaching the main branch returns START_STICKY, so the system recreates the
      // service after killing it.
      result = true;
    } else {
      // In a non-main instance only unbind and the service check can produce START_STICKY, and
      // both may promote this instance to main.
      String method = intent.getStringExtra("method");
      if( "method_unbind".equals(method) ) {
        result = handleUnBind(intent);
      }else if("method_check_pushservice".equals(method)){
        result = handleCheckPushService();
      }else {
        // Bind is still forwarded to PushManager2 here, but result stays false, so the service
        // returns START_NOT_STICKY.
        if("method_bind".equals(method)){
          handleBind(intent);
        }
        XpushLog.d("PushService", "onStartCommand | I am not a main PushService");
      }
    }
    return result ? START_STICKY : START_NOT_STICKY;
  }

  /**
   * Returns true when the unbind was handled: directly if already main, otherwise only if retrying
   * initSocket makes this instance main, and then it also connects because onCreate skipped
   * connecting for a non-main instance.
   */
  public final boolean handleUnBind(Intent intent) {
    String appId = intent.getStringExtra("appId");
    String pkgName = intent.getStringExtra("pkgName");
    if (isMain) {
      XpushLog.d("PushService", "handleUnBind | I am main PushService, unbind this app");
      pushManager.handleUnbind(pkgName,appId);
      return true;
    } else {
      XpushLog.d("PushService", "handleUnBind | I am not main PushService, re init LocalServerSocket!");
      isMain = pushManager.initSocket();
      if (isMain) {
        XpushLog.i("PushService", "handleUnBind |Main PushService app is uninstall");
        pushManager.handleUnbind(pkgName, appId);
        pushManager.connect();
        XpushLog.i("PushService", "handleUnBind | I am a new ain PushService, unbind app and connect");
        return true;
      }
    }
    return false;
  }

  public final void handleBind(Intent intent) {
    String appId = intent.getStringExtra("appId");
    String pkgName = intent.getStringExtra("pkgName");
    // forceBind is false when the extra is absent; all three values go to PushManager2 unchanged.
    boolean forceBind = intent.getBooleanExtra("forceBind", false);
    pushManager.handleBind(pkgName, appId, forceBind);
  }

  public final void handleResume() {
    pushManager.handleOnResume();
  }

  /**
   * Retries initSocket and connects if this instance has now become main; the returned flag
   * decides START_STICKY in onStartCommand.
   */
  public final boolean handleCheckPushService(){
      isMain = pushManager.initSocket();
      if(isMain){
        pushManager.connect();
        XpushLog.i("PushService", "handleUnBind | I am a new ain PushService, unbind app and connect");
      }
      return isMain;
  }
}
