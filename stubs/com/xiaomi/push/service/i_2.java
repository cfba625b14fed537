// Stand-in for the Xiaomi push SDK's obfuscated online configuration (the SDK can't be had): values
// by integer key from the "mipush_oc" preferences, else the caller's default; a_2 is a task run
// when the configuration changes.
package com.xiaomi.push.service;

import android.content.Context;
import android.content.SharedPreferences;

public class i_2 {
    private static i_2 instance;

    private final SharedPreferences prefs;

    private i_2(Context context) {
        prefs = context.getSharedPreferences("mipush_oc", Context.MODE_PRIVATE);
    }

    public static synchronized i_2 a(Context context) {
        if (instance == null) {
            instance = new i_2(context.getApplicationContext() == null ? context : context.getApplicationContext());
        }
        return instance;
    }

    public boolean a(int key, boolean def) {
        return prefs.getBoolean("oc_" + key, def);
    }

    public int a(int key, int def) {
        return prefs.getInt("oc_" + key, def);
    }

    public abstract static class a_2 {
        public a_2(int id, String tag) {
        }

        public abstract void a();
    }
}
