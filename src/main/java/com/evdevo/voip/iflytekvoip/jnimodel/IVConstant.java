/*
 * Integer codes shared by the Java call wrappers and native code: return values, listener types,
 * callback statuses, SIP setting keys, media options and codec ids. Values are unique only within
 * their group; 32 is both IV_INCOMING_CALL and IV_SERVER_TCP_PORT, and 10 is both
 * IV_MAKECALL_TYPE_LISTENER and IV_REGISTER_SUCCESS. A code must therefore be read together with
 * the context it arrives in.
 */
package com.evdevo.voip.iflytekvoip.jnimodel;

public class IVConstant {
	// Common return value
	public static final int IV_SUCCESS = 0;
	/**
	 * IVCall wrappers return 1 for a negative call id and 0 when a request is handled entirely in
	 * Java.
	 */
	public static final int IV_FAIL = 1;

	// setup level
	public static final int IV_SETTING = 1;
	public static final int IV_UNSETTING = 0;

	// listener type
	public static final int IV_REGISTER_TYPE_LISTENER = 1;
	public static final int IV_UN_REGISTER_TYPE_LISTENER = 2;
	public static final int IV_UN_SUBSCRIPTION_TYPE_LISTENER = 3;
	public static final int IV_INCOMING_CALL_TYPE_LISTENER = 4;
	public static final int IV_BUDDY_STATIUS_TYPE_LISTENER = 5;
	public static final int IV_TRANSPORT_STATIUS_TYPE_LISTENER = 6;
	/**
	 * Listener types skip 7 to 9, and the call-related types start at 10.
	 */
	public static final int IV_MAKECALL_TYPE_LISTENER = 10;
	public static final int IV_ANSWERCALL_TYPE_LISTENER = 11;
	public static final int IV_LOCAL_HANGUP_TYPE_LISTENER = 12;
	public static final int IV_REMOTE_HANGUP_TYPE_LISTENER = 13;
	/**
	 * IVCall.IVSetCallListener routes this type to the camera instead of registering it natively.
	 */
	public static final int IV_REMOTE_SCREEN_TYPE_LISTENER = 14;

	// REGISTER callback status
	public static final int IV_REGISTER_SUCCESS = 10;
	public static final int IV_REGISTER_FAIL = 11;

	// UNREGISTER callback status
	public static final int IV_UNREGISTER_SUCCESS = 12;
	public static final int IV_UNREGISTER_FAIL = 13;

	// UNSUBSCRIPTION callback status
	public static final int IV_UNSUBSCRIPTION_SUCCESS = 20;
	public static final int IV_UNSUBSCRIPTION_FAIL = 21;

	// MAKECALL callback status
	public static final int IV_MAKE_CALL_SUCCESS = 33;
	public static final int IV_MAKE_CALL_FAIL = 34;

	// ANSWERCALL callback status
	public static final int IV_ANSWER_CALL_SUCCESS = 30;
	public static final int IV_ANSWER_CALL_FAIL = 31;

	// REMOTE DEVICE ORIENTATION callback status
	public static final int IV_REMOTE_DEIVCE_ORIENTATION = 35;
	/**
	 * These are the same 0 and 1 values that IVCamera sends to its listener from SetParam and
	 * setListener.
	 */
	public static final int IV_SCREEN_PORTRAIT = 0;
	public static final int IV_SCREEN_LANDSCAPE = 1;

	// LOCAL_HANGUPCALL callback status
	public static final int IV_LOCAL_HANGUP_CALL = 36;

	// REMOTE_HANGUPCALL callback status
	public static final int IV_REMOTE_HANGUP_CALL = 37;

	// GET_VIDEO_RTT callback status
	public static final int IV_GET_VIDEO_RTT = 38;

	// GET_TRANSPORT STATE  callback status
	public static final int IV_TP_STATE = 39;
	public static final int IV_TP_STATE_CONNECTED = 0;
	public static final int IV_TP_STATE_DISCONNECTED = 1;
	public static final int IV_TP_STATE_SHUTDOWN = 2;
	public static final int IV_TP_STATE_DESTROY = 3;

	// INCOMING_CALL callback status
	public static final int IV_INCOMING_CALL = 32;

	// SIP REGISTER param
	public static final int IV_LOCAL_ID = 20;
	public static final int IV_REALM = 21;
	public static final int IV_PASSWORD = 23;
	public static final int IV_USER_NAME = 22;
	public static final int IV_SERVER_UDP_PORT = 31;
	public static final int IV_SERVER_TCP_PORT = 32;
	public static final int IV_USE_TLS = 40;
	public static final int IV_SERVER_TLS_PORT = 41;
	public static final int IV_STUN_SERVER = 30;
	public static final int IV_TURN_SERVER = 52;
	public static final int IV_USE_ICE = 50;
	public static final int IV_USE_ONLY_ICE = 51;
	public static final int IV_REGISTRAR = 13;

	// SIP LOG
	public static final int IV_LOG_LEVEL = 11;
	/**
	 * Log keys 10 to 12 collide with no registration key, since those start at 13.
	 */
	public static final int IV_LOG_FILE_PATH = 10;
	public static final int IV_LOG_APPEND = 12;

	//media type
	public static final int IV_AUDIO_ONLY = 1;
	public static final int IV_VIDEO_ONLY = 2;
	public static final int IV_AUDIO_VIDEO = 3;

	//media direction
	public static final int IV_MEDIA_SENDONLY = 1;
	public static final int IV_MEDIA_RECVONLY = 2;
	public static final int IV_MEDIA_SENDRECV = 3;

	// SIP codec
	public static final int IV_CODEC_H264 = 0;
	public static final int IV_CODEC_VP8 = 1;
	public static final int IV_CODEC_VP9 = 2;
	public static final int IV_CODEC_PCMU = 3;
	public static final int IV_CODEC_PCMA = 4;
	public static final int IV_CODEC_OPUS = 5;
}
