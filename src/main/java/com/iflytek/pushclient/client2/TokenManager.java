/*
 * Logs the device in to the push server to obtain a device id (did) and a session id (sid).
 * requestToken stores the appId, packParams gathers device details, and encrypt appends an MD5
 * sign built by buildSignString and buildSign. The JSON is then posted through PushHttpClient, and
 * handleResponse saves the ids in Settings and reports through the TokenCallback. The server's did
 * is also kept in the static serverDid, which all instances share and which getDid prefers over
 * the stored value.
 */
package com.iflytek.pushclient.client2;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.iflytek.pushclient.connection.PushHttpClient;
import com.iflytek.pushclient.device.DeviceInfo;
import com.iflytek.pushclient.data.PushConstants;
import com.iflytek.pushclient.util.Settings;
import com.iflytek.pushclient.util.StringUtil;
import com.iflytek.pushclient.util.XpushLog;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class TokenManager {
	public Settings settings;
	public DeviceInfo tokenStore;
	public String serverUrl;
	public String appId;
	public TokenCallback callback;
	public volatile boolean requesting;
	public Context context;
	public static String serverDid;

	/**
	 * Creates the Settings singleton if none exists yet and loads the appId saved by an earlier
	 * requestToken.
	 */
	public TokenManager(Context context, String url) {
		this.serverUrl = url;
		this.tokenStore = DeviceInfo.getInstance(context);
		this.context = context;
		this.settings = Settings.getInstance();
		this.requesting = false;
		if (settings == null) {
			settings = Settings.createInstance(context);
		}
		this.appId = settings.getSPString("com.iflytek.pushclient.appId");
	}

	/**
	 * Returns 0 on success, -2 for an empty appId or a non-zero server ret, and -3 if the response
	 * can't be parsed. It returns -1 while requesting is set, for an empty response, or for any
	 * exception before the response is handled. The callback is replaced even when the call is
	 * refused.
	 */
	public synchronized int requestToken(String appId, TokenCallback callback) {
		this.callback = callback;
		if (requesting) {
			XpushLog.d("TokenManager", "requestToken | it is in do requesting ---> work");
			return -1;
		}

		// A non-empty appId that differs from the saved one is persisted; an empty argument falls
		// back to the saved appId.
		if (!(StringUtil.isEmpty(appId) || StringUtil.equals(this.appId, appId))) {
			settings.setSPSetting("com.iflytek.pushclient.appId", appId);
			this.appId = appId;
		}

		if (StringUtil.isEmpty(this.appId)) {
			XpushLog.e("TokenManager", "requestToken | appId is empty");
			return -2;
		}

		int errorCode = -1;
		try {
			JSONObject params = packParams(this.appId);
			String content = encrypt(params);
			XpushLog.d("TokenManager", "requestToken | content sign = " + content);
			String respBody = PushHttpClient.getInstance().postJson(serverUrl, content);
			XpushLog.d("TokenManager", "response is:" + respBody);
			errorCode = this.handleResponse(respBody);
		} catch (Exception e) {
			XpushLog.e("TokenManager", "", e);
		}
		return errorCode;
	}

	// 组装请求参数
	public final JSONObject packParams(String appid) {
		JSONObject json = null;
		try {
			json = new JSONObject();
			json.putOpt("appid", appid);

			String deviceId = tokenStore.getDeviceId();// 获取device_id
			XpushLog.d("TokenManager", "deviceId_IMEI:" + deviceId);

			// The fallback order is IMEI, then MAC address, then Build.MODEL plus the current
			// millis, which differs on every call.
			if (TextUtils.isEmpty(deviceId)) {
				// 如果为空则依次获取mac Build.MODEL
				deviceId = tokenStore.getMacAddress2();
				XpushLog.d("TokenManager", "deviceId_mac:" + deviceId);
				if (TextUtils.isEmpty(deviceId)) {
					deviceId = Build.MODEL + System.currentTimeMillis();
					XpushLog.d("TokenManager", "deviceid_Build.MODEL:" + deviceId);
				}
			}

			// A non-empty PushConstants.deviceId is sent as auth_id next to imei; it does not
			// replace the imei value.
			if (!TextUtils.isEmpty(PushConstants.deviceId)) {
				json.putOpt("auth_id", PushConstants.deviceId);// 若用户自己调用了PushConstants.deviceId
																// 则赋值,不需要获取自己获取deviceid
				XpushLog.d("TokenManager", "set by self:" + deviceId);
			}

			json.putOpt("imei", deviceId);
			XpushLog.d("TokenManager", "final_device_id:" + deviceId);
			json.putOpt("imsi", tokenStore.getSubscriberId());

			json.putOpt("os.system", "android"); // 手机系统
			json.putOpt("os.release", tokenStore.getOsVersion()); // 手机系统版本
			json.putOpt("os.manufact", tokenStore.getManufacturer());// 厂商
			json.putOpt("os.modle", tokenStore.getModel());
			json.putOpt("os.resolution", tokenStore.getScreenResolution());// 屏幕分辨率
			json.putOpt("net.type", tokenStore.getNetworkType());
			// Every request carries cmd "login"; on an exception, the partly filled object is
			// still returned.
			json.putOpt("cmd", "login");

		} catch (Exception e) {
			XpushLog.e("TokenManager", "packParam error:" + e);
		}

		return json;
	}

	public final int handleResponse(String responseText) {
		int errorCode = -1;

		// An empty reply clears the saved did and sid but does not call the callback.
		if (TextUtils.isEmpty(responseText)) {
			this.resetDidAndSid();
			return errorCode;
		}

		try {
			JSONObject root = new JSONObject(responseText);
			errorCode = root.optInt("ret");

			// Any non-zero ret becomes -2 after the in-memory did is cleared; the stored ids are
			// left alone.
			if (errorCode != 0) {
				serverDid = null;
				if (callback != null) {
					callback.onFailure();
				}
				return -2;
			}

			String did = root.optString("did");
			String sid = root.optString("sid");

			// An empty did skips storage, yet onSuccess still runs with it and the result is 0.
			if (!TextUtils.isEmpty(did)) {
				serverDid = did;
				if (settings == null) {
					settings = Settings.createInstance(context);
				}
				
				// This key must match the one getDid reads, which is chosen by the same
				// PushConstants.deviceId check.
				if (!TextUtils.isEmpty(PushConstants.deviceId))
                {
                    // 使用的是虚拟did
                    settings.setSPSetting("com.iflytek.pushclient.vdid", did);
                }
                else
                {
                    // 使用的是普通的did
                    settings.setSPSetting("com.iflytek.pushclient.did", did);
                }
				settings.setSPSetting("com.iflytek.pushclient.sid", sid);
			}

			if (callback != null) {
				callback.onSuccess(did, sid);
			}

			errorCode = 0;
		} catch (Exception e) {
			XpushLog.e("TokenManager", "", e);
			errorCode = -3;
		}

		return errorCode;
	}

	public final String buildSign(String content) throws URISyntaxException {
		URI uri = new URI(serverUrl);
		StringBuilder builder = new StringBuilder("POST").append(uri.getHost()).append(uri.getPath()).append(content).append("SIGN_SALT_PLACEHOLDER");
		String source = builder.toString();
		return StringUtil.MD5(source);
	}

	public final String encrypt(JSONObject params) {

		String encrypted = "";
		try {
			// The sign string is built before "sign" is added, so the sign never covers itself; on
			// failure the result is an empty string.
			String str = buildSignString(params);
			String sign = buildSign(str);
			params.putOpt("sign", sign);
			encrypted = params.toString();
		} catch (Exception e) {
			XpushLog.d("TokenManager", "encrypt error", e);
		}

		return encrypted;
	}

	
	public void resetDidAndSid() {
		XpushLog.d("TokenManager", "reset did & sid");
		serverDid = null;
 
		try {
			// Only the normal did key is cleared; the vdid key keeps its value.
			settings.setSPSetting("com.iflytek.pushclient.did", "");
			settings.setSPSetting("com.iflytek.pushclient.sid", "");
		} catch (Exception e) {
			XpushLog.logError(e.getMessage(), "can not clear DID & SID");
		}
	}

	/**
	 * 返回服务端下发的did，没有则取本地保存的did
	 */
	public String getDid() {
		// The did from the last successful response in this process comes first, then the stored
		// vdid or did, chosen by whether PushConstants.deviceId is set.
		if (StringUtil.isNotEmpty(serverDid)) {
			return serverDid;
		}
		if (!TextUtils.isEmpty(PushConstants.deviceId)) {
			return settings.getSPString("com.iflytek.pushclient.vdid");
		} else {
			return settings.getSPString("com.iflytek.pushclient.did");
		}
	}

	// 按key排序后拼接成 key=value 形式的签名原文
	public final String buildSignString(JSONObject params) {

		if (params == null) {
			return "";
		}

		StringBuffer sb = new StringBuffer();
		Iterator<String> iterator = params.keys();
		List<String> keys = new ArrayList<String>();
		while (iterator.hasNext()) {
			keys.add(iterator.next());
		}
		// Keys are sorted and joined as key=value with no separator, so {"b":"2","a":"1"} gives
		// "a=1b=2".
		Collections.sort(keys);

		for (String key : keys) {
			String value = params.optString(key);
			sb.append(key);
			sb.append("=");
			sb.append(value);
		}

		return sb.toString();
	}

	public boolean hasDid() {
		String did = getDid();
		return !TextUtils.isEmpty(did);
	}

	/**
	 * handleResponse calls onFailure for a non-zero ret and onSuccess with the did and sid
	 * otherwise.
	 */
	public interface TokenCallback {
		void onFailure();
		void onSuccess(String did, String sid);
	}

}
