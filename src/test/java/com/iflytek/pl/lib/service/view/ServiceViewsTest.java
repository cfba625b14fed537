package com.iflytek.pl.lib.service.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;
import android.widget.TextView;

import com.iflytek.pl.lib.service.R;
import com.iflytek.pl.lib.service.TestApp;
import com.iflytek.pl.lib.service.bean.ValueBean;
import com.iflytek.pl.lib.service.utils.ExtensionsKtKt;
import com.iflytek.pl.lib.service.view.dialog.BottomListDialog;
import com.iflytek.pl.lib.service.view.dialog.impl.BaseDimDialog;
import com.iflytek.pl.lib.service.view.toast.ToastUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

import kotlin.Unit;

/** The service layer's dialogs, toasts and form rows, as the screens use them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class ServiceViewsTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** A pick list the system re-creates (a turned screen) closes instead of failing, and a dim dialog cancelled by its window goes with its fragment. */
    @Test
    public void dialogsCloseWhenRecreatedOrCancelled() {
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        ExtensionsKtKt.initSingleChoiceDialog(screen.get(), "性别", Collections.singletonList(new ValueBean("", "", "1", "男")),
                "sex", "", (id, value, type) -> Unit.INSTANCE);
        idle();
        assertTrue(screen.get().getSupportFragmentManager().getFragments().get(0) instanceof BottomListDialog);
        screen.recreate();
        idle();
        assertTrue(screen.get().getSupportFragmentManager().getFragments().isEmpty());

        BaseDimDialog dim = new BaseDimDialog();
        dim.show(screen.get().getSupportFragmentManager());
        idle();
        dim.getDialog().cancel();
        idle();
        assertNull(screen.get().getSupportFragmentManager().findFragmentByTag("BaseDimDialog"));
    }

    /** A text shown right after a cancel is shown, not cleared by that cancel. */
    @Test
    public void aToastAfterACancelIsShown() {
        ToastUtils.show("已保存");
        idle();
        ToastUtils.cancel();
        ToastUtils.show("已删除");
        idle();
        assertEquals("已删除", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
    }

    /** A form row made in code has a 14sp field; one from a layout takes its input size once, in the layout's unit. */
    @Test
    @Config(qualifiers = "xhdpi")
    public void inputRowsMadeInCodeOrFromALayoutSizeTheirText() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        float sp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 1, activity.getResources().getDisplayMetrics());
        EditText field = (EditText) new InputInfoView(activity).getChildAt(1);
        assertEquals(14 * sp, field.getTextSize(), 0.01);

        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.layout_width, "match_parent")
                .addAttribute(android.R.attr.layout_height, "wrap_content")
                .addAttribute(R.attr.inputSize, "20dp").build();
        field = (EditText) new InputInfoView(activity, attrs).getChildAt(1);
        assertEquals(20 * activity.getResources().getDisplayMetrics().density, field.getTextSize(), 0.01);
    }
}
