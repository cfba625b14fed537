/*
 * Checks whether the package com.huawei.hwid is installed and reports the outcome as an HWPUSH
 * registration: status 0 when it is found, -1 when it is not. Both outcomes go through
 * PushReceiverMsgHandleManager.onRegistration with the calling activity.
 */
package com.iflytek.pushclient.thirdparty.huawei;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;

import com.iflytek.pushclient.handle.PushReceiverMsgHandleManager;
import com.iflytek.pushclient.model.PushCategory;
import com.iflytek.pushclient.model.ReceiverMsg;
import com.iflytek.pushclient.util.XpushLog;

/**
 * Huawei channel: connects to the HMS core on the device. Without it the connection fails and
 * the failure is reported to the app as the channel's init result.
 */
public class HuaweiPushClient {
    private static final String HMS_CORE = "com.huawei.hwid";
    private static HuaweiPushClient instance;
    private final Application application;

    private HuaweiPushClient(Application application) {
        this.application = application;
    }

    /**
     * The first Application passed is kept for the whole process; later arguments are ignored.
     */
    public static synchronized HuaweiPushClient getInstance(Application application) {
        if (instance == null) {
            instance = new HuaweiPushClient(application);
        }
        return instance;
    }

    public void connect(Activity activity) {
        int status = 0;
        try {
            // Only installation is checked; getPackageInfo throws NameNotFoundException when the
            // package is absent.
            application.getPackageManager().getPackageInfo(HMS_CORE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            status = -1;
        }
        XpushLog.d("HuaweiPushClient", "connect | status = " + status);
        ReceiverMsg msg = new ReceiverMsg();
        msg.setPushTarget(PushCategory.HWPUSH);
        msg.setStatus(status);
        // Reported on success too, so the app hears exactly one result for each connect.
        PushReceiverMsgHandleManager.getInstance(application).onRegistration(activity, msg);
    }
}
