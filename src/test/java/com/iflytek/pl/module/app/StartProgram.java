/*
 * Starts the backend and push servers, then plays the system's part so the app runs from its
 * manifest. The app is started through the launch intent and reflection, and next() repeats that
 * for each activity one screen starts. startServices resolves the service intents the app started
 * and drives one ServiceController per service class, kept in a map across polls. The loop stops
 * once the push server records a login. The finally block clears the system property and closes
 * both servers, even when an assertion fails.
 */
package com.iflytek.pl.module.app;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.pushclient.ShadowLocalServerSocket;
import com.iflytek.pushclient.util.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import pushserver.PushServer;
import server.CommunityServer;

/**
 * The README's start command (mvn -B test -Dtest=StartProgram): starts the backend and push
 * stand-ins on 127.0.0.1, then runs the program under Robolectric from its manifest (the
 * application, then the launcher activity), prints the texts that the screen shows and writes the
 * screen to target/start-screen.png; then goes on as a user to the main screen, until the push
 * client has logged in on the push stand-in's socket (the client's stored settings point at it).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowLocalServerSocket.class)
public class StartProgram {

    @Test
    public void start() throws Exception {
        CommunityServer server = CommunityServer.start(0);
        PushServer push = new PushServer(PushServer.HTTP_PORT, 0);
        // The backend address goes into a system property before any activity is built; it is
        // cleared in finally so later tests in the JVM do not see it.
        System.setProperty("community.api.server", server.url());
        try {
            Context context = RuntimeEnvironment.getApplication();
            // The push client's stored socket address: the push stand-in's socket
            Settings.createInstance(context).setSetting("com.iflytek.pushclient.ip", "127.0.0.1");
            Settings.getInstance().setSetting("com.iflytek.pushclient.port", push.getSocketPort());
            // The manifest's launcher component is loaded by name; a class missing from the
            // classpath throws ClassNotFoundException here.
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            @SuppressWarnings("unchecked")
            Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
            // Advancing the looper clock by one second runs delayed work, such as a splash's timed
            // hand-over, that falls within that second.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            System.out.println("Started " + context.getClass().getName() + ", then " + launcher.getName());

            View screen = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // The white fill comes first, so that views with transparent backgrounds leave white
            // pixels in the PNG rather than transparent ones.
            canvas.drawColor(Color.WHITE);
            draw(screen, canvas, 1080, 1920);
            System.out.println("The screen shows:");
            print(screen);
            View agree = null;
            // A dialog lives in its own window, outside the activity's decor view, so each showing
            // one is drawn and printed separately. Each dims the picture with 0x99000000, a black
            // with alpha 0x99 of 0xFF, and is drawn 900 px wide at (90, 500), measured to its own
            // height.
            if (activity instanceof FragmentActivity) {
                for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                    Dialog dialog = fragment instanceof DialogFragment ? ((DialogFragment) fragment).getDialog() : null;
                    if (dialog == null || !dialog.isShowing()) continue;
                    View window = dialog.getWindow().getDecorView();
                    canvas.drawColor(0x99000000);
                    canvas.save();
                    canvas.translate(90, 500);
                    draw(window, canvas, 900, 0);
                    canvas.restore();
                    System.out.println("A dialog shows:");
                    print(window);
                    // Holds the agree button of the last showing dialog. It stays null when no
                    // dialog shows, as on a later start, and the user steps below are then
                    // skipped.
                    agree = window.findViewById(R.id.dialog_ok);
                }
            }
            // The path is relative to the working directory, so the target folder must already
            // exist or FileOutputStream throws.
            File png = new File("target/start-screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + png.getAbsolutePath());

            // A user agrees and leaves the guide from its last page for the main screen, which
            // starts the push client; the start ends when the client has logged in on the socket.
            if (agree != null) {
                agree.performClick();
                activity = next(activity);
                IntroActivity.GuideBanner guide = activity.findViewById(R.id.guide_banner);
                // getCount() - 1 is the last guide page, the only one whose enter button the
                // search can find.
                guide.viewPager.setCurrentItem(guide.getCount() - 1, false);
                shadowOf(Looper.getMainLooper()).idle();
                find(guide, R.id.tv_enter).performClick();
            }
            // Moves from the guide after its enter tap, or straight from the splash when no dialog
            // showed, to the screen that was started next.
            activity = next(activity);
            System.out.println("Then " + activity.getClass().getName());
            Map<String, ServiceController<?>> services = new HashMap<>();
            // Polls up to 400 times 50 ms, about 20 s; each pass starts any services queued since
            // the last one, until the push server holds a login.
            for (int i = 0; i < 400 && push.logins.isEmpty(); i++) {
                Thread.sleep(50);
                startServices(context, services);
            }
            assertFalse("the push client's socket login", push.logins.isEmpty());
            // logins.get(0) is the first login that the push server recorded.
            System.out.println("The push client logged in on the push stand-in's socket as " + push.logins.get(0));
        } finally {
            System.clearProperty("community.api.server");
            push.close();
            server.stop();
        }
    }

    /**
     * idle() runs first, so a start that the last click posted has been queued. If nothing was
     * started, intent is null and the next line throws.
     */
    private static Activity next(Activity from) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> next = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(next, intent).setup().get();
    }

    /** Runs the services the app has started, as the system would. */
    private static void startServices(Context context, Map<String, ServiceController<?>> services) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            ResolveInfo resolved = context.getPackageManager().resolveService(intent, 0);
            if (resolved == null) continue; // not in the manifest: no service starts
            String name = resolved.serviceInfo.name;
            ServiceController<?> service = services.get(name);
            if (service == null) {
                @SuppressWarnings("unchecked")
                Class<? extends Service> type = (Class<? extends Service>) Class.forName(name);
                service = Robolectric.buildService(type, intent).create();
                services.put(name, service);
            }
            service.withIntent(intent).startCommand(0, services.size());
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Same search as AppStartTest's find without the text check: the first visible view with the
     * id, with children of hidden groups still searched.
     */
    private static View find(View view, int id) {
        if (view.getId() == id && view.getVisibility() == View.VISIBLE) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void draw(View view, Canvas canvas, int width, int height) {
        // A height of 0 selects an unspecified height, so a dialog's window measures to its
        // content; the width is always exact.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), height == 0
                ? View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                : View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.draw(canvas);
    }

    private static void print(View view) {
        // Unlike find, a hidden view hides its whole subtree here. Non-empty texts are printed
        // depth-first, each indented by two spaces.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
