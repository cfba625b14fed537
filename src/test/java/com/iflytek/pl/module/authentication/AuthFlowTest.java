package com.iflytek.pl.module.authentication;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.iflytek.pl.lib.service.TestApp;
import com.iflytek.pl.lib.service.bean.HouseInfo;
import com.iflytek.pl.lib.service.bean.ImageUrl;
import com.iflytek.pl.lib.service.utils.LiveEventBus;
import com.iflytek.pl.lib.service.view.InputInfoView;
import com.iflytek.pl.module.authentication.house.FamilyAddActivity;
import com.iflytek.pl.module.authentication.views.FamilyInfoView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

import server.ServerRule;

import android.app.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class AuthFlowTest {

    /** The pages load their dictionaries as they open: from the stand-in server, never the code's hosts. */
    @ClassRule
    public static final ServerRule server = new ServerRule();

    private static void input(Activity a, int id, String key, String value) {
        InputInfoView view = a.findViewById(id);
        if (key != null) view.setInputKey(key);
        if (value != null) view.setInputValue(value);
    }

    /** Re-authentication opens on the ID page; its card checks hold it there until they pass. */
    @Test
    public void idPageHoldsBadOrExpiredCardsAndPassesAValidOneToTheHousePage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AuthenticationActivity.class).putExtra("pageType", "re_auth");
        AuthenticationActivity a = Robolectric.buildActivity(AuthenticationActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, a.getMCurrentStep());
        a.findViewById(R.id.tv_register_last).performClick();
        assertEquals(1, a.getMCurrentStep());

        input(a, R.id.info_certificate_real_name, null, "张三");
        input(a, R.id.info_certificate_sex, "1", "男");
        input(a, R.id.info_certificate_nation, "01", "汉族");
        input(a, R.id.info_certificate_id_card, null, "110105194912310021");
        input(a, R.id.info_certificate_birthday, null, "1949-12-31");
        ((TextView) a.findViewById(R.id.info_certificate_start_time)).setText("2010-01-01");
        ((TextView) a.findViewById(R.id.info_certificate_end_time)).setText("2020-01-01");
        a.findViewById(R.id.tv_register_next).performClick();
        assertEquals(1, a.getMCurrentStep());

        input(a, R.id.info_certificate_id_card, null, "11010519491231002X");
        a.findViewById(R.id.tv_register_next).performClick();
        assertEquals(1, a.getMCurrentStep());

        ((TextView) a.findViewById(R.id.info_certificate_end_time)).setText("长期");
        a.findViewById(R.id.tv_register_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, a.getMCurrentStep());
        assertEquals("11010519491231002X", LiveEventBus.Companion.get().with("id_number").getValue());
        a.findViewById(R.id.tv_register_last).performClick();
        assertEquals(1, a.getMCurrentStep());
    }

    /** Adding a family member: a complete form with its proof picture (already uploaded) leads to the face check. */
    @Test
    public void completeFamilyFormLeadsToTheFaceCheck() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FamilyAddActivity.class)
                .putExtra("pageType", "family_auth").putExtra("houseInfo", new HouseInfo());
        FamilyAddActivity a = Robolectric.buildActivity(FamilyAddActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TextView next = a.findViewById(R.id.tv_add_submit);
        assertEquals("下一步", next.getText().toString());

        // a house held as tenant (HouseInfo's default) fixes the relationship and asks for the tenancy one
        assertEquals("99", ((InputInfoView) a.findViewById(R.id.ifv_family_relationship)).getInputKey());
        input(a, R.id.ifv_tenant_relationship, "1", "承租人");
        input(a, R.id.ifv_family_id_number, null, "11010519491231002X");
        input(a, R.id.ifv_family_name, null, "李四");
        input(a, R.id.ifv_family_sex, "2", "女");
        input(a, R.id.ifv_family_nation, "01", "汉族");
        input(a, R.id.ifv_family_birthday, null, "1949-12-31");
        input(a, R.id.ifv_family_contact, null, "1380000000");
        input(a, R.id.ifv_family_people, "1", "户籍人口");
        input(a, R.id.ifv_family_politic, "13", "群众");
        ((FamilyInfoView) a.findViewById(R.id.family_info_view))
                .addPictures(Collections.singletonList(new ImageUrl("proof.jpg", "/sdcard/proof.jpg")));
        next.performClick();
        assertEquals("下一步", next.getText().toString());

        input(a, R.id.ifv_family_contact, null, "13800000001");
        next.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("提交", next.getText().toString());
        assertFalse(a.isFinishing());
        assertTrue(a.getSupportFragmentManager().getFragments().get(0).isHidden());
    }
}
