package app.transport.game;

import java.util.TimerTask;

/**
 * Timer task that calls back into the game API implementation
 *
 */
public class GameLoginTimeoutTask extends TimerTask {
    public final GameApiImpl owner;

    /**
     * Incoming parameters GameApiImpl Object
     *
     * @param owner the owning game API implementation
     */
    public GameLoginTimeoutTask(GameApiImpl owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Runs on the Timer's own thread, so onLoginTimeout must cope with running off the main
        // thread.
        owner.onLoginTimeout();
    }
}
