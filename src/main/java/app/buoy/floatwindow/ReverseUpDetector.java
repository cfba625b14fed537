/*
 * Watches the accelerometer's z value to spot the device being laid face down and then turned face
 * up, and calls a listener once per such turn. isSupported must run first, because that is where
 * the sensor manager is obtained. start and stop then register and unregister this shared
 * instance.
 */
package app.buoy.floatwindow;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Detects the phone being turned face down and then face up again, by the accelerometer's z axis.
 */
public class ReverseUpDetector implements SensorEventListener {
    private static final ReverseUpDetector INSTANCE = new ReverseUpDetector();
    /**
     * Gravity is about 9.8 m/s², so z above 7 means screen up and z below -7 means screen down;
     * tilts in between change nothing.
     */
    private static final float FLAT = 7.0F;

    public interface ReverseUpListener {
        void onReverseUp();
    }

    private SensorManager sensorManager;
    private ReverseUpListener listener;
    private boolean faceDown;

    public static ReverseUpDetector getInstance() {
        return INSTANCE;
    }

    public boolean isSupported(Context context) {
        if (context == null) {
            return false;
        }
        sensorManager = (SensorManager) context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
        return sensorManager != null && sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null;
    }

    public void start(ReverseUpListener l) {
        // Unregistering first keeps a repeated start from registering this listener twice.
        stop();
        if (sensorManager == null) {
            return;
        }
        listener = l;
        // A face-down seen before this start must not complete a turn.
        faceDown = false;
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_NORMAL);
    }

    public void stop() {
        if (sensorManager != null && listener != null) {
            sensorManager.unregisterListener(this);
        }
        listener = null;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float z = event.values[2];
        if (z < -FLAT) {
            faceDown = true;
        } else if (z > FLAT && faceDown) {
            // Cleared before the call, so one face-up fires once. For example, z -9.6 and then 9.7
            // fires, but a second 9.7 doesn't until z drops below -7 again.
            faceDown = false;
            ReverseUpListener l = listener;
            if (l != null) {
                l.onReverseUp();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
