/*
 * String constants for the push client: a service class name, file locations under the data
 * directory, settings keys, a login host and path, a DNS query prefix, broadcast actions and
 * notification extra keys. The two file paths are the only derived values, built once when the
 * class is initialised.
 */
package com.iflytek.pushclient;

import android.os.Environment;

/**
 * Final and holding only static constants.
 */
public final class InternalConstant {
	
	public static final String SERVICE_NAME = "com.iflytek.pushclient.manager.PushService";
	public static final String PUSH_FRONT = "com.iflytek.pushclient";
	/**
	 * Built from the platform data directory; if that is /data, the result is /data/data/XPush/.
	 */
	public static final String XPUSH_FILE_DIR = Environment.getDataDirectory().getPath()+"/data/XPush/";
	public static final String XPUSH_DB_PATH = XPUSH_FILE_DIR + "/Database/db_xpush.db";
	/**
	 * Every settings key begins with the PUSH_FRONT text followed by a distinct suffix.
	 */
	public static final String SETTING_SID = "com.iflytek.pushclient.sid";
	public static final String SETTING_DID = "com.iflytek.pushclient.did";
	public static final String SETTING_IP = "com.iflytek.pushclient.ip";
	public static final String SETTING_PORT = "com.iflytek.pushclient.port";
	public static final String SETTING_APPID = "com.iflytek.pushclient.appId";
	public static final String SETTING_CUR_PKG = "com.iflytek.pushclient.cur_pkg";
	public static final String SETTING_CLIENTS = "com.iflytek.pushclient.clients";
	public static final String SETTING_1ST_BIND_AFTER_INSTALL = "com.iflytek.pushclient.1st_bind_after_install";
	public static final String SETTING_PUSH_LAST_CREATE_TIME = "com.iflytek.pushclient.last_push_last_create_time";
	public static final String SETTING_PUSH_RECREATE_COUNT = "com.iflytek.pushclient.recreate_count";
	public static final String SETTING_BASIC_PRESET_TAGS = "com.iflytek.pushclient.basic_preset_tags";
	/** 虚拟设备ID */
	public static final String SETTING_VDID = "com.iflytek.pushclient.vdid";
	
	public static final String LOGIN_URL_HOST = "login.example";
	public static final String LOGIN_URL_PATH = "/api/v1/phone/bind.do";
	
	//httpdns前缀
	public static final String HTTPDNSSEACH = "http://dns.example/sip/resolver&srand=";
	
	// 消息广播时的action 
	public static final String RECENT_MESSAGES = "com.iflytek.pushclient.recent_msgs";
	/**
	 * Action strings, also carrying the PUSH_FRONT prefix.
	 */
	public static final String ALARM_ALERT = "com.iflytek.pushclient.ALARM_ALERT";
	public static final String ACTION_METHOD = "com.iflytek.pushclient.action.METHOD";
    public static final String METHOD = "method";
	
	/** 通知-声音 */
	public static final String NOTIFICATION_SOUND = "notificationsound";
	/** 通知-节拍 */
	public static final String VIBRATE_PATTERN = "vibratePattern";
	/** 通知-图标icon */
	public static final String STATUS_BAR_ICON = "statusbarIcon";
	/**
	 * Keys for notification defaults and flags, alongside the sound, pattern and icon keys above.
	 */
	public static final String NOTIFICATION_DEFAULTS = "notificationDefaults";
	public static final String NOTIFICATION_FLAGS = "notificationFlags";

}
