/*
 * Dialog callback holding the activity, upgrade info and dialog. When b_2.a is true for the
 * activity, a passes the upgrade info to d_2.a and calls the dialog's c; otherwise it shows a
 * toast and finishes the activity.
 */
package app.update.ui2;

import android.widget.Toast;

import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.AppUpdateActivity;

public class UpdateDialogCallback implements com.huawei.updatesdk.support.f.b_2 {
    public final AppUpdateActivity activity;
    public final ApkUpgradeInfo upgradeInfo;
    public final com.huawei.updatesdk.support.f.a_2 dialog;

    public UpdateDialogCallback(AppUpdateActivity activity, ApkUpgradeInfo info, com.huawei.updatesdk.support.f.a_2 dialog) {
        this.activity = activity;
        this.upgradeInfo = info;
        this.dialog = dialog;
    }

    @Override
    public void a() {
        if (com.huawei.updatesdk.sdk.a.d.c.b_2.a(this.activity)) {
            com.huawei.updatesdk.service.otaupdate.d_2.a(this.upgradeInfo);
            this.dialog.c();
            return;
        }
        // Text comes from d_2.b under the key upsdk_no_available_network_prompt_toast; duration 0
        // is Toast.LENGTH_SHORT.
        Toast.makeText(this.activity, com.huawei.updatesdk.support.e.d_2.b(this.activity, "upsdk_no_available_network_prompt_toast"), 0).show();
        this.activity.finish();
    }

    @Override
    public void b() {
        // Calls the dialog's c on both branches; with j set, hands i to the activity's c,
        // otherwise sets l to 4 and finishes.
        this.dialog.c();
        if (this.activity.j) {
            this.activity.c(this.activity.i);
            return;
        }
        this.activity.l = 4;
        this.activity.finish();
    }
}
