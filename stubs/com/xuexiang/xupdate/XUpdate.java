// Stand-in for XUpdate (com.github.xuexiangjys:XUpdate, JitPack only): checks a version URL through
// the app's IUpdateHttpService and parser; when there is a newer version it asks the user and
// opens its download link; failures go to the failure listener.
package com.xuexiang.xupdate;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.xuexiang.xupdate.entity.UpdateEntity;
import com.xuexiang.xupdate.entity.UpdateError;
import com.xuexiang.xupdate.listener.OnUpdateFailureListener;
import com.xuexiang.xupdate.proxy.IUpdateHttpService;
import com.xuexiang.xupdate.proxy.IUpdateParser;

import java.util.HashMap;
import java.util.Map;

public final class XUpdate {
    private static final XUpdate INSTANCE = new XUpdate();

    final Map<String, Object> params = new HashMap<>();
    boolean isGet = true, isWifiOnly;
    IUpdateHttpService httpService;
    OnUpdateFailureListener failureListener;

    public static XUpdate get() {
        return INSTANCE;
    }

    public static Builder newBuild(Context context) {
        return new Builder(context);
    }

    /**
     * debug, isAutoMode and supportSilentInstall change nothing in this stub, while the library
     * uses them to turn on logging, automatic installing and silent installing.
     */
    public XUpdate debug(boolean debug) { return this; }
    public XUpdate isWifiOnly(boolean isWifiOnly) { this.isWifiOnly = isWifiOnly; return this; }
    public XUpdate isGet(boolean isGet) { this.isGet = isGet; return this; }
    public XUpdate isAutoMode(boolean isAutoMode) { return this; }
    public XUpdate param(String key, Object value) { params.put(key, value); return this; }
    public XUpdate supportSilentInstall(boolean silentInstall) { return this; }
    public XUpdate setIUpdateHttpService(IUpdateHttpService httpService) { this.httpService = httpService; return this; }
    public XUpdate setOnUpdateFailureListener(OnUpdateFailureListener listener) { this.failureListener = listener; return this; }

    /**
     * An empty body here, unlike the library, which sets itself up from the application passed in.
     */
    public void init(Application application) {
    }

    public static final class Builder {
        private final Context context;
        private final Handler main = new Handler(Looper.getMainLooper());
        private String updateUrl;
        private boolean wifiOnly = INSTANCE.isWifiOnly, manual;
        private IUpdateParser parser;

        Builder(Context context) {
            this.context = context;
        }

        public Builder updateUrl(String updateUrl) { this.updateUrl = updateUrl; return this; }
        /**
         * Ignored here, so there is never a background download; the library can let the user
         * carry on with the download in the background.
         */
        public Builder supportBackgroundUpdate(boolean backgroundUpdate) { return this; }
        public Builder isWifiOnly(boolean wifiOnly) { this.wifiOnly = wifiOnly; return this; }
        public Builder updateParser(IUpdateParser parser) { this.parser = parser; return this; }
        public Builder setManual(boolean manual) { this.manual = manual; return this; }

        public void update() {
            if (wifiOnly && !onWifi()) {
                fail(new UpdateError("当前不是 WiFi 网络，不检查更新"));
                return;
            }
            if (INSTANCE.httpService == null || parser == null || updateUrl == null) {
                fail(new UpdateError("XUpdate is not set up"));
                return;
            }
            IUpdateHttpService.Callback callback = new IUpdateHttpService.Callback() {
                @Override
                public void onSuccess(String result) {
                    try {
                        final UpdateEntity entity = parser.parseJson(result);
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                if (entity != null && entity.isHasUpdate()) prompt(entity);
                                else if (manual) fail(new UpdateError("已是最新版本"));
                            }
                        });
                    } catch (Exception e) {
                        fail(new UpdateError("版本信息解析失败：" + e.getMessage()));
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    fail(new UpdateError("检查更新失败：" + throwable.getMessage()));
                }
            };
            if (INSTANCE.isGet) INSTANCE.httpService.asyncGet(updateUrl, INSTANCE.params, callback);
            else INSTANCE.httpService.asyncPost(updateUrl, INSTANCE.params, callback);
        }

        private boolean onWifi() {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
        }

        private void prompt(final UpdateEntity entity) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(context)
                    .setTitle("发现新版本 " + entity.getVersionName())
                    .setMessage(entity.getUpdateContent())
                    .setCancelable(!entity.isForce())
                    .setPositiveButton("更新", (d, which) -> {
                        try {
                            // Hands the link to whatever handles ACTION_VIEW, where the library
                            // downloads the package itself and then installs it.
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(entity.getDownloadUrl())));
                        } catch (RuntimeException e) {
                            fail(new UpdateError("无法打开下载地址"));
                        }
                    });
            if (!entity.isForce()) dialog.setNegativeButton("取消", null);
            dialog.show();
        }

        private void fail(final UpdateError error) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (INSTANCE.failureListener != null) INSTANCE.failureListener.onFailure(error);
                }
            });
        }
    }
}
