/*
 * Gathers device identifiers and hardware facts from Android system services and android.os.Build.
 * getInstance lazily creates one shared instance that keeps the first Context passed and a
 * TelephonyManager fetched once. Most getters query the system again on every call. Build fields
 * are read by name through getBuildProperty, which returns an empty string on any failure. The
 * constructor also reads the display and several Build fields while composing a pipe-separated
 * description.
 */
package com.iflytek.pushclient.device;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.iflytek.pushclient.util.XpushLog;

import java.lang.reflect.Field;

public class DeviceInfo {
	
    /**
     * Fetched once in the constructor and used by getSubscriberId; getDeviceId fetches its own
     * instance instead.
     */
    public TelephonyManager telephonyManager;
    
    // Singleton Instance
    public static DeviceInfo instance;
    
    /**
     * The Context from the first getInstance call; all later system-service lookups go through it.
     */
    public Context context;
    public DeviceInfo(Context context) {
        this.context = context;
        
        String osversion = android.os.Build.VERSION.RELEASE;
        StringBuffer ids = new StringBuffer();
        ids.append(this.getManufacturer()).append('|').append(this.getModel())
                .append('|').append(getBuildProperty("PRODUCT")).append('|')
                .append("ANDROID" + osversion).append('|')
                .append(getScreenResolution());
        int sdkInt = android.os.Build.VERSION.SDK_INT;
        ids.append("|" + getBuildProperty("HARDWARE")).toString();
        
        telephonyManager = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
    }
    
    /**
     * Double-checked creation under the class lock. Once the instance exists, the context argument
     * of later calls is ignored.
     */
    public static DeviceInfo getInstance(Context context) {
        if (instance == null) {
            synchronized (DeviceInfo.class) {
                if (instance == null) {
                    instance = new DeviceInfo(context);
                }
            }
        }
        return instance;
    }

    
    /**
     * 获取设备的id
     */
    public String getDeviceId() {
    	String deviceId = "";
    	TelephonyManager mTelephony = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
    	// When TelephonyManager returns null, Settings.Secure.ANDROID_ID is used instead.
    	// getDeviceId is called twice on the non-null path.
    	if (mTelephony.getDeviceId() != null){ 
	    	deviceId = mTelephony.getDeviceId();
	    	XpushLog.d("Environment", "mTelephony.getDeviceId:" + deviceId);
    	} else { 
    	   deviceId = Settings.Secure.getString(context.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID );
    	   XpushLog.d("Environment", "Settings.Secure.ANDROID_ID:" + deviceId);
    	}
    	return deviceId;
    }
    
    public String getSubscriberId() {
        String subscriberId = "";
        try {
            // Any exception is logged and the empty string kept; a null from the system is
            // returned as is.
            subscriberId = telephonyManager.getSubscriberId();
        } catch(Exception e) {
            XpushLog.d("Environment", "", e);
        }
        return subscriberId;
    }
    
    /**
     * 获取当前平台手机的MAC地址
     */
    public String getMacAddress2() {
        String mac = "";
        try {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            // A failure anywhere in the WifiManager lookup yields an empty string rather than
            // null.
            mac = info.getMacAddress();
        } catch (Exception e) {
            XpushLog.e("Environment", "getMacAddress error");
            mac = "";
        }
        
        return mac;
    }
    
    /**
     * 获取当前平台对应的Manufacturer
     * 
     * @return
     */
    public String getManufacturer() {
        return getBuildProperty("MANUFACTURER");
    }
    
    /**
     * 获取当前平台对应的Model
     * 
     * @return
     */
    public String getModel() {
        return getBuildProperty("MODEL");
    }
    
    /**
     * 获取当前平台对应的OSVersion
     * 
     * @return
     */
    public String getOsVersion() {
        return android.os.Build.VERSION.RELEASE;
    }
    
    /**
     * 通过反射来进行属性获取
     * 
     * @param name
     * @return
     */
    public final String getBuildProperty(String name) {
        try {
            // getField finds only public fields of Build such as MANUFACTURER or MODEL. For these
            // static fields, the instance passed to get is ignored. An unknown name, or a field
            // value that is null, lands in the empty catch and yields "".
            Field f = android.os.Build.class.getField(name);
            Build build = new Build();
            if (null != f) {
                return f.get(build).toString();
            }
        } catch (Exception e) {
        }
        
        return "";
    }
    
    public String getScreenResolution() {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics metric = new DisplayMetrics();
        display.getMetrics(metric);
        int width = metric.widthPixels;
        int height = metric.heightPixels;
        // With orientation 0 the display's own width and height are used; any other value swaps
        // them. For example, a display reporting 1920 wide and 1080 high at orientation 1 gives
        // "1080*1920". In both branches the metrics values read above are overwritten.
        if (display.getOrientation() == 0) {
            width = display.getWidth();
            height = display.getHeight();
        } else {
            width = display.getHeight();
            height = display.getWidth();
        }
        // Always in the form width*height, e.g. "1080*1920".
        return width + "*" + height;
    }
    public String getNetworkType()
    {
    	// Returns the constant "wifi" without checking connectivity.
    	return "wifi";
    }
}
