/*
 * Holds the callback type through which buoy service calls answer.
 */
package app.buoy.request;

/**
 * A call to the buoy service answers through its ResultCallback.
 */
public class BuoyRequest {
    public interface ResultCallback {
        void onResult(int result, String response);
    }
}
