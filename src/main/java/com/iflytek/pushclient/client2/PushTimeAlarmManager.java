/*
 * Schedules one wake-up alarm per registered client at the start of its next push-time window,
 * chosen from that client's PushTimeSet map keyed by day number. refreshPushTime,
 * refreshAllPushTimes and cancelPushTime all go through configurePushTime. That method looks the
 * clients up through ClientManager, picks today's or tomorrow's set, computes the trigger time and
 * passes it to setAlarm. setAlarm puts ACTION_METHOD with METHOD_PUSHTIME_ALRM and the client's
 * appId and package name into a broadcast PendingIntent keyed by the appId's hash.
 */
package com.iflytek.pushclient.client2;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.iflytek.pushclient.PushTimeSet;
import com.iflytek.pushclient.client.ClientItem;
import com.iflytek.pushclient.data.PushConstants;
import com.iflytek.pushclient.util.DateUtils;
import com.iflytek.pushclient.util.XpushLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Map;

/**
 * 推送时间配置管理
 * 
 * @ClassName: PushTimeAlarmManager
 */
public class PushTimeAlarmManager
{
    public Context context;
    
    public static PushTimeAlarmManager instance;
    
    public PushTimeAlarmManager(Context context)
    {
        this.context = context;
    }

    /**
     * The instance is created on the first call and kept, so the Context from that first call is
     * the one every later alarm uses.
     */
    public static PushTimeAlarmManager getInstance(Context context)
    {
        if (null == instance)
        {
            instance = new PushTimeAlarmManager(context);
        }
        
        return instance;
    }
    
    public void refreshPushTime(String appId)
    {
        configurePushTime(appId, false);
    }
    
    public void refreshAllPushTimes()
    {
        // A null appId makes configurePushTime walk every client in the map.
        configurePushTime(null, false);
    }
    
    public void configurePushTime(String appId, boolean cancel)
    {
        Map<String, ClientItem> clientMap = ClientManager.getInstance(context).getAllClients();
        
        if (null == clientMap)
        {
            return;
        }
        
        Collection<ClientItem> clients = null;
        if (TextUtils.isEmpty(appId))
        {
            clients = clientMap.values();
        }
        else
        {
            clients = new ArrayList<ClientItem>();
            // An appId with no entry adds null here, and the loop below skips it.
            clients.add(clientMap.get(appId));
        }
        
        Calendar calendar = Calendar.getInstance();
        int today = DateUtils.getDay(calendar);
        // Day keys wrap around, so if today is 6, tomorrow is 0.
        int tomorrow = (today + 1) % 7;
        long millis = DateUtils.getNowMillisOfDay(calendar);
        
        for (ClientItem client : clients)
        {
            // 未注册的appId
            if (null == client)
                continue;
            
            Map<String, PushTimeSet> map = client.getPushTimeSets();
            if (null == map || 0 == map.size()) 
                continue;
            
            String clientId = client.getAppid();
            String pkgName = client.getPkgName();
            
            // 查找出今天的设置
            PushTimeSet target = map.get(today + "");
            boolean isTomorrow = false;
            
            // 如果今天没有设置，或者当前时间超过了今天的时间设置，则为明天的设置（预推）
            if (null == target || millis > target.getStartTimeLong())
            {
                // When the current time is past today's start but isPushTime still holds, an extra
                // alarm is set for today's start time, which has already passed, so it fires at
                // once; this alarm is set even when cancel is true.
                if (null != target && target.isPushTime(millis))
                {
                    // 如果当前时间在今天的推送时间段，预推模式下注册一个定时器
                    // 修正0点的时间
                    long zeroTime = DateUtils.getZeroTimeOfDay(Calendar.getInstance());
                    
                    // 立刻出发定时器
                    setAlarm(pkgName, clientId, zeroTime + target.getStartTimeLong(), false);
                }
                
                // For example, if today is 3 and the time is past set "3"'s start, key "4" is used
                // and the date is moved one day ahead below.
                target = map.get(tomorrow + "");
                isTomorrow = true;
            }
            
            // 计算下一次设置的时间
            Calendar cal = Calendar.getInstance();
            
            // With no set for the chosen day, the alarm is set for the coming midnight.
            if (null == target)
            {
                cal.add(Calendar.DATE, 1);
                cal.set(Calendar.HOUR_OF_DAY, 0);
                cal.set(Calendar.MINUTE, 0);
                cal.set(Calendar.SECOND, 0);
            }
            else
            {
                // Only hour, minute and second come from the start time; the date is today, or
                // tomorrow when tomorrow's set was chosen.
                if (isTomorrow)
                {
                    cal.add(Calendar.DATE, 1);
                }
                Date date = DateUtils.convertToShortDate(target.getStartTime());
                // Milliseconds are not reset, so the trigger time keeps the current sub-second
                // part.
                cal.set(Calendar.HOUR_OF_DAY, date.getHours());
                cal.set(Calendar.MINUTE, date.getMinutes());
                cal.set(Calendar.SECOND, date.getSeconds());
            }
            
            
            long pushAlarmTime = cal.getTimeInMillis();
            
            // When cancel is true, the computed time is ignored and the client's pending alarm is
            // cancelled instead.
            setAlarm(pkgName, clientId, pushAlarmTime, cancel);
            
            XpushLog.d("PushTimeAlarmManager", "configPushTimeAlarm | appId = " + clientId
                    + ", pkgName = " + pkgName + ", pushTimeAlarm = " + pushAlarmTime + ", cancel = " + cancel);
        }
    }
    
    /**
     * The request code is clientId.hashCode() and extras are not compared when PendingIntents are
     * matched, so there is one PendingIntent per appId hash: setting it again replaces the earlier
     * alarm, and cancel finds it.
     */
    public final void setAlarm(String pkgName, String clientId, long pushAlarmTime, boolean cancel)
    {
        Intent intent = new Intent(PushConstants.ACTION_METHOD);
        intent.putExtra(PushConstants.EXTRA_METHOD, PushConstants.METHOD_PUSHTIME_ALRM);
        intent.putExtra(PushConstants.EXTRA_APPID, clientId);
        intent.putExtra(PushConstants.EXTRA_PACKAGE_NAME, pkgName);
        
        // 产生定时器
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, clientId.hashCode(), intent, 0);
        
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (!cancel)
        {
            // RTC_WAKEUP counts in wall-clock time and wakes the device; a time that has already
            // passed fires immediately.
            am.set(AlarmManager.RTC_WAKEUP, pushAlarmTime, alarmIntent);
        }
        else
        {
            am.cancel(alarmIntent);
        }
    }
    
    public void cancelPushTime(String appId)
    {
        configurePushTime(appId, true);
    }
    
}
