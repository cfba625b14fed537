/*
 * Builds a client_info_update notification whose extra map carries a hashed device identifier,
 * fields added by DeviceInfoCollector and the space id, then hands it to i0 as a Notification
 * action. It runs only when ID collection is not restricted. RegisterTask starts it on a new
 * thread the first time update_devId is unset.
 */
package app.push.task;

import app.push.dispatch.ActionType;
import app.push.dispatch.BuildInfo;
import app.push.dispatch.DeviceIdentity;
import app.push.dispatch.DeviceInfoCollector;
import app.push.dispatch.NotificationMessage;
import app.push.dispatch.StringHelper;

import android.text.TextUtils;

import com.xiaomi.mipush.sdk.g_2;
import com.xiaomi.mipush.sdk.i0;
import com.xiaomi.mipush.sdk.m0;
import com.xiaomi.push.service.l_2;

import java.util.HashMap;

public final class DeviceInfoTask implements Runnable {
    @Override // java.lang.Runnable
    public void run() {
        String imeiMd5;
        // Either an IMEI or an enabled collector is enough; with no IMEI but the collector on, the
        // message is still sent, just without imei_md5.
        if (!BuildInfo.isIdCollectionRestricted() && (DeviceIdentity.getImei(g_2.a_5) != null || DeviceInfoCollector.getInstance(g_2.a_5).isEnabled())) {
            NotificationMessage data = new NotificationMessage();
            data.setAppId(m0.a_6(g_2.a_5).a_7());
            data.setType("client_info_update");
            data.setId(l_2.a());
            data.setExtra(new HashMap());
            String imei = DeviceIdentity.getImei(g_2.a_5);
            if (TextUtils.isEmpty(imei)) {
                imeiMd5 = "";
            } else {
                imeiMd5 = "" + StringHelper.md5(imei);
            }
            String imeiExtra = DeviceIdentity.getImeiExtra(g_2.a_5);
            // The extra value is appended only to a non-empty hash, so an extra without an IMEI is
            // dropped rather than sent alone.
            if (!TextUtils.isEmpty(imeiMd5) && !TextUtils.isEmpty(imeiExtra)) {
                imeiMd5 = imeiMd5 + "" + imeiExtra;
            }
            if (!TextUtils.isEmpty(imeiMd5)) {
                data.getExtra().put("imei_md5", imeiMd5);
            }
            // The collector writes straight into the message's own extra map before space_id is
            // added.
            DeviceInfoCollector.getInstance(g_2.a_5).collect(data.getExtra());
            int spaceId = DeviceIdentity.getSpaceId();
            // A negative space id counts as absent and is left out; 0 is still sent.
            if (spaceId >= 0) {
                data.getExtra().put("space_id", Integer.toString(spaceId));
            }
            i0.a(g_2.a_5).a(data, ActionType.Notification, false, null);
        }
    }
}
