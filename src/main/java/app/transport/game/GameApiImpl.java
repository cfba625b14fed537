/*
 * Runs one game sign-in at a time and reports its outcome exactly once. login stamps loginTime,
 * replaces any running timeout Timer with a new one, and returns the sign-in call. The outcome
 * reaches the handler through deliverUserData on success or notifyLoginFailed on failure. Both
 * first pass finishLogin, which stops the timer and rejects anything that comes after the timeout
 * has reported. The activity and handler are held weakly, so if either has been collected, its
 * step is skipped.
 */
package app.transport.game;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.core.aidl.IMessageEntity;
import com.huawei.hms.support.api.c_2;
import com.huawei.hms.support.api.client.ApiClient;
import com.huawei.hms.support.api.client.Result;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.api.entity.game.GameLoginInfo;
import com.huawei.hms.support.api.entity.game.GameUserData;
import com.huawei.hms.support.api.game.GameLoginHandler;
import com.huawei.hms.support.api.game.GameLoginResult;
import com.huawei.hms.support.log.HMSLog;

import java.lang.ref.WeakReference;
import java.util.Timer;

/**
 * Game sign-in: login() sends the sign-in call and arms a timeout; GameLoginDispatcher routes the
 * sign-in activity's results back here, and the handler hears the outcome once.
 */
public class GameApiImpl {
    /**
     * 10,000 ms, so a sign-in with no outcome after ten seconds is reported as failure -1.
     */
    public static final long LOGIN_TIMEOUT_MS = 10000L;

    public final ApiClient apiClient;
    public final Context context;
    public final WeakReference<Activity> activityRef;
    public final WeakReference<GameLoginHandler> loginHandlerRef;
    public String noticeMessage;
    public long protocolTime;
    public long loginTime;
    public boolean protocolPending;
    private Timer loginTimer;
    /**
     * Set only after a timeout has reported and cleared by each new login. While it is true,
     * finishLogin turns every later result away.
     */
    private boolean loginTimedOut;

    public GameApiImpl(ApiClient apiClient, Activity activity, GameLoginHandler handler) {
        this.apiClient = apiClient;
        this.context = activity.getApplicationContext();
        this.activityRef = new WeakReference<Activity>(activity);
        this.loginHandlerRef = new WeakReference<GameLoginHandler>(handler);
    }

    public c_2 login() {
        loginTime = System.currentTimeMillis();
        synchronized (this) {
            // Stopping the previous timer first keeps a timeout from an earlier attempt from
            // failing this one.
            cancelTimer();
            loginTimedOut = false;
            // A daemon Timer, so a waiting timeout does not keep the process alive.
            // GameLoginTimeoutTask is scheduled to run once.
            loginTimer = new Timer("game-login-timeout", true);
            loginTimer.schedule(new GameLoginTimeoutTask(this), LOGIN_TIMEOUT_MS);
        }
        // The returned call's onComplete always builds a GameLoginResult with SUCCESS status,
        // whatever the entity holds.
        return new c_2(apiClient, "game.login", null) {
            @Override
            public Result onComplete(IMessageEntity entity) {
                GameLoginResult result = new GameLoginResult();
                result.setStatus(Status.SUCCESS);
                return result;
            }
        };
    }

    /** A result that comes after the timeout has reported is dropped. */
    private synchronized boolean finishLogin() {
        // The first outcome stops the timer and returns true. A result that comes after the
        // timeout has reported returns false, so the handler hears one outcome.
        if (loginTimedOut) {
            return false;
        }
        cancelTimer();
        return true;
    }

    private synchronized void cancelTimer() {
        if (loginTimer != null) {
            loginTimer.cancel();
            loginTimer = null;
        }
    }

    /** No sign-in result arrived in time: reported as failure -1. */
    public void onLoginTimeout() {
        HMSLog.i("HuaweiGameApiImpl", "login timeout");
        // The failure is reported before the flag is set, because finishLogin rejects any report
        // once the flag is true, and that would include this one.
        notifyLoginFailed(this, -1);
        synchronized (this) {
            loginTimedOut = true;
        }
    }

    /** Event reporting goes to the log: the analytics service is not available. */
    public void reportEvent(Context context, String eventId, String value) {
        HMSLog.i("HuaweiGameApiImpl", "event " + eventId + ": " + value);
    }

    /**
     * Static, and takes the owning instance, so callers outside this object can report a failure
     * code. The handler gets that code with null user data.
     */
    public static void notifyLoginFailed(GameApiImpl owner, int retCode) {
        if (!owner.finishLogin()) {
            return;
        }
        GameLoginHandler handler = owner.loginHandlerRef.get();
        if (handler != null) {
            handler.onResult(retCode, null);
        }
    }

    /**
     * Copies only the player id and display name into a new GameUserData.
     */
    public GameUserData buildUserData(GameLoginInfo info) {
        GameUserData userData = new GameUserData();
        userData.setPlayerId(info.getPlayerId());
        userData.setDisplayName(info.getDisplayName());
        return userData;
    }

    /** Hands the player to the handler, then shows the welcome bar with the player's name. */
    public void deliverUserData(GameUserData userData) {
        // A result that comes after the timeout has already reported failure is dropped here,
        // before anything is shown.
        if (!finishLogin()) {
            return;
        }
        // The display name is kept in noticeMessage for the welcome bar, which
        // GameActivityLauncher shows on the UI thread.
        noticeMessage = userData.getDisplayName();
        GameLoginHandler handler = loginHandlerRef.get();
        if (handler != null) {
            handler.onResult(0, userData);
        }
        Activity activity = activityRef.get();
        // The bar is skipped when the activity has been collected or the name is null or empty.
        // The handler has still been told with code 0.
        if (activity != null && !TextUtils.isEmpty(noticeMessage)) {
            activity.runOnUiThread(new GameActivityLauncher(this));
        }
    }
}
