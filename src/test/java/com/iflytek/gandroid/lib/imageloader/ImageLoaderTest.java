/*
 * Checks that a load built through the static ImageLoader after a shared init reaches the loader
 * named in the GlobalConfig. The request carries the target view and the config's placeholder and
 * error drawables. The loader is a dynamic proxy that records each SingleConfig passed to request.
 * The static config is cleared after each test.
 */
package com.iflytek.gandroid.lib.imageloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.widget.ImageView;

import com.iflytek.pl.lib.service.TestApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** The image loader that the home feed and the forms load their pictures through. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class ImageLoaderTest {

    @After
    public void dropSharedConfig() {
        // The config field is static and lives as long as the JVM, so nulling it lets the next
        // test start without this loader and these defaults.
        ImageLoader.config = null;
    }

    /** A request made after the shared init goes to the shared loader, with the shared defaults. */
    @Test
    public void aRequestTakesTheSharedLoaderAndDefaults() {
        List<SingleConfig> requests = new ArrayList<>();
        // Only request calls are recorded, each by its first argument; every call is answered with
        // null.
        ILoader loader = (ILoader) Proxy.newProxyInstance(ILoader.class.getClassLoader(), new Class<?>[]{ILoader.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("request")) requests.add((SingleConfig) args[0]);
                    return null;
                });
        ImageLoader.init(new GlobalConfig.Builder().placeholder(android.R.drawable.ic_menu_gallery)
                .error(android.R.drawable.ic_delete).setImageLoader(loader).build());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageView view = new ImageView(activity);
        ImageLoader.with(activity).load("banner.png").into(view);

        // A single entry means into() made exactly one request call.
        assertEquals(1, requests.size());
        assertSame(view, requests.get(0).targetView);
        assertEquals(android.R.drawable.ic_menu_gallery, requests.get(0).getPlaceholderResId());
        assertEquals(android.R.drawable.ic_delete, requests.get(0).getErrorResId());
    }
}
