// Stand-in for the QQ open SDK (com.tencent.tauth, not on Maven Central): shares a web page by
// handing its title, summary and link to the installed QQ app as plain text.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class Tencent {
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public boolean isQQInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Unlike the QQ SDK, the listener gets onComplete as soon as QQ starts, not after the share
     * ends, and onError only if starting fails.
     */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        String text = params.getString("title", "") + "\n" + params.getString("summary", "") + "\n" + params.getString("targetUrl", "");
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(QQ_PACKAGE)
                .putExtra(Intent.EXTRA_TEXT, text.trim());
        try {
            activity.startActivity(intent);
            if (listener != null) listener.onComplete(null);
        } catch (RuntimeException e) {
            if (listener != null) listener.onError(new UiError(-6, "QQ 无法打开", e.toString()));
        }
    }
}
