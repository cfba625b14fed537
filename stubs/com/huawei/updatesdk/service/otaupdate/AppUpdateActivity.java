// Stand-in for Huawei's update SDK AppUpdateActivity: j whether the update is forced, i the
// dialog id to show again, l the result code reported on finish.
package com.huawei.updatesdk.service.otaupdate;

import android.app.Activity;

public class AppUpdateActivity extends Activity {
    public boolean j;
    public int i;
    public int l;

    public void c(int dialogId) {
    }

    public static void a(AppUpdateActivity activity, String prompt) {
    }
}
