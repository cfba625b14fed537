/*
 * Shows a login notice carrying a user name in its own window at the top of the screen, choosing
 * the window type from the Android version and the overlay permission. showLoginNotice builds the
 * layout params, sizes the window to the full screen width in portrait or three quarters of it
 * otherwise, and adds the NoticeView. It then either captures a 60dp strip of the activity and
 * hands it to BlurBackground, or, with no capture, starts the slide-in animation directly. The
 * singleton keeps the current noticeView, and a non-null value blocks further notices until
 * removeLoginNotice clears it.
 */
package com.huawei.hms.support.api.game.notice;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import app.transport.game.ui.notice.TopNoticeBlurCallback;
import com.huawei.hms.support.api.game.util.DisplayUtil;
import com.huawei.hms.support.api.game.util.NotchUtil;
import com.huawei.hms.support.api.game.util.WindowUtil;
import com.huawei.hms.support.log.HMSLog;
import com.huawei.hms.system.BuildInfo;

public class TopNotice {
    /**
     * single instance showing the login notice at the top of the screen
     */
    public static TopNotice instance = new TopNotice();

    public static TopNotice getInstance() {
        return instance;
    }

    /**
     * The notice window currently added, or null; showLoginNotice returns early while it is set,
     * and removeLoginNotice resets it.
     */
    public NoticeView noticeView;
    /**
     * Set from the orientation in showLoginNotice before captureActivityBitmap reads it to choose
     * the capture width.
     */
    public boolean portrait;
    /**
     * True when the window is added through the application context; when false, the activity's
     * window manager and the activity context are used instead.
     */
    public boolean overlayAllowed = true;

    /**
     * show notice object
     * @param activity activity showing the notice
     * @param userName name shown in the notice
     */
    public void showLoginNotice(Activity activity, String userName) {
        if (TextUtils.isEmpty(userName)) {
            HMSLog.d("BuoySDK_TopNotice", "userName is null");
            return;
        }
        if (activity == null) {
            HMSLog.d("BuoySDK_TopNotice", "activity is null");
            return;
        }
        // Only one notice at a time: a call made while a notice is shown returns without touching
        // it.
        if (noticeView != null) {
            HMSLog.d("BuoySDK_TopNotice", "loginNotice is not null");
            return;
        }
        View topNoticeView = null;
        Bitmap shotBitmap = null;
        try {
            Context applicationContext = activity.getApplicationContext();
            WindowManager.LayoutParams layoutParams;
            // On API 25 and above with overlay permission, TYPE_APPLICATION_OVERLAY (API 26+) or
            // TYPE_PHONE is used; without the permission the code falls back to an application
            // window.
            if (Build.VERSION.SDK_INT >= 25) {
                if (Settings.canDrawOverlays(applicationContext)) {
                    overlayAllowed = true;
                    layoutParams = new WindowManager.LayoutParams(
                            WindowManager.LayoutParams.WRAP_CONTENT,
                            WindowManager.LayoutParams.WRAP_CONTENT,
                            Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                                    : WindowManager.LayoutParams.TYPE_PHONE,
                            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                            PixelFormat.TRANSPARENT);
                } else {
                    // Without overlay permission the window is a plain application window, added
                    // later through the activity, and it drops FLAG_NOT_TOUCH_MODAL.
                    overlayAllowed = false;
                    layoutParams = new WindowManager.LayoutParams(
                            WindowManager.LayoutParams.WRAP_CONTENT,
                            WindowManager.LayoutParams.WRAP_CONTENT,
                            WindowManager.LayoutParams.TYPE_APPLICATION,
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                                    | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                            PixelFormat.TRANSLUCENT);
                }
            } else {
                // Below API 25 a TYPE_TOAST window is used and treated as an overlay.
                overlayAllowed = true;
                //constructor LayoutParams(int w, int h, int type, int flags, int format)
                layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.TYPE_TOAST,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                        PixelFormat.TRANSPARENT);
            }
            // An activity-bound window needs a live activity, so a finishing activity gets no
            // notice in that case.
            if (!overlayAllowed && activity.isFinishing()) {
                HMSLog.d("BuoySDK_TopNotice", "showLoginNotice activity isFinishing.");
                return;
            }
            // Assigned before the window is added, so a failure later in the try block reaches
            // removeLoginNotice, which resets it to null and lets a later call try again.
            noticeView = new NoticeView(applicationContext, userName);
            WindowUtil.prepareWindow(activity);

            layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            layoutParams.x = 0;
            // Places the notice just below the status bar; only when that height is 0 can a notch
            // height be added instead.
            layoutParams.y = WindowUtil.getStatusBarHeight(applicationContext);
            if (layoutParams.y == 0) {
                int orientation = applicationContext.getResources().getConfiguration().orientation;
                boolean notchScreen;
                // The notch offset applies only in portrait, on API level 17 or later, and when
                // NotchUtil reports notch support.
                if (BuildInfo.Version.API_LEVEL < 17 || orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    notchScreen = false;
                } else if (NotchUtil.getInstance().isNotchSupported(applicationContext)) {
                    notchScreen = true;
                } else {
                    notchScreen = false;
                    HMSLog.i("BuoySDK_TopNotice", "game not adapt notch with meta-data android.notch_support");
                }
                if (notchScreen) {
                    layoutParams.y += NotchUtil.getInstance().getNotchHeight(activity);
                }
            }
            int screenWidth = DisplayUtil.getScreenWidth(applicationContext);
            int orientation = applicationContext.getResources().getConfiguration().orientation;
            // Portrait uses the full screen width; otherwise 75% of it, so a 2000 px screen gives
            // 1500 px.
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                portrait = true;
                layoutParams.width = screenWidth;
            } else {
                portrait = false;
                float scale = 0.75F;
                layoutParams.width = (int) (screenWidth * scale);
            }
            // Fixed 60dp height, the same height that captureActivityBitmap cuts from the
            // activity.
            layoutParams.height = DisplayUtil.dpToPx(applicationContext, 60.0F);
            layoutParams.setTitle("com.huawei.hms.game.welcome");

            ((WindowManager) (overlayAllowed ? applicationContext : activity).getSystemService("window")).addView(noticeView, layoutParams);
            HMSLog.i("BuoySDK_TopNotice", "end showNotice");
            View backgroundView = noticeView.getBackgroundView();
            topNoticeView = noticeView.getTopNoticeView();
            // Captures only on API 16 and above; below that shotBitmap stays null and the notice
            // just slides in.
            if (Build.VERSION.SDK_INT >= 16) {
                shotBitmap = captureActivityBitmap(activity);
            }

            // With a capture, the blur is applied on the background view's next pre-draw and the
            // slide-in is not started here; without one, it starts at once.
            if (shotBitmap != null) {
                // add blur listener
                BlurBackground.addBlurOnPreDraw(shotBitmap, backgroundView, activity, topNoticeView,
                        new TopNoticeBlurCallback(this, applicationContext));
            } else {
                // Uses the same context that owns the window: the activity for an application
                // window, otherwise the application context.
                NoticeAnimator.getInstance().showLoginNotice(!overlayAllowed ? activity : applicationContext, topNoticeView);
            }
        } catch (Exception e) {
            HMSLog.e("BuoySDK_TopNotice", "showAsyncLoginNotice exception:", e);
            // On any failure the top view is hidden, the window removed and noticeView reset.
            if (topNoticeView != null) {
                topNoticeView.setVisibility(View.GONE);
            }
            removeLoginNotice(activity);
        }
    }

    /**
     * remove login notice
     *
     * @param context context for remove login notice
     */
    public void removeLoginNotice(Context context) {
        // Does nothing without a context or a shown notice.
        if (context == null || noticeView == null) {
            return;
        }
        try {
            ((WindowManager) context.getSystemService("window")).removeView(noticeView);
        } catch (Exception e) {
            HMSLog.e("BuoySDK_TopNotice", "removeLoginNotice exception:", e);
        } finally {
            // Cleared even when removeView throws, so a failed removal does not block later
            // notices.
            noticeView = null;
        }
    }

    /**
     * activity bitmap
     * @param activity activity to capture
     * @return bitmap
     */
    public final Bitmap captureActivityBitmap(Activity activity) {
        Bitmap shotBitmap = null;
        try {
            // get window decor view
            View decorView = activity.getWindow().getDecorView();
            decorView.buildDrawingCache();
            Rect rect = new Rect();
            decorView.getWindowVisibleDisplayFrame(rect);
            // top of the visible frame
            int top = rect.top;
            int width = activity.getWindowManager().getDefaultDisplay().getWidth();
            // add title bar height
            if (activity.getActionBar() != null) {
                top += activity.getActionBar().getHeight();
            }
            decorView.setDrawingCacheEnabled(true);
            // Portrait cuts the full width; otherwise it cuts the middle 75% starting 12.5% from
            // the left, to match the centred notice: width 2000 gives x 250 and width 1500.
            if (portrait) {
                shotBitmap = Bitmap.createBitmap(decorView.getDrawingCache(), 0, top,
                        width, DisplayUtil.dpToPx(activity, 60.0F));
            } else {
                shotBitmap = Bitmap.createBitmap(decorView.getDrawingCache(), (int) (width * 0.125F), top,
                        (int) (width * 0.75F), DisplayUtil.dpToPx(activity, 60.0F));
            }
            // release the drawing cache
            decorView.destroyDrawingCache();
        } catch (Exception e) {
            // Any failure, such as a null drawing cache or a region outside it, returns null, so
            // the caller skips the blur.
            HMSLog.e("BuoySDK_TopNotice", "myShot exception:", e);
        }
        return shotBitmap;

    }


    /**
     * listener after blurs generated
     */
    public static class NoticeBlurCallback implements BlurBackground.BlurCallback {
        /**
         * Its constructor ignores its argument and onBlurReady does nothing.
         */
        public NoticeBlurCallback(TopNoticeBlurCallback topNoticeBlurCallback) {
        }

        @Override
        public void onBlurReady(Activity activity, View btmNotice) {
        }
    }
}
