package com.huawei.hms.support.api.game.notice;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import app.transport.game.ui.notice.LoginNoticeBlurCallback;

/**
 * util BlurBackground
 */
public class BlurBackground {
    /**
     * blur listener
     */
    public interface BlurCallback {
        /**
         * There should be a callback when blurs are generated.
         * @param activity Activity object.
         * @param notice The notice bar which will be loaded.
         */
        void onBlurReady(Activity activity, final View notice);
    }

    /**
     * set a blurred copy of the bitmap as background
     * @param bitmap source bitmap
     * @param background view receiving the background
     * @param activity activity providing the resources
     */
    public static void applyBlurBackground(Bitmap bitmap, final View background, final Activity activity) {
        // Bitmap.createBitmap rejects a zero width or height, so nothing happens until the view
        // has been measured.
        if ((background.getMeasuredWidth() > 0) && (background.getMeasuredHeight() > 0)) {
            Bitmap overlay = Bitmap.createBitmap((int) (background.getMeasuredWidth() / 2.0F),
                    (int) (background.getMeasuredHeight() / 2.0F), Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(overlay);
            // Translating then scaling maps a source point p to (p - viewOrigin) / 2, so the
            // view's area lands at half size at the overlay origin. For example, a view at left 40
            // that is 200 px wide samples source x 40 to 240 into 100 px.
            canvas.translate(-background.getLeft() / 2.0F, -background.getTop() / 2.0F);
            // scaling factor
            float scaleFactor = 0.5F;
            canvas.scale(scaleFactor, scaleFactor);
            Paint paint = new Paint();
            paint.setFlags(Paint.FILTER_BITMAP_FLAG);
            canvas.drawBitmap(bitmap, 0, 0, paint);

            final StackBlur stackBlur = new StackBlur();
            // Blurring at half size makes radius 10 span about 20 screen pixels. The overlay is
            // new and mutable, so it is blurred in place.
            overlay = stackBlur.blur(overlay, 10, true);
            // set background
            background.setBackground(new BitmapDrawable(activity.getResources(), overlay));
        }
    }

    /**
     * addBlurOnPreDraw
     * @param bitmap source bitmap
     * @param view view receiving the blurred background
     * @param activity activity showing the notice
     * @param btmView notice bar view
     * @param callback called when the blur is ready
     */
    public static void addBlurOnPreDraw(Bitmap bitmap, final View view, final Activity activity,
                                        View btmView, BlurCallback callback) {
        // The view has been measured by the time a pre-draw listener runs, and applyBlurBackground
        // needs that measured size.
        view.getViewTreeObserver().addOnPreDrawListener(new LoginNoticeBlurCallback(
                view, bitmap, activity, callback, btmView));
    }

}
