/*
 * Contract for the engine doing the image work: running one request described by a SingleConfig,
 * clearing memory and disk caches, reacting to memory pressure, reporting cache size, saving an
 * image to the gallery, and pausing or resuming requests. ImageLoader forwards its static calls to
 * one implementation.
 */
package com.iflytek.gandroid.lib.imageloader;

import android.content.Context;
import android.view.View;

import com.iflytek.gandroid.lib.imageloader.internal.DownloadImageService;

/**
 * 图片加载器
 */
public interface ILoader {

    /**
     * 图片请求
     */
    void request(SingleConfig config);

    /**
     * 清除内存缓存
     */
    void clearMemoryCache(View targetView);

    /**
     * 清除磁盘缓存
     */
    void clearDiskCache(Context context);

    /**
     * 清除内存
     */
    void clearMemory(Context context);

    /**
     * 当应用程序正在运行，系统会根据当前内存状况分配不同的等级
     * 用户可以对不同的等级做相应的处理
     * 1. 可重建的UI组件所拥有的资源
     * 2. 可重建的缓存
     */
    void trimMemory(Context context, int level);

    /**
     * 获取图片的缓存大小
     */
    long getCacheSize(Context context);

    /**
     * 保存图片到相册
     */
    void saveImageIntoGallery(DownloadImageService service);

    void resume(Context context);

    void pause(Context context);

    void onLowMemory(Context context);
}
