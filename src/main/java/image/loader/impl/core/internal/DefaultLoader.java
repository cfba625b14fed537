/*
 * Carries out one SingleConfig image load through Glide: request picks a bitmap, file or drawable
 * pipeline, options turns the config's fields and int codes into RequestOptions, and results go to
 * a LoadCallback, an ImageView or a plain view's background. The other methods forward cache,
 * memory and pause or resume requests straight to Glide. Disk clearing and gallery saves are moved
 * onto new threads.
 */
package image.loader.impl.core.internal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.transition.ViewAnimationFactory;
import com.iflytek.gandroid.lib.imageloader.ILoader;
import com.iflytek.gandroid.lib.imageloader.SingleConfig;
import com.iflytek.gandroid.lib.imageloader.callback.LoadCallback;
import com.iflytek.gandroid.lib.imageloader.internal.DownloadImageService;

import java.io.File;

/**
 * The Glide loader. Codes used by the config ints: diskCacheStrategy 0 none, 1 automatic, 2 all,
 * 3 data, 4 resource; transform 1 circle crop, 2 center crop, 3 fit center, 4 center inside;
 * priority below 0 low, 0 normal, 1 high, 2 and above immediate.
 */
public class DefaultLoader implements ILoader {

    @Override
    @SuppressWarnings("unchecked")
    public void request(SingleConfig config) {
        // When the context is an activity, Glide pauses and clears this load along with that
        // activity.
        RequestManager manager = Glide.with(config.getContext());
        RequestOptions options = options(config);
        // asBitmap is checked before asFile, so a config with both flags set loads a bitmap.
        if (config.isAsBitmap()) {
            // The unchecked assignment leaves matching the callback's type to Bitmap up to the
            // caller.
            LoadCallback<Bitmap> callback = config.getLoadCallback();
            manager.asBitmap().load(config.getModel()).apply(options).into(new CallbackTarget<>(callback));
        } else if (config.isAsFile()) {
            LoadCallback<File> callback = config.getLoadCallback();
            manager.asFile().load(config.getModel()).apply(options).into(new CallbackTarget<>(callback));
        } else {
            RequestBuilder<Drawable> builder = manager.load(config.getModel()).apply(options);
            // Only a fraction strictly between 0 and 1 asks for a thumbnail; 0.25 loads a
            // quarter-size preview first, while 0 or 1 skips it.
            if (config.getThumbnail() > 0 && config.getThumbnail() < 1) {
                builder = builder.thumbnail(config.getThumbnail());
            }
            // An Animator wins over an Animation, which wins over an animation resource id; with
            // none set, Glide's default transition stays.
            if (config.getAnimator() != null) {
                builder = builder.transition(GenericTransitionOptions.with(config.getAnimator()));
            } else if (config.getAnimation() != null) {
                builder = builder.transition(GenericTransitionOptions.with(new ViewAnimationFactory<>(config.getAnimation())));
            } else if (config.getAnimateResId() != 0) {
                builder = builder.transition(GenericTransitionOptions.with(config.getAnimateResId()));
            }
            View target = config.getTargetView();
            if (target instanceof ImageView) {
                builder.into((ImageView) target);
            } else {
                // Any other view gets the image as its background, and clearing the load puts the
                // placeholder, possibly null, back as the background.
                builder.into(new CustomTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        target.setBackground(resource);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                        target.setBackground(placeholder);
                    }
                });
            }
        }
    }

    private RequestOptions options(SingleConfig config) {
        // The caller's options are cloned because each Glide call below changes the object it is
        // called on, and the shared one must stay as the caller left it.
        RequestOptions options = config.getRequestOptions() != null ? config.getRequestOptions().clone() : new RequestOptions();
        if (config.placeholderResId != 0) options = options.placeholder(config.placeholderResId);
        if (config.errorResId != 0) options = options.error(config.errorResId);
        if (config.fallbackResId != 0) options = options.fallback(config.fallbackResId);
        // Drawables are applied after the resource ids; in Glide each placeholder, error or
        // fallback call replaces the other form, so a drawable wins when both are set.
        if (config.placeholderDrawable != null) options = options.placeholder(config.placeholderDrawable);
        if (config.errorDrawable != null) options = options.error(config.errorDrawable);
        if (config.fallbackDrawable != null) options = options.fallback(config.fallbackDrawable);
        switch (config.diskCacheStrategy) {
            case 0: options = options.diskCacheStrategy(DiskCacheStrategy.NONE); break;
            case 2: options = options.diskCacheStrategy(DiskCacheStrategy.ALL); break;
            case 3: options = options.diskCacheStrategy(DiskCacheStrategy.DATA); break;
            case 4: options = options.diskCacheStrategy(DiskCacheStrategy.RESOURCE); break;
            // Code 1 and any unknown code land here.
            default: options = options.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC); break;
        }
        // Both flags are always written, so false values replace any true ones carried in the
        // cloned options.
        options = options.skipMemoryCache(config.skipMemoryCache).onlyRetrieveFromCache(config.onlyRetrieveFromCache);
        // Only RGB_565 changes the decode format; every other config keeps Glide's default.
        if (config.bitmapConfig == Bitmap.Config.RGB_565) {
            options = options.format(com.bumptech.glide.load.DecodeFormat.PREFER_RGB_565);
        }
        int priority = config.getPriority();
        // A code of -3 maps to LOW, 0 to NORMAL, 1 to HIGH, and 2 or 7 to IMMEDIATE.
        options = options.priority(priority < 0 ? Priority.LOW : priority == 0 ? Priority.NORMAL : priority == 1 ? Priority.HIGH : Priority.IMMEDIATE);
        // Both sizes must be positive; a single positive dimension is ignored.
        if (config.overrideWidth > 0 && config.overrideHeight > 0) {
            options = options.override(config.overrideWidth, config.overrideHeight);
        }
        if (config.getFrameTime() > 0) {
            // The frame time is taken as milliseconds while Glide's frame wants microseconds: 1500
            // becomes 1,500,000, the video frame at 1.5 s.
            options = options.frame(config.getFrameTime() * 1000L);
        }
        switch (config.getTransform()) {
            case 1: options = options.circleCrop(); break;
            case 2: options = options.centerCrop(); break;
            case 3: options = options.fitCenter(); break;
            case 4: options = options.centerInside(); break;
            default: break;
        }
        // transform replaces every transformation set earlier, so the crop chosen by the switch is
        // passed again ahead of RoundedCorners: transform 2 with corner 16 center-crops and then
        // rounds the corners by 16 pixels. Without a crop code, only the rounding applies.
        if (config.getRoundCorner() > 0) {
            BitmapTransformation crop = crop(config.getTransform());
            options = crop != null
                    ? options.transform(crop, new RoundedCorners(config.getRoundCorner()))
                    : options.transform(new RoundedCorners(config.getRoundCorner()));
        }
        return options;
    }

    /**
     * Gives the same transformation as the switch in options for codes 1 to 4, and null for any
     * other code.
     */
    private static BitmapTransformation crop(int transform) {
        switch (transform) {
            case 1: return new CircleCrop();
            case 2: return new CenterCrop();
            case 3: return new FitCenter();
            case 4: return new CenterInside();
            default: return null;
        }
    }

    /**
     * Sends a bitmap or file result to an optional LoadCallback; with a null callback, both
     * outcomes are dropped.
     */
    private static final class CallbackTarget<T> extends CustomTarget<T> {
        private final LoadCallback<T> callback;

        CallbackTarget(LoadCallback<T> callback) {
            this.callback = callback;
        }

        @Override
        public void onResourceReady(@NonNull T resource, @Nullable Transition<? super T> transition) {
            if (callback != null) callback.onLoadReady(resource);
        }

        @Override
        public void onLoadFailed(@Nullable Drawable errorDrawable) {
            // Glide's cause is not passed on; the callback always receives the same generic
            // message.
            if (callback != null) callback.onLoadFailed(new Exception("image load failed"));
        }

        /**
         * Left empty because the resource already went to the callback and this target keeps no
         * reference to it.
         */
        @Override
        public void onLoadCleared(@Nullable Drawable placeholder) {
        }
    }

    @Override
    public void clearMemoryCache(View targetView) {
        // Cancels any load into this view and releases what it showed; Glide's wider memory cache
        // is untouched.
        Glide.with(targetView).clear(targetView);
    }

    @Override
    public void clearDiskCache(Context context) {
        // Glide requires disk cache clearing off the main thread, so it runs on a new thread and
        // this method returns before the clearing ends.
        new Thread(() -> Glide.get(context).clearDiskCache()).start();
    }

    @Override
    public void clearMemory(Context context) {
        // Glide requires this call on the main thread.
        Glide.get(context).clearMemory();
    }

    @Override
    public void trimMemory(Context context, int level) {
        Glide.get(context).trimMemory(level);
    }

    @Override
    public long getCacheSize(Context context) {
        // Sums every file under Glide's photo cache directory; a null or missing directory counts
        // as 0.
        return size(Glide.getPhotoCacheDir(context));
    }

    private static long size(File file) {
        if (file == null || !file.exists()) return 0;
        if (file.isFile()) return file.length();
        long total = 0;
        File[] children = file.listFiles();
        // listFiles gives null on an I/O error, and such a directory adds nothing; subdirectories
        // are summed recursively.
        if (children != null) for (File child : children) total += size(child);
        return total;
    }

    @Override
    public void saveImageIntoGallery(DownloadImageService service) {
        // Each call starts its own thread for the service, and nothing waits for it or limits how
        // many run.
        new Thread(service).start();
    }

    @Override
    public void resume(Context context) {
        Glide.with(context).resumeRequests();
    }

    @Override
    public void pause(Context context) {
        // Requests paused here start again only after resume is called with the same context.
        Glide.with(context).pauseRequests();
    }

    @Override
    public void onLowMemory(Context context) {
        Glide.get(context).onLowMemory();
    }
}
