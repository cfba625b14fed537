/*
 * Gives static lookups of the device and app environment: SIM operator name, OS version, model,
 * Wi-Fi MAC, MIUI detection, this package's version and network state. Most failed lookups turn
 * into a default ("", 0, null or false) instead of an exception. httpHost is a shared static field
 * that is exposed only through its getter.
 */
package com.iflytek.pushclient.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import org.apache.http.HttpHost;

/**
 * @ClassName: Enviroment
 * @Description: 客户端工作环境类
 */
public final class Enviroment
{
	public static HttpHost httpHost;


	/**
	 * Compares the operator code against fixed strings and returns a fixed display name. A null or
	 * unrecognized code falls through to "".
	 */
	public static String getSimOperator(Context context) {
		TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

		String operator = telManager.getSimOperator();

		if ("46000".equals(operator) || "46002".equals(operator) || "46007".equals(operator)) {
			return "中国移动";
		} else if ("46001".equals(operator) || "46006".equals(operator)) {
			return "中国联通";
		} else if ("46003".equals(operator) || "46005".equals(operator)) {
			return "中国电信";
		} else if ("46020".equals(operator)) {
			return "中国铁通";
		} else {
			return "";
		}
	}


    /**
     * 获得Sdk版本号
     *
     * @return
     */
    public static int getSdkVersion() {
        // Returns the device's OS API level, the same value as getOSVersionCode, not a version of
        // this library.
        return getOSVersionCode();
    }

    /**
     *  获取OS的版本号(例如19,21,23)
     * @return
     */
	public static int getOSVersionCode() {
		return android.os.Build.VERSION.SDK_INT;
	}

    /**
     * 获取OS的版本(例如4.4.2,4.3)
     * @return
     */
	public static String getOSVersionName() {
		return android.os.Build.VERSION.RELEASE;
	}


	public static String getPhoneModel()
    {
        return Build.MODEL;
    }



	public static HttpHost getHttpHost(){
		return httpHost;
	}


	/**
	 * @Function: getMacAddress
	 * @Title: getMacAddress
	 * @return
     */
    public static String getMacAddress(Context context)
	{
		// Any exception during the lookup, such as a missing service or a null WifiInfo, gives "".
		// Otherwise the platform's value is returned as is.
		String macAddress = "";
		try
		{
		    WifiManager manager=(WifiManager) context.getSystemService(context.WIFI_SERVICE);
			WifiInfo wifiInfo=manager.getConnectionInfo();
			macAddress = wifiInfo.getMacAddress();
		}
		catch (Exception e)
		{          
		   macAddress = "";
		}
		return macAddress;
	}

    /**
     * @Title: isMIUIRom
     */
    public static boolean isMIUIRom() {
        boolean isMIUIRom = false;

        try {
            // Detects MIUI only by whether this class can be loaded. When it is absent, the
            // exception is logged as a warning and false is returned.
            Class.forName("miui.os.Build");
            isMIUIRom = true;
        } catch (Exception e) {
            XpushLog.w("Push_Enviroment", "isMIUIRom(), Class.forName() occur error!");
        }

        XpushLog.d("Push_Enviroment", "isMIUIRom(), return = " + isMIUIRom);
        return isMIUIRom;
    }

    /**
     * Looks up this app's own package with no extra flags and returns 0 if the lookup fails.
     */
    public static int getMyVersionCode(Context context) {
        int versionCode = 0;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (Exception e) {
            XpushLog.e("Push_Enviroment", "getMyVersionCode()", e);
        }
        return versionCode;
    }

    /**
     * Performs the same lookup as getMyVersionCode but returns null on failure.
     */
    public static String getMyVersionName(Context context) {
        String versionName = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (Exception e) {
            XpushLog.e("Push_Enviroment", "getMyVersionName()", e);
        }
        return versionName;
    }

	public static boolean isNetworkAvailable(Context context){
        // Builds a new ConnectionManager on every call and keeps none of it.
        return new ConnectionManager(context).isNetworkConnected();
    }

}
