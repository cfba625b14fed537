/*
 * Signs in from the mine tab with ScreenFlowTest's helpers, then checks that the profile header
 * fills in and that a confirmed logout empties it. The session token is kept from before logout,
 * so the server's session map can show it open while only the confirm dialog is up, and gone once
 * OK is pressed.
 */
package com.iflytek.pl.module.mine.settings;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.iflytek.pl.lib.service.api.ApiService;
import com.iflytek.pl.lib.service.view.dialog.FlatDialog;
import com.iflytek.pl.module.app.MainActivity;
import com.iflytek.pl.module.main.login.ScreenFlowTest;
import com.iflytek.pl.module.mine.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SettingsLogoutTest extends ScreenFlowTest {

    /**
     * After sign-in the mine tab's header shows the profile (getMyInfo); settings' logout, confirmed,
     * ends the session on the server, clears the token, closes settings and empties the header.
     */
    @Test
    public void mineHeaderFilledAfterSignInAndEmptiedByConfirmedLogout() throws Exception {
        MainActivity main = passwordLogin(openLoginFromTheMineTab(), "13800000001", "Abc12345");
        String token = ApiService.Companion.getToken();
        TextView nick = main.findViewById(R.id.tv_mine_nick_name);
        TextView phone = main.findViewById(R.id.tv_mine_phone);
        // The profile arrives asynchronously, so the nick name is awaited; the phone is read only
        // after it.
        assertTrue(await(() -> nick.getText().toString().equals("阿三")));
        assertEquals("13800000001", phone.getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.tv_mine_no_login).getVisibility());

        main.findViewById(R.id.item_mine_setting).performClick();
        SettingsActivity settings = next(main, SettingsActivity.class);
        settings.findViewById(R.id.tv_login_out).performClick();
        // An always-true condition just lets posted work run, so the confirm dialog is attached
        // before it is searched for.
        await(() -> true);
        // The click only opens the confirm dialog, so the server session must still exist here.
        assertTrue(server.server.sessions.containsKey(token));
        FlatDialog dialog = null;
        for (Fragment f : settings.getSupportFragmentManager().getFragments()) {
            if (f instanceof FlatDialog) dialog = (FlatDialog) f;
        }
        // Confirming is what ends the session, clears the token and finishes settings, as the
        // assertions that follow check.
        dialog.getDialog().findViewById(R.id.dialog_ok).performClick();

        assertTrue(await(settings::isFinishing));
        assertFalse(server.server.sessions.containsKey(token));
        assertEquals("", ApiService.Companion.getToken());
        // The header views fetched before logout are the same instances, now emptied.
        assertEquals("", nick.getText().toString());
        assertEquals("", phone.getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_mine_no_login).getVisibility());
    }
}
