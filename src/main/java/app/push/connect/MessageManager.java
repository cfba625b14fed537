/*
 * Receives push packets from the connection layer as a ConnectionListener and turns them into
 * broadcasts and service starts for client apps. onArrived converts each event to a PushMessage
 * and drops recent duplicates through isDuplicateMessage. It checks that the target app is
 * registered and installed, then broadcasts pass-through data directly, dispatches a notification,
 * or stores it in t_cachedmsg when outside the app's push hours. distributeCachedMessages later
 * flushes that cache. Acks are forwarded as commands to PushService, and bind, unbind, status,
 * click and delete events become broadcasts and LogCollector entries.
 */
package app.push.connect;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.protobuf.ByteString;
import com.iflytek.pushclient.PushTimeSet;
import com.iflytek.pushclient.SlientTimeSet;
import com.iflytek.pushclient.client.ClientItem;
import com.iflytek.pushclient.client2.ClientManager;
import com.iflytek.pushclient.client2.ConnectionListener;
import com.iflytek.pushclient.client2.PushTimeAlarmManager;
import com.iflytek.pushclient.client2.TokenManager;
import com.iflytek.pushclient.config.ConfigManager;
import com.iflytek.pushclient.data.PushMessage;
import com.iflytek.pushclient.database.PushDatabase;
import com.iflytek.pushclient.database.model.PushMessageEntity;
import com.iflytek.pushclient.log.LogCollector;
import com.iflytek.pushclient.manager.PushService;
import com.iflytek.pushclient.protocol.ClientPacket;
import com.iflytek.pushclient.protocol.ControlMessage;
import com.iflytek.pushclient.protocol.PushMessage2;
import com.iflytek.pushclient.util.DateUtils;
import com.iflytek.pushclient.util.Settings;
import com.iflytek.pushclient.util.StringUtil;
import com.iflytek.pushclient.util.Utility;
import com.iflytek.pushclient.util.XpushLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageManager implements ConnectionListener
{
    public Context context = null;
    
    // App注册表
    public ClientManager appRegistry = null;
    
    public TokenManager pushIdentity;
    
    // 推送数据库
    public PushDatabase database;
    
    public MessageManager(Context context, ClientManager appRegistry)
    {
        this.context = context;
        this.appRegistry = appRegistry;
        
        // 初始化数据库
        PushDatabase.init(context);
        
        // The value passed to TokenManager as did is the configured token server URL.
        String did = ConfigManager.getInstance(context).getConfig().getUrls().getTokenServer();
        pushIdentity = new TokenManager(context, did);
        // 获得数据库实例
        database = PushDatabase.getInstance();
    }
    
    /**
     * 
     * 绑定结果回调
     * 
     * @param packageName
     *            客户端包名
     * @param appId
     *            应用标识
     * @param did
     *            设备标识
     * @param errorCode
     *            错误码
     */
    @Override
    public void onPushTimeUpdated(String packageName, String appId, String did, int errorCode)
    {
        // Broadcast failures are logged and swallowed, so the caller never sees an exception.
        try
        {
            // 构造消息，只发送给指定包名的应用
            Intent intent = new Intent("com.iflytek.pushclient.action.RECEIVE");
            intent.setFlags(0x20);
            
            // setPackage limits delivery to this one client package, so other apps listening for
            // the same action do not receive the bind result.
            intent.setPackage(packageName);
            intent.putExtra("method", "method_bind");
            intent.putExtra("appId", appId);
            intent.putExtra("did", did);
            intent.putExtra("errorCode", errorCode);
            
            // 发送广播
            context.sendBroadcast(intent);
        }
        catch (Exception e)
        {
            XpushLog.e("MsgManager", "onAppBind | error", e);
        }
    }
    
    /**
     * 通知被删除的时候统计用户端的行为
     * 
     * @param strMsg
     * @param appId
     * @param packageName
     */
    public void handelNotificationDelete(String strMsg, String appId, String packageName)
    {
        XpushLog.d("MsgManager", "handelNotificationDelete | strMsg = " + strMsg);
        // Nothing is logged when the package or the message JSON is missing, or when the JSON
        // fails to parse.
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(strMsg))
        {
            return;
        }
        // 消息到达时间
        PushMessage msg = PushMessage.parser(strMsg);
        if (msg == null)
        {
            return;
        }
        long recvTime = msg.getRecvTime();
        // 消息删除时间
        long stime = System.currentTimeMillis();
        
        XpushLog.d("MsgManager", "handelNotificationDelete | recvTime = " + recvTime + ", actTime = "
            + stime);
        
        // Recorded as a click with the action Clear, using the stored receive time and the
        // deletion time.
        LogCollector.logClickMessage(context, msg.getMsgId(), "Clear", recvTime, stime, msg.getAppId());
    }
    
    /**
     * 取消注册回调
     * 
     * @param packageName
     *            客户端包名
     * @param appId
     *            应用标识
     * @param errorCode
     *            错误码
     */
    @Override
    public void onClientUpdated(String packageName, String appId, int errorCode)
    {
        XpushLog.d("MsgManager", "onAppUnBind | pkgName = " + packageName + ", appId = " + appId
            + ", errorcode = " + errorCode);
        
        
        try
        {
            // 构造消息，只发送给指定包名的应用
            Intent intent = new Intent("com.iflytek.pushclient.action.RECEIVE");
            intent.setFlags(0x20);
            
            // Same targeted broadcast as the bind result, but with method_unbind and without a did
            // extra.
            intent.setPackage(packageName);
            intent.putExtra("method", "method_unbind");
            intent.putExtra("appId", appId);

            intent.putExtra("errorCode", errorCode);
            
            // 发送广播
            context.sendBroadcast(intent);
            
            XpushLog.d("MsgManager", "onAppUnBind | send unbind message  to " + packageName);
        }
        catch (Exception e)
        {
            XpushLog.e("MsgManager", "onAppUnBind | error", e);
        }
    }
    
    @Override
    public void onArrived(ClientPacket packet)
    {
    	if (packet == null) {
    		return ;
    	}
        /* 解析消息 */
        XpushLog.e("MsgManager", "onArrived");
        
        // Events and acks are handled independently; a packet may carry either list, both or
        // neither.
        List<PushMessage2> msgs = packet.getEventList();
        // 处理推送消息
        if (msgs != null && !msgs.isEmpty())
        {
        	XpushLog.e("MsgManager", "handlePushMsgs");
        	for (PushMessage2 iMsg : msgs) {
        		XpushLog.e("MsgManager", "dispatchPushMsg");

				if (iMsg == null) {
					continue;
				}
				// Fields are copied across as the setters below pair them, e.g. content becomes
				// the app id and title becomes the message id. Deduplication, logging and dispatch
				// all read these mapped values.
				PushMessage msg = new PushMessage();
				msg.setAppId(iMsg.getContent());
				msg.setMsgId(iMsg.getTitle());
				if (null != iMsg.getType()) {
					msg.setMsgType(iMsg.getType().toString());
				}
				
				if (null != iMsg.getPayload()) {
					String text = iMsg.getPayload().toStringUtf8();
					msg.setTitle(text);
				}
				
				if (null != iMsg.getUrl()) {
					msg.setContent(iMsg.getUrl().toStringUtf8());
				}
				
				
				
				if (null != iMsg.getAction()) {
					msg.setAction(iMsg.getAction().toString());
				}
				
				// The timestamp goes into the expire time, and expireSeconds goes into the
				// notification show time.
				msg.setExpireTime(iMsg.getTimestamp());
				msg.setNofityShowTime(iMsg.getExpireSeconds());
				
				if (null != iMsg.getExtras()) {
					msg.setIcon(iMsg.getExtras().toStringUtf8());
				}
				
				// The receive time comes from the local clock; it sets the eviction order in
				// isDuplicateMessage and the timings of later click and delete logs.
				msg.setRecvTime(System.currentTimeMillis());
				
				msg.setSid(iMsg.getExtraJson());
				msg.setNotificationBuilderId(iMsg.getPriority());
				if (null != iMsg.getTrace()) {
					msg.setExtraContent(iMsg.getTrace().toStringUtf8());
				}
				if (null != iMsg.getSign()) {
					msg.setCustomAction(iMsg.getSign().toStringUtf8());
				}
	            
	            
	            // 过滤最近收取过的重复消息
	            if (isDuplicateMessage(msg))
	            {
	                continue;
	            }
	            // 记录数据处理中心
	            LogCollector.logReceiveMessage(
	                this.context,
	                msg.getMsgId(),
	                msg.getSid(),
	                msg.getMsgType(),
	                msg.getRecvTime(),
	                iMsg.getContent());

	             // 查找应用信息，判断应用是否存活
	            String appId = iMsg.getContent();
	            String packageName;
	            if (Settings.getInstance() == null)
	            {
	            	Settings.createInstance(this.context);
	            }
	            // Messages for app ids missing from the registry are dropped silently. Messages
	            // whose package is empty or not installed are dropped and logged as app not found.
	            if (!this.appRegistry.getAllClients().containsKey(appId))
	            {
	                continue;
	            }
	            
	            // The value returned by getClientSecret is used as the target package name.
	            packageName = this.appRegistry.getClientSecret(appId);
	            // 判断应用是否存在
	            if (StringUtil.isEmpty(packageName)
	                || Utility.getPackageInfo(this.context, packageName) == null)
	            {
	            	XpushLog.i("MsgManager", "dispatchPushMsg | it cannot find package by appId(" + appId + ")");
	            	LogCollector.logAppNotFound(this.context, "App not found", msg.getMsgId(), appId, pushIdentity.getDid(), System.currentTimeMillis());
	                continue;
	            }
	            
	            
	            
	            // Only the NOTIFICATION type goes through the push-hour check; every other type,
	            // including a null type, is sent as a pass-through broadcast.
	            if (iMsg.getType() == PushMessage2.MessageType.NOTIFICATION)
	            {
	                // 通知消息
	                // 如果通知消息不在推送时间内，临时放入数据库。
	                
	                XpushLog.d("MsgManager", new StringBuilder("handleNotifyMessage | msg = ")
	                    .append(msg.toJson())
	                    .toString());
	                
	            
	                
	                ClientItem appInfo = this.appRegistry.getClient(appId);
	                if (appInfo == null)
	                {
	                    continue;
	                }
	   
	                Calendar curCal = Calendar.getInstance();
	                // 获取毫秒数，一天中的时间点
	                long curTime = DateUtils.getNowMillisOfDay(curCal);
	                // 获取一周的天数
	                int dayOfWeek = DateUtils.getDay(curCal);
	                // 获取推送时间，推送周期
	                HashMap<String, PushTimeSet> pushTimeSets = appInfo.getPushTimeSets();
	                
	                if (pushTimeSets != null)
	                {
	                    PushTimeSet pushTimeSet = null;
	                    // Push-time sets are keyed by the day-of-week number as a string. With no
	                    // set for today, or no sets at all, the notification is dispatched at
	                    // once.
	                    pushTimeSet = pushTimeSets.get(String.valueOf(dayOfWeek));
	                    // 判断有没有推送周期
	                    if (pushTimeSet != null && !pushTimeSet.isPushTime(curTime))
	                    {
	                        // 当前不在推送时间内
	                        int cacheNum = appInfo.getMsgCacheNum();
	                        
	                        // 取出数据库中该appId下的所有消息
	                        // (SELECT * FROM t_cachedmsg WHERE appId=?);
	                        List<PushMessageEntity> cachedMsgs = (List<PushMessageEntity>)this.database.queryRows("t_cachedmsg",
	                            null,
	                            "appId = ?",
	                            new String[]{appId},
	                            null,
	                            null,
	                            "",
	                            PushMessageEntity.class);
	                        
	                        // 如果cacheNum等于-1，表示收取所有消息，直接入库。不是-1还需要判断一下数据库中消息条数
	                        if (cacheNum == -1)
	                        {
	                            // With cacheNum -1, every deferred message is stored; otherwise a
	                            // message is stored only while fewer than cacheNum are cached for
	                            // this app. Example: cacheNum 3 with 3 cached discards the new
	                            // message, and with 2 cached stores it. A null query result always
	                            // stores it. In every case, all push-time alarms are refreshed
	                            // afterwards.
	                            List<PushMessageEntity> msgEntitys = new ArrayList<PushMessageEntity>();
	                            msgEntitys.add(new PushMessageEntity(msg));
	                            long result = this.database.insertAll("t_cachedmsg",
	                                msgEntitys);
	                            // The insert result is used only for logging; a failed insert is
	                            // not retried.
	                            if (0 < result)
	                            {
	                                XpushLog.d("MsgManager", "handleNotifyMessage | message saved to database.");
	                            }
	                        }
	                        else if (cachedMsgs != null && cachedMsgs.size() >= cacheNum)
	                        {
	                            // 不收取消息
	                            XpushLog.d("MsgManager", "handleNotifyMessage | message discarded.");
	                        }
	                        else
	                        {
	                            List<PushMessageEntity> msgEntitys = new ArrayList<PushMessageEntity>();
	                            msgEntitys.add(new PushMessageEntity(msg));
	                            long result = this.database.insertAll("t_cachedmsg",
	                                msgEntitys);
	                            if (0 < result)
	                            {
	                                XpushLog.d("MsgManager", "handleNotifyMessage | message saved to database.");
	                            }
	                        }
	                        // 刷新所有定时器
                            PushTimeAlarmManager.getInstance(context.getApplicationContext())
                                .refreshAllPushTimes();
	                    }
	                    else
	                    {
	                        // 否则直接分发通知消息
	                        dispatchNotifyMessage(context, msg, appId, packageName);
	                    }
	                }
	                else
	                {
	                    // 否则直接分发通知消息
	                    dispatchNotifyMessage(context, msg, appId, packageName);
	                }
	            }
	            else
	            {
	                // 透传消息,直接发送广播给应用
	                
	                // 构造消息，只发送给指定包名的应用
	                Intent intent = new Intent("com.iflytek.pushclient.action.MESSAGE");
	                intent.setFlags(0x20);
	                
	                // Only the target package receives this broadcast: the title as msgId and the
	                // raw trace bytes as msgContent.
	                intent.setPackage(packageName);
	                
	                intent.putExtra("msgId", iMsg.getTitle());
	                ByteString string = iMsg.getTrace();
	                XpushLog.e("MsgManager", new StringBuilder("ssssss->").append(string.toStringUtf8()).toString());
	                intent.putExtra("msgContent", iMsg.getTrace().toByteArray());
	                
	                // 发送广播
	                sendBroadcastSafely(context, intent);
	                
	                XpushLog.d("MsgManager", "dispatchTranserMessage | send msg " + iMsg.getTitle() + " to " + packageName);
	            }
			 
			}
        	
        }
        List<ControlMessage> acks = packet.getAckList();
        // 处理确认消息
        if (acks != null && !acks.isEmpty())
        {
        	for (ControlMessage iAck : acks) {
        		if (iAck == null) {
    				continue;
    			}
		        // Each ack becomes an explicit start of PushService with method_cmd and the name
		        // of the ack type as the command.
		        Intent intent = new Intent();
		        intent.setClass(context, PushService.class);
		        intent.putExtra("method", "method_cmd");
		        intent.putExtra("method_cmd_name", iAck.getType().toString());

		        context.startService(intent);
		        long currentTime = System.currentTimeMillis();
		        // The last field of the log entry is this package's own app id when it is
		        // registered, else an empty string.
		        ClientItem selfApp = appRegistry.findClient(context.getPackageName());
		        LogCollector.logReceiveMessage(context, iAck.getAppId(),
		        		iAck.getToken(), iAck.getType()
		                .toString(), currentTime, selfApp == null ? "" : selfApp.getAppid());
        	}
            
        }
    }
    
    /**
     * 
     * dispatchNotifyMessage(分发消息)
     * 
     * 功能描述：通过广播分发消息
     * 
     * @param context
     *            context上下文
     * @param msg
     *            消息
     * @param appId
     *            应用标识
     * @param packageName
     *            包名
     */
    public final void dispatchNotifyMessage(Context context, PushMessage msg,
        String appId, String packageName)
    {
        ClientItem appInfo = this.appRegistry.getClient(appId);
        // A message is silent only when the app is registered, has a silent-time set, and that set
        // reports the current time as silent.
        boolean isSlientMsg = false;
        if (appInfo != null)
        {
            SlientTimeSet slientTime = appInfo.getSlientTime();
            if (slientTime != null)
            {
                if (slientTime.isSlientTime()){
                    isSlientMsg = true;
                }
            }
        }
        
        // 发送广播给PushService
        Intent service = new Intent("com.iflytek.pushclient.action.notification.SHOW");
        service.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        // The broadcast goes to this package, not to packageName, which appears only in the log
        // below; the className extra names the service that receives it.
        service.setPackage(context.getPackageName());
        // 消息JSON串
        service.putExtra("message", msg.toJson());
        // 应用包名
        service.putExtra("pkgName", context.getPackageName());
        // 内置服务类名
        service.putExtra("className", "com.iflytek.pushclient.manager.PushService");
        // 是否静默消息
        service.putExtra("isSlientMsg", isSlientMsg);
        sendBroadcastSafely(context, service);
        
        XpushLog.d("MsgManager", "dispatchNotifyMessage | send msg " + msg.getMsgId()
            + " to " + packageName);
    }
    
    /**
     * 发送广播
     * 
     * @param context
     * @param service
     */
    public final void sendBroadcastSafely(Context context, Intent service)
    {
        try
        {
            // Any exception is logged and swallowed, so one failed delivery does not stop the
            // message loop in onArrived.
            context.sendBroadcast(service);
        }
        catch (Exception e)
        {
            XpushLog.e("MsgManager", "dispatchPushMsg | error", e);
        }
    }
    
    @Override
    public void onConnectStatusChanged(int state, String address, Exception ex)
    {
        int errorCode;
        String errorMessage = (ex != null) ? ex.getLocalizedMessage() : null;
        // Only state 0, which ConnectManager sends on start, maps to 1000; -1 and any other value
        // map to 1001.
        if (state == 0)
        {
            errorCode = 1000;
        }
        else
        {
            errorCode = 1001;
        }
        // Sent to this package only, and the same code is logged with the address and any
        // exception message.
        Intent intent = new Intent("com.iflytek.pushclient.action.RECEIVE");
        intent.putExtra("method", "method_state_changed");
        intent.putExtra("method_state", errorCode);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
        
        LogCollector.logError(context,
            errorCode,
            errorMessage,
            address,
            System.currentTimeMillis());
    }
    
    /**
     * 
     * 处理通知栏点击动作(消息处理)
     * 
     * @param strMsg
     *            消息JSON串
     * @param appId
     *            应用标识
     * @param msgId
     *            消息标识
     */
    public void handleNotificationClick(String strMsg, String appId,
        String msgId)
    {
        Intent intent = new Intent("com.iflytek.pushclient.action.notification.CLICK");
        
        intent.putExtra("message", strMsg);
        intent.putExtra("appId", appId);
        intent.putExtra("msgId", msgId);
        
        // If the JSON does not parse, nothing is logged, broadcast or launched.
        PushMessage msg = PushMessage.parser(strMsg);
        XpushLog.d("MsgManager", "handelNotificationClick | msg = " + strMsg);
        // 记录点击信息
        if (msg == null)
        {
            return;
        }
        // 消息到达时间
        long recvTime = msg.getRecvTime();
        // 消息点击时间
        long actTime = System.currentTimeMillis();
        
        LogCollector.logClickMessage(context,
            msg.getMsgId(),
            msg.getAction(),
            recvTime,
            actTime,
            msg.getAppId());
        
        // 查找应用信息，判断应用是否存活
        String mPackage = appRegistry.getClientSecret(appId);
        // Without a package for the app id, the click is logged but neither broadcast nor acted
        // on.
        if (TextUtils.isEmpty(mPackage))
        {
        	XpushLog.i("MsgManager", "handelNotificationClick | it cannot find package by appId(" + appId + ")");
            return;
        }
        
        // 构造消息，只发送给指定包名的应用
        intent.setFlags(0x20);
        // After the broadcast, StartApp is matched ignoring case, while OpenWeb and CUSTOM must
        // match exactly; any other action ends the handling here.
        intent.setPackage(mPackage);
        
        // 发送广播到应用
        sendBroadcastSafely(context, intent);
        
        // 根据动作类型处理点击
        if (StringUtil.equalsIgnoreCase(PushMessage2.Action2.StartApp.toString(), msg.getAction()))
        {
            Utility.launchApp(context, mPackage);
        }
        else if (StringUtil.equals(PushMessage2.Action2.OpenWeb.toString(), msg.getAction()))
        {
            // 点击打开网页
            Utility.openUrl(context, msg.getCustomAction());
        }
        else if (StringUtil.equals(PushMessage2.Action2.CUSTOM.toString(), msg.getAction()))
        {
        	// OpenWeb and CUSTOM both take their target from the custom action field, which
        	// onArrived fills from the sign bytes.
        	Utility.launchCustomAction(context, msg.getCustomAction());
        }
    }
    
    /**
     * 判断是否重复消息
     * 
     * @param rawMsg
     *            服务器返回的消息
     */
    public final boolean isDuplicateMessage(PushMessage rawMsg)
    {
        // Locks on the class because the stored id set is read, changed and written back as one
        // step, and every instance uses the same settings key.
        synchronized(MessageManager.class)
        {
            Settings settings = Settings.createInstance(this.context);
            String oldMsgJson = settings.getSPString("com.iflytek.pushclient.recent_msgs");
            // The stored JSON maps each message id to its receive time and holds at most five
            // entries.
            if (!TextUtils.isEmpty(oldMsgJson))
            {
                try
                {
                    JSONObject oldmsg = new JSONObject(oldMsgJson);
                    if (oldmsg.has(rawMsg.getMsgId()))
                    {
                        // A known id returns true without rewriting the stored set, so its entry
                        // keeps its original time.
                        return true;
                    }
                    else
                    {
                        if (oldmsg.length() < 5)
                        {
                            oldmsg.put(rawMsg.getMsgId(), rawMsg.getRecvTime());
                        }
                        else
                        {
                            // When the set is full, the entry with the smallest receive time is
                            // evicted. Example: ids A to E at times 10, 20, 30, 40 and 50, plus a
                            // new F at 60, removes A and stores B to F.
                            String minKey = "";
                            long minValue = Long.MAX_VALUE;
                            
                            // 删除最先接受到的消息
                            Iterator<String> msgIds = oldmsg.keys();
                            for (; msgIds.hasNext();)
                            {
                                String msgId = msgIds.next();
                                // optLong yields 0 for a value that is not a number, so such an
                                // entry is evicted first.
                                long sequence = oldmsg.optLong(msgId);
                                if (sequence < minValue)
                                {
                                    minValue = sequence;
                                    minKey = msgId;
                                }
                            }
                            
                            oldmsg.remove(minKey);
                            oldmsg.put(rawMsg.getMsgId(), rawMsg.getRecvTime());
                        }
                        settings.setSPSetting("com.iflytek.pushclient.recent_msgs", oldmsg.toString());
                    }
                }
                catch (JSONException e)
                {
                    // If the stored JSON cannot be parsed, it is left as is and the message counts
                    // as new.
                    e.printStackTrace();
                }
            }
            else
            {
                // First message ever: the set starts with just this id.
                JSONObject msgJson = new JSONObject();
                try
                {
                    msgJson.put(rawMsg.getMsgId(), rawMsg.getRecvTime());
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
                settings.setSPSetting("com.iflytek.pushclient.recent_msgs", msgJson.toString());
            }
            return false;
        }
    }
    
    /**
     * 分发该应用的缓存消息，然后清除缓存
     * 
     * @param pkgName
     * @param appId
     */
    public void distributeCachedMessages(String pkgName, String appId)
    {
        XpushLog.d("MsgManager", "distpatchCachedMessage | pkgName = " + pkgName + ", appId = "
            + appId);
        // 取出数据库中该appId下的缓存消息
        // (SELECT * FROM t_cachedmsg WHERE appId=?);
        List<PushMessageEntity> msgs = (List<PushMessageEntity>)database.queryRows("t_cachedmsg",
            null,
            "appId = ?",
            new String[]{appId},
            null,
            null,
            "",
            PushMessageEntity.class);
        
        // 如果appId对应的缓存消息没有就直接返回
        if (msgs == null)
        {
            // Only a null result stops early; an empty list still reaches the delete and alarm
            // refresh below.
            return;
        }
        
        ClientItem appInfo = appRegistry.getClient(appId);
        // When the app is no longer registered, its cached messages are not dispatched but are
        // still deleted below.
        if (appInfo != null)
        {
            // 转换消息
            for (PushMessageEntity entity : msgs)
            {
                // Each entity is passed as a PushMessage, so it goes through the same silent-time
                // check and broadcast as a live notification.
                dispatchNotifyMessage(context, entity, appId, pkgName);
            }
        }
        
        // Deleting after dispatch means each cached message is sent at most once; the alarms are
        // then refreshed, as after caching in onArrived.
        database.deleteRows("t_cachedmsg", "appid = ?", new String[]{appId});
        // 刷新所有定时器
        PushTimeAlarmManager.getInstance(context.getApplicationContext()).refreshAllPushTimes();
    }
}
