/*
 * Fluent entry point for permission work. with wraps the Context in a Source. Source is passed
 * unchanged through Options, Runtime and Setting into the concrete requests: a
 * PermissionRequestImpl for runtime permissions, or an MWriteRequest for write-settings.
 * Setting.start opens the app's system details page for permissions that can no longer be
 * requested. hasAlwaysDeniedPermission decides whether that page is needed, using each
 * permission's rationale flag.
 */
package com.iflytek.pl.lib.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import app.permission.impl.PermissionRequestImpl;
import com.iflytek.pl.lib.permission.runtime.PermissionRequest;
import com.iflytek.pl.lib.permission.setting.write.MWriteRequest;
import com.iflytek.pl.lib.permission.setting.write.WriteRequest;
import com.iflytek.pl.lib.permission.source.Source;

import java.util.List;

/**
 * Entry point: AndPermission.with(context).runtime()... for dangerous permissions,
 * .setting().write() for the write-settings permission.
 */
public final class AndPermission {

    public static Options with(Context context) {
        return new Options(new Source(context));
    }

    /**
     * True when one of the denied permissions was denied with "don't ask again": the system no
     * longer shows a rationale for it, so only the app's settings page can grant it.
     */
    public static boolean hasAlwaysDeniedPermission(Activity activity, List<String> deniedPermissions) {
        // Returns true at the first denied permission for which the system shows no rationale; an
        // empty list gives false.
        Source source = new Source(activity);
        for (String permission : deniedPermissions) {
            if (!source.isShowRationalePermission(permission)) {
                return true;
            }
        }
        return false;
    }

    public static final class Options {
        private final Source source;

        Options(Source source) {
            this.source = source;
        }

        public Runtime runtime() {
            return new Runtime(source);
        }

        public Setting setting() {
            return new Setting(source);
        }
    }

    public static final class Runtime {
        private final Source source;

        Runtime(Source source) {
            this.source = source;
        }

        public PermissionRequest permission(String... permissions) {
            // Each call builds a new request, so separate chains never share callbacks or state.
            return new PermissionRequestImpl(source).permission(permissions);
        }

        /**
         * Same as Options.setting, so a chain that started with runtime() can still reach the
         * settings requests.
         */
        public Setting setting() {
            return new Setting(source);
        }
    }

    public static final class Setting {
        private final Source source;

        Setting(Source source) {
            this.source = source;
        }

        public WriteRequest write() {
            // A new MWriteRequest per call; its callbacks are set on the returned WriteRequest
            // before start.
            return new MWriteRequest(source);
        }

        /**
         * Opens this app's details page in the system settings, where permissions are granted.
         */
        public void start(int requestCode) {
            // fromParts yields a package:<name> URI, which is the form this settings action
            // expects.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", source.getContext().getPackageName(), null));
            // Goes through Source, so from a non-Activity context the page opens in a new task and
            // no result comes back.
            source.startActivityForResult(intent, requestCode);
        }
    }
}
