/*
 * Robolectric tests of FloatWindowManager.start with modes 0, 1 and 2 against HideEventStore
 * records. They check the views in the shadow WindowManager, the shown counter in the RELAUNCH
 * preferences and the stored hide mode. Each test starts with a fresh manager singleton and no
 * attached activity. After each call the test drains the main looper, so any work the manager
 * posted has run before the asserts.
 */
package app.buoy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;

import com.huawei.appmarket.component.buoycircle.api.AppInfo;
import com.huawei.appmarket.component.buoycircle.impl.view.e_2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

import app.buoy.bridge.ActivityHelper;
import app.buoy.floatwindow.FloatWindowManager;
import app.buoy.floatwindow.HideEventStore;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FloatWindowManagerTest {
    private Activity activity;
    private AppInfo appInfo;

    /**
     * Writes a private field by reflection; target is null for a static field and the owning
     * object otherwise.
     */
    private static void setStatic(Class<?> c, Object target, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(target, value);
    }

    @Before
    public void setUp() throws Exception {
        // Clearing instance makes getInstance build a new manager, so no state carries over from
        // an earlier test.
        setStatic(FloatWindowManager.class, null, "instance", null);
        // attached is reset on the ActivityHelper singleton so that an activity from an earlier
        // test is not picked up.
        setStatic(ActivityHelper.class, ActivityHelper.getInstance(), "attached", new WeakReference<Activity>(null));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        appInfo = new AppInfo("app1", "cp1", activity.getPackageName(), "1");
    }

    /** Whether the small buoy window is on screen. */
    private boolean buoyShown() {
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE));
        for (View view : windows.getViews()) {
            if (view instanceof e_2) return true;
        }
        return false;
    }

    /**
     * Runs the tasks posted to the main looper; every start or remove is followed by this before
     * asserting.
     */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int shownCount() {
        // Reads the count stored under "<package>.shown", or 0 if it was never written.
        return activity.getSharedPreferences("com.huawei.appmarket.buoy.RELAUNCH", Context.MODE_PRIVATE)
                .getInt(activity.getPackageName() + ".shown", 0);
    }

    @Test
    public void showWithoutRecordAddsWindowAndRecordsItAndRemoveTakesItAway() {
        // Mode 0 with no hide record adds the window and raises the shown count from 0 to 1.
        FloatWindowManager.getInstance().start(activity, appInfo, 0);
        idle();
        assertTrue(buoyShown());
        assertEquals(1, shownCount());

        FloatWindowManager.getInstance().removeSmallWindow();
        idle();
        assertFalse(buoyShown());
    }

    @Test
    public void hiddenCreationSavesDefaultRecordAndShowsNothing() {
        // Mode 1 stores a hide record of mode 1 and neither shows the window nor counts a showing.
        FloatWindowManager.getInstance().start(activity, appInfo, 1);
        idle();
        assertEquals(1, HideEventStore.getInstance().getHideMode(activity, "app1", activity.getPackageName()));
        assertFalse(buoyShown());
        assertEquals(0, shownCount());

        // showing again clears a mode-1 record
        FloatWindowManager.getInstance().start(activity, appInfo, 0);
        idle();
        assertFalse(HideEventStore.getInstance().hasHideEvent(activity, appInfo));
        assertTrue(buoyShown());
    }

    @Test
    public void forcedShowOverridesHideUntilRelaunch() {
        // A mode-2 record survives a mode-0 start, and only a mode-2 start removes the record and
        // shows the window.
        HideEventStore.getInstance().saveHideEvent(activity, appInfo, 2);
        FloatWindowManager.getInstance().start(activity, appInfo, 0);
        idle();
        assertTrue(HideEventStore.getInstance().hasHideEvent(activity, appInfo));
        assertFalse(buoyShown());

        FloatWindowManager.getInstance().start(activity, appInfo, 2);
        idle();
        assertFalse(HideEventStore.getInstance().hasHideEvent(activity, appInfo));
        assertTrue(buoyShown());
    }

    @Test
    public void afterRelaunchTheServiceDecidesAndAnUnreachableServiceShowsNothing() {
        HideEventStore.getInstance().saveHideEvent(activity, appInfo, 2);
        SharedPreferences prefs = activity.getSharedPreferences("com.huawei.appmarket.buoy.HIDE_EVENT", Context.MODE_PRIVATE);
        // Writes -5 under the record's pid key, a value no real process id takes, after which
        // isRelaunched is expected to report true.
        prefs.edit().putInt("app1|" + activity.getPackageName() + ".pid", -5).commit();
        assertTrue(HideEventStore.getInstance().isRelaunched(activity, appInfo));

        // start runs with that record present and no service set up, and the test expects nothing
        // to be shown.
        FloatWindowManager.getInstance().start(activity, appInfo, 0);
        idle();
        assertFalse(buoyShown());
    }

    @Test
    public void gameboxWithoutServiceToastsBindFailure() {
        // Mode 1 first gives the manager the app info without showing the small window; the
        // gamebox request that follows must end in the toast below, with no big window.
        FloatWindowManager.getInstance().start(activity, appInfo, 1);
        FloatWindowManager.getInstance().showGameboxBuoy(activity, 0);
        idle();
        assertEquals("Game center is unavailable, please try again later",
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertFalse(FloatWindowManager.getInstance().isBigBuoyShowing());
    }
}
