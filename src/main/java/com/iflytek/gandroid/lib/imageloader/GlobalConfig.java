/*
 * Holds the image-loading defaults shared by requests: placeholder, error and fallback images as
 * resource ids or drawables, cache flags, bitmap config, cache directory and the loader. Values
 * are collected on the nested Builder and copied field by field into a GlobalConfig by the
 * constructor. The loader is resolved lazily: if none was set, the first getImageLoader call
 * creates a DefaultLoader and keeps it in the field. SingleConfig extends both this class and its
 * Builder, so per-request settings start from these values.
 */
package com.iflytek.gandroid.lib.imageloader;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;

import image.loader.impl.core.internal.DefaultLoader;

public class GlobalConfig {

    /**
     * 请求失败时显示的图片
     */
    @DrawableRes
    public int errorResId;

    /**
     * Bitmap的配置信息
     */
    public Bitmap.Config bitmapConfig;

    /**
     * 图片加载器
     */
    public ILoader imageLoader;

    /**
     * 图片
     */
    @DrawableRes
    public int placeholderResId, fallbackResId;

    /**
     * 缓存策略
     */
    public int diskCacheStrategy;

    /**
     * 开启忽略内存缓存
     */
    public boolean skipMemoryCache;

    /**
     * 该请求只从磁盘缓存中获取数据
     */
    public boolean onlyRetrieveFromCache;

    /**
     * Kept apart from the matching resource ids; setting a drawable does not clear the id, so both
     * can be present at once.
     */
    public Drawable placeholderDrawable, errorDrawable, fallbackDrawable;

    /**
     * 磁盘缓存位置
     */
    public String cacheDir;

    /**
     * Copies each builder value into this object; later changes to the builder do not reach a
     * config that has already been built.
     */
    public GlobalConfig(Builder builder) {
        placeholderResId = builder.placeholderResId;
        placeholderDrawable = builder.placeholderDrawable;
        errorResId = builder.errorResId;
        errorDrawable = builder.errorDrawable;
        fallbackResId = builder.fallbackResId;
        fallbackDrawable = builder.fallbackDrawable;

        diskCacheStrategy = builder.diskCacheStrategy;
        skipMemoryCache = builder.skipMemoryCache;
        bitmapConfig = builder.bitmapConfig;

        onlyRetrieveFromCache = builder.onlyRetrieveFromCache;
        cacheDir = builder.cacheDir;
        imageLoader = builder.imageLoader;
    }

    /**
     * Stores the created DefaultLoader, so repeated calls on the same config return one instance
     * rather than a new loader each time.
     */
    public ILoader getImageLoader() {
        if (imageLoader == null) {
            imageLoader = new DefaultLoader();
        }
        return imageLoader;
    }

    @DrawableRes
    public int getPlaceholderResId() {
        return placeholderResId;
    }

    @DrawableRes
    public int getErrorResId() {
        return errorResId;
    }

    @DrawableRes
    public int getFallbackResId() {
        return fallbackResId;
    }

    public int getDiskCacheStrategy() {
        return diskCacheStrategy;
    }

    public boolean isSkipMemoryCache() {
        return skipMemoryCache;
    }

    public Bitmap.Config getBitmapConfig() {
        return bitmapConfig;
    }

    public boolean isOnlyRetrieveFromCache() {
        return onlyRetrieveFromCache;
    }

    /**
     * Each setter stores its value and returns this for chaining; nothing is validated until a
     * loader uses the built config.
     */
    public static class Builder {
        /**
         * 请求失败时显示的图片
         */
        @DrawableRes
        public int errorResId;

        public Drawable errorDrawable;
        /**
         * Bitmap的配置信息
         */
        public Bitmap.Config bitmapConfig;

        /**
         * 图片加载器
         */
        public ILoader imageLoader;

        /**
         * 图片
         */
        @DrawableRes
        public int placeholderResId, fallbackResId;

        public Drawable placeholderDrawable;
        public Drawable fallbackDrawable;

        /**
         * 缓存策略
         */
        public int diskCacheStrategy = 1;

        /**
         * 开启忽略内存缓存
         */
        public boolean skipMemoryCache;

        /**
         * 该请求只从磁盘缓存中获取数据
         */
        public boolean onlyRetrieveFromCache;

        /**
         * 磁盘缓存位置
         */
        public String cacheDir;

        /**
         * The strategy field starts at 1, not 0, so a config built without calling this carries 1.
         */
        public Builder diskCacheStrategy(int strategy) {
            this.diskCacheStrategy = strategy;
            return this;
        }

        public Builder skipMemoryCache(boolean skipMemoryCache) {
            this.skipMemoryCache = skipMemoryCache;
            return this;
        }

        public Builder error(@DrawableRes int errorResId) {
            this.errorResId = errorResId;
            return this;
        }
        /**
         * The int and Drawable overloads of error, placeholder and fallback write different
         * fields, so calling one leaves the other's value in place.
         */
        public Builder error(Drawable errorDrawable) {
            this.errorDrawable = errorDrawable;
            return this;
        }

        public Builder placeholder(@DrawableRes int placeholderResId) {
            this.placeholderResId = placeholderResId;
            return this;
        }
        public Builder placeholder(Drawable placeholderDrawable) {
            this.placeholderDrawable = placeholderDrawable;
            return this;
        }

        public Builder fallback(@DrawableRes int fallbackResId) {
            this.fallbackResId = fallbackResId;
            return this;
        }
        public Builder fallback(Drawable fallbackDrawable) {
            this.fallbackDrawable = fallbackDrawable;
            return this;
        }

        public Builder bitmapConfig(Bitmap.Config bitmapConfig) {
            this.bitmapConfig = bitmapConfig;
            return this;
        }

        public Builder onlyRetrieveFromCache(boolean onlyFromCache) {
            this.onlyRetrieveFromCache = onlyFromCache;
            return this;
        }

        public Builder setCacheDir(String cacheDir) {
            this.cacheDir = cacheDir;
            return this;
        }


        /**
         * Declared final, so SingleConfig.Builder cannot override it and the call returns the base
         * Builder type, which drops the request-specific methods from a chain.
         */
        public final Builder setImageLoader(ILoader loader) {
            imageLoader = loader;
            return this;
        }

        /**
         * Builds a new GlobalConfig on each call; the builder can be reused, and each result keeps
         * its own copy of the values.
         */
        public GlobalConfig build() {
            return new GlobalConfig(this);
        }
    }
}
