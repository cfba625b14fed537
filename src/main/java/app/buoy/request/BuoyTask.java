/*
 * Unit of app work that BuoyRequestManager runs each time its registered service method is called.
 */
package app.buoy.request;

/**
 * Work the buoy service can trigger in the app (refresh, visibility).
 */
public interface BuoyTask {
    void run();
}
