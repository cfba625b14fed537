/*
 * Callback for a_2.b_2 that finishes the held AppUpdateActivity whenever a is invoked.
 */
package app.update.ui2;

import com.huawei.updatesdk.service.otaupdate.AppUpdateActivity;

public class FinishCallback implements com.huawei.updatesdk.support.f.a_2.b_2 {
    public final AppUpdateActivity activity;

    public FinishCallback(AppUpdateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a() {
        this.activity.finish();
    }
}
