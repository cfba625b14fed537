/*
 * One process-wide instance over two private SharedPreferences files. createInstance must run
 * before getInstance returns anything useful. The typed getters and setSetting use the settings
 * file, while getSPString and setSPSetting use the string-only SP file.
 */
package com.iflytek.pushclient.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The client's two stores: the settings (typed values such as appId, heart_rate and the socket
 * address) and the SP store (the did, sid, bound clients and vendor ids, all strings).
 */
public class Settings {
    private static final String SETTING_FILE = "com.iflytek.pushclient.setting";
    private static final String SP_FILE = "com.iflytek.pushclient.sp";
    private static volatile Settings instance;

    private final SharedPreferences setting;
    private final SharedPreferences sp;

    private Settings(Context context) {
        // Keeps the application context when there is one, so the singleton does not pin an
        // activity.
        Context app = context.getApplicationContext() == null ? context : context.getApplicationContext();
        setting = app.getSharedPreferences(SETTING_FILE, Context.MODE_PRIVATE);
        sp = app.getSharedPreferences(SP_FILE, Context.MODE_PRIVATE);
    }

    /** Null until createInstance has run in this process. */
    public static Settings getInstance() {
        return instance;
    }

    public static Settings createInstance(Context context) {
        // Double-checked locking on the volatile field: only the first context is used, and later
        // calls return the same instance.
        if (instance == null) {
            synchronized (Settings.class) {
                if (instance == null) {
                    instance = new Settings(context);
                }
            }
        }
        return instance;
    }

    public String getString(String key, String def) {
        return setting.getString(key, def);
    }

    /**
     * A key must be read with the type it was written with; SharedPreferences throws
     * ClassCastException otherwise.
     */
    public int getInt(String key, int def) {
        return setting.getInt(key, def);
    }

    public long getLong(String key, long def) {
        return setting.getLong(key, def);
    }

    public void setSetting(String key, String value) {
        // commit writes synchronously and blocks the caller until the file is written.
        setting.edit().putString(key, value).commit();
    }

    public void setSetting(String key, int value) {
        setting.edit().putInt(key, value).commit();
    }

    public void setSetting(String key, long value) {
        setting.edit().putLong(key, value).commit();
    }

    public String getSPString(String key) {
        // A missing key reads as an empty string.
        return sp.getString(key, "");
    }

    public void setSPSetting(String key, String value) {
        sp.edit().putString(key, value).commit();
    }
}
