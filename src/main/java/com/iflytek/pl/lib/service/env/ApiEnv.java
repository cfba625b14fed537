/*
 * Holds a fixed catalogue of API environments for two modules, the main app and the H5 pages, and
 * lets non-release builds switch between them at runtime. The static block registers both modules
 * and gives each its list of environments in declaration order. The getters return the module
 * default in release mode; otherwise they resolve the stored choice from a per-package
 * SharedPreferences file on first use and cache it in a static field. The setters persist the
 * choice, update that cache and notify registered listeners when the environment differs from the
 * cached one.
 */
package com.iflytek.pl.lib.service.env;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.iflytek.gandroid.lib.base.debug.bean.EnvironmentBean;
import com.iflytek.gandroid.lib.base.debug.bean.ModuleBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 接口环境。
 */
public final class ApiEnv {

    /**
     * Live registry returned by getModules; after class initialization it holds MODULE_APP then
     * MODULE_HYBRID.
     */
    public static final List<ModuleBean> modules = new ArrayList<>();
    /**
     * Cached current selections, null until the matching getter resolves them in non-release mode
     * or a setter assigns them; release-mode getters never read or write these fields.
     */
    public static EnvironmentBean appEnv, hybridEnv;
    /**
     * Created on the first addOnEnvironmentChangeListener call; while it is null, notifications
     * are skipped.
     */
    public static List<OnEnvironmentChangeListener> environmentChangeListeners;

    // App接口环境。
    public static final ModuleBean MODULE_APP = new ModuleBean("app", "主应用");
    public static final EnvironmentBean APP_ENV_DEV = new EnvironmentBean("dev", "开发",
            "http://172.31.96.242:5707", MODULE_APP, false);
    public static final EnvironmentBean APP_ENV_GXQ = new EnvironmentBean("gxq", "高新区",
            "https://api.community.example:8990", MODULE_APP, true);
    public static final EnvironmentBean APP_ENV_ONLINE = new EnvironmentBean("online", "正式",
            "http://203.0.113.10:8990", MODULE_APP, false);
    public static final EnvironmentBean APP_ENV_OTHER = new EnvironmentBean("other", "其他",
            "http://203.0.113.20:8993", MODULE_APP, false);
    public static final EnvironmentBean APP_ENV_TEMP = new EnvironmentBean("temp", "临时",
            "http://172.31.96.242:5709", MODULE_APP, false);
    public static final EnvironmentBean APP_ENV_TEST = new EnvironmentBean("test", "测试",
            "http://172.31.98.34:5707", MODULE_APP, false);
    public static final EnvironmentBean APP_ENV_TEST1 = new EnvironmentBean("test1", "测试1",
            "http://172.31.96.244:5707", MODULE_APP, false);
    /**
     * Returned in release mode, and used as the fallback when no stored selection matches any
     * listed app environment.
     */
    public static final EnvironmentBean DEFAULT_APP_ENV = APP_ENV_GXQ;

    // H5页面接口环境。
    public static final ModuleBean MODULE_HYBRID = new ModuleBean("hybrid", "H5页面");
    public static final EnvironmentBean HYBRID_ENV_CUSTOM = new EnvironmentBean("custom",
            "王小明", "http://10.5.140.57:8080/index.html#", MODULE_HYBRID, false);
    public static final EnvironmentBean HYBRID_ENV_DEV = new EnvironmentBean("dev", "开发",
            "http://172.31.96.242:8660/ai/index.html#", MODULE_HYBRID, false);
    public static final EnvironmentBean HYBRID_ENV_GXQ = new EnvironmentBean("gxq", "高新区",
            "https://api.community.example/ai/index.html#", MODULE_HYBRID, true);
    public static final EnvironmentBean HYBRID_ENV_ONLINE = new EnvironmentBean("online", "正式",
            "http://203.0.113.10:8081/ai/index.html#", MODULE_HYBRID, false);
    public static final EnvironmentBean HYBRID_ENV_OTHER = new EnvironmentBean("other", "其他",
            "http://203.0.113.20:8663/ai/index.html#", MODULE_HYBRID, false);
    public static final EnvironmentBean HYBRID_ENV_TEMP = new EnvironmentBean("temp", "临时",
            "http://172.31.96.242:8989/ai/index.html#", MODULE_HYBRID, false);
    public static final EnvironmentBean HYBRID_ENV_TEST = new EnvironmentBean("test", "测试",
            "http://172.31.98.34:8663/ai/index.html#", MODULE_HYBRID, false);
    public static final EnvironmentBean HYBRID_ENV_TEST1 = new EnvironmentBean("test1", "测试1",
            "http://172.31.96.244:8663/ai/index.html#", MODULE_HYBRID, false);
    /**
     * Hybrid counterpart of DEFAULT_APP_ENV, used the same way by getHybridEnv.
     */
    public static final EnvironmentBean DEFAULT_HYBRID_ENV = HYBRID_ENV_GXQ;

    static {
        // 添加主应用接口环境。
        modules.add(MODULE_APP);
        // The order of these adds is the order getAppEnv scans, and the first full match wins.
        MODULE_APP.getEnvironments().add(APP_ENV_DEV);
        MODULE_APP.getEnvironments().add(APP_ENV_GXQ);
        MODULE_APP.getEnvironments().add(APP_ENV_ONLINE);
        MODULE_APP.getEnvironments().add(APP_ENV_OTHER);
        MODULE_APP.getEnvironments().add(APP_ENV_TEMP);
        MODULE_APP.getEnvironments().add(APP_ENV_TEST);
        MODULE_APP.getEnvironments().add(APP_ENV_TEST1);
        // 添加H5页面接口环境。
        modules.add(MODULE_HYBRID);
        // Same scheme for the hybrid module; getHybridEnv scans this list in this order.
        MODULE_HYBRID.getEnvironments().add(HYBRID_ENV_CUSTOM);
        MODULE_HYBRID.getEnvironments().add(HYBRID_ENV_DEV);
        MODULE_HYBRID.getEnvironments().add(HYBRID_ENV_GXQ);
        MODULE_HYBRID.getEnvironments().add(HYBRID_ENV_ONLINE);
        MODULE_HYBRID.getEnvironments().add(HYBRID_ENV_OTHER);
        MODULE_HYBRID.getEnvironments().add(HYBRID_ENV_TEMP);
        MODULE_HYBRID.getEnvironments().add(HYBRID_ENV_TEST);
        MODULE_HYBRID.getEnvironments().add(HYBRID_ENV_TEST1);
    }

    /**
     * oldEnv can be null when a setter runs before the module's getter has cached a value.
     */
    public interface OnEnvironmentChangeListener {
        void onEnvironmentChanged(ModuleBean module, EnvironmentBean oldEnv, EnvironmentBean newEnv);
    }

    /**
     * Listeners run synchronously, in registration order, on the caller's thread.
     */
    public static void notifyEnvironmentChanged(ModuleBean module, EnvironmentBean oldEnv,
                                                EnvironmentBean newEnv) {
        if (environmentChangeListeners == null) return;
        for (OnEnvironmentChangeListener listener : environmentChangeListeners) {
            listener.onEnvironmentChanged(module, oldEnv, newEnv);
        }
    }

    /**
     * Duplicates are not filtered, so a listener added twice is called twice per change.
     */
    public static void addOnEnvironmentChangeListener(OnEnvironmentChangeListener listener) {
        if (environmentChangeListeners == null) {
            environmentChangeListeners = new ArrayList<>();
        }
        environmentChangeListeners.add(listener);
    }

    /**
     * Empties the list but keeps the object, so later adds reuse it.
     */
    public static void clearOnEnvironmentChangeListener() {
        if (environmentChangeListeners != null) {
            environmentChangeListeners.clear();
        }
    }

    /**
     * Returns the shared list itself, so changes made by callers alter the registry.
     */
    public static List<ModuleBean> getModules() {
        return modules;
    }

    /**
     * Example: with nothing stored, the three reads fall back to the default's url, name and
     * alias, which match APP_ENV_GXQ, so that entry is cached. A stored entry must match on url,
     * name and alias together. The result is cached after the first call, so preference edits made
     * outside setAppEnv are not picked up.
     */
    public static EnvironmentBean getAppEnv(Context ctx, boolean isRelease) {
        if (isRelease) {
            return DEFAULT_APP_ENV;
        } else {
            if (appEnv == null) {
                // Both modules share this file, whose name is the package name plus ".api"; only
                // the key prefixes differ.
                SharedPreferences sp = ctx.getSharedPreferences(ctx.getPackageName() + ".api",
                        Context.MODE_PRIVATE);
                String url = sp.getString("appEnvUrl", DEFAULT_APP_ENV.getUrl());
                String name = sp.getString("appEnvName", DEFAULT_APP_ENV.getName());
                String alias = sp.getString("appEnvAlias", DEFAULT_APP_ENV.getAlias());
                for (EnvironmentBean env : MODULE_APP.getEnvironments()) {
                    if (TextUtils.equals(env.getUrl(), url)
                            && TextUtils.equals(env.getName(), name)
                            && TextUtils.equals(env.getAlias(), alias)) {
                        appEnv = env;
                        break;
                    }
                }
                // Falls back when the stored triple matches no listed entry.
                if (appEnv == null) appEnv = DEFAULT_APP_ENV;
            }
            return appEnv;
        }
    }

    /**
     * Preferences are written on every call, even when env equals the cached value, and commit()
     * writes synchronously on the calling thread. env must be non-null because its getters and
     * equals are called. Listeners are told only when env differs from the cached field.
     */
    public static void setAppEnv(Context ctx, EnvironmentBean env) {
        SharedPreferences sp = ctx.getSharedPreferences(ctx.getPackageName() + ".api",
                Context.MODE_PRIVATE);
        sp.edit().putString("appEnvUrl", env.getUrl())
                .putString("appEnvName", env.getName())
                .putString("appEnvAlias", env.getAlias()).commit();
        if (!env.equals(appEnv)) {
            EnvironmentBean oldEnv = appEnv;
            appEnv = env;
            notifyEnvironmentChanged(MODULE_APP, oldEnv, env);
        }
    }

    /**
     * Same release and non-release behaviour as getAppEnv; only the URL is returned.
     */
    public static String getAppUrl(Context ctx, boolean isRelease) {
        return getAppEnv(ctx, isRelease).getUrl();
    }

    /**
     * Mirrors getAppEnv using the hybrid keys, the hybrid list and DEFAULT_HYBRID_ENV.
     */
    public static EnvironmentBean getHybridEnv(Context ctx, boolean isRelease) {
        if (isRelease) {
            return DEFAULT_HYBRID_ENV;
        } else {
            if (hybridEnv == null) {
                SharedPreferences sp = ctx.getSharedPreferences(ctx.getPackageName() + ".api",
                        Context.MODE_PRIVATE);
                String url = sp.getString("hybridEnvUrl", DEFAULT_HYBRID_ENV.getUrl());
                String name = sp.getString("hybridEnvName", DEFAULT_HYBRID_ENV.getName());
                String alias = sp.getString("hybridEnvAlias", DEFAULT_HYBRID_ENV.getAlias());
                for (EnvironmentBean env : MODULE_HYBRID.getEnvironments()) {
                    if (TextUtils.equals(env.getUrl(), url)
                            && TextUtils.equals(env.getName(), name)
                            && TextUtils.equals(env.getAlias(), alias)) {
                        hybridEnv = env;
                        break;
                    }
                }
                if (hybridEnv == null) hybridEnv = DEFAULT_HYBRID_ENV;
            }
            return hybridEnv;
        }
    }

    /**
     * Mirrors setAppEnv for the hybrid keys and cache, notifying with MODULE_HYBRID.
     */
    public static void setHybridEnv(Context ctx, EnvironmentBean env) {
        SharedPreferences sp = ctx.getSharedPreferences(ctx.getPackageName() + ".api",
                Context.MODE_PRIVATE);
        sp.edit().putString("hybridEnvUrl", env.getUrl())
                .putString("hybridEnvName", env.getName())
                .putString("hybridEnvAlias", env.getAlias()).commit();
        if (!env.equals(hybridEnv)) {
            EnvironmentBean oldEnv = hybridEnv;
            hybridEnv = env;
            notifyEnvironmentChanged(MODULE_HYBRID, oldEnv, env);
        }
    }

    /**
     * Same release and non-release behaviour as getHybridEnv; only the URL is returned.
     */
    public static String getHybridUrl(Context ctx, boolean isRelease) {
        return getHybridEnv(ctx, isRelease).getUrl();
    }

    /**
     * Removes only the first equal entry, so a listener added twice stays registered once.
     */
    public static void removeOnEnvironmentChangeListener(OnEnvironmentChangeListener listener) {
        if (environmentChangeListeners != null) {
            environmentChangeListeners.remove(listener);
        }
    }
}
