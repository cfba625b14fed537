package com.iflytek.pl.module.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.iflytek.gandroid.lib.web.BaseWebActivity;
import com.iflytek.pl.lib.service.api.ApiResponse;
import com.iflytek.pl.lib.service.api.ApiService;
import com.iflytek.pl.lib.service.api.RetrofitClient;
import com.iflytek.pl.lib.service.api.UrlManager;
import com.iflytek.pl.lib.service.bean.LoginResultBean;
import com.iflytek.pl.lib.service.bean.UserBean;
import com.iflytek.pl.lib.service.ipc.MessengerService;
import com.iflytek.pl.lib.service.view.InputInfoView;
import com.iflytek.pl.lib.service.view.bar.title.TitleBar;
import com.iflytek.pl.lib.service.view.dialog.impl.EasyDialog;
import com.iflytek.pl.lib.service.view.toast.ToastUtils;
import com.iflytek.pl.lib.service.web.HomeMoreWebActivity;
import com.iflytek.pl.lib.service.web.WebActivity;
import com.iflytek.pl.module.authentication.AuthenticationActivity;
import com.iflytek.pl.module.main.login.ScreenFlowTest;
import com.iflytek.pl.module.mine.community.CommunityFragment;
import com.iflytek.pl.module.mine.settings.AboutActivity;
import com.iflytek.pl.module.mine.settings.SettingsActivity;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import server.ServerRule;

/**
 * The About page (version, update check), the web screens' title-bar buttons and bridge calls, and
 * the 社区 tab, each reached from the program's own screens. The pages are another program that
 * Robolectric's WebView doesn't run: each test plays the page's part through the WebView's clients
 * (page loaded, its title, the bridge's yy:// addresses), as a real WebView would call them.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutAndWebPagesTest {
    @ClassRule
    public static final ServerRule server = new ServerRule();

    /** Each test starts App anew in one JVM, while Glide lets a process set its view tag id once. */
    @After
    public void resetGlideTagId() throws Exception {
        ScreenFlowTest.resetGlideTagId();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls up to 200 times. Each round sleeps 50 ms of real time for server threads and advances
     * the main looper 50 ms, about ten seconds at most. It returns either way, so a timeout shows
     * as a failure of the caller's next assertion.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** The screen's page has loaded and told its title. */
    private static WebView loaded(BaseWebActivity screen, String title) {
        WebView view = screen.getAgentWeb().getWebCreator().getWebView();
        // Passes the view's own URL, as a real page load would, before the title arrives through
        // the chrome client.
        shadowOf(view).getWebViewClient().onPageFinished(view, view.getUrl());
        shadowOf(view).getWebChromeClient().onReceivedTitle(view, title);
        return view;
    }

    /** The page hands native its queue of messages. */
    private static void pageSends(WebView view, JSONObject message) throws Exception {
        // Wraps the single message in a JSON array, since the bridge reads a queue.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view,
                "yy://return/_fetchQueue/" + URLEncoder.encode("[" + message + "]", "UTF-8"));
    }

    /** The last message native handed the page. */
    private static JSONObject lastToPage(WebView view) throws Exception {
        String js = shadowOf(view).getLastEvaluatedJavascript();
        String prefix = "WebViewJavascriptBridge._handleMessageFromNative(";
        assertTrue(js, js.startsWith(prefix));
        // Strips the prefix and the trailing ");", unquotes the JavaScript string and parses the
        // message inside.
        return new JSONObject(new JSONTokener(js.substring(prefix.length(), js.length() - 2)).nextValue().toString());
    }

    private static View rightButton(Activity screen, String text) {
        TitleBar bar = screen.findViewById(R.id.titleBar);
        // Fails early if the page has not shown the button, or if the button carries another
        // label.
        assertEquals(View.VISIBLE, bar.rightView.getVisibility());
        assertEquals(text, ((TextView) bar.rightView).getText().toString());
        return bar.rightView;
    }

    private static WebActivity openWeb(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("key.url", url);
        // setup takes the activity through create, start and resume with the URL in key.url.
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    @Test
    public void aboutShowsTheVersionAndOffersAnUpdateOnlyWhenTheServerHasANewerOne() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.tv_mine_settings_about).performClick();
        // The About screen is built from the intent the settings click started.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        assertEquals("版本号：1.0.0", ((TextView) about.findViewById(R.id.tv_show_version)).getText().toString());

        ToastUtils.cancel(); // a toast an earlier test left showing would hold this one in the queue
        // The server answers update checks from this object, so changing versionCode here changes
        // its next answer without a restart.
        JsonObject latest = server.server.data.getAsJsonObject("appVersions").getAsJsonObject("android");
        latest.addProperty("versionCode", 1); // the installed version
        about.findViewById(R.id.preference_update).performClick();
        // The check answers on another thread, so the test waits until a toast appears.
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("已是最新版本", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // A versionCode above the installed 1 makes the same click offer the update in a dialog
        // titled with the server's version name.
        latest.addProperty("versionCode", 2);
        about.findViewById(R.id.preference_update).performClick();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("update offered", offer);
        assertEquals("发现新版本 1.1.0", shadowOf(offer).getTitle().toString());
    }

    @Test
    public void homeMorePageSharesThroughTheShareSheet() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets the home tab's fragment transaction complete, so the view of tab0 exists.
        idle();
        RecyclerView list = main.getSupportFragmentManager().findFragmentByTag("tab0").getView().findViewById(R.id.rv_home);
        // Measures and lays out the list at 1080 × 6000 pixels, so its rows are bound and the more
        // button inside them can be found and clicked.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        list.findViewById(R.id.rtt_more).performClick();
        HomeMoreWebActivity more = Robolectric.buildActivity(HomeMoreWebActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        loaded(more, "更多服务");

        rightButton(more, "分享").performClick();
        idle();
        EasyDialog<?> sheet = null;
        // The share sheet is a dialog fragment, so it is found among the screen's fragments rather
        // than as a shown dialog.
        for (Fragment f : more.getSupportFragmentManager().getFragments()) {
            if (f instanceof EasyDialog) sheet = (EasyDialog<?>) f;
        }
        assertNotNull("share sheet", sheet);
        assertNotNull(sheet.getDialog().findViewById(R.id.tv_share_wechat));
    }

    @Test
    public void carNumberPageHandsTheNumberBackToTheAuthenticationPage() throws Exception {
        AuthenticationActivity auth = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
        idle();
        auth.findViewById(R.id.info_certificate_license).performClick();
        // The license field opened the car-number page; this same intent later carries the result
        // back.
        Intent open = shadowOf(auth).getNextStartedActivity();
        WebActivity page = Robolectric.buildActivity(WebActivity.class, open).setup().get();
        WebView view = loaded(page, "通行车辆");

        rightButton(page, "完成").performClick();
        // Clicking 完成 asks the page for the number by calling triggerFunction with "carNo".
        JSONObject call = lastToPage(view);
        assertEquals("triggerFunction", call.getString("handlerName"));
        assertEquals("carNo", call.getString("data"));
        // The page answers the call's callbackId with the number, and the screen finishes with
        // that number as its result.
        pageSends(view, new JSONObject().put("responseId", call.getString("callbackId")).put("responseData", "皖A12345"));
        assertTrue(page.isFinishing());

        // Hands the page's result code and intent to the authentication screen, as the system
        // would on return.
        shadowOf(auth).receiveResult(open, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        assertEquals("皖A12345", ((InputInfoView) auth.findViewById(R.id.info_certificate_license)).getInputValue());
    }

    @Test
    public void messageCenterClearsUnreadOnThePageAndTellsTheApp() throws Exception {
        // the bound service, as the system would hand it
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), MessengerService.class),
                Robolectric.setupService(MessengerService.class).onBind(null));
        // Cleared first, so reading true at the end proves the clear-unread click set it.
        ApiService.Companion.setNoticeUpdate(false);
        WebActivity page = openWeb(UrlManager.INSTANCE.getMESSAGE_CENTER() + "?token=");
        idle();
        WebView view = loaded(page, "消息中心");

        rightButton(page, "清除未读").performClick();
        idle();
        // The one click both calls clearUnReadMsg on the page and sets the notice flag.
        assertEquals("clearUnReadMsg", lastToPage(view).getString("handlerName"));
        assertTrue(ApiService.Companion.isNoticeUpdate());
    }

    @Test
    public void pageClosesTheScreenCallingWithoutACallback() throws Exception {
        WebActivity page = openWeb(UrlManager.INSTANCE.getMY_PUBLISH() + "?token=");
        WebView view = loaded(page, "我的发布");
        // The message has no callbackId, so no reply goes back; the handler only finishes the
        // screen.
        pageSends(view, new JSONObject().put("handlerName", "closeActivity").put("data", ""));
        assertTrue(page.isFinishing());
    }

    @Test
    public void communityTabAsksItsPageToRefreshWhenChosenAgain() throws Exception {
        final UserBean user = new UserBean("13800000001", "Abc12345", "", null);
        // Logs in against the server so the community page receives a real session token.
        ApiResponse<LoginResultBean> login = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, cont) -> RetrofitClient.INSTANCE.getService().loginByPwd(user, (Continuation<? super ApiResponse<LoginResultBean>>) cont));
        String token = login.getBody().getToken();
        ApiService.Companion.setToken(token);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_main_tab_community).performClick();
        idle();
        // The community screen is the fragment tagged tab1, created by the first click on its tab.
        CommunityFragment community = (CommunityFragment) main.getSupportFragmentManager().findFragmentByTag("tab1");
        WebView view = community.getAgentWeb().getWebCreator().getWebView();
        shadowOf(view).getWebViewClient().onPageFinished(view, view.getUrl());
        // The first page load does not ask the page to refresh.
        assertFalse(shadowOf(view).getLastEvaluatedJavascript().contains("refreshData"));

        main.findViewById(R.id.tv_main_tab_home).performClick();
        // Leaving the tab and choosing it again sends refreshData with the token inside its JSON
        // data.
        main.findViewById(R.id.tv_main_tab_community).performClick();
        idle();
        JSONObject call = lastToPage(view);
        assertEquals("refreshData", call.getString("handlerName"));
        assertEquals(token, new JSONObject(call.getString("data")).getString("token"));
    }
}
