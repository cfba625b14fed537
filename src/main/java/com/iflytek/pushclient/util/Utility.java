/*
 * Static helpers for the push client: reading app identity from PushManager or manifest meta-data,
 * signing and posting the device registration, checking whether PushService runs, storing strings
 * in external-storage files or system settings, and launching URLs, intents or apps.
 * sendRegisterInfo chains them: getAppid and the PushManager2 did go into a sorted TreeMap,
 * getSign hashes that map with the request method and path, and buildJson adds the hash as "sign"
 * before the body is posted. Most helpers catch their own exceptions and signal failure with an
 * empty string, null or a sentinel number instead of throwing.
 */
package com.iflytek.pushclient.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;

import com.iflytek.pushclient.PushManager;
import com.iflytek.pushclient.connection.PushHttpClient;
import com.iflytek.pushclient.client2.PushManager2;
import com.iflytek.pushclient.manager.PushService;
import com.iflytek.pushclient.model.PushCategory;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class Utility {
	
    private static final String TAG = "Utility";
    
    /**
     * Fully qualified name that isPushServiceRunning matches against each running service.
     */
    public static final String serviceClassName = PushService.class.getName();

    /**
     * A non-empty PushManager.APPID wins; otherwise the IFLYTEK_APPKEY manifest value is trimmed
     * and stripped of single quotes, so '12345' becomes 12345. Any exception is logged and leaves
     * the empty string as the result.
     */
    public static String getAppid(Context context) {
    	String metaValue = "";
    try {
    	if(StringUtil.isEmpty(PushManager.APPID)){
	           ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
	           if(appInfo != null && appInfo.metaData != null && appInfo.metaData != null){
	            Object appValue = appInfo.metaData.get("IFLYTEK_APPKEY");
	            if (!TextUtils.isEmpty(appValue.toString())) {
					  metaValue = appValue.toString().trim();
					  if(metaValue.contains("'")){
						  metaValue = metaValue.replace("'", "");
					  }
				  }
	           }
	           if (TextUtils.isEmpty(metaValue)) {
	        	   XpushLog.e(TAG,
							"Can not find IFLYTEK_APPKEY meta-data from AndroidManifest.xml.");
			   }
	   }else{
		   metaValue = PushManager.APPID;
	   }
	
	 } catch (Exception e) {
		 XpushLog.e(TAG,
				"Can not find IFLYTEK_APPKEY meta-data from AndroidManifest.xml.", e);
	 }
  return metaValue;
  }
    
    
    /**
     * Same lookup as getAppid but for IFLYTEK_CHANNEL, with no PushManager override and no quote
     * stripping; absence is logged only at info level and gives the empty string.
     */
    public static String getChannelId(Context context) {
        String channelValue = "";
        try {
	           ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
	           if(appInfo != null && appInfo.metaData != null && appInfo.metaData != null){
	            Object appValue = appInfo.metaData.get("IFLYTEK_CHANNEL");
	            if (!TextUtils.isEmpty(appValue.toString())) {
	            	channelValue = appValue.toString().trim();
				  }
	           }
			  if (TextUtils.isEmpty(channelValue)) {
				  XpushLog.i(TAG,
							"Can not find IFLYTEK_CHANNEL meta-data from AndroidManifest.xml.");
			  }
		} catch (Exception e) {
			XpushLog.i(TAG,
					"Can not find IFLYTEK_CHANNEL meta-data from AndroidManifest.xml.", e);
		}

        return channelValue;
    }

    /**
     * Returns the serial number of the user profile this process runs under, as text, or null when
     * the context or user service is missing or a reflective call fails.
     */
    public static String getUserSerial(Context context) {
        // 获取分身参数
       if(context == null){
            return null;
        }
        Object userManager = context.getSystemService(Context.USER_SERVICE);
        if (userManager == null) {
            XpushLog.e(TAG, "userManager not exsit !!!");
            return null;
        }
        String userSerial = null;
        try{
            // myUserHandle is static, so the Process.class receiver passed to invoke is ignored.
            Method myUserHandleMethod = android.os.Process.class.getMethod("myUserHandle", new Class[0]);
            Object myUserHandle = myUserHandleMethod.invoke(android.os.Process.class, new Object[0]);

            // The method is looked up by the handle's runtime class, and the boxed Long result is
            // unboxed before being turned into a string.
            Method getSerialNumberForUser = userManager.getClass().getMethod("getSerialNumberForUser", myUserHandle.getClass());
            long userSerialLong = (Long)getSerialNumberForUser.invoke(userManager, myUserHandle);
            userSerial = String.valueOf(userSerialLong);
            XpushLog.d(TAG, "getUserSerial | userSerial = " + userSerial);
        }catch(Exception e){
            XpushLog.e(TAG,"", e);
        }
        return userSerial;
    }

  /**
   * Concatenates the param strings in order, then each key=value in the map's key order with no
   * separators, appends a fixed suffix and hashes it with StringUtil.MD5. Example: params POST and
   * /bind with {appid=a, did=d} give POST/bindappid=adid=d before the suffix.
   */
  public static String getSign(TreeMap<String, Object> smap, String... param) {
    StringBuilder newString = new StringBuilder();
    for (String val : param) {
      newString.append(val);
    }
    for (String maps : smap.keySet()) {
      newString.append(maps + "=" + smap.get(maps));
    }
    // Logged before the suffix is appended, so the log shows everything but it.
    XpushLog.d(TAG, "sign=" + newString.toString());
    newString.append("YOUR_SIGN_SALT");
    return StringUtil.MD5(newString.toString());
  }


  /**
   * Copies every map entry into a new JSONObject; each param is written under "sign", so later
   * params overwrite earlier ones and only the last remains, and with no params there is no sign
   * key. Returns null if any put throws.
   */
  public static JSONObject buildJson(TreeMap<String, Object> smap,
                                        String... param) {
    JSONObject jss = null;

    jss = new JSONObject();
    Set<?> ks = smap.keySet();
    try {
      Iterator<?> it = ks.iterator();
      while (it.hasNext()) {
        String key = (String) it.next();
        jss.put(key, smap.get(key));
      }
      for (String string : param) {
        jss.put("sign", string);
      }
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
    return jss;
  }

	/**
	 * Resolves appid and did, maps the current push type to a numeric category, signs the
	 * parameters and posts them asynchronously; the server reply is only logged.
	 */
	public static void sendRegisterInfo(final Context context, String sourceToken) {
		String appid = getAppid(context);
		String did = PushManager2.getInstance(context).getDid();
		// With no did yet, a token request is started and the calling thread sleeps 5 seconds
		// before reading did again; it may still be empty and is then sent as it is.
		if(TextUtils.isEmpty(did)){
			PushManager2.getInstance(context).requestToken(appid);
			try {
				TimeUnit.SECONDS.sleep(5);
			} catch (Exception e) {
				e.printStackTrace();
			}
			did = PushManager2.getInstance(context).getDid();
		}
		String pushCategory_buf = PushManager2.getInstance(context).getPushType();
		XpushLog.e("vpush", "pushCategory="+pushCategory_buf);
		// Categories are xpush 1, hwpush 2, mipush 3, opush 4, vpush 5; an unknown or null push
		// type keeps the default 1.
		int pushCategory = 1; //"xpush";
		if(PushCategory.XPUSH.toString().equals(pushCategory_buf)){
			pushCategory = 1; //"xpush";
		}else if(PushCategory.HWPUSH.toString().equals(pushCategory_buf)){
			pushCategory = 2; //"hwpush";
		}else if(PushCategory.MIPUSH.toString().equals(pushCategory_buf)){
			pushCategory = 3; //"mipush";
		}else if(PushCategory.OPUSH.toString().equals(pushCategory_buf)){
			pushCategory = 4; //"opush";
		}else if(PushCategory.VPUSH.toString().equals(pushCategory_buf)){
			pushCategory = 5; //"vpush";
		}
		XpushLog.e("vpush", "pushId="+pushCategory);
		// Sorted by key so getSign always walks the fields in the same order; the comparator casts
		// to String, so every key must be a String.
		TreeMap<String, Object> registParams = new TreeMap<String, Object>(
				new Comparator<Object>() {
					public int compare(Object o1, Object o2) {
						return ((String) o1).compareTo((String) o2);
					}
				});
		registParams.put("appid", appid);
		registParams.put("did", did);
		//厂商token
		if(sourceToken != null && pushCategory != 1){
			registParams.put("thirdPartyDeviceToken", sourceToken);
		}
		registParams.put("pushCategory", "" + pushCategory);
		JSONObject regisJson = new JSONObject();
		// The sign is computed over the map before it is added, with POST and the request path as
		// the leading params.
		regisJson = buildJson(registParams,Utility.getSign(registParams, "POST", "push-service.example/api/v1/phone/bind.do"));


		// registerAsync returns without waiting; both callbacks only log.
		PushHttpClient.getInstance().registerAsync("http://push-service.example/api/v1/phone/bind.do",regisJson.toString(), true,
				new PushHttpClient.HttpCallback() {
					@Override
					public void onSuccess(String jsonString) {
						XpushLog.d(TAG, "register push: " + jsonString);					
					}

					@Override
					public void onError(int httpStatusCode, String errorMessage) {
						XpushLog.e("HW getRegisterInfo", "服务端注册异常->"+httpStatusCode+":"+errorMessage);
					}
				});
	}

    /**
     * Scans every running service reported by ActivityManager for one whose class name equals
     * serviceClassName; a null context or any error gives false.
     */
    public static boolean isPushServiceRunning(Context mContext) {
        if (mContext == null) {
            return false;
        }
        try {
            ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningServiceInfo> list = am.getRunningServices(Integer.MAX_VALUE);
            for (int i = 0; i < list.size(); i++) {
                if (serviceClassName.equals(list.get(i).service.getClassName().toString())) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            XpushLog.e(TAG, "isPushServiceRunning error", e);
            return false;
        }
    }
    

    /**
     * Reads the file named str plus .txt in the xpush folder of external storage through
     * FileManager.readFile; any Throwable yields null, and mContext is not used.
     */
    public static String getSDCardString(Context mContext,String str) {
        String ret = null;
            try {
                String strpath = Environment.getExternalStorageDirectory()
                        + "/xpush";
                
                File file = new File(strpath, str+".txt");
                ret =  FileManager.readFile(file);
                XpushLog.d(TAG, "getSDCardString str " + str + " is: " + ret);
            } catch (Throwable t) {
                XpushLog.e(TAG, "getSDCardString error");
                return null;
            }
            return ret;
    }

    /**
     * Writes value to the same file getSDCardString reads, but only when FileManager.createNewFile
     * returns true for it; a null context or an exception is only logged.
     */
    public static void putSDCardString(Context mContext, String str,
            String value) {
		try {
		    if(mContext==null){
			       XpushLog.e(TAG, "context is null");
			       return;
	        }
			String strpath = Environment.getExternalStorageDirectory() + "/xpush";
			
			if(FileManager.createNewFile(strpath, str+".txt")){
			    File file = new File(strpath + File.separator + str
							+ ".txt");
					FileManager.writeFile(file, value);
			}	
	} catch (Exception e) {
		XpushLog.e(TAG, "putSDCardString error:" + e);
	}
    }

    /**
     * A null context gives the empty string but an exception gives null, so callers must handle
     * both.
     */
    public static String getSPString(Context mContext, String key) {
        if (mContext == null) {
            XpushLog.w(TAG, "getSPString | context == null");
            return "";
        }
        String SPValue = null;
        try {
            SPValue = Settings.System.getString(mContext.getContentResolver(), key);
        } catch (Exception e) {
            XpushLog.e(TAG, "getSPString | " + key + "not found");
            return null;
        }
        return SPValue;
    }

    /**
     * 功能：设置系统属性信息
     */
    public static void putSettingString(Context mContext, String strkey,
            String value) {
        // Writing Settings.System normally requires the WRITE_SETTINGS permission; any exception
        // this raises is caught and only logged.
        try {
            if (mContext == null) {
                XpushLog.w(TAG, "putSPString | context is null");
                return;
            }
            Settings.System.putString(mContext.getContentResolver(), strkey,
                    value);
        } catch (Exception e) {
            XpushLog.e(TAG, "putSettingString error:" + e);
        }
    }

    /**
     * Three distinct fallbacks: -1 for a null context, 0 when the key is unset (the getInt
     * default), and -100 if the read throws.
     */
    public static int getSPInt(Context mContext, String key) {
        if (mContext == null) {
            XpushLog.w(TAG, "getSPInt | context == null");
            return -1;
        }
        int SPValue = -100;
        try {
            SPValue = Settings.System.getInt(mContext.getContentResolver(), key, 0);
        } catch (Exception e) {
            XpushLog.e(TAG, "getSPInt | " + key + "not found");
        }
        return SPValue;
    }

    /**
     * Parses as a long and casts, so values beyond int range keep only their low 32 bits:
     * 4294967297 becomes 1. Null or non-numeric input is logged and gives 0.
     */
    public static int string2Int(final String str) {
        try {
            return (int) Long.parseLong(str);
        } catch (Exception e) {
            XpushLog.e(TAG, "string2Int | error", e);
            return 0;
        }
    }

    /**
     * Opens url with an ACTION_VIEW intent; FLAG_ACTIVITY_NEW_TASK is required because the context
     * may not be an Activity. A null context or empty url does nothing.
     */
    public static void openUrl(Context context, String url) {
        if (context != null && !TextUtils.isEmpty(url)) {
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(url);
                intent.setData(uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
            } catch (Exception e) {
                XpushLog.e(TAG, "launchApp error", e);
            }
        }
    }

    /**
     * Parses customAction as an intent URI and starts it after clearing its selector and all
     * URI-permission grant flags carried in the string. Unlike openUrl and launchApp, no
     * FLAG_ACTIVITY_NEW_TASK is added here.
     */
    public static void launchCustomAction(Context context, String customAction) {
        if (context != null && !TextUtils.isEmpty(customAction)) {
            try {
                Intent intent = Intent.parseUri(customAction, 0);
                intent.setSelector(null);
                intent.setFlags(intent.getFlags()
                        & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                        | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                        | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
                context.startActivity(intent);
            } catch (Exception e) {
                XpushLog.e(TAG, "launchCustom error", e);
            }
        }
    }

    /**
     * Starts the package's launcher entry in a new task, resetting an existing task if needed; a
     * package with no launch intent ends in the catch and is only logged.
     */
    public static void launchApp(Context context, String packageName) {
        if (context != null && !TextUtils.isEmpty(packageName)) {
            try {
                Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                context.startActivity(intent);
            } catch (Exception e) {
                XpushLog.e(TAG, "launchApp error", e);
            }
        }
    }

    /**
     * Returns the trimmed string form of any meta-data value of this app, or the empty string; a
     * missing package prints a stack trace, while any other exception, including an absent key, is
     * dropped silently.
     */
    public static String getMetaValue(final Context context, final String metaKey) {
         String metaVal = "";
         ApplicationInfo info;
 
	try {
	        info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if(info != null){
		     	if(info.metaData != null){
		     	    String val = info.metaData.get(metaKey).toString();
		     		if (!TextUtils.isEmpty(val)) {
						metaVal = val.trim();
		     		}
		     	}	
		    
			   if (TextUtils.isEmpty(metaVal)) {
				XpushLog.i(TAG, "Can not find " + metaKey + " meta-data from AndroidManifest.xml.");
			   }
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}catch(Exception e){
		}
		
	return metaVal;
    }
 
    
	/**
	 * Looks up meta-data of any installed package; Bundle.getString yields null for non-string
	 * values, so numeric meta-data comes back null here, unlike getMetaValue.
	 */
	public static String getMetaData(Context context, String packageName, String key) {
		if(context == null){
		    XpushLog.i(TAG,"getMetaData context == null");
		    return null;
		}
		ApplicationInfo appInfo = null;
		try {
			appInfo = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			XpushLog.e(TAG,"getMetaData | "  + packageName + " GetMetaData Exception:\r\n", e);
		}
		if (appInfo != null) {
            if(appInfo.metaData != null){
	                return appInfo.metaData.getString(key);
                }
		}
		return null;
	}

	/**
	 * Returns PackageInfo with no extra flags, or null for an empty name or when the lookup fails,
	 * for example when the package is not installed.
	 */
	public static PackageInfo getPackageInfo(Context context, String packageName) {
		if(StringUtil.isEmpty(packageName)) return null;
		PackageManager packageManager = context.getPackageManager();
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
			return packageInfo;
		} catch (Exception e) {
			XpushLog.e(TAG,"getPackageInfo | error", e);
		}
		return null;
	}
}
