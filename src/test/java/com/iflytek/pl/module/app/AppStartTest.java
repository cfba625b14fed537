/*
 * Runs the app's start screens under Robolectric on the ScreenFlowTest base, which opens
 * activities with start(). The first test clears the stored privacy agreement so the splash shows
 * its dialog, then agrees and follows the guide's last page to MainActivity. Later tests store the
 * agreement, then check the home tab filled from the server and, after a password sign-in, the
 * community, auth status and unread count. The last test registers a server handler that fails the
 * first topic page. Where answers come from other threads, loops sleep 50 ms and idle the looper
 * up to 200 times before asserting.
 */
package com.iflytek.pl.module.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.iflytek.pl.lib.service.api.ApiService;
import com.iflytek.pl.lib.service.bean.TopicBean;
import com.iflytek.pl.lib.service.view.dialog.FlatDialog;
import com.iflytek.pl.module.main.HomeFragment;
import com.iflytek.pl.module.main.adapter.HomeAdapter;
import com.iflytek.pl.module.main.login.LoginActivity;
import com.iflytek.pl.module.main.login.ScreenFlowTest;
import com.iflytek.pl.module.main.topic.CommunityTopicActivity;
import com.stx.xhb.xbanner.XBanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.CommunityServer;

/** The program's start: splash, privacy dialog, guide pages, main screen and its home tab, signed out and in. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends ScreenFlowTest {
    /**
     * Runs only tasks already due on the main looper and does not move the clock forward, unlike
     * the idleFor calls.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search for the first visible view with this id that also shows this text when
     * text is given. A hidden match is skipped, but its children are still searched. When text is
     * given, a view whose id matches is cast to TextView.
     */
    private static <T extends View> T find(View root, int id, String text) {
        if (root.getId() == id && root.getVisibility() == View.VISIBLE
                && (text == null || ((TextView) root).getText().toString().equals(text))) {
            @SuppressWarnings("unchecked") T found = (T) root;
            return found;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), id, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Lays the list out tall enough for every row and counts the pages of one of its banners. */
    private static int pages(RecyclerView list, int bannerId) {
        // A 6000 px height makes the list bind rows far below a normal screen before the banner is
        // looked up.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        XBanner banner = find(list, bannerId, null);
        // Returns -1 when the banner is not bound yet or its pager, taken as its first child, has
        // no adapter; -1 never equals the counts the wait loop wants.
        if (banner == null || ((ViewPager) banner.getChildAt(0)).getAdapter() == null) return -1;
        return ((ViewPager) banner.getChildAt(0)).getAdapter().getCount();
    }

    @Test
    public void firstRunShowsPrivacyDialogThenAgreeOpensGuideWhoseLastPageOpensMain() {
        ApiService.Companion.setAgree(false); // the stored settings outlive a test in this JVM
        SplashActivity splash = start(SplashActivity.class, null);
        idle();
        // The dialog is found by type among the splash's fragments; if there are several, the last
        // FlatDialog wins.
        FlatDialog dialog = null;
        for (Fragment f : splash.getSupportFragmentManager().getFragments()) {
            if (f instanceof FlatDialog) dialog = (FlatDialog) f;
        }
        assertNotNull("privacy dialog", dialog);
        TextView tip = dialog.getDialog().findViewById(R.id.spanTextView);
        assertTrue(tip.getText().toString().contains("《用户协议》"));
        assertFalse(ApiService.Companion.isAgree());

        // Agreeing stores the flag, starts IntroActivity and finishes the splash, as the next
        // assertions check.
        dialog.getDialog().findViewById(R.id.dialog_ok).performClick();
        idle();
        assertTrue(ApiService.Companion.isAgree());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(IntroActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        IntroActivity intro = start(IntroActivity.class, next);
        IntroActivity.GuideBanner banner = intro.findViewById(R.id.guide_banner);
        assertEquals(4, banner.getCount());
        // Jumps to the fourth and last page without animation. find() matches only visible views,
        // so the enter button is taken from the page being shown.
        banner.viewPager.setCurrentItem(3, false);
        idle();
        TextView enter = find(banner, R.id.tv_enter, null);
        assertNotNull("enter button on the last page", enter);
        enter.performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void laterStartGoesToMainAndItsHomeTabFilledFromTheServer() throws Exception {
        ApiService.Companion.setAgree(true);
        SplashActivity splash = start(SplashActivity.class, null);
        // With the agreement stored, the splash moves on by itself; 500 ms of looper time lets its
        // delayed start run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = start(MainActivity.class, next);
        idle();
        // The home tab is the fragment tagged tab0, and its tab button is selected.
        Fragment home = main.getSupportFragmentManager().findFragmentByTag("tab0");
        assertTrue(home instanceof HomeFragment);
        assertTrue(main.findViewById(R.id.tv_main_tab_home).isSelected());

        RecyclerView list = home.getView().findViewById(R.id.rv_home);
        HomeAdapter adapter = (HomeAdapter) list.getAdapter();
        // Waits for 9 items, 2 pages in the header banner and 1 in the middle banner. Each pages()
        // call lays the list out again, so banner pages bound late are seen.
        for (int i = 0; i < 200 && !(adapter.getItemCount() == 4 + 5 && pages(list, R.id.xbanner_header) == 2
                && pages(list, R.id.xbanner_middle) == 1); i++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals(4 + 5, adapter.getItemCount());
        // Position 4 is the first item after the first four rows and carries the first news title
        // from the server.
        assertEquals("小区南门今日起恢复通行", adapter.getItem(4).getTitle());
        assertEquals(2, pages(list, R.id.xbanner_header));
        assertEquals(1, pages(list, R.id.xbanner_middle));
        assertNotNull(find(list, R.id.rtt_open_door, "一键开门"));
        assertNotNull(find(list, R.id.tv_item_home_news_title, "小区南门今日起恢复通行"));
    }

    /**
     * Signed in from the login screen while the main screen listens beneath it: the home tab of the
     * main screen that follows loads the user's data, its spinner shown and hidden, with no crash.
     */
    @Test
    public void afterSignInTheHomeTabShowsTheUsersCommunityAndUnreadCount() throws Exception {
        ApiService.Companion.setAgree(true);
        // The main screen is stopped but not destroyed, so it is still alive beneath the login
        // screen when sign-in succeeds; destroy() at the end releases it.
        ActivityController<MainActivity> before = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        before.pause().stop();
        LoginActivity login = start(LoginActivity.class, null);
        idle();
        while (shadowOf(login).getNextStartedActivity() != null) ; // what the main screen started
        ((TextView) login.findViewById(com.iflytek.pl.module.main.R.id.et_login_phone)).setText("13800000001");
        // Switches the form to password sign-in, so et_login_code then takes the password.
        login.findViewById(com.iflytek.pl.module.main.R.id.tv_login_use_pwd).performClick();
        ((TextView) login.findViewById(com.iflytek.pl.module.main.R.id.et_login_code)).setText("Abc12345");
        login.findViewById(com.iflytek.pl.module.main.R.id.tv_login_next).performClick();
        // peek leaves the intent queued for the getNextStartedActivity call below.
        for (int i = 0; i < 200 && shadowOf(login).peekNextStartedActivity() == null; i++) {
            Thread.sleep(50);
            idle();
        }
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = start(MainActivity.class, next);
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentByTag("tab0");
        TextView community = main.findViewById(com.iflytek.pl.module.main.R.id.tv_home_community);
        TextView unread = main.findViewById(com.iflytek.pl.module.main.R.id.tv_home_notice_count);
        TextView status = main.findViewById(com.iflytek.pl.module.main.R.id.tv_home_auth_status);
        // Waits until the unread count has text, the community and status match, and the home
        // spinner is hidden.
        for (int i = 0; i < 200 && !(unread.getText().length() > 0 && "示例小区".contentEquals(community.getText())
                && "已认证".contentEquals(status.getText()) && !home.getMDialog().isShowing()); i++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals("示例小区", community.getText().toString());
        assertEquals("已认证", status.getText().toString());
        assertEquals("未读消息 3", unread.getText().toString());
        assertFalse(home.getMDialog().isShowing());
        before.destroy();
    }

    /** The topic list goes on from the ten topics the home tab hands over; a page that fails is asked for again on the next scroll to the end. */
    @Test
    public void aTopicPageThatFailedLoadsOnTheNextScroll() throws Exception {
        List<String> asked = new ArrayList<>();
        // asked records each pageNum. The first request fails with a 500 and the server's message;
        // later ones get topics 10 to 19 of 20.
        server.server.on("GET", "app/v1/appSqtt/appList", call -> {
            asked.add(call.query.get("pageNum"));
            if (asked.size() == 1) throw new CommunityServer.ApiError(500, "服务繁忙");
            JsonObject page = new JsonObject();
            page.add("list", new Gson().toJsonTree(topics(10, 20)));
            page.addProperty("total", 20);
            return page;
        });
        // The screen opens with topics 0 to 9 and a total of 20, so its first request asks for
        // page 2.
        Intent intent = new Intent().putExtra("topicList", topics(0, 10)).putExtra("topicTotal", 20);
        CommunityTopicActivity screen = start(CommunityTopicActivity.class, intent);
        RecyclerView list = screen.findViewById(R.id.activity_community_topic_list);

        // The first scroll hits the failing request, whose message appears as a toast.
        scrollToTheEnd(list);
        assertTrue(toasted("服务繁忙"));
        // The second scroll asks for page 2 again rather than page 3, and the list reaches 20
        // rows.
        scrollToTheEnd(list);
        assertTrue(await(() -> list.getAdapter().getItemCount() == 20));
        assertEquals(Arrays.asList("2", "2"), asked);
    }

    /**
     * Builds topics with ids T<from> to T<to - 1>; every other field is the same.
     */
    private static ArrayList<TopicBean> topics(int from, int to) {
        ArrayList<TopicBean> topics = new ArrayList<>();
        for (int i = from; i < to; i++) topics.add(new TopicBean("T" + i, "话题" + i, "物业", "2026-12-01", ""));
        return topics;
    }

    /**
     * A 20000 px smooth scroll goes past the end of these pages, and 5 s of looper time lets the
     * scroll finish and the end-of-list load start.
     */
    private static void scrollToTheEnd(RecyclerView list) {
        list.smoothScrollBy(0, 20000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }
}
