/*
 * A started foreground service that registers two listener objects with the IVService singleton
 * and reacts to the Messages they send to its handler. The constructor creates the handler and
 * hands it to both listeners, so their events arrive as Messages handled on that handler's thread.
 * onCreate promotes the service to the foreground, using a notification channel on API 26 and
 * above and a compat notification below. onStartCommand registers the listeners and sets the
 * static isStart flag, which onDestroy clears. When an incoming-call message arrives during an
 * outgoing-call state, the screen is woken and VideoInComingActivity is started with the call id
 * and type; binding returns a ServiceBinder that exposes the instance directly.
 */
package com.iflytek.pl.module.main.volp.service;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;

import com.evdevo.voip.iflytekvoip.jnimodel.IVLog;
import com.evdevo.voip.iflytekvoip.jnimodel.IVService;
import com.evdevo.voip.iflytekvoip.jnimodel.Listener.ImcomingCallListener;
import com.evdevo.voip.iflytekvoip.jnimodel.Listener.TransportStateListener;
import com.iflytek.pl.lib.service.utils.Logger;
import com.iflytek.pl.lib.volp.VolpService;
import com.iflytek.pl.module.main.R;
import com.iflytek.pl.module.main.volp.VideoInComingActivity;

public class IVDaemonService extends Service {

    public static final String ACTION = "com.evdevo.voip.iflytekvoip.service.DaemonService";
    public DaemonHandler handler;
    /**
     * Static, so other code can read it without binding: true after any start command, false after
     * onDestroy.
     */
    public static boolean isStart;
    public static final String NOTICE_ID = "ai100";
    public ImcomingCallListener incomingCallListener;
    public TransportStateListener transportStateListener;
    /**
     * Fetched during field initialisation, before the constructor body runs.
     */
    public IVService ivService = IVService.getInstance();

    public IVDaemonService() {
        // The no-argument Handler binds to the looper of the thread constructing the service; the
        // listeners receive it so their callbacks become Messages processed there.
        handler = new DaemonHandler();
        incomingCallListener = new ImcomingCallListener(handler);
        transportStateListener = new TransportStateListener(handler);
        IVLog.d("IVDaemonService", "IVDaemonService");
    }

    /**
     * Returns the outer instance, so an in-process client can call the service's methods directly.
     */
    public class ServiceBinder extends Binder {
        public IVDaemonService getService() {
            return IVDaemonService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // A fresh binder is returned on every bind.
        return new ServiceBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        IVLog.d("IVDaemonService", "IVDaemonService---->onCreate is call，start up service");
        // From API 26 a foreground notification must name an existing channel, so the channel is
        // created first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //API 26适配
            NotificationChannel notificationChannel = new NotificationChannel("com.iflytek.pl.community",
                    "Channel One", NotificationManager.IMPORTANCE_HIGH);

            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.setShowBadge(true);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(notificationChannel);

            Notification notification = new Notification.Builder(getApplicationContext(), "com.iflytek.pl.community").build();
            // Both branches use notification id 1; running in onCreate means this happens once per
            // service creation, not per start command.
            startForeground(1, notification);
        } else {
            Notification notification = new NotificationCompat.Builder(this)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText("123")
                    .setPriority(Notification.PRIORITY_DEFAULT)
                    .setAutoCancel(true)
                    .build();
            startForeground(1, notification);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        IVLog.v("IVDaemonService", "onStartCommand");
        isStart = true;
        // 4: incoming call listener, 6: transport state listener
        ivService.IVSetServiceListener(incomingCallListener, 4);
        ivService.IVSetServiceListener(transportStateListener, 6);
        // If the system kills the process, the service is not recreated until something starts it
        // again.
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.i("IVDaemonService", "onDestroy");
        isStart = false;
    }

    private class DaemonHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Codes 10 and 11 are only logged.
            switch (msg.what) {
                case 10:
                    IVLog.i("IVDaemonService", "register success");
                    break;
                case 11:
                    IVLog.i("IVDaemonService", "register fail");
                    break;
                case 32:
                    IVLog.i("IVDaemonService", "imcoming one call");
                    // Only VOLP_OUT_CALL lets the call proceed; any other status leaves without
                    // waking the screen or showing UI.
                    if(VolpService.INSTANCE.getVolpStatus() != VolpService.VolpStatus.VOLP_OUT_CALL){
                        break;
                    }
                    wakeUpScreen(IVDaemonService.this);
                    Intent intent = new Intent(IVDaemonService.this, VideoInComingActivity.class);
                    // Starting an activity from a Service context requires a new task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Bundle bundle = new Bundle();
                    // arg1 carries the call id and arg2 the type, both passed on as extras.
                    bundle.putInt("callId", msg.arg1);
                    bundle.putInt("type", msg.arg2);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
            // Runs after the switch for every message code, including the early break.
            super.handleMessage(msg);
        }
    }

    /**
     * Disables the keyguard through one lock, then through a second lock re-enables and disables
     * it again, and finally pulses a wake lock.
     */
    private void wakeUpScreen(Context context) {
        KeyguardManager keyguardManager = (KeyguardManager)
                context.getSystemService(Context.KEYGUARD_SERVICE);
        KeyguardManager.KeyguardLock keyguardLock = keyguardManager.newKeyguardLock("unLock");
        //屏幕解锁
        keyguardLock.disableKeyguard();

        keyguardLock = ((KeyguardManager) context.getSystemService(
                Context.KEYGUARD_SERVICE)).newKeyguardLock("unLock");
        //屏幕锁定
        keyguardLock.reenableKeyguard();
        keyguardLock.disableKeyguard(); //解锁

        PowerManager powerManager = (PowerManager) context
                .getSystemService(POWER_SERVICE);
        // ACQUIRE_CAUSES_WAKEUP turns the screen on at acquire; releasing straight away means the
        // lock only triggers the wake and holds nothing afterwards.
        PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_DIM_WAKE_LOCK, "bright");
        wakeLock.acquire();  //点亮屏幕
        wakeLock.release();  //任务结束后释放
    }
}
