package app.transport.game;

import com.huawei.hms.support.api.client.ResultCallback;
import com.huawei.hms.support.api.game.GameLoginResult;

/**
 * Callback for the login result; the result is not used
 *
 */
public class GameLoginResultCallback implements ResultCallback {
    /**
     * Incoming parameters GameLoginDispatcher Object
     *
     * @param dispatcher the dispatcher that started the login
     */
    public GameLoginResultCallback(GameLoginDispatcher dispatcher) {
    }

    @Override
    public void onResult(Object obj) {
        // The cast throws ClassCastException if anything but a GameLoginResult arrives; nothing
        // else happens.
        GameLoginResult gameLoginResult = (GameLoginResult) obj;
    }
}
