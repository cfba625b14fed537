/*
 * Turns vivo's turn-off callback into a ReceiverMsg tagged VPUSH, copies vivo's state code
 * unchanged as the status, and hands the message to the app's logout handling.
 */
package push.vendor.vivo.callback;

import android.content.Context;

import com.iflytek.pushclient.handle.PushReceiverMsgHandleManager;
import com.iflytek.pushclient.model.PushCategory;
import com.iflytek.pushclient.model.ReceiverMsg;
import com.vivo.push.IPushActionListener;

/** Reports the result of turning vivo push off to the app as a logout. */
public class VivoTurnOffPushListener implements IPushActionListener {
    private final Context context;

    public VivoTurnOffPushListener(Context context) {
        this.context = context;
    }

    @Override
    public void onStateChanged(int state) {
        ReceiverMsg msg = new ReceiverMsg();
        msg.setPushTarget(PushCategory.VPUSH);
        msg.setStatus(state);
        // The context given at construction serves both to look up the handler manager and as the
        // argument of onLoginOut.
        PushReceiverMsgHandleManager.getInstance(context).onLoginOut(context, msg);
    }
}
