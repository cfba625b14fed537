/*
 * Routes a result code and intent back into GameApiImpl. Code 0 carries a login result, code 1 a
 * protocol result, code 2 a change notice, and any other code is ignored. Each failure is reported
 * through owner.reportEvent and then GameApiImpl.notifyLoginFailed. Success becomes GameUserData
 * passed to owner.deliverUserData. The owner's protocolTime is stamped here before a repeat login
 * and is read back on success.
 */
package app.transport.game;

import android.content.Intent;

import com.huawei.hms.support.api.entity.game.GameLoginInfo;
import com.huawei.hms.support.api.entity.game.GameUserData;
import com.huawei.hms.support.api.entity.game.ProtocolIntentResult;
import com.huawei.hms.support.api.game.GameLoginHandler;
import com.huawei.hms.support.api.game.c.a.d_2;
import com.huawei.hms.support.api.game.d.e_2;
import app.text.StringUtils;

public class GameLoginDispatcher implements d_2 {
    public final GameApiImpl owner;

    /**
     * Incoming parameters GameApiImpl Object
     *
     * @param owner the owning game API implementation
     */
    public GameLoginDispatcher(GameApiImpl owner) {
        this.owner = owner;
    }

    @Override
    public void a(int resultCode, Intent data) {
        // Missing data, unreadable data and a nonzero login code all end the same way: an event
        // string time|code|e_2.a()|e_2.b() is reported as 15100506, followed by a failure notice.
        if (resultCode == 0) {
            // login
            if (data == null) {
                String errorEvent =
                    System.currentTimeMillis() + "|" + -1 + "|" + e_2.a() + "|" + e_2
                        .b();
                owner
                    .reportEvent(owner.context, "15100506",
                        errorEvent);
                GameApiImpl.notifyLoginFailed(owner, -1);
                return;
            }
            try {
                // Reading any extra makes Android unpack the extras, so a malformed intent throws
                // here and fails with code -1 instead of failing inside GameLoginInfo.build.
                data.getIntExtra("testString", -1);
            } catch (Exception e) {
                com.huawei.hms.support.log.a_2.d("HuaweiGameApiImpl",
                    StringUtils.newBuilder("intent has some error").append(e.getMessage())
                        .toString());
                String hiAnalyErrorString =
                    System.currentTimeMillis() + "|" + -1 + "|" + e_2.a() + "|"
                        + e_2.b();
                owner
                    .reportEvent(owner.context, "15100506",
                        hiAnalyErrorString);
                GameApiImpl.notifyLoginFailed(owner, -1);
                return;
            }
            GameLoginInfo gameLoginInfo = GameLoginInfo.build(data);
            int retcode = gameLoginInfo.getCode();
            switch (retcode) {
                case 0:
                    /**
                     * login success: report the timings
                     */
                    if (owner.protocolTime != 0L && owner.loginTime != 0L) {
                        // Reported only when both stamps are set. For example, protocolTime 1000,
                        // loginTime 1500 and now 4000 give a protocol cost of 500 ms and a login
                        // cost of 2500 ms.
                        long protocolTimeCost = owner.loginTime - owner.protocolTime;
                        long loginTimeCost = System.currentTimeMillis() - owner.loginTime;
                        String hiAnalyString =
                            System.currentTimeMillis() + "|" + protocolTimeCost + "|" + loginTimeCost;
                        owner.reportEvent(owner.context, "15100306",
                            hiAnalyString);
                    }
                    GameUserData gameUserData = owner.buildUserData(gameLoginInfo);
                    // The auth flag is set only on this success path, before the data goes to the
                    // owner.
                    gameUserData.setIsAuth(1);
                    owner.deliverUserData(gameUserData);
                    break;
                default:
                    String hiAnalyErrorString =
                        System.currentTimeMillis() + "|" + retcode + "|" + e_2.a() + "|"
                            + e_2.b();
                    owner
                        .reportEvent(owner.context, "15100506",
                            hiAnalyErrorString);
                    // The login code itself is passed on here, unlike the -1 used for missing or
                    // unreadable data.
                    GameApiImpl.notifyLoginFailed(owner, retcode);
                    break;
            }
        } else if (resultCode == 1) {
            // Protocol failures use the fixed code 7014, not the code from the intent.
            if (data == null) {
                GameApiImpl.notifyLoginFailed(owner, 7014);
                return;
            }
            ProtocolIntentResult intentResult = ProtocolIntentResult.build(data);
            int retcode = intentResult.getCode();
            int protocolType = intentResult.getProtocolType();
            // Type 1 only marks the owner as pending and returns before the code is checked, so no
            // login and no failure notice follow.
            if (protocolType == 1) {
                owner.protocolPending = true;
                return;
            }
            if (retcode == 0) {
                /**
                 * Protocol accepted: log in again
                 */
                // Stamped so a later success can report protocol time as loginTime minus this.
                owner.protocolTime = System.currentTimeMillis();
                // The attached callback discards the result, so nothing more happens here for this
                // login.
                owner.login().setResultCallback(new GameLoginResultCallback(this));
            } else {
                GameApiImpl.notifyLoginFailed(owner, 7014);
            }
        } else if (resultCode == 2) {
            // An empty handler reference drops the change without notice.
            GameLoginHandler gameLoginHandler = owner.loginHandlerRef.get();
            if (gameLoginHandler == null) {
                return;
            }
            gameLoginHandler.onChange();
        }
    }
}
