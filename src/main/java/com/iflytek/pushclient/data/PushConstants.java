/*
 * Holds the shared strings and numbers that tie the push client's parts together: broadcast
 * actions built on the "com.iflytek.pushclient" prefix, Intent extra keys, method names carried
 * under EXTRA_METHOD, tag commands and error codes. It also has mutable static fields. deviceId is
 * read by TokenManager, where a non-empty value adds auth_id to the login request and moves the
 * did to the vdid settings key.
 */
package com.iflytek.pushclient.data;

/**
 * @ClassName: PushConstants
 */
public final class PushConstants
{
    /** 消息推送方式 */
	public enum thirdPush{
		/**
		 * The enum declares no constants.
		 */
		;
	}

    public static final String PUSH_TYPE = "push_type";

    // 推送服务基础前缀
    public static final String PUSH_FRONT = "com.iflytek.pushclient";
    
	//启动推送方法
	public static final String ACTION_START  = PUSH_FRONT + ".action.START";
    // 处理push请求的action
    public static final String ACTION_METHOD = PUSH_FRONT + ".action.METHOD";
    // 自定制接受消息事件
    public static final String ACTION_RECEIVE = PUSH_FRONT + ".action.RECEIVE";
    // 应用消息接收广播事件
    public static final String ACTION_MESSAGE= PUSH_FRONT + ".action.MESSAGE";
    // Standard Intent Action : Boot Complete
    public static final String ACTION_BOOT_COMPLETED = "android.intent.action.BOOT_COMPLETED";
    // 自定义的Notification点击事件
    public static final String ACTION_NOTIFICATION_CLICK = PUSH_FRONT + ".action.notification.CLICK";
    // 自定义的Notification删除事件
    public static final String ACTION_NOTIFICATION_DELETE = PUSH_FRONT + ".action.notification.DELETE";
    // 自定义的Notification显示事件
    public static final String ACTION_NOTIFICATION_SHOW = PUSH_FRONT + ".action.notification.SHOW";
    // StandardIntentAction : 网络状态发生变化
    public static final String ACTION_CONNECTIVITY_CHANGE = "android.net.conn.CONNECTIVITY_CHANGE";
    // 标签消息事件
    public static final String ACTION_TAGS = PUSH_FRONT + ".action.TAGS";
    
    // Standard Intent Action : 应用卸载
    public static final String ACTION_PACKAGE_REMOVED = "android.intent.action.PACKAGE_REMOVED";
    
    
    /**
     * Like the other custom actions, this expands to "com.iflytek.pushclient.action.BIND_SYNC".
     */
    public static final String ACTION_BIND_SYNC = PUSH_FRONT + ".action.BIND_SYNC";
    
    /**
     * PushTimeAlarmManager.setAlarm puts METHOD_PUSHTIME_ALRM under EXTRA_METHOD, and the client's
     * ids under EXTRA_APPID and EXTRA_PACKAGE_NAME, on an ACTION_METHOD broadcast.
     */
    public static final String EXTRA_METHOD = "method";
    public static final String EXTRA_APPID = "appId";
    public static final String EXTRA_PACKAGE_NAME = "pkgName";
    public static final String EXTRA_MESSAGE = "message";
    public static final String EXTRA_DID = "did";
    public static final String EXTRA_NOTIFICATION_BUILDER = "pushNotificationBuilder";
    public static final String EXTRA_NOTIFICATION_BUILDER_ID = "notificationBuilderId";
    
    public static final String EXTRA_RELOGIN = "relogin";
    public static final String EXTRA_ERROR_CODE = "errorCode";
    public static final String EXTRA_PUSHTIME_SET = "pushtime_set";
	public static final String THIRD_APPID = "third_app";
	public static final String THIRD_APPKEY = "third_appkey";
	//  用于鉴权
	public static final String THIRD_TOKEN = "third_token";
	//  三方注册返回regId
	public static final String THIRD_REGID = "third_regid";
    
    public static final String EXTRA_MSG_TYPE = "msgType";
    public static final String EXTRA_MSG_CONTENT = "msgContent";
    
    public static final String EXTRA_MSG_ID = "msgId";
    public static final String EXTRA_CLASS_NAME = "className";
    
    public static final String EXTRA_FORCE_BIND = "forceBind";
    
    public static final String EXTRA_MSG_CACHE_NUM = "msg_cache_num";
    
    public static final String EXTRA_SLIENT_TIME = "slient_time";
    
    public static final String EXTRA_IS_SLIENT_MSG = "isSlientMsg";
    
    public static final String EXTRA_TAGS_TYPE = "tags_type";    // 操作类型
    public static final String EXTRA_TAGS_CMD = "tags_cmd";      // 服务器命令
    public static final String EXTRA_TAGS_CONTENT = "tags_content";  // 标签内容
    
    public static final String ALARM_ALERT = "alarmAlert";
    
    /**
     * These values go under EXTRA_METHOD to name the operation an ACTION_METHOD intent asks for,
     * and each string is distinct.
     */
    public static final String METHOD_BIND = "method_bind";
    public static final String METHOD_TAGS = "method_tags";
    public static final String METHOD_UNBIND = "method_unbind";
    public static final String METHOD_REGISTER = "method_register";
    public static final String METHOD_MSGACK = "method_msgack";
    public static final String METHOD_BREAK = "method_break";
    public static final String METHOD_ONRESUME = "method_onresume";
    public static final String METHOD_STATE = "method_state";
    public static final String METHOD_STATE_CHANGED = "method_state_changed";
    public static final String METHOD_PUSHTIME = "method_pushtime";
    public static final String METHOD_PUSHTIME_ALRM = "method_pushtime_alarm"; // 经过AlarmMnager的广播启动该method，更新pushtime
    
    public static final String METHOD_HEART_BEAT = "method_heart_beat";
    public static final String METHOD_SLIENT_TIME = "method_slient_time";
    
    public static final String METHOD_CHECK_PUSHSERVICE = "method_check_pushservice";
    
    public static final String METHOD_SET_NOTIFICATION_BUILDER = "setNotificationBuilder";
    
    public static final String METHOD_CMD_NAME = "method_cmd_name";
    
    public static final String METHOD_CMD = "method_cmd";
    
    // 标签操作命令：set、del、append
    public static final int TAGS_CMD_SET = 1;
    /**
     * The command codes double as indexes into TAGS_OPERATIONS.
     */
    public static final int TAGS_CMD_DEL = 2;
    public static final int TAGS_CMD_APPEND = 3;
    
    /**
     * Index 0 is an empty entry, so TAGS_CMD_SET (1) gives "set", 2 gives "del" and 3 gives
     * "append".
     */
    public static final String[] TAGS_OPERATIONS = new String[]{"", "set", "del", "append"};
    
    /**
     * NETWORK_ERROR shares BASE_ERROR's value, -9000, while zero means success.
     */
    public static final int ERROR_SUCCESS = 0;
    public static final int BASE_ERROR = -9000;
    public static final int NETWORK_ERROR = BASE_ERROR;

    
    /**
     * This field is mutable and stays 0 until something assigns it.
     */
    public static int Icon_ID;

    /**
     * push通知栏标签
     */
    public static String NOTIFICATION_TAG = "XPushClient_Notification";
    /**
     * deviceId
     */
    public static String deviceId = "";
    /**
     * 自定制心跳接口-心率
     */
    public static final String CUSTOMIZED_HEART_RATE="heart_rate";
    

}
