/*
 * Holds one application's push settings and converts them to and from JSON for storage or
 * exchange. fromJson and parseList build items from JSON, filling missing schedule fields with an
 * empty array or object, and toJson writes them back under the same keys. The push-time and
 * silent-time settings stay as raw JSON text: getPushTimeSets and getSlientTime parse that text on
 * each call, and updatePushTimeSets and setSlientTimeJson replace it. equals and hashCode look
 * only at package name, appid and did.
 */
package com.iflytek.pushclient.client;

import android.text.TextUtils;

import com.iflytek.pushclient.PushTimeSet;
import com.iflytek.pushclient.SlientTimeSet;
import com.iflytek.pushclient.util.StringUtil;
import com.iflytek.pushclient.util.XpushLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 应用的推送配置（包名、appid、did、推送时段、缓存消息数、静默时段）
 */
public class ClientItem {
	/**
	 * Public, unlike the other keys, so code outside this class can find the package name in the
	 * JSON this class reads and writes.
	 */
	public final static String FIELD_PKGNAME = "pkgName";
	private final static String FIELD_APPID = "appid";
	private final static String FIELD_DID = "did";
	private final static String FIELD_PUSHTIME = "pushTimeSets";
	private final static String FIELD_MSGCACHENUM = "msgCacheNum";
	private final static String FIELD_SLIENTTIME = "slientTime";

	public String pkgName;
	public String appid;
	public String did;
	/**
	 * The empty JSON array and object defaults let items built with the three-argument constructor
	 * have their schedules parsed without a JSONException.
	 */
	public String pushTimeSetsJson = "[]";
	public int msgCacheNum = 0;
	public String slientTimeJson = "{}";

	public ClientItem(String pkgName, String appid, String did) {
		this.pkgName = pkgName;
		this.appid = appid;
		this.did = did;
	}

	public String getAppid() {
		return appid;
	}

	public String getPkgName() {
		return pkgName;
	}

	public ClientItem(String pkgName, String appid, String did,
			String pushTimeSetsJson, int msgCacheNum, String slientTimeJson) {
		this.pkgName = pkgName;
		this.appid = appid;
		this.did = did;
		this.pushTimeSetsJson = pushTimeSetsJson;
		this.msgCacheNum = msgCacheNum;
		this.slientTimeJson = slientTimeJson;
	}

	/**
	 * Returns null for a null object. Absent string keys become the empty string through
	 * optString, and an absent msgCacheNum becomes 0. toJson stores the schedules as nested JSON,
	 * so optString here gets back their serialized text, which is the form the fields hold. Empty
	 * schedule strings become "[]" and "{}" so the later parsers get valid JSON.
	 */
	public static ClientItem fromJson(JSONObject json) {
		if (json == null) {
			return null;
		}

		String pkgName = json.optString(FIELD_PKGNAME);
		String appid = json.optString(FIELD_APPID);
		String did = json.optString(FIELD_DID);
		String pushTimeSetsJson = json.optString(FIELD_PUSHTIME);
		int msgCacheNum = json.optInt(FIELD_MSGCACHENUM);
		String slientTimeJson = json.optString(FIELD_SLIENTTIME);

		if (TextUtils.isEmpty(pushTimeSetsJson)) {
			pushTimeSetsJson = "[]";
		}

		if (TextUtils.isEmpty(slientTimeJson)) {
			slientTimeJson = "{}";
		}

		ClientItem item = new ClientItem(pkgName, appid, did,
				pushTimeSetsJson, msgCacheNum, slientTimeJson);

		return item;
	}

	/**
	 * Returns null for empty text, for an empty array, and for text that is not a JSON array (that
	 * case is logged). Elements that are not objects give null from optJSONObject and are skipped.
	 */
	public static List<ClientItem> parseList(String array) {
		if (StringUtil.isEmpty(array)) {
			return null;
		}
		List<ClientItem> items = null;
		try {
			JSONArray jArray = new JSONArray(array);
			if (jArray.length() <= 0) {
				return null;
			}
			items = new ArrayList<ClientItem>();
			for (int i = 0; i < jArray.length(); i++) {
				ClientItem item = ClientItem.fromJson(jArray.optJSONObject(i));
				if (item != null) {
					items.add(item);
				}
			}
		} catch (Exception e) {
			XpushLog.d("ClientItem", "parser", e);
		}

		return items;
	}

	/**
	 * Parses the stored array on each call and keys each PushTimeSet by its day value as a string.
	 * For example, an element with day 3 is stored under "3", and a later element with the same
	 * day replaces it. If the text is not an array the result is null. If an element has no int
	 * day, the entries added before it are returned.
	 */
	public HashMap<String, PushTimeSet> getPushTimeSets() {
		HashMap<String, PushTimeSet> pushTimeSets = null;
		try {
			JSONArray jArray = new JSONArray(pushTimeSetsJson);
			pushTimeSets = new HashMap<String, PushTimeSet>();
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject jObj = jArray.getJSONObject(i);
				PushTimeSet pushTimeSet = PushTimeSet.fromJson(jObj);
				pushTimeSets.put("" + jObj.getInt("day"), pushTimeSet);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return pushTimeSets;
	}

	public int getMsgCacheNum() {
		return msgCacheNum;
	}

	/**
	 * A malformed silent-time string leaves slientTimeObj null, and that null is passed to
	 * SlientTimeSet.fromJson as it is.
	 */
	public SlientTimeSet getSlientTime() {
		JSONObject slientTimeObj = null;
		try {
			slientTimeObj = new JSONObject(slientTimeJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return SlientTimeSet.fromJson(slientTimeObj);
	}

	public void setMsgCacheNum(int msgCacheNum) {
		this.msgCacheNum = msgCacheNum;
	}

	/**
	 * Returns true when the new text equals the stored text, meaning nothing changed. The new text
	 * is stored in either case.
	 */
	public boolean updatePushTimeSets(String pushTimeSetsJson) {
		boolean result = this.pushTimeSetsJson.equals(pushTimeSetsJson);
		this.pushTimeSetsJson = pushTimeSetsJson;
		return result;
	}

	public void setSlientTimeJson(String slientTimeJson) {
		this.slientTimeJson = slientTimeJson;
	}

	/**
	 * If either schedule string fails to parse, the error is logged and the object built up to
	 * that key is returned without the keys after it.
	 */
	public JSONObject toJson() {
		JSONObject json = null;
		try {
			json = new JSONObject();
			json.putOpt(FIELD_PKGNAME, pkgName);
			json.putOpt(FIELD_APPID, appid);
			json.putOpt(FIELD_DID, did);
			json.putOpt(FIELD_PUSHTIME, new JSONArray(pushTimeSetsJson));
			json.putOpt(FIELD_MSGCACHENUM, msgCacheNum);
			json.putOpt(FIELD_SLIENTTIME, new JSONObject(slientTimeJson));
		} catch (Exception e) {
			XpushLog.e("ClientItem", "toJson | error", e);
		}
		return json;
	}

	/**
	 * Compares only pkgName, appid and did, treating two nulls as equal. Two items that differ
	 * only in schedules or cache count are therefore equal.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof ClientItem))
			return false;

		ClientItem that = (ClientItem) o;

		if (appid != null ? !appid.equals(that.appid) : that.appid != null)
			return false;
		if (did != null ? !did.equals(that.did) : that.did != null) {
			return false;
		}
		return !(pkgName != null ? !pkgName.equals(that.pkgName)
				: that.pkgName != null);

	}

	@Override
	public int hashCode() {
		// Uses the same three fields as equals, combined with the multiplier 31. A null field
		// counts as 0, so an item whose three fields are all null hashes to 0.
		int result = (pkgName != null ? pkgName.hashCode() : 0);
		result = 31 * result + (appid != null ? appid.hashCode() : 0);
		result = 31 * result + (did != null ? did.hashCode() : 0);
		return result;
	}

}
