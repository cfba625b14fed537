/*
 * Builds a JSON snapshot of the app, SDK, OS, carrier and device details through the static
 * buildDeviceInfo, which reads the SDK version from ConfigManager's client params. The constructor
 * stores nothing, so instances carry no state.
 */
package com.iflytek.pushclient.client2;

import android.content.Context;
import android.os.Build;

import com.iflytek.pushclient.config.Config;
import com.iflytek.pushclient.config.ConfigManager;
import com.iflytek.pushclient.util.Enviroment;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo
{
    /**
     * Matches a comma-separated list of 1 to 100 names, each 1–40 letters, digits, underscores or
     * CJK ideographs, with spaces allowed around names and commas; "a, b ,c" matches, "a,,b" does
     * not.
     */
    public static final String NAME_REGEX = String.format("(( )*%s( )*,){0,99}( )*%s( )*",
                    "[a-zA-Z0-9_\u4e00-\u9fa5]{1,40}", "[a-zA-Z0-9_\u4e00-\u9fa5]{1,40}");

    public interface Marker
    {
    }

    public static enum PresetType
    {
        BASIC_PRESET,

        PRESET,

        USER_DEFINED;
    }

    public DeviceInfo(Context context, String serverUrl)
    {
    }

    /* ************************* sending request **************************** */

    
    public static JSONObject buildDeviceInfo(Context ctx)
    {
        Config.ClientParams clientParams = ConfigManager.getInstance(ctx).getConfig().getClientParams();
        String appVersion = Enviroment.getMyVersionName(ctx);
        String sdkVersion = clientParams.getVersion();
        String sysVersion = "Android " + Build.VERSION.RELEASE;
        String operators = Enviroment.getSimOperator(ctx);
        String deviceType = android.os.Build.PRODUCT;

        String manufacturer = Build.MANUFACTURER;
        
        JSONObject deviceInfo = new JSONObject();
        try
        {
            // 填充deviceInfo
            deviceInfo.putOpt("appVersion", appVersion);
            // putOpt leaves out any key whose value is null, so a missing SIM operator or SDK
            // version simply drops that key from the object.
            deviceInfo.putOpt("sdkVersion", sdkVersion);
            deviceInfo.putOpt("sysVersion", sysVersion);
            deviceInfo.putOpt("operators", operators);
            deviceInfo.putOpt("deviceType", deviceType);
            deviceInfo.putOpt("manufacturer", manufacturer);
            
            return deviceInfo;
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        
        // Reached only when a JSONException is thrown, so callers must be ready for a null result.
        return null;
        
    }

}
