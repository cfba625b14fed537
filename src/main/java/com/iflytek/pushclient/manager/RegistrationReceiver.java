/*
 * Routes push control broadcasts. Method requests are forwarded unchanged to PushService, the
 * removal of an uninstalled client package becomes an unbind request, and sync broadcasts either
 * rebroadcast a bind for this package or store a notification builder. Each path that starts the
 * service or sends a broadcast runs inside a try block that only logs failures.
 */
package com.iflytek.pushclient.manager;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.iflytek.pushclient.client.ClientItem;
import com.iflytek.pushclient.client2.ClientManager;
import com.iflytek.pushclient.notification.NotificationBuilderManager;
import com.iflytek.pushclient.notification.PushNotificationBuilder;
import com.iflytek.pushclient.util.Settings;
import com.iflytek.pushclient.util.XpushLog;

/**
 * 操作请求广播接收器
 */
public class RegistrationReceiver extends BroadcastReceiver {

  @Override
  public void onReceive( Context context, Intent intent ) {

    // A null context or intent ends processing with no effect.
    if( context == null || intent == null ) {
      return;
    }

    String action = intent.getAction();
    XpushLog.d("RegistrationReceiver", "onReceive | action = " + action);

    if( "com.iflytek.pushclient.action.METHOD".equals(action) ) {
      Intent intentService = new Intent(context, PushService.class);
      // All extras are copied, so PushService reads method, appId, pkgName and the rest exactly as
      // the sender set them.
      intentService.putExtras(intent.getExtras());
      try {
        XpushLog.i("RegistrationReceiver", "receive ACTION_METHOD ,start service,& "+intent.getExtras().getString("method"));
        context.startService( intentService );
      } catch( Exception e ) {
        XpushLog.d( "RegistrationReceiver", "", e );
      }
    } else if( Intent.ACTION_PACKAGE_REMOVED.equals( action ) ) {
      // For a package-removal broadcast, the scheme-specific part of the data URI is the removed
      // package name.
      Uri data = intent.getData();
      String packageName = data.getSchemeSpecificPart();
      boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
      XpushLog.i("RegistrationReceiver", "onPackageRemoved | packageName: " + packageName + ", replacing: " + replacing);
      ClientItem client = ClientManager.getInstance(context.getApplicationContext()).findClient(packageName);
      // A reinstall for an update sets EXTRA_REPLACING, so only a real uninstall of a package that
      // ClientManager knows triggers unbinding; unknown packages are ignored.
      if (!replacing && client != null) {
        // The unbind request uses the stored client's package name and app id and goes straight to
        // PushService, which runs handleUnBind in both its main and non-main branches.
        Intent intentService = new Intent();
        intentService.setAction("com.iflytek.pushclient.action.METHOD");
        intentService.putExtra("method", "method_unbind");
        intentService.putExtra("pkgName", client.getPkgName());
        intentService.putExtra("appId", client.getAppid());
        try {
          intentService.setClass(context, PushService.class);
          context.startService(intentService);
        }catch (Exception e){
          XpushLog.e("RegistrationReceiver", "onPushAppRemoved | error", e);
        }
      }

    } else if( "com.iflytek.pushclient.action.BIND_SYNC".equals( action ) ) {
      final String method = intent.getStringExtra("method");

            // relogin sends a method_bind broadcast for this app with the stored appId; it comes
            // back to this receiver's METHOD branch and from there reaches PushService.
            if("relogin".equals(method) ){
              Settings settings1 = Settings.getInstance();
              // When Settings.getInstance returns null, the instance is created here from the
              // receiving context before appId is read.
              if(settings1 == null) {
                settings1 = Settings.createInstance(context);
              }
              String appid = settings1.getString("appId", "");
              try {
                Intent bindIntent = new Intent();
                bindIntent.setAction("com.iflytek.pushclient.action.METHOD");
                bindIntent.putExtra("method", "method_bind");
                bindIntent.putExtra("appId", appid);
                bindIntent.putExtra("pkgName", context.getPackageName());
                // FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast reach the receiver even while
                // the app is in the stopped state.
                bindIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                // From Android 8.0, manifest-declared receivers no longer get most implicit
                // broadcasts, so the intent is addressed explicitly to this receiver.
                if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ) {
                  bindIntent.setComponent(
                    new ComponentName(
                      context.getPackageName(),
                      RegistrationReceiver.class.getName()
                    )
                  );
                }
                context.sendBroadcast(bindIntent);
              } catch( Exception e ) {
                XpushLog.e( "RegistrationReceiver", "startWork", e );
              }
            } else if ("setNotificationBuilder".equals(method)) {
              try {
                PushNotificationBuilder builder;
                // From Android 13 the typed getSerializableExtra overload is used; older versions
                // use the untyped call with a cast.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                  builder = intent.getSerializableExtra(
                          "pushNotificationBuilder",
                          PushNotificationBuilder.class
                  );
                } else {
                  builder = (PushNotificationBuilder) intent.getSerializableExtra("pushNotificationBuilder");
                }
                String pkgName = intent.getStringExtra("pkgName");
                int notificationBuilderId = intent.getIntExtra("notificationBuilderId",0);
                if (builder != null) {
                  // An id of 0, also the default when the extra is missing, replaces the default
                  // builder, and any other id registers the builder under that id; a null builder
                  // changes nothing.
                  if (notificationBuilderId == 0) {
                    NotificationBuilderManager.setDefaultNotificationBuilder(context, builder);
                  } else {
                    NotificationBuilderManager.setNotificationBuilder(
                            context,
                            notificationBuilderId,
                            builder
                    );
                  }
                }
              } catch (Exception e) {
                XpushLog.e("RegistrationReceiver", "onSetNotificationBuilder error", e);
              }
            }
    }
  }
}
