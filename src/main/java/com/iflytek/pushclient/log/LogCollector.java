/*
 * Builds JSON log records for push-message receipt, acks, clicks, events and errors from
 * process-wide static state set by init. init stores the device id, app id and context and
 * registers connectivityReceiver, which keeps wifiConnected in step with the active network.
 * buildSid derives a session id from the stored did and appId and the current time. Each log
 * method writes a debug line, assembles a JSONObject with times converted from milliseconds to
 * whole seconds, and fills a params map whose send flag depends on wifiConnected; exceptions
 * inside these methods are caught and logged, not thrown.
 */
package com.iflytek.pushclient.log;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.iflytek.pushclient.util.XpushLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LogCollector {
	public static Context context;
	
	/**
	 * Empty until init. buildSid returns null while it is empty, so the records that require a
	 * session id are skipped.
	 */
	public static String did = "";
	public static String appId = "";
	public static ConnectivityManager connectivityManager;
	public static NetworkInfo networkInfo;
	/**
	 * False until the first connectivity broadcast arrives after init. Each log method reads it to
	 * choose the send flag.
	 */
	public static boolean wifiConnected;
	
	// 构建Sid
	public static String buildSid() {
	    	// Returned unchanged if an exception is thrown below, such as a did whose tail is not
	    	// a decimal number, so the caller sees an empty string. An unset did returns null
	    	// instead.
	    	String sid = "";
		try {
			long ts = (System.currentTimeMillis())/1000 - (long) 1285862400;

			{
				String timeStamp28 = Long.toHexString(ts);
				// Left-pads the hex value to at least eight digits, e.g. ts 0x1a2b becomes
				// "00001a2b". Longer values are kept whole, so the sid length is not fixed.
				while (timeStamp28.length()<8 ) {
					timeStamp28 = "0"+timeStamp28;
				}

				String appid = appId;

				String isxppush = did;
				if(TextUtils.isEmpty(isxppush)){
				    XpushLog.w("LogCollecter", "did is null,init first");
				    return null;
				}
				// Drops the first character of did, parses the rest as a decimal long and
				// re-encodes it in hex, e.g. did "d123456789" gives "75bcd15". An empty,
				// non-numeric or overlong tail throws here, and the catch below handles it.
				isxppush = Long.toHexString(Long.parseLong(isxppush.substring(1)));

				String usrFlg = "00";
				String usrId = "0000";
				// Hex digits 2 to 5 become usrId and digits 6 to 7 become usrFlg; the defaults
				// "0000" and "00" are kept when the string is too short. For "75bcd15", which has
				// seven digits, usrId is "bcd1" and usrFlg stays "00".
				if(isxppush.length() >= 2)
				{
                    if(isxppush.length() >= 6)
                    {
                        usrId = isxppush.substring(2, 6);
                        if(isxppush.length() >= 8)
                            usrFlg = isxppush.substring(6, 8);
                    }
				}

				
				StringBuffer sb = new StringBuffer();
				// Concatenates the literal pieces with appId, usrId, the padded timestamp and
				// usrFlg. appId is still empty if init has not run.
				sb.append("xpc").append(appid).append("@").append("hf").append(usrId)
				.append(timeStamp28).append("460d").append(usrFlg);

				sid = sb.toString();

			}
		} catch (Exception e) {
		    XpushLog.e("LogCollecter", "logEvent", e);
		}
		return sid;
	}

	
	
	// 初始化
	public static void init(Context context, String did, String sdkVersion, final String appId, final String mac) {
	    
	    
		// Must run before the log methods: it sets the did that buildSid needs and the context
		// that the receiver reads.
		LogCollector.context = context;
		LogCollector.did = did;
		LogCollector.appId = appId;
		XpushLog.d("LogCollecter", "logInit | did:" + did + " sdkver:" + sdkVersion + " appId:" + appId + " mac:" + mac);
		
		IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        context.registerReceiver(connectivityReceiver, filter);
		
	}
	
	public static void sendLogs(Context context)
	{
	    Map params = new HashMap();
	    params.put("send", "true");
	}

	// 处理消息送达日志
	public static void logReceiveMessage(Context context, String mid, String sid, String msgType, long rcvTime, String appid) {
		try {
			XpushLog.d("LogCollecter", "logRecvMsg | mid:" + mid + " sid:" + sid + " msgType:"  + msgType + " rcvTime:"
			        + rcvTime+"appid:"+appid);
			// Uses the sid passed in rather than buildSid, so this record is built even before
			// init.
			JSONObject root = new JSONObject();
			root.putOpt("logType", "pushlog");
			root.putOpt("mid", mid);
			root.putOpt("msgType", msgType);
			// Integer division truncates milliseconds to seconds, e.g. 1999 becomes 1.
			root.putOpt("rcvTime", rcvTime / 1000);
			root.putOpt("appid", appid);
			root.putOpt("sid", sid);
			
			Map params = new HashMap();
			if(wifiConnected)
			{
			    params.put("send","true");
			}
			
		} catch (Exception e) {
		    XpushLog.e("LogCollecter", "logRecvMsg error", e);
		}
	}

	// 用户打开或忽略消息
	public static void logClickMessage(Context context, String mid, String actType, long rcvTime, long actTime, String appid) {
		try {
			XpushLog.d("LogCollecter", "logClickMsg | mid:" + mid + " actType:"  + actType + " rcvTime:" + rcvTime + " actTime:" + actTime+"appid:"+appid);
			JSONObject root = new JSONObject();
			root.putOpt("logType", "actlog");
			root.putOpt("mid", mid);
			// buildSid may return null here. putOpt then omits the sid key instead of failing, so
			// the record is still built.
			root.putOpt("sid", buildSid());
			root.putOpt("actType", actType);
			root.putOpt("actTime", actTime / 1000);
			root.putOpt("rcvTime", rcvTime / 1000);
			root.putOpt("appid", appid);

			Map params = new HashMap();
			if(wifiConnected)
			{
			    params.put("send","true");
			}
		} catch (Exception e) {
		    XpushLog.e("LogCollecter", "logRecvMsg error", e);
		}
	}
	
	// 服务器返回的appid不存在
	
	public static void logAppNotFound(Context context, String errDtl, String mid, String appId, String did, long time) {
        try {
            XpushLog.d("LogCollecter", "logAppNotFound | errno:" +2001 + " errDtl:" + errDtl + " mid:" + mid + " appId:" + appId+" did:"+did+" time:" +time);
            // Unlike logClickMessage, this method drops the whole record when no sid can be built
            // because did is unset or cannot be parsed.
            String sid = buildSid();
            if (!TextUtils.isEmpty(sid)) {
                JSONObject root = new JSONObject();
                root.putOpt("logType", "errlog");
                // The error number is fixed and stored as a string, whereas logError stores its
                // errno as a number.
                root.putOpt("errno", "2001");
                root.putOpt("err_dtl", errDtl);
                root.putOpt("mid", mid);
                root.putOpt("appid", appId);
                root.putOpt("did", did);
                root.putOpt("sid", sid);
                root.putOpt("errTime", time / 1000);

                Map params = new HashMap();
                if(wifiConnected)
                {
                    params.put("send","true");
                }
            }
        } catch (Exception e) {
            XpushLog.e("LogCollecter", "logAppNotFound error", e);
        }
    }
	// 处理消息相关错误
	public static void logError(Context context, int errno, String errDtl, String sip, long time) {
		try {
			XpushLog.d("LogCollecter", "logError | errno:" + errno + " errDtl:" + errDtl + " sip:" + sip + " time:" +time);
			String sid = buildSid();

			if (!TextUtils.isEmpty(sid)) {
				JSONObject root = new JSONObject();
				root.putOpt("logType", "errlog");
				root.putOpt("errno", errno);
				root.putOpt("err_dtl", errDtl);
				root.putOpt("sip", sip);
				root.putOpt("sid", sid);
				root.putOpt("errTime", time / 1000);

				Map params = new HashMap();
				if(wifiConnected)
				{
				    params.put("send","true");
				}
			}
		} catch (Exception e) {
		    XpushLog.e("LogCollecter", "logError error", e);
		}
	}
	/**
	 * Reads the static context saved by init rather than the context passed to onReceive, so init
	 * must have stored one first.
	 */
	public static BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            
            if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                connectivityManager = (ConnectivityManager) LogCollector.context.getSystemService(Context.CONNECTIVITY_SERVICE);
                networkInfo = connectivityManager.getActiveNetworkInfo();
                // No active network, or an unavailable one, clears the flag. Only TYPE_WIFI sets
                // it, so mobile and other network types also clear it.
                if (networkInfo != null && networkInfo.isAvailable()) {
                    int type = networkInfo.getType();
                    if (type == ConnectivityManager.TYPE_WIFI) {
                        wifiConnected = true;
                        XpushLog.d("LogCollecter", "onReceive | net_type=wifi ");
                    }else{
                    	XpushLog.d("LogCollecter", "onReceive | net_type!=wifi ");
                    	wifiConnected = false;
                    }
                }
                else {
                	XpushLog.d("LogCollecter", "onReceive | net_type!=wifi ");
                    wifiConnected = false;
                }
            }
        }
    };
    
    
	// 处理事件日志
	public static void logEvent(Context context, String event, long evTime, boolean send, String appid, String appver) {
		try {
			XpushLog.d("LogCollecter", "logEvent | event:" + event + " event:" + event + " send:" + send + "appid:"+appid);
			String sid = buildSid();
			
			if (!TextUtils.isEmpty(sid)) {
				JSONObject root = new JSONObject();
				root.putOpt("logType", "evlog");
				root.putOpt("event", event);
				root.putOpt("evTime", evTime / 1000);
				root.putOpt("appid", appid);
				root.putOpt("appver", appver);
				root.putOpt("sid", sid);
				
				// On Wi-Fi send is forced to "true"; otherwise the caller's send argument decides.
				Map params = new HashMap();
                if(wifiConnected)
                {
                    params.put("send","true");
                }else{
                	params.put("send",String.valueOf(send));
                }
			}
		} catch (Exception e) {
		    XpushLog.e("LogCollecter", "logEvent", e);
		}
	}
	
	// 处理消息ack日志
	public static void logAckMessage(Context context ,String mid , String msgType ,  long rcvTime ,String appid) {
		try {
			XpushLog.d("LogCollecter", "logAckMsg | mid:" + mid + " msgType:"+ msgType + " rcvTime:" + rcvTime+"appid:"+appid);
			String sid = buildSid();
			if (!TextUtils.isEmpty(sid)) {
				JSONObject root = new JSONObject();
				root.putOpt("logType", "acklog");
				root.putOpt("mid", mid);
				root.putOpt("msgType", msgType);
				root.putOpt("acktime", rcvTime / 1000);
				root.putOpt("appid", appid);
				root.putOpt("sid", sid);
				// Adds the did saved by init, whereas logAppNotFound records the did its caller
				// passes.
				root.putOpt("did", did);
				
				Map params = new HashMap();
                if(wifiConnected)
                {
                    params.put("send","true");
                }
			}
		} catch (Exception e) {
			XpushLog.e("LogCollecter", "logAckMsg", e);
		}
	}
	
	 
}
