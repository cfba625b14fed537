/*
 * Sets a one-shot wake-up alarm five minutes ahead that starts PushService with the START action,
 * and reports how long remains until it fires. schedule and getPending build the same intent with
 * the same request code, so they refer to the same PendingIntent.
 */
package app.push.connect;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.iflytek.pushclient.manager.PushService;

/**
 * Once the connection has used up its reconnect attempts, schedules one later retry: an alarm
 * that starts PushService with action START, whose handling connects again.
 */
public class ReconnectScheduler {
    /** The wait before the retry, the longest wait between reconnect attempts. */
    public static final long DELAY_MILLIS = 300000L;
    private static final int REQUEST_CODE = 0x5c;
    /**
     * Kept only in this object: it is -1 until schedule runs and is not restored after the process
     * restarts.
     */
    public long triggerAt = -1;

    /** Seconds until the scheduled retry, or -1 when none is pending. */
    public int getPending(Context context) {
        // FLAG_NO_CREATE only looks up an existing PendingIntent, so a cancelled or never-set
        // alarm gives null.
        PendingIntent pending = PendingIntent.getService(context, REQUEST_CODE, intent(context), PendingIntent.FLAG_NO_CREATE);
        long now = System.currentTimeMillis();
        if (pending == null || triggerAt < now) {
            return -1;
        }
        // Rounds down: 299,600 ms left gives 299.
        return (int) ((triggerAt - now) / 1000);
    }

    public void schedule(Context context) {
        triggerAt = System.currentTimeMillis() + DELAY_MILLIS;
        PendingIntent pending = PendingIntent.getService(context, REQUEST_CODE, intent(context), PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.set(AlarmManager.RTC_WAKEUP, triggerAt, pending);
    }

    private static Intent intent(Context context) {
        Intent intent = new Intent("com.iflytek.pushclient.action.START");
        intent.setClass(context, PushService.class);
        return intent;
    }
}
