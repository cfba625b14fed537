/*
 * Runnable that reads the owner's notice message and shows it through TopNotice as a login notice
 * on the owner's activity.
 */
package app.transport.game;

import android.app.Activity;

import com.huawei.hms.support.api.game.notice.TopNotice;

public class GameActivityLauncher implements Runnable {

    public final GameApiImpl owner;

    /**
     * Incoming parameters GameApiImpl Object
     *
     * @param owner the owning game API implementation
     */
    public GameActivityLauncher(GameApiImpl owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        String str = owner.noticeMessage;
        Activity activity = owner.activityRef.get();
        // Nothing is shown once the activity reference is empty.
        if (activity == null) {
            return;
        }
        TopNotice.getInstance().showLoginNotice(activity, str);
    }
}
