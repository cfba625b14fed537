// Stand-in for the Xiaomi MiPush SDK's obfuscated registration store (the SDK can't be had): the
// app id, key, secret, registration id and server environment, in the "mipush" preferences.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.push.dispatch.ServerEnvironment;

public class m0 {
    private final SharedPreferences prefs;

    private m0(Context context) {
        prefs = context.getSharedPreferences("mipush", Context.MODE_PRIVATE);
    }

    public static m0 a_6(Context context) {
        return new m0(context);
    }

    /** Whether this app id and key are the registered ones. */
    public boolean a(String appId, String appKey) {
        return !TextUtils.isEmpty(appId) && appId.equals(prefs.getString("appId", null))
                && TextUtils.equals(appKey, prefs.getString("appToken", null));
    }

    public ServerEnvironment a() {
        return ServerEnvironment.valueOf(prefs.getString("envType", ServerEnvironment.ONLINE.name()));
    }

    public void a(ServerEnvironment env) {
        prefs.edit().putString("envType", env.name()).commit();
    }

    public void a(String appId, String appKey, String secret) {
        prefs.edit().putString("appId", appId).putString("appToken", appKey).putString("regSec", secret).commit();
    }

    /** Whether push is paused. */
    public boolean e_5() {
        return prefs.getBoolean("paused", false);
    }

    /** The registration id. */
    public String c() {
        return prefs.getString("regId", null);
    }

    /** Whether the server should be told about a new client version. */
    public boolean a_9() {
        return prefs.getBoolean("needClientInfoUpdate", false);
    }

    public String a_7() {
        return prefs.getString("appId", null);
    }

    public String e() {
        return prefs.getString("devId", null);
    }

    /** Forgets the registration. */
    public void a_8() {
        prefs.edit().clear().commit();
    }
}
