/*
 * Describes one image request: the source model, the output form (a view, or a Bitmap or File
 * callback), size, corner radius, transforms, animation, priority, thumbnail scale and frame time,
 * on top of the defaults inherited from GlobalConfig. The nested Builder starts by copying the
 * shared config's defaults and loader, then collects per-request values. into, asBitmap and asFile
 * end the chain: they build a SingleConfig and pass it to submit, which hands it to the request's
 * loader. Some getters fill in missing values lazily from the target view.
 */
package com.iflytek.gandroid.lib.imageloader;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.AnimRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.FloatRange;
import android.support.annotation.Nullable;
import android.support.annotation.RawRes;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.transition.ViewPropertyTransition;
import com.iflytek.gandroid.lib.imageloader.callback.LoadCallback;

import java.io.File;
import java.net.URL;

/**
 * 单一请求配置
 */
public class SingleConfig extends GlobalConfig {
    /**
     * Holds whichever load overload ran last, such as a Uri, File, resource id, String, URL, byte
     * array, Drawable or Bitmap; it may be null.
     */
    public Object model;
    public boolean asBitmap;
    public boolean asDrawable;
    public boolean asFile;
    public Context context;
    public int overrideWidth, overrideHeight;
    public int roundCorner;
    public int transform;
    public View targetView;
    public RequestOptions requestOptions;
    public int animateResId;
    public ViewPropertyTransition.Animator animator;
    public Animation animation;
    public int priority;
    public LoadCallback<?> loadCallback;
    public float thumbnail;
    public int frameTime;

    /**
     * Copies every request field from the builder after the superclass has copied the shared
     * defaults, including the builder's loader.
     */
    public SingleConfig(Builder builder) {
        super(builder);
        context = builder.context;
        model = builder.model;
        targetView = builder.targetView;
        thumbnail = builder.thumbnail;

        this.asBitmap = builder.asBitmap;
        this.asDrawable = builder.asDrawable;
        this.asFile = builder.asFile;

        overrideWidth = builder.overrideWidth;
        overrideHeight = builder.overrideHeight;

        roundCorner = builder.roundCorner;

        priority = builder.priority;

        transform = builder.transform;

        //glide options
        requestOptions = builder.requestOptions;

        animateResId = builder.animateResId;
        animator = builder.animator;

        animation = builder.animation;

        loadCallback = builder.loadCallback;

        frameTime = builder.frameTime;
    }

    public Object getModel() {
        return model;
    }

    public boolean isAsBitmap() {
        return asBitmap;
    }

    public boolean isAsDrawable() {
        return asDrawable;
    }

    public boolean isAsFile() {
        return asFile;
    }

    public Context getContext() {
        return context;
    }

    public int getRoundCorner() {
        return roundCorner;
    }

    public int getTransform() {
        return transform;
    }

    /**
     * With no target set, this builds and returns a new ImageView on the request context on each
     * call without storing it, so two calls give two different views.
     */
    public View getTargetView() {
        if (targetView == null) {
            return new ImageView(context);
        }
        return targetView;
    }


    /**
     * A positive value from override is returned unchanged. Otherwise the target view's measured
     * height is written into the field, so later calls keep it; a view measured at 300 px yields
     * 300. If that is still not positive, both orientation branches assign 0 and the result is 0.
     * Reaching that branch needs a non-null context.
     */
    public int getOverrideHeight() {
        if (overrideHeight <= 0) {
            if (targetView != null) {
                overrideHeight = targetView.getMeasuredHeight();
            }

            if (overrideHeight <= 0) {
                int orientation = context.getResources()
                        .getConfiguration().orientation;
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    //横屏
                    overrideHeight = 0;
                } else {
                    //竖屏
                    overrideHeight = 0;
                }
            }
        }
        return overrideHeight;
    }

    /**
     * Same steps as getOverrideHeight on the width: a positive override, then the measured width
     * stored into the field, then 0 in either orientation.
     */
    public int getOverrideWidth() {
        if (overrideWidth <= 0) {
            if (targetView != null) {
                overrideWidth = targetView.getMeasuredWidth();
            }

            if (overrideWidth <= 0) {
                int orientation = context.getResources()
                        .getConfiguration().orientation;
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    //横屏
                    overrideWidth = 0;
                } else {
                    //竖屏
                    overrideWidth = 0;
                }
            }
        }
        return overrideWidth;
    }

    public RequestOptions getRequestOptions() {
        return requestOptions;
    }

    public int getAnimateResId() {
        return animateResId;
    }

    public ViewPropertyTransition.Animator getAnimator() {
        return animator;
    }

    public Animation getAnimation() {
        return animation;
    }

    public int getPriority() {
        return priority;
    }

    /**
     * Returns the callback as a raw type; its generic parameter matches Bitmap or File only by
     * which builder method stored it.
     */
    public LoadCallback getLoadCallback() {
        return loadCallback;
    }

    /**
     * The 0 to 1 range comes only from the annotation; the stored multiplier is returned exactly
     * as set, 1 when thumbnail was not called.
     */
    @FloatRange(from = 0.0, to = 1.0)
    public float getThumbnail() {
        return thumbnail;
    }

    public int getFrameTime() {
        return frameTime;
    }

    /**
     * Covariant overrides below return this subtype so chains keep the request methods. The
     * Drawable overloads, onlyRetrieveFromCache, setCacheDir and setImageLoader are not overridden
     * and return the base Builder type.
     */
    public static class Builder extends GlobalConfig.Builder {
        public int overrideWidth, overrideHeight;
        public int roundCorner;
        public int transform;
        public View targetView;
        public boolean asBitmap;
        public boolean asDrawable;
        public boolean asFile;
        public RequestOptions requestOptions;
        public ViewPropertyTransition.Animator animator;
        public Animation animation;
        public Object model;
        public Context context;
        public int priority;
        public LoadCallback<?> loadCallback;
        public int frameTime;
        public int animateResId;
        public float thumbnail = 1f;

        /**
         * The copied values are snapshots, so a later init does not change this builder. The
         * loader comes from ImageLoader.getLoader, which may first create a DefaultLoader on the
         * shared config.
         */
        public Builder(Context context) {
            this.context = context;
            // A request starts from the shared config: its defaults and its loader.
            GlobalConfig global = ImageLoader.getConfig();
            placeholderResId = global.placeholderResId;
            placeholderDrawable = global.placeholderDrawable;
            errorResId = global.errorResId;
            errorDrawable = global.errorDrawable;
            fallbackResId = global.fallbackResId;
            fallbackDrawable = global.fallbackDrawable;
            diskCacheStrategy = global.diskCacheStrategy;
            skipMemoryCache = global.skipMemoryCache;
            bitmapConfig = global.bitmapConfig;
            onlyRetrieveFromCache = global.onlyRetrieveFromCache;
            cacheDir = global.cacheDir;
            imageLoader = ImageLoader.getLoader();
        }

        /**
         * Each load overload replaces model, so only the last call before building counts; null is
         * accepted and stored as is.
         */
        public Builder load(@Nullable Uri uri) {
            this.model = uri;
            return this;
        }

        public Builder load(@Nullable File file) {
            this.model = file;
            return this;
        }

        public Builder load(@DrawableRes @Nullable @RawRes Integer resourceId) {
            this.model = resourceId;
            return this;
        }

        public Builder load(@Nullable String string) {
            this.model = string;
            return this;
        }

        public Builder load(@Nullable URL url) {
            this.model = url;
            return this;
        }

        public Builder load(@Nullable byte[] model) {
            this.model = model;
            return this;
        }

        public Builder load(@Nullable Drawable model) {
            this.model = model;
            return this;
        }

        public Builder load(@Nullable Bitmap model) {
            this.model = model;
            return this;
        }

        /**
         * Converts from dp to px at call time using the builder's context, e.g. 5 at density 1.5
         * gives 7.5, truncated to 7.
         */
        public Builder roundCorner(int roundCorner) {
            this.roundCorner = dp2px(context, roundCorner);
            return this;
        }

        public Builder transform(int transform) {
            this.transform = transform;
            return this;
        }

        public Builder priority(int priority) {
            this.priority = priority;
            return this;
        }

        public Builder transform(RequestOptions options) {
            this.requestOptions = options;
            return this;
        }

        /**
         * Terminal step: it returns nothing and submits at once, so settings made on the builder
         * after this call do not reach this request.
         */
        public void into(View targetView) {
            this.targetView = targetView;
            submit(build());
        }

        /**
         * Sets the flag and callback, then builds and submits immediately; any target view set
         * earlier stays on the built config.
         */
        public void asBitmap(LoadCallback<Bitmap> callback) {
            this.loadCallback = callback;
            this.asBitmap = true;
            submit(build());
        }

        public void asFile(LoadCallback<File> callback) {
            this.loadCallback = callback;
            this.asFile = true;
            submit(build());
        }

        public Builder animate(ViewPropertyTransition.Animator animator) {
            this.animator = animator;
            return this;
        }

        public Builder animate(Animation animation) {
            this.animation = animation;
            return this;
        }

        public Builder animate(@AnimRes int animateResId) {
            this.animateResId = animateResId;
            return this;
        }

        public Builder thumbnail(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
            this.thumbnail = sizeMultiplier;
            return this;
        }

        /**
         * Both sizes are converted from dp with dp2px. A 0 stays 0, which leaves the getters to
         * fall back to the measured size of the target view.
         */
        public Builder override(int width, int height) {
            this.overrideWidth = dp2px(context, width);
            this.overrideHeight = dp2px(context, height);
            return this;
        }

        public Builder frameAtTime(int time) {
            this.frameTime = time;
            return this;
        }

        @Override
        public Builder diskCacheStrategy(int strategy) {
            this.diskCacheStrategy = strategy;
            return this;
        }

        @Override
        public Builder skipMemoryCache(boolean skipMemoryCache) {
            this.skipMemoryCache = skipMemoryCache;
            return this;
        }

        @Override
        public Builder error(@DrawableRes int errorResId) {
            this.errorResId = errorResId;
            return this;
        }

        @Override
        public Builder fallback(@DrawableRes int fallbackResId) {
            this.fallbackResId = fallbackResId;
            return this;
        }


        @Override
        public Builder placeholder(@DrawableRes int placeholderResId) {
            this.placeholderResId = placeholderResId;
            return this;
        }

        @Override
        public Builder bitmapConfig(Bitmap.Config bitmapConfig) {
            this.bitmapConfig = bitmapConfig;
            return this;
        }

        /**
         * Returns SingleConfig so the terminal methods can pass the result straight to submit.
         */
        @Override
        public SingleConfig build() {
            SingleConfig config = new SingleConfig(this);
            return config;
        }
    }

    /**
     * applyDimension multiplies dp by the display density and the int cast truncates toward zero,
     * e.g. 10 dp at density 2.75 gives 27.5, stored as 27.
     */
    public static int dp2px(Context context, float dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpValue, context.getResources().getDisplayMetrics());
    }

    /**
     * Uses the request's own loader, which the builder takes from the shared config unless one is
     * set on it.
     */
    public static void submit(SingleConfig config) {
        // The request is dispatched on the calling thread; how and where it loads depends on the
        // loader implementation.
        config.getImageLoader().request(config);
    }
}
