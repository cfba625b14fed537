/*
 * Handles the write-settings permission. start grants at once when the check passes; otherwise it
 * hands itself to the rationale as the RequestExecutor. The rationale then either calls execute,
 * which opens the system page for this app, or calls cancel, which reports a denial.
 */
package com.iflytek.pl.lib.permission.setting.write;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import app.permission.write.BaseWriteRequest;
import com.iflytek.pl.lib.permission.RequestExecutor;
import com.iflytek.pl.lib.permission.source.Source;

/**
 * Write-settings request: granted at once when the app may write system settings, otherwise the
 * rationale decides between opening the system page for it and giving up.
 */
public class MWriteRequest extends BaseWriteRequest implements RequestExecutor {
    /**
     * The request code the write-settings page is started with.
     */
    public static final int REQUEST_CODE = 10001;

    public MWriteRequest(Source source) {
        super(source);
    }

    @Override
    public void start() {
        // Short-circuit order matters: Settings.System.canWrite exists only from API 23, so it is
        // never called on older releases, where the request is simply granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.System.canWrite(source.getContext())) {
            notifyGranted();
        } else {
            // Passing this lets the rationale call execute or cancel on this request.
            executeRationale(this);
        }
    }

    @Override
    public void execute() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                Uri.parse("package:" + source.getContext().getPackageName()));
        // Through Source, so a non-Activity context starts the page in a new task without a
        // result.
        source.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void cancel() {
        notifyDenied();
    }
}
