/*
 * Click listener that passes the held activity and the prompt text, both captured at construction,
 * to the static AppUpdateActivity.a.
 */
package app.update.ui2;

import android.view.View;

import com.huawei.updatesdk.service.otaupdate.AppUpdateActivity;

public class UpdateClickListener implements View.OnClickListener {
    public final AppUpdateActivity activity;
    public final String promptText;

    public UpdateClickListener(AppUpdateActivity activity, String promptText) {
        this.activity = activity;
        this.promptText = promptText;
    }

    @Override
    public void onClick(View v) {
        AppUpdateActivity.a(this.activity, this.promptText);
    }
}
