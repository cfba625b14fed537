/*
 * Provides a lazily created, process-wide singleton that keeps the context passed to the first
 * getInstance call; later calls return the same object and ignore their context argument.
 * Double-checked locking on the class, together with the volatile field, ensures only one instance
 * is built even when threads race.
 */
package com.iflytek.pushclient.manager;

import android.app.ActivityManager;
import android.content.Context;

/**
 * PushService进程管理
 */
public final class PushServiceManager {

  public static volatile PushServiceManager instance;
  public Context context;

  public PushServiceManager( Context context ) {
    this.context = context;
    ActivityManager activityManager =
      (ActivityManager)this.context
                           .getSystemService(android.content.Context.ACTIVITY_SERVICE);
  }

  public static PushServiceManager getInstance( final Context context ) {
    if( null == instance ) {
      synchronized( PushServiceManager.class ) {
        if( null == instance ) {
          instance = new PushServiceManager(context);
        }
      }
    }
    return instance;
  }

  public void startService( final Context context, final String appId, final String pkgName ) {

    // ignore...

  }

  public void stopService( final Context context ) {

    // ignore...
  }
}
