/*
 * Robolectric end-to-end tests that start at SplashActivity, sign in through LoginActivity, then
 * drive the community picker, the house form's pickers, the authentication house step, door
 * opening, visitor invitations and the live cameras against the class-wide ServerRule server.
 * Every test must call startSignedIn first; it resets the stored ApiService settings and leaves
 * MainActivity on the home tab of 示例小区. The helpers poll by sleeping and idling the paused main
 * looper, find views by their shown text, follow the recorded started intents and hand results
 * back by hand, since Robolectric records those starts but never delivers results. Static state
 * shared across tests (the screens list, LiveEventBus and the toast queue) is cleared around each
 * test, so one test's screens cannot answer the next test's events.
 */
package com.iflytek.pl.module.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.iflytek.gandroid.lib.router.Router;
import com.iflytek.gandroid.lib.web.jsbridge.BridgeWebView;
import com.iflytek.gandroid.lib.web.jsbridge.BridgeWebViewClient;
import com.iflytek.pl.lib.service.api.ApiService;
import com.iflytek.pl.lib.service.utils.LiveEventBus;
import com.iflytek.pl.lib.service.view.InputInfoView;
import com.iflytek.pl.lib.service.view.toast.ToastUtils;
import com.iflytek.pl.lib.service.view.wheel.DatePickerView;
import com.iflytek.pl.module.app.MainActivity;
import com.iflytek.pl.module.app.SplashActivity;
import com.iflytek.pl.module.authentication.AuthFlowTest;
import com.iflytek.pl.module.authentication.AuthenticationActivity;
import com.iflytek.pl.module.authentication.fragment.Step2Fragment;
import com.iflytek.pl.module.authentication.house.HouseAddActivity;
import com.iflytek.pl.module.authentication.views.HouseInfoView;
import com.iflytek.pl.module.main.community.CityActivity;
import com.iflytek.pl.module.main.community.CommunityActivity;
import com.iflytek.pl.module.main.door.OpenDoorActivity;
import com.iflytek.pl.module.main.live.LiveActivity;
import com.iflytek.pl.module.main.live.LiveListActivity;
import com.iflytek.pl.module.main.login.LoginActivity;
import com.iflytek.pl.module.main.login.ScreenFlowTest;
import com.iflytek.pl.module.main.visitor.VisitorInvitationActivity;
import com.iflytek.pl.module.mine.community.CommunityFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.net.URLEncoder;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.ServerRule;

/**
 * Choosing the community, opening doors, inviting visitors and the live cameras, each from the
 * program's start (splash, main screen) and signed in through the login screen against the
 * backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityJobsTest {
    /**
     * Applied once around the whole class, so a change a test makes to server.server.data stays
     * for later tests unless that test undoes it, as the door limit test does.
     */
    @ClassRule
    public static final ServerRule server = new ServerRule();

    /**
     * Every controller built by open or startSignedIn is kept here, so closeScreens can pause,
     * stop and destroy it after the test.
     */
    private static final List<ActivityController<?>> screens = new ArrayList<>();

    /**
     * LiveEventBus is one static bus: screens of earlier tests in this JVM, never closed, still
     * observe it and would answer this test's events ("switch_community") with their own requests.
     */
    @Before
    public void emptyEventBus() throws Exception {
        // Reflection reaches the private bus map of the LiveEventBus instance and empties it,
        // which drops every observer that earlier screens registered; this depends on the field
        // keeping the name bus.
        java.lang.reflect.Field bus = LiveEventBus.class.getDeclaredField("bus");
        bus.setAccessible(true);
        ((java.util.Map<?, ?>) bus.get(LiveEventBus.get())).clear();
    }

    /** Closes this test's screens, so that no request of theirs answers into the next test. */
    @After
    public void closeScreens() throws Exception {
        for (ActivityController<?> screen : screens) {
            // Screens a test has already destroyed, such as the LiveActivity controller, are
            // skipped so each is destroyed only once.
            if (!screen.get().isDestroyed()) screen.pause().stop().destroy();
        }
        screens.clear();
        ScreenFlowTest.resetGlideTagId();
    }

    private static void idle() {
        // Runs every task queued on the paused main looper, so posted callbacks and responses
        // handed to the main thread take effect before the next check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        // Polls up to 200 times at 50 ms, about 10 s: the sleep lets background threads progress
        // and the idle runs their main-thread callbacks; the final assert fails with what as its
        // message.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(what, done.getAsBoolean());
    }

    /** Lays a view tree out (lists bind their rows only then) and finds a shown TextView with this text. */
    private static TextView text(View root, String text) {
        // An exact 1080 by 4000 pixel measure gives the lists room to bind many rows; a row lying
        // past 4000 px stays unbound and is not found.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 4000);
        return find(root, text);
    }

    private static TextView find(View view, String text) {
        // A view that is not VISIBLE is skipped along with its subtree, so a match means the text
        // is on screen.
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Depth-first search in child order; the first TextView whose whole text equals
                // the given text wins.
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static TextView waitForText(Activity activity, String text) throws InterruptedException {
        // The lookup runs once more after the wait, so the returned view comes from a fresh
        // layout.
        waitFor(text, () -> text(activity.getWindow().getDecorView(), text) != null);
        return text(activity.getWindow().getDecorView(), text);
    }

    /** Taps the list row that shows this text. */
    private static void tapRow(Activity activity, String text) throws InterruptedException {
        View row = waitForText(activity, text);
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        row.performClick();
        idle();
    }

    private static String dialogText(FragmentActivity activity, String text) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Only a DialogFragment whose dialog is showing counts; the text itself is returned as
            // a non-null sign of a match, and null when no dialog shows it.
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null
                    && ((DialogFragment) f).getDialog().isShowing()
                    && text(((DialogFragment) f).getDialog().getWindow().getDecorView(), text) != null) {
                return text;
            }
        }
        return null;
    }

    /** The latest started activity that matches, past the others (such as the notification settings prompt). */
    private static Intent started(Activity any, java.util.function.Predicate<Intent> which) throws InterruptedException {
        // A one-element array holds the match, because the lambda cannot assign a local variable.
        Intent[] found = new Intent[1];
        waitFor("started", () -> {
            // Drains every recorded start and keeps the last one that matches, so unrelated starts
            // made before it are used up and skipped.
            for (Intent i; (i = shadowOf(any).getNextStartedActivity()) != null; ) if (which.test(i)) found[0] = i;
            return found[0] != null;
        });
        return found[0];
    }

    private static Intent started(Activity any, Class<?> type) throws InterruptedException {
        // Matches by explicit component class name; an intent without a component never matches.
        return started(any, i -> i.getComponent() != null && i.getComponent().getClassName().equals(type.getName()));
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // Checks that the intent targets the expected class before building it; the controller is
        // kept so closeScreens can close it.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        idle();
        return screen.get();
    }

    /** Hands a finished screen's result back to the screen that asked for it. */
    private static void answer(Activity caller, Intent request, Activity finished) {
        // The finished screen must already be finishing; its result code and data are handed to
        // the caller by hand, then the looper runs the caller's handling.
        assertTrue(finished.isFinishing());
        shadowOf(caller).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        idle();
    }

    private static HomeFragment home(MainActivity main) {
        // The home tab is found by the tag tab0; the community tab used by openCameras is tab1.
        return (HomeFragment) main.getSupportFragmentManager().findFragmentByTag("tab0");
    }

    /**
     * Splash, the main screen, and the home tab's community title, which asks a signed-out user to
     * sign in first: the password login with the seed user, back to the home tab of 示例小区.
     */
    private static MainActivity startSignedIn() throws Exception {
        ApiService.Companion.resetData(); // the stored settings outlive a test in this JVM
        ApiService.Companion.setAgree(true);
        ApiService.Companion.setTabSelect(0);
        // Granting location up front keeps any permission request out of the flow; the location
        // still finds nothing, so pickers ask for the city.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ActivityController<SplashActivity> start = Robolectric.buildActivity(SplashActivity.class).setup();
        screens.add(start);
        SplashActivity splash = start.get();
        // Advances the looper clock by 500 ms, so the splash's delayed work runs and
        // MainActivity's start is recorded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        MainActivity main = open(MainActivity.class, shadowOf(splash).getNextStartedActivity());

        // While signed out, a tap on the community title starts LoginActivity instead of the
        // picker.
        home(main).getView().findViewById(R.id.tv_home_community).performClick();
        LoginActivity login = open(LoginActivity.class, started(main, LoginActivity.class));
        // Switches to the password form and enters the seed user's phone number and password.
        login.findViewById(R.id.tv_login_use_pwd).performClick();
        ((TextView) login.findViewById(R.id.et_login_phone)).setText("13800000001");
        ((TextView) login.findViewById(R.id.et_login_code)).setText("Abc12345");
        login.findViewById(R.id.tv_login_next).performClick();
        TextView title = home(main).getView().findViewById(R.id.tv_home_community);
        // Waits until the title shows 示例小区 and both person and house status are 1, which together
        // show the home page has reloaded after sign-in.
        waitFor("signed in to 示例小区", () -> title.getText().toString().equals("示例小区")
                && ApiService.Companion.getPersonStatus() == 1 && ApiService.Companion.getHouseStatus() == 1);
        ToastUtils.cancel(); // its queue is static: texts waiting from an earlier test in this JVM go
        idle();
        return main;
    }

    /** In the community picker: the location fails here, so the user picks the city. */
    private static void chooseCity(CommunityActivity picker, String city) throws InterruptedException {
        // The current-city label opens CityActivity for a result; the chosen city comes back
        // through answer and the picker reloads its communities.
        picker.findViewById(R.id.tv_current_city).performClick();
        Intent request = started(picker, CityActivity.class);
        CityActivity cities = open(CityActivity.class, request);
        tapRow(cities, city);
        answer(picker, request, cities);
    }

    /** The home tab's community title, then a community of a city. */
    private static void switchCommunity(MainActivity main, String city, String community) throws InterruptedException {
        home(main).getView().findViewById(R.id.tv_home_community).performClick();
        Intent request = started(main, CommunityActivity.class);
        CommunityActivity picker = open(CommunityActivity.class, request);
        chooseCity(picker, city);
        tapRow(picker, community);
        answer(main, request, picker);
    }

    private static void tapHomeMenu(MainActivity main, int id) {
        RecyclerView list = home(main).getView().findViewById(R.id.rv_home);
        // The call is made for its measure and layout, which binds the menu rows; its returned
        // view is ignored, and the menu item is found by id after it.
        text(list, "");
        list.findViewById(id).performClick();
        idle();
    }

    @Test
    public void homeTitleSwitchesCommunityByCityAndSearch() throws Exception {
        MainActivity main = startSignedIn();
        home(main).getView().findViewById(R.id.tv_home_community).performClick();
        Intent request = started(main, CommunityActivity.class);
        CommunityActivity picker = open(CommunityActivity.class, request);

        picker.findViewById(R.id.tv_current_city).performClick();
        Intent cityRequest = started(picker, CityActivity.class);
        CityActivity cities = open(CityActivity.class, cityRequest);
        waitForText(cities, "合肥市");
        TextView citySearch = cities.findViewById(R.id.searchView);
        // No city matches 北京, so the no-result panel shows; 芜湖 then filters 合肥市 out of the list.
        citySearch.setText("北京");
        assertEquals(View.VISIBLE, cities.findViewById(R.id.ll_activity_city_no_search_result).getVisibility());
        citySearch.setText("芜湖");
        assertNull(text(cities.getWindow().getDecorView(), "合肥市"));
        tapRow(cities, "芜湖市");
        answer(picker, cityRequest, cities);

        waitForText(picker, "镜湖小区");
        TextView search = picker.findViewById(R.id.searchView);
        search.setText("花园");
        // No community of 芜湖市 matches 花园, while 镜湖 fills the search result list.
        assertEquals(View.VISIBLE, picker.findViewById(R.id.ll_activity_community_no_search_result).getVisibility());
        search.setText("镜湖");
        assertEquals(View.VISIBLE, picker.findViewById(R.id.rv_search_result_list).getVisibility());
        tapRow(picker, "镜湖小区");
        answer(main, request, picker);

        TextView title = home(main).getView().findViewById(R.id.tv_home_community);
        TextView status = home(main).getView().findViewById(R.id.tv_home_auth_status);
        // After the switch the home page reloads for XQ003, where this user is not authenticated,
        // so it shows 未认证.
        waitFor("home follows", () -> title.getText().toString().equals("镜湖小区") && status.getText().toString().equals("未认证"));
        assertEquals("XQ003", ApiService.Companion.getCommunityId());
    }

    @Test
    public void houseFormPicksCommunityThenBuildingThenHouse() throws Exception {
        MainActivity main = startSignedIn();
        Router.build("HouseAdd").go(main); // the form with the community to pick (not the "point" one, fixed to the current)
        HouseAddActivity form = open(HouseAddActivity.class, started(main, HouseAddActivity.class));
        InputInfoView communityField = form.findViewById(com.iflytek.pl.module.authentication.R.id.ifv_house_community_name);
        InputInfoView buildingField = form.findViewById(com.iflytek.pl.module.authentication.R.id.ifv_house_floor);
        InputInfoView houseField = form.findViewById(com.iflytek.pl.module.authentication.R.id.ifv_house_Number);

        communityField.performClick();
        Intent request = started(form, CommunityActivity.class);
        CommunityActivity picker = open(CommunityActivity.class, request);
        // 滨湖花园 appearing shows that the 合肥市 list has loaded before 示例小区 is tapped.
        chooseCity(picker, "合肥市");
        waitForText(picker, "滨湖花园");
        tapRow(picker, "示例小区");
        answer(form, request, picker);
        assertEquals("示例小区", communityField.getInputValue());

        // The same CommunityActivity serves for the building and the house; here it lists the
        // buildings of 示例小区.
        buildingField.performClick();
        request = started(form, CommunityActivity.class);
        picker = open(CommunityActivity.class, request);
        waitForText(picker, "2栋");
        tapRow(picker, "1栋");
        answer(form, request, picker);
        assertEquals("1栋", buildingField.getInputValue());

        houseField.performClick();
        request = started(form, CommunityActivity.class);
        picker = open(CommunityActivity.class, request);
        tapRow(picker, "1单元102");
        answer(form, request, picker);
        assertEquals("1单元102", houseField.getInputValue());
    }

    /**
     * Authentication's house page, past its ID page (the OCR stand-in refuses without a licence, so
     * the wizard opens as re-authentication does and the ID form is filled by hand): a house nobody
     * holds, 示例小区 → 2栋 → 1单元201 through the pickers, takes 户主.
     */
    @Test
    public void authenticationTakesAHouseholderForAFreeHouse() throws Exception {
        MainActivity main = startSignedIn();
        Router.build("Authentication").with("pageType", "re_auth").go(main);
        AuthenticationActivity auth = open(AuthenticationActivity.class, started(main, AuthenticationActivity.class));
        // Each row gives a field id, a dictionary key or null, and the shown value; a key is set
        // only for the sex and nation fields.
        Object[][] card = {{R.id.info_certificate_real_name, null, "李四"}, {R.id.info_certificate_sex, "2", "女"},
                {R.id.info_certificate_nation, "01", "汉族"}, {R.id.info_certificate_id_card, null, "11010519491231002X"},
                {R.id.info_certificate_birthday, null, "1949-12-31"}};
        for (Object[] field : card) {
            InputInfoView view = auth.findViewById((Integer) field[0]);
            if (field[1] != null) view.setInputKey((String) field[1]);
            view.setInputValue((String) field[2]);
        }
        ((TextView) auth.findViewById(R.id.info_certificate_start_time)).setText("2010-01-01");
        ((TextView) auth.findViewById(R.id.info_certificate_end_time)).setText("长期");
        // With 长期 as the end date, which is never later than today, the card is taken as unexpired
        // and the wizard moves on to its house step.
        auth.findViewById(R.id.tv_register_next).performClick();
        idle();
        Step2Fragment step2 = (Step2Fragment) AuthFlowTest.fragment(auth, Step2Fragment.class);
        AuthFlowTest.awaitTag(step2.getMViewModel(), "get_dic_list");
        HouseInfoView house = auth.findViewById(R.id.info_view_1);

        String[] picks = {"示例小区", "2栋", "1单元201"};
        InputInfoView[] fields = {house.getMCommunityInfoView(), house.getMFloorInfoView(), house.getMNumberInfoView()};
        for (int i = 0; i < picks.length; i++) {
            fields[i].performClick();
            Intent request = started(auth, CommunityActivity.class);
            CommunityActivity picker = open(CommunityActivity.class, request);
            // Only the first picker needs a city; the later ones list the buildings, then the
            // houses, of the choice before.
            if (i == 0) chooseCity(picker, "合肥市");
            tapRow(picker, picks[i]);
            answer(auth, request, picker);
            // Waits for Step2Fragment's view model to settle after each choice, before the value
            // is checked.
            AuthFlowTest.settle(step2.getMViewModel());
            assertEquals(picks[i], fields[i].getInputValue());
        }

        house.getMRelationInfoVIew().performClick();
        AuthFlowTest.choose(step2.getChildFragmentManager(), "户主");
        // A house nobody holds keeps 户主 once check_relation has been answered, and the usage field
        // is then shown.
        AuthFlowTest.awaitTag(step2.getMViewModel(), "check_relation");
        assertEquals("户主", house.getMRelationInfoVIew().getInputValue());
        assertEquals(View.VISIBLE, house.getMHouseUsageView().getVisibility());
    }

    @Test
    public void openDoorOpensAnOnlineDoorAndRefusesAnOfflineOne() throws Exception {
        MainActivity main = startSignedIn();
        tapHomeMenu(main, R.id.rtt_open_door);
        OpenDoorActivity doors = open(OpenDoorActivity.class, started(main, OpenDoorActivity.class));

        // A door's name and its open button share a parent row, so the button is found from the
        // name's parent.
        View south = waitForText(doors, "南门");
        ((View) south.getParent()).findViewById(R.id.tv_open_door).performClick();
        waitFor("opened", () -> dialogText(doors, "开门成功") != null);
        // Advances the looper clock by 1.5 s, so work the success dialog posted with a delay runs
        // before the second door is tried.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));

        View north = text(doors.getWindow().getDecorView(), "北门");
        ((View) north.getParent()).findViewById(R.id.tv_open_door).performClick();
        // 北门 gets the same click as 南门 but ends with 开门失败, since per the test's name it is the
        // offline door.
        waitFor("refused", () -> dialogText(doors, "开门失败") != null);
    }

    @Test
    public void doorListRefusedWithCode101ShowsTheLimitTip() throws Exception {
        MainActivity main = startSignedIn();
        JsonElement user = new com.google.gson.JsonPrimitive("U0001");
        JsonObject community = server.server.data.getAsJsonArray("communities").get(0).getAsJsonObject();
        // Adding U0001 to the first community's doorLimitedUsers makes the server refuse the door
        // list; the finally block removes it again, since the class server outlives this test.
        community.getAsJsonArray("doorLimitedUsers").add(user); // the property limits the user's doors here
        try {
            tapHomeMenu(main, R.id.rtt_open_door);
            OpenDoorActivity doors = open(OpenDoorActivity.class, started(main, OpenDoorActivity.class));
            TextView tip = doors.findViewById(R.id.tv_door_no_data);
            waitFor("101", () -> tip.getVisibility() == View.VISIBLE);
            // Code 101 shows the limit tip text in the empty-list view and no door rows.
            assertEquals(doors.getString(R.string.door_limit_tip), tip.getText().toString());
            assertNull(text(doors.getWindow().getDecorView(), "南门"));
        } finally {
            community.getAsJsonArray("doorLimitedUsers").remove(user);
        }
    }

    /** ToastUtils shows its texts one after another from a queue, each in its one toast's view. */
    private static boolean toasted(String text) {
        // Up to 120 steps of 100 ms on the looper clock (12 s in all), checking the latest toast's
        // message view each time, because the queued texts appear one after another.
        for (int i = 0; i < 120; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            android.widget.Toast toast = ShadowToast.getLatestToast();
            if (toast != null && text.contentEquals(((TextView) toast.getView().findViewById(android.R.id.message)).getText())) return true;
        }
        return false;
    }

    private static void pickDate(VisitorInvitationActivity visitor, LocalDate date) {
        visitor.findViewById(R.id.tv_visitor_community_time).performClick();
        idle();
        for (Fragment f : visitor.getSupportFragmentManager().getFragments()) {
            // The date dialog is a fragment holding a DatePickerView; only the visible one is set,
            // with LocalDate's year, month from 1 to 12 and day, then confirmed.
            DatePickerView picker = f.getView() == null ? null : f.getView().findViewById(com.iflytek.pl.lib.service.R.id.datePicker);
            if (picker != null && f.isVisible()) {
                picker.setSelectedYear(date.getYear());
                picker.setSelectedMonth(date.getMonthValue());
                picker.setSelectedDay(date.getDayOfMonth());
                f.getView().findViewById(com.iflytek.pl.lib.service.R.id.dialog_ok).performClick();
            }
        }
        idle();
        // The chosen date must show as yyyy-MM-dd, the form LocalDate.toString gives.
        assertEquals(date.toString(), ((TextView) visitor.findViewById(R.id.tv_visitor_community_time)).getText().toString());
    }

    @Test
    public void visitorInvitationNeedsADoorAndADateWithinSevenDaysAndIsSharedBySms() throws Exception {
        MainActivity main = startSignedIn();
        tapHomeMenu(main, R.id.rtt_open_visit);
        VisitorInvitationActivity visitor = open(VisitorInvitationActivity.class, started(main, VisitorInvitationActivity.class));
        waitForText(visitor, "安徽省合肥市蜀山区");
        waitForText(visitor, "北门");
        View send = visitor.findViewById(R.id.btn_visitor_send);

        send.performClick();
        // Sending without a door is refused first.
        assertTrue(toasted("请选择门禁！"));
        tapRow(visitor, "南门");
        // A date 8 days ahead passes the 7-day limit and is refused; 2 days ahead is accepted
        // below.
        pickDate(visitor, LocalDate.now().plusDays(8));
        send.performClick();
        assertTrue(toasted("门禁有效期不能超过7天！"));

        LocalDate until = LocalDate.now().plusDays(2);
        pickDate(visitor, until);
        send.performClick();
        idle();
        View sms = null;
        // The SMS entry is looked for both in the fragment's own view and in its dialog's content,
        // since a DialogFragment may hold its layout either way.
        for (Fragment f : visitor.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && f.getView() != null && f.getView().findViewById(R.id.tv_share_msg) != null) {
                sms = f.getView().findViewById(R.id.tv_share_msg);
            } else if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null
                    && ((DialogFragment) f).getDialog().findViewById(R.id.tv_share_msg) != null) {
                sms = ((DialogFragment) f).getDialog().findViewById(R.id.tv_share_msg);
            }
        }
        assertNotNull("share menu", sms);
        sms.performClick();
        // The SMS is an ACTION_SENDTO intent whose sms_body must name the community, only the
        // picked door (南门, not 北门), the date and an https link.
        String body = started(visitor, i -> Intent.ACTION_SENDTO.equals(i.getAction())).getStringExtra("sms_body");
        assertTrue(body, body.contains("示例小区") && body.contains("南门") && !body.contains("北门")
                && body.contains(until.toString()) && body.contains("https://"));
    }

    /** The community tab's page asks for the community's cameras through its bridge. */
    private static LiveListActivity openCameras(MainActivity main) throws Exception {
        main.findViewById(R.id.tv_main_tab_community).performClick();
        idle();
        CommunityFragment tab = (CommunityFragment) main.getSupportFragmentManager().findFragmentByTag("tab1");
        BridgeWebView page = (BridgeWebView) tab.getWebView();
        // Feeds the bridge client the URL the page's script would load, a URL-encoded message list
        // calling the goToCommunityScene handler with empty data; that handler starts
        // LiveListActivity.
        new BridgeWebViewClient(page).shouldOverrideUrlLoading(page, "yy://return/_fetchQueue/"
                + URLEncoder.encode("[{\"handlerName\":\"goToCommunityScene\",\"data\":\"\"}]", "UTF-8"));
        return open(LiveListActivity.class, started(main, LiveListActivity.class));
    }

    private static int heartbeats(String camera) {
        // Searches every community's cameras by zpjId; a camera with no heartbeats field counts 0
        // and an unknown id gives -1.
        for (JsonElement c : server.server.data.getAsJsonArray("communities")) {
            for (JsonElement e : c.getAsJsonObject().getAsJsonArray("cameras")) {
                JsonObject o = e.getAsJsonObject();
                if (o.get("zpjId").getAsString().equals(camera)) return o.has("heartbeats") ? o.get("heartbeats").getAsInt() : 0;
            }
        }
        return -1;
    }

    @Test
    public void chosenCameraStreamsToThePlayerAndIsKeptAliveWhileTheScreenIsOpen() throws Exception {
        MainActivity main = startSignedIn();
        LiveListActivity list = openCameras(main);
        waitForText(list, "中心广场");
        // The first row, 中心广场, is clicked through the list's item click, which starts LiveActivity
        // with its stream.
        list.listView.performItemClick(list.listView.getChildAt(0), 0, 0);
        Intent play = started(list, LiveActivity.class);

        Uri stream = Uri.parse(play.getStringExtra("rtmpUrl"));
        assertEquals("rtmp://127.0.0.1/live/ZPJ001", stream.toString());
        // ShadowMediaPlayer gets media info for this stream, 60000 ms long with no preparation
        // delay, so the player can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), stream),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        ActivityController<LiveActivity> controller = Robolectric.buildActivity(LiveActivity.class, play).setup();
        screens.add(controller);
        LiveActivity live = controller.get();
        assertEquals(View.VISIBLE, live.loadingIndicator.getVisibility());
        SurfaceView surface = (SurfaceView) live.videoView.getChildAt(0);
        ((SurfaceHolder.Callback) live.videoView).surfaceCreated(surface.getHolder()); // the device's surface is there
        idle();
        // A prepared player hides the loading indicator.
        assertEquals("prepared", View.GONE, live.loadingIndicator.getVisibility());

        int before = heartbeats("C001");
        // Up to 700 polls of 50 ms (about 35 s real time) until the open screen's keep-alive has
        // reached C001 once; C002, not being watched, stays at 0.
        for (int i = 0; i < 700 && heartbeats("C001") == before; i++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals(before + 1, heartbeats("C001"));
        assertEquals(0, heartbeats("C002"));

        // The timer is read before destroy, because destroy sets the field to null.
        java.util.Timer timer = live.timer;
        controller.pause().stop().destroy();
        try {
            // Scheduling on a cancelled java.util.Timer throws IllegalStateException, so reaching
            // the catch shows the screen cancelled it.
            timer.schedule(new java.util.TimerTask() {
                @Override
                public void run() {
                }
            }, 0);
            throw new AssertionError("the keep-alive timer still runs after the screen closed");
        } catch (IllegalStateException cancelled) {
            assertNull(live.timer);
        }
    }

    @Test
    public void communityWithoutCamerasShowsTheEmptyList() throws Exception {
        MainActivity main = startSignedIn();
        // 滨湖花园 has no cameras, so the list shows its empty layout and holds 0 items.
        switchCommunity(main, "合肥市", "滨湖花园");
        LiveListActivity list = openCameras(main);
        waitFor("empty", () -> list.emptyLayout.getVisibility() == View.VISIBLE);
        assertEquals(0, list.listView.getCount());
    }
}
