/*
 * Robolectric tests of the "under review" page and of the house and member pages, run against the
 * class-wide ServerRule server. Each flow builds its activity with Robolectric, drives its views
 * by clicks and picker answers through AuthFlowTest helpers, then checks the screen and the
 * server's "houses" records. The house and member tests must call signInAtTheSeedCommunity before
 * building a page, because the pages read the ApiService community and status it sets. The edit
 * helper finds a list row by its address and builds the page that the row's action button asks
 * for.
 */
package com.iflytek.pl.module.authentication;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.iflytek.pl.lib.service.api.ApiService;
import com.iflytek.pl.lib.service.view.InputInfoView;
import com.iflytek.pl.module.authentication.fragment.Step2Fragment;
import com.iflytek.pl.module.authentication.house.HouseAddActivity;
import com.iflytek.pl.module.authentication.house.HouseEditActivity;
import com.iflytek.pl.module.authentication.house.MemberActivity;
import com.iflytek.pl.module.authentication.house.MemberEditActivity;
import com.iflytek.pl.module.authentication.house.MyHouseActivity;
import com.iflytek.pl.module.authentication.views.HouseInfoView;

import java.io.File;

import com.iflytek.pl.lib.service.TestApp;
import com.iflytek.pl.lib.service.view.bar.title.TitleBar;
import com.iflytek.pl.module.authentication.house.TitleItemDecoration;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import server.ServerRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class AuthReviewTest {

    /**
     * Applied once around all tests of this class rather than per test, so every test talks to the
     * same server.
     */
    @ClassRule
    public static final ServerRule server = new ServerRule();

    /** The "under review" page: its title bar's done button closes it with RESULT_OK. */
    @Test
    public void reviewingPageFinishesWithOkOnDone() {
        // setup() drives the activity through create, start and resume and makes it visible, so
        // the title bar can take a click.
        AuthReviewActivity activity = Robolectric.buildActivity(AuthReviewActivity.class).setup().get();
        TitleBar topBar = activity.findViewById(R.id.topBar);
        topBar.rightView.performClick();
        assertTrue(activity.isFinishing());
        // The result code is read through the shadow, because Activity has no public getter for
        // it.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    /** My houses: one title over the current community's rows (or its header), one over the others. */
    @Test
    public void houseListTitlesMarkTheTwoGroups() {
        // Per these asserts, the current title sits at position 0 and the "other" title at the sum
        // of the two arguments (0 + 1 = 1 here, 2 + 0 = 2 below); every other position gets null.
        TitleItemDecoration withHeader = new TitleItemDecoration(RuntimeEnvironment.getApplication(), 0, 1);
        assertEquals("当前小区", withHeader.titleAt(0));
        assertEquals("其他小区", withHeader.titleAt(1));
        assertNull(withHeader.titleAt(2));
        // With two current rows and no header, position 1 lies inside the current group and gets
        // no title, and the others start at 2.
        TitleItemDecoration twoCurrent = new TitleItemDecoration(RuntimeEnvironment.getApplication(), 2, 0);
        assertNull(twoCurrent.titleAt(1));
        assertEquals("其他小区", twoCurrent.titleAt(2));
    }

    /**
     * My houses, from the stand-in: listed under the current community and the others; a house
     * added (one held already is refused by the page), one under review withdrawn, a passed one
     * deleted and a refused one sent for review again.
     */
    @Test
    public void myHousesListedAddedWithdrawnDeletedAndSentAgain() throws Exception {
        // The community must be XQ001 before the page is built, since the list splits the houses
        // by the current community.
        signInAtTheSeedCommunity();
        MyHouseActivity a = Robolectric.buildActivity(MyHouseActivity.class).setup().get();
        // Four houses in all, one of them in XQ001; the other three fall under the others title.
        AuthFlowTest.await(() -> a.getAllHouses().size() == 4);
        assertEquals(1, a.getCurrentVillageHouses().size());

        ((TitleBar) a.findViewById(R.id.topBar)).rightView.performClick();
        // The right button starts HouseAddActivity for a result; the shadow only records that
        // start, so its intent is replayed into a built activity.
        ShadowActivity.IntentForResult add = shadowOf(a).getNextStartedActivityForResult();
        ActivityController<HouseAddActivity> adding = Robolectric.buildActivity(HouseAddActivity.class, add.intent).setup();
        HouseAddActivity h = adding.get();
        Step2Fragment step2 = (Step2Fragment) AuthFlowTest.fragment(h, Step2Fragment.class);
        // Waits until Step2Fragment's view model has handled get_dic_list, before any field of the
        // form is picked.
        AuthFlowTest.awaitTag(step2.getMViewModel(), "get_dic_list");
        HouseInfoView house = h.findViewById(R.id.info_view_1);
        house.getMCommunityInfoView().performClick();
        AuthFlowTest.answer(h, AuthFlowTest.picked("XQ004", "东湖小区"));
        house.getMFloorInfoView().performClick();
        AuthFlowTest.answer(h, AuthFlowTest.picked("LD401", "4栋"));
        house.getMNumberInfoView().performClick();
        AuthFlowTest.answer(h, AuthFlowTest.picked("FW0401", "401室"));
        // FW0401 is a house the user already holds, so the page refuses it and leaves the field
        // empty; FW0402 is picked next.
        assertEquals("", house.getMNumberInfoView().getInputValue());
        house.getMNumberInfoView().performClick();
        AuthFlowTest.answer(h, AuthFlowTest.picked("FW0402", "402室"));
        house.getMRelationInfoVIew().performClick();
        // The relation, usage and status choices show in Step2Fragment's child fragment manager,
        // so they are answered there.
        AuthFlowTest.choose(step2.getChildFragmentManager(), "户主");
        house.getMHouseUsageView().performClick();
        AuthFlowTest.choose(step2.getChildFragmentManager(), "住宅");
        house.getMHouseStatusView().performClick();
        AuthFlowTest.choose(step2.getChildFragmentManager(), "出租");
        File proof = AuthFlowTest.proofPicture();
        // The forced layout lets the proof RecyclerView bind its rows; its last child takes the
        // click that adds the proof picture.
        AuthFlowTest.layout(h.getWindow().getDecorView());
        RecyclerView proofs = house.findViewById(R.id.rl_house_show_img);
        proofs.getChildAt(proofs.getChildCount() - 1).findViewById(R.id.iv_show_picture).performClick();
        AuthFlowTest.answer(h, AuthFlowTest.pictures(proof));
        h.findViewById(R.id.tv_add_submit).performClick();
        // Submitting finishes the page; its controller is destroyed before the list is told of the
        // result.
        AuthFlowTest.await(h::isFinishing);
        adding.destroy();
        // Finds the server record whose fwbm is FW0402, then checks the owner, the two stored
        // codes and that exactly one proof URL was kept.
        JsonObject added = AuthFlowTest.record(server, "houses", "fwbm", "FW0402");
        assertEquals("U0001", added.get("zhbm").getAsString());
        assertEquals("1", added.get("zt").getAsString());
        assertEquals("2", added.get("fwztdm").getAsString());
        assertEquals(1, added.getAsJsonArray("zmzpUrls").size());
        // Results are not delivered by themselves, so RESULT_OK is handed to the list, which
        // reloads and counts 5.
        shadowOf(a).receiveResult(add.intent, Activity.RESULT_OK, null);
        AuthFlowTest.await(() -> a.getAllHouses().size() == 5);

        // Each of the three rows below is in a different review state, and its page offers the
        // matching button: withdraw, delete or review again.
        HouseEditActivity underReview = edit(a, "3栋301");
        underReview.findViewById(R.id.tv_edit_withdraw).performClick();
        AuthFlowTest.confirm(underReview);
        AuthFlowTest.await(underReview::isFinishing);
        // Once withdrawn, no house record with lcbm LC0003 remains on the server.
        assertNull(AuthFlowTest.record(server, "houses", "lcbm", "LC0003"));

        HouseEditActivity passed = edit(a, "4栋401");
        passed.findViewById(R.id.tv_edit_delete).performClick();
        AuthFlowTest.confirm(passed);
        AuthFlowTest.await(passed::isFinishing);
        assertNull(AuthFlowTest.record(server, "houses", "lcbm", "LC0007"));

        HouseEditActivity refused = edit(a, "2栋201");
        refused.findViewById(R.id.tv_edit_review).performClick();
        // Review again does not change the record: it starts AuthenticationActivity in re_auth
        // mode, carrying the house's process id LC0002.
        Intent review = shadowOf(refused).getNextStartedActivity();
        assertEquals(AuthenticationActivity.class.getName(), review.getComponent().getClassName());
        assertEquals("re_auth", review.getStringExtra("pageType"));
        assertEquals("LC0002", review.getStringExtra("processId"));
    }

    /** A house's members, for its householder: listed, one removed, a refused one sent for review again with its application. */
    @Test
    public void membersListedRemovedAndSentAgain() throws Exception {
        signInAtTheSeedCommunity();
        MyHouseActivity a = Robolectric.buildActivity(MyHouseActivity.class).setup().get();
        RecyclerView houses = a.findViewById(R.id.rv_mine_hose);
        AuthFlowTest.await(() -> AuthFlowTest.shows(houses, "1栋101"));
        // The manage button of the 1栋101 row starts MemberActivity with a plain start, so
        // getNextStartedActivity reads it here.
        AuthFlowTest.row(houses, "1栋101").findViewById(R.id.tv_mine_house_manager).performClick();
        MemberActivity m = Robolectric.buildActivity(MemberActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        RecyclerView members = m.findViewById(R.id.rv_member_list);
        AuthFlowTest.await(() -> AuthFlowTest.shows(members, "李四") && AuthFlowTest.shows(members, "张小三"));

        // 李四 has passed; the row's action opens MemberEditActivity for a result, and its delete
        // removes record LC0004.
        AuthFlowTest.row(members, "李四").findViewById(R.id.tv_mine_house_action).performClick();
        ShadowActivity.IntentForResult remove = shadowOf(m).getNextStartedActivityForResult();
        MemberEditActivity passed = Robolectric.buildActivity(MemberEditActivity.class, remove.intent).setup().get();
        passed.findViewById(R.id.tv_member_delete).performClick();
        AuthFlowTest.confirm(passed);
        AuthFlowTest.await(passed::isFinishing);
        assertNull(AuthFlowTest.record(server, "houses", "lcbm", "LC0004"));
        // Handing RESULT_OK back makes the member list reload without 李四.
        shadowOf(m).receiveResult(remove.intent, Activity.RESULT_OK, null);
        AuthFlowTest.await(() -> !AuthFlowTest.shows(members, "李四"));

        // 张小三 was refused, so its page offers review again instead of delete.
        AuthFlowTest.row(members, "张小三").findViewById(R.id.tv_mine_house_action).performClick();
        Intent again = shadowOf(m).getNextStartedActivityForResult().intent;
        MemberEditActivity refused = Robolectric.buildActivity(MemberEditActivity.class, again).setup().get();
        refused.findViewById(R.id.tv_member_review).performClick();
        Intent review = shadowOf(refused).getNextStartedActivity();
        assertEquals("member_re_auth", review.getStringExtra("pageType"));
        // Opened with member_re_auth, the wizard fills the ID form from the member's application;
        // the phone field receives the applicant's number and is shown.
        AuthenticationActivity wizard = Robolectric.buildActivity(AuthenticationActivity.class, review).setup().get();
        InputInfoView phone = wizard.findViewById(R.id.info_certificate_phone);
        AuthFlowTest.await(() -> "13800000003".equals(phone.getInputValue()));
        assertEquals(View.VISIBLE, phone.getVisibility());
    }

    /** Signed in, with the seed's community chosen and authenticated there, as the home page leaves it. */
    private static void signInAtTheSeedCommunity() throws Exception {
        // The ApiService values are set after signIn, so the community and the person status of 1
        // are in place before any page reads them.
        AuthFlowTest.signIn();
        ApiService.Companion.setCommunityId("XQ001");
        ApiService.Companion.setCommunityName("示例小区");
        ApiService.Companion.setPersonStatus(1);
    }

    /** The house page of the row showing this address (its action button). */
    private static HouseEditActivity edit(MyHouseActivity a, String address) {
        // Taps the action button of the row that shows the address; that button starts
        // HouseEditActivity for a result, and its intent builds the page.
        AuthFlowTest.row(a.findViewById(R.id.rv_mine_hose), address).findViewById(R.id.tv_mine_house_action).performClick();
        Intent intent = shadowOf(a).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(HouseEditActivity.class, intent).setup().get();
    }
}
