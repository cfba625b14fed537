/*
 * Finds the push server's ip and port from two sources and persists them in Settings, so a later
 * instance starts from the last known values. resolveServer and resolveFromUrl each fetch a
 * resolver JSON through PushHttpClient.resolveHost and apply it to ip. They then fetch the url
 * body with fetchBody and apply its addr field to port, and to ip if none is known. The apply
 * methods return 0 on success or a negative code, and they update the field and its Settings key
 * together.
 */
package com.iflytek.pushclient.connection;

import android.content.Context;
import android.text.TextUtils;

import com.iflytek.pushclient.util.Settings;
import com.iflytek.pushclient.util.XpushLog;

import org.json.JSONArray;
import org.json.JSONObject;

public class DnsResolver {
    public String ip;
    public int port;
    public String url;
    public Settings settings;

    /**
     * Reads the cached ip and port from Settings, falling back to the defaults when nothing has
     * been stored yet.
     */
    public DnsResolver(String url) {
        this.url = url;
        settings = Settings.getInstance();
        ip = settings.getString("com.iflytek.pushclient.ip", "");
        port = settings.getInt("com.iflytek.pushclient.port", -1);
    }


    /**
     * Advances to the next resolver ip, then applies the url's addr. Any exception, such as a url
     * too short for resolveHost's host split, becomes -1.
     */
    public int resolveServer(Context context) {
        int val = 0;
        try {
            String body = PushHttpClient.getInstance().resolveHost(url,context);
            val = applyDnsNextIp(body);
            body = PushHttpClient.getInstance().fetchBody(url);

            int vaddr = applyAddr(body);

            // Both codes are 0 or negative, so keeping the smaller one surfaces any failure. For
            // example, 0 and -3 give -3, and -5 and 0 give -5.
            if (val > vaddr) {
                val = vaddr;
            }

            return val;
        } catch (Exception e) {
            XpushLog.e("PayloadManager", "", e);
            val = -1;
            return val;
        }
    }

    /**
     * Only applyAddr's code is returned; applyDnsJson's effect shows only in ip and its stored
     * setting.
     */
    public int resolveFromUrl(Context context) {
        int val = 0;
        try {
            String body = PushHttpClient.getInstance().resolveHost(url,context);
            val = applyDnsJson(body);
            body = PushHttpClient.getInstance().fetchBody(url);
            val = applyAddr(body);
            return val;
        } catch (Exception e) {
            XpushLog.e("PayloadManager", "", e);
            val = -1;
            return val;
        }
    }

    /**
     * Returns -1 for an empty body, -2 for a missing addr, -3 for a malformed addr and -4 for any
     * parse error.
     */
    public final int applyAddr(String body) {
        if (TextUtils.isEmpty(body)) {
            return -1;
        }

        try {
            JSONObject obj = new JSONObject(body);
            String addr = obj.optString("addr");
            if (TextUtils.isEmpty(addr)) {
                return -2;
            }
            // expected form "ip:port"
            String[] array = addr.split(":");

            if (array == null || array.length != 2) {
                return -3;
            }

            // An ip already known, whether cached or chosen by the resolver, wins over the one in
            // addr.
            if (TextUtils.isEmpty(ip) && !TextUtils.isEmpty(array[0])) {
                XpushLog.e("PayloadManager", "" + array[0]);
                ip = array[0];
                Settings.getInstance().setSetting("com.iflytek.pushclient.ip", ip);
            }

            // A port that is not a number throws NumberFormatException, which the catch maps to
            // -4. The port is always overwritten and persisted.
            port = Integer.valueOf(array[1]);
            Settings.getInstance().setSetting("com.iflytek.pushclient.port", port);

            final long mCurrentTimeMills = System.currentTimeMillis();

            return 0;
        }catch (Exception e) {
            XpushLog.e("PayloadManager", "", e);
            return -4;
        }
    }

    /**
     * Takes the first ip of the first dns record. A missing key makes getJSONArray throw, which
     * ends as -4.
     */
    public final int applyDnsJson(String body) {
        if (TextUtils.isEmpty(body)) {
            return -1;
        }

        try {
            JSONObject tempObj = new JSONObject(body);
            JSONArray dnsArray = tempObj.getJSONArray("dns");

            if (dnsArray == null) {
                return -2;
            }

            JSONObject objLast = dnsArray.getJSONObject(0);
            JSONArray ipArray = objLast.getJSONArray("");

            if (ipArray == null) {
                return -2;
            }

            String string = ipArray
                    .getJSONObject(0)
                    .getJSONArray("")
                    .getJSONObject(0)
                    .optString("");

            // Writes to Settings only when the ip actually changes.
            if (string != null && !string.equals(ip)) {
                Settings.getInstance().setSetting("com.iflytek.pushclient.ip", string);
                ip = string;
            }

            final long mCurrentTimeMills = System.currentTimeMillis();

            return 0;

        } catch (Exception e) {
            XpushLog.e("PayloadManager", "", e);
            return -4;
        }
    }

    /**
     * Moves ip to the entry that follows it in the resolver's list.
     */
    public final int applyDnsNextIp(String body) {
        if (TextUtils.isEmpty(body)) {
            return -1;
        }

        try {
            JSONObject tempObj;
            tempObj = new JSONObject(body);
            JSONArray dnsArray = tempObj.getJSONArray("dns");

            if (dnsArray == null) {
                return -2;
            }

            JSONObject objLast = dnsArray.getJSONObject(0);
            JSONArray ipArray = objLast.getJSONArray("");
            if (ipArray == null) {
                return -2;
            }

            JSONArray ipJsonArray = ipArray
                    .getJSONObject(0)
                    .getJSONArray("");
            // move on to the entry following the current ip
            for (int i = 0; i < ipJsonArray.length(); i++) {
                // For example, with entries A, B, C and the current ip B, ip becomes C and 0 is
                // returned.
                if (ipJsonArray
                        .getJSONObject(i)
                        .optString("").equals(ip)) {
                    if (i + 1 < ipJsonArray.length()) {
                        String nextIp = ipJsonArray
                                .getJSONObject(i + 1)
                                .optString("");
                        if (nextIp != null) {
                            Settings.getInstance().setSetting("com.iflytek.pushclient.ip", nextIp);
                            ip = nextIp;
                            break;
                        }
                    }

                    // Reached when the current ip is the last entry, so there is no next one to
                    // move to.
                    return -5;
                }
            }

            final long mCurrentTimeMills = System.currentTimeMillis();

            // Also returned when the current ip is not in the list at all, in which case ip stays
            // unchanged.
            return 0;

        } catch (Exception e) {
            XpushLog.e("PayloadManager", "", e);
            return -4;
        }
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }
}
