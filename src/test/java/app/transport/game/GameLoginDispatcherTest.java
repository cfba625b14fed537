/*
 * Robolectric tests of GameLoginDispatcher.a(type, intent), which routes by type: 0 is a sign-in
 * result, 1 a protocol result, 2 a change notice, and any other type is ignored. A GameApiImpl
 * subclass records reported events as "id:value" and counts login calls. The handler stores every
 * result code, player and change, so each test asserts on these lists and counters.
 */
package app.transport.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hms.support.api.c_2;
import com.huawei.hms.support.api.client.ApiClient;
import com.huawei.hms.support.api.entity.game.GameUserData;
import com.huawei.hms.support.api.game.GameLoginHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GameLoginDispatcherTest {
    private final List<Integer> codes = new ArrayList<Integer>();
    private final List<GameUserData> players = new ArrayList<GameUserData>();
    private final List<String> events = new ArrayList<String>();
    /**
     * Counts the handler's onChange calls, and on the next line the login calls made through the
     * api.
     */
    private int changes;
    private int logins;
    private GameApiImpl api;
    private GameLoginDispatcher dispatcher;

    private final GameLoginHandler handler = new GameLoginHandler() {
        @Override
        public void onResult(int retCode, GameUserData userData) {
            codes.add(retCode);
            players.add(userData);
        }

        @Override
        public void onChange() {
            changes++;
        }
    };

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        api = new GameApiImpl(new ApiClient() {
        }, activity, handler) {
            @Override
            public void reportEvent(android.content.Context context, String eventId, String value) {
                events.add(eventId + ":" + value);
            }

            @Override
            public c_2 login() {
                logins++;
                // The real login still runs after being counted.
                return super.login();
            }
        };
        dispatcher = new GameLoginDispatcher(api);
    }

    private static Intent result(int code) {
        // A result intent with the given code, player "p1" and display name "Ann".
        return new Intent().putExtra("code", code).putExtra("playerId", "p1").putExtra("displayName", "Ann");
    }

    @Test
    public void signInSuccessDeliversAuthorisedPlayerAndReportsTimings() {
        api.protocolTime = 1000L;
        api.loginTime = 3000L;
        // The reported event is expected to hold 2000, which is loginTime minus protocolTime (3000
        // - 1000).
        dispatcher.a(0, result(0));
        assertEquals(Integer.valueOf(0), codes.get(0));
        GameUserData player = players.get(0);
        assertEquals("p1", player.getPlayerId());
        // A successful sign-in marks the player as authorised with getIsAuth 1, and the display
        // name becomes the notice message.
        assertEquals(1, player.getIsAuth());
        assertEquals("Ann", api.noticeMessage);
        assertEquals(1, events.size());
        assertTrue(events.get(0).startsWith("15100306:"));
        assertTrue(events.get(0).contains("|2000|"));
    }

    @Test
    public void signInFailuresReportAndPassTheCodeOn() {
        // A null intent fails with -1, and a failing code such as 7001 reaches the handler
        // unchanged with no player; each failure reports one event carrying its code.
        dispatcher.a(0, null);
        dispatcher.a(0, result(7001));
        assertEquals(2, codes.size());
        assertEquals(Integer.valueOf(-1), codes.get(0));
        assertEquals(Integer.valueOf(7001), codes.get(1));
        assertNull(players.get(1));
        assertTrue(events.get(0).startsWith("15100506:") && events.get(0).contains("|-1|"));
        assertTrue(events.get(1).contains("|7001|"));
    }

    @Test
    public void protocolResultsRouteByTypeAndCode() {
        // A null intent, or code 1 with protocol type 0, gives the handler 7014.
        dispatcher.a(1, null);
        dispatcher.a(1, new Intent().putExtra("code", 1).putExtra("protocolType", 0));
        assertEquals(2, codes.size());
        assertEquals(Integer.valueOf(7014), codes.get(0));
        assertEquals(Integer.valueOf(7014), codes.get(1));

        // Code 1 with protocol type 1 only sets protocolPending, and the handler hears nothing.
        dispatcher.a(1, new Intent().putExtra("code", 1).putExtra("protocolType", 1));
        assertTrue(api.protocolPending);
        assertEquals(2, codes.size());

        // Code 0 starts login once and stamps protocolTime, and the handler receives no result
        // from this step.
        dispatcher.a(1, new Intent().putExtra("code", 0).putExtra("protocolType", 0));
        assertEquals(1, logins);
        assertTrue(api.protocolTime > 0);
        assertEquals(2, codes.size());
    }

    @Test
    public void changeNoticeReachesHandlerAndOtherCodesAreIgnored() {
        // Type 2 only calls onChange, and type 5 does nothing, not even report an event.
        dispatcher.a(2, null);
        dispatcher.a(5, result(0));
        assertEquals(1, changes);
        assertEquals(0, codes.size());
        assertEquals(0, events.size());
    }

    @Test
    public void loginTimeoutFailsWithMinusOneAndALateResultIsDropped() {
        // A timeout gives the handler -1 at once; the sign-in result that arrives later is not
        // passed on, so only one code is recorded.
        api.onLoginTimeout();
        assertEquals(Integer.valueOf(-1), codes.get(0));
        dispatcher.a(0, result(0));
        assertEquals(1, codes.size());
    }
}
