/*
 * Static entry point for image loading. One GlobalConfig sits in a volatile static field;
 * getConfig builds a default one on first use with double-checked locking, and init replaces it.
 * Each cache and lifecycle method fetches the loader from the current config and forwards the call
 * to it, while the with overloads start a per-request SingleConfig.Builder bound to a context.
 */
package com.iflytek.gandroid.lib.imageloader;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;
import android.view.View;

import com.iflytek.gandroid.lib.imageloader.internal.DownloadImageService;

public final class ImageLoader {
    public static volatile GlobalConfig config;

    /**
     * The first check skips locking once a config exists; the second, under the lock, stops two
     * threads that both saw null from each building a default. The volatile field makes the
     * assigned config visible to other threads.
     */
    public static GlobalConfig getConfig() {
        if (config == null) {
            synchronized (ImageLoader.class) {
                if (config == null) {
                    config = new GlobalConfig.Builder().build();
                }

            }
        }
        return config;
    }

    /**
     * Runs while holding the class lock, the same one init and getConfig's slow path take, so the
     * lazy loader creation in GlobalConfig happens under that lock here.
     */
    public static synchronized ILoader getLoader() {
        return getConfig().getImageLoader();
    }


    /**
     * Builders created before this call have already copied the old defaults and loader, so only
     * requests built afterwards see the new config.
     */
    public static synchronized void init(@NonNull GlobalConfig globalConfig) {
        ImageLoader.config = globalConfig;
    }


    @WorkerThread
    public static void clearDiskCache(Context context) {
        getLoader().clearDiskCache(context);
    }

    public static void clearMemory(Context context) {
        getLoader().clearMemory(context);
    }

    public static void clearMemoryCache(View targetView) {
        getLoader().clearMemoryCache(targetView);
    }

    public static long getCacheSize(Context context) {
        return getLoader().getCacheSize(context);
    }

    public static void onLowMemory(Context context) {
        getLoader().onLowMemory(context);
    }

    public static void pauseRequests(Context context) {
        getLoader().pause(context);
    }

    public static void resumeRequests(Context context) {
        getLoader().resume(context);
    }

    public static void saveImageIntoGallery(DownloadImageService service) {
        getLoader().saveImageIntoGallery(service);
    }

    public static void trimMemory(Context context, int level) {
        getLoader().trimMemory(context, level);
    }

    /**
     * 设置上下文
     */
    public static SingleConfig.Builder with(@NonNull Activity activity) {
        return new SingleConfig.Builder(activity);
    }

    /**
     * 设置上下文
     */
    public static SingleConfig.Builder with(@NonNull Fragment fragment) {
        // The context is the fragment's host activity, so the fragment must be attached for the
        // builder to receive a non-null context.
        return new SingleConfig.Builder(fragment.getActivity());
    }

    /**
     * 设置上下文
     */
    public static SingleConfig.Builder with(@NonNull android.support.v4.app.Fragment fragment) {
        return new SingleConfig.Builder(fragment.getActivity());
    }

    /**
     * Uses the view's own context; the view is not set as the target, which still needs into.
     */
    public static SingleConfig.Builder with(@NonNull View view) {
        return with(view.getContext());
    }

    /**
     * 设置上下文
     */
    public static SingleConfig.Builder with(@NonNull Context context) {
        return new SingleConfig.Builder(context);
    }
}
