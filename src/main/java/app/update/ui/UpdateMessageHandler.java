/*
 * Routes messages 101, 102 and 103 to owner.a, owner.b and owner.c, passing the message's Bundle;
 * other codes are ignored.
 */
package app.update.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.huawei.hms.update.e.t;

public class UpdateMessageHandler extends Handler {
    public final t owner;
    /**
     * The implicit no-argument Handler constructor binds to the calling thread's looper, so that
     * thread must have one.
     */
    public UpdateMessageHandler(t owner){
        this.owner = owner;
    }
    @Override
    public void handleMessage(Message message) {
        // The cast runs before the switch, so a non-Bundle obj throws even for ignored codes; a
        // null obj passes null on.
        Bundle bundle = (Bundle)message.obj;
        switch (message.what) {
            case 101: {
                owner.a(bundle);
                break;
            }
            case 102: {
                owner.b(bundle);
                break;
            }
            case 103: {
                owner.c(bundle);
                break;
            }
        }
    }
}
