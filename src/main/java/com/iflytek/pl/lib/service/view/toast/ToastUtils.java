/*
 * Static toast front end: init builds a single toast with a rounded dark text view near the bottom
 * and binds it to a strategy. show passes each text through the interceptor and then to the
 * strategy, and cancel goes to the strategy. init must run before show, which throws otherwise.
 */
package com.iflytek.pl.lib.service.view.toast;

import android.app.Application;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * One app-wide toast: init once with the Application, then show from anywhere. Empty texts are
 * dropped by the interceptor; the strategy queues texts and shows them on the main thread.
 */
public final class ToastUtils {
    private static IToastInterceptor sInterceptor = new IToastInterceptor.Default();
    private static IToastStrategy sStrategy;
    private static BaseToast sToast;
    private static Application sApplication;

    private ToastUtils() {
    }

    public static void init(Application application) {
        sApplication = application;
        BaseToast toast = new BaseToast(application);
        toast.setView(createView(application));
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, dp(application, 64));
        // A strategy that is already present is kept, so a second init binds the same strategy to
        // the new toast.
        if (sStrategy == null) sStrategy = new IToastStrategy.Default();
        sStrategy.bind(toast);
        sToast = toast;
    }

    public static void show(CharSequence text) {
        if (sToast == null) throw new IllegalStateException("ToastUtils.init(application) has not been called");
        // A true result from the interceptor drops the text.
        if (sInterceptor.intercept(sToast, text)) return;
        sStrategy.show(text);
    }

    public static void show(int id) {
        if (sApplication == null) throw new IllegalStateException("ToastUtils.init(application) has not been called");
        show(sApplication.getResources().getText(id));
    }

    public static void cancel() {
        if (sStrategy != null) sStrategy.cancel();
    }

    private static TextView createView(Application context) {
        TextView view = new TextView(context);
        // Gives the view the platform's message id, the id the standard toast layout uses for its
        // text.
        view.setId(android.R.id.message);
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        int h = dp(context, 24), v = dp(context, 12);
        view.setPadding(h, v, h, v);
        GradientDrawable background = new GradientDrawable();
        // ARGB: black at alpha 0xCC, about 80% opaque.
        background.setColor(0xCC000000);
        background.setCornerRadius(dp(context, 8));
        view.setBackground(background);
        return view;
    }

    private static int dp(Application context, float value) {
        // The cast truncates: at density 2.625, 12 dp is 31.5 and becomes 31 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }
}
