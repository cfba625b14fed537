/*
 * Connects an Android SurfaceView's lifecycle to an IVCall, handing it the drawing surface only
 * once two things are true: Start has set isRunning, and the surface exists. SetSurfaceView must
 * run first so that surfaceHolder is set and this object receives the holder callbacks. Start,
 * surfaceCreated and surfaceDestroyed read and update the two flags under the instance lock, then
 * call ivCall.setSurface outside it. Whichever of Start and surfaceCreated finds both conditions
 * met delivers the surface. SetParam only records frame parameters and userData.
 */
package com.evdevo.voip.iflytekvoip.jnimodel;

import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class IVRender implements SurfaceHolder.Callback {
    public final String TAG = "IVRender";
    public boolean isRunning = false;
    public boolean isCreated = false;
    public SurfaceView surfaceView = null;
    public SurfaceHolder surfaceHolder = null;
    public long userData = 0;
    public Param param = new Param();
    public IVCall ivCall = null;

    /**
     * Frame parameters as last given to SetParam, stored as passed with no range checks.
     */
    public class Param {
        public int width = 0;
        public int height = 0;
        public int format = 0;
        public int fps1000 = 0;
    }

    public IVRender(IVCall call) {
        ivCall = call;
    }

    /**
     * Always returns 0; idx only goes into the unused description string, and param is rebuilt if
     * it was set to null.
     */
    public synchronized int SetParam(int idx, int w, int h, int fmt, int fps1000, long userData) {
        String s = "IVRender::SetParam, [idx:" + idx + " w:" + w + " h:" + h + " fmt:" + fmt + " fps:" + fps1000 + "]";

        this.userData = userData;

        if (param == null) {
            param = new Param();
        }

        param.width = w;
        param.height = h;
        param.format = fmt;
        param.fps1000 = fps1000;

        return 0;
    }

    public synchronized void SetSurfaceView(SurfaceView surfaceView){
        this.surfaceView=surfaceView;
        surfaceHolder = this.surfaceView.getHolder();
        // From here on, surface creation and destruction drive setSurface through the callbacks
        // below.
        surfaceHolder.addCallback(this);
    }

    public int Start() {
        boolean ready;

        synchronized (this) {
            isRunning = true;
            // The surface counts as ready if surfaceCreated already flagged it, or if the holder
            // exists and is not mid-creation, which covers a surface created before the callback
            // was attached; otherwise surfaceCreated delivers it later.
            ready = isRunning && (isCreated || (surfaceHolder!=null && !surfaceHolder.isCreating()));
        }

        if(ready){
            // Called after leaving the lock, so IVCall work never runs while this monitor is held.
            ivCall.setSurface(surfaceHolder.getSurface(), true);
        }
        else{
            String s = "Start - Wait next condition, isRuning = " + isRunning + ", isCreated = " + isCreated;
        }

        return 0;
    }

    /**
     * Does not clear the surface in IVCall; it only stops future deliveries and detaches this
     * object from the holder's callbacks.
     */
    public synchronized int Stop() {
        isRunning = false;
        if(surfaceHolder!=null){
            surfaceHolder.removeCallback(this);
        }
        return 0;
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        boolean ready;

        synchronized (this) {
            isCreated = true;
            // isCreated was just set, so this reduces to isRunning; before Start it only records
            // creation for Start to pick up.
            ready = isRunning && isCreated;
        }

        if(ready){
            ivCall.setSurface(this.surfaceHolder.getSurface(), true);
        }
        else{
            String s = "surfaceCreated - Wait next condition, isRuning = " + isRunning + ", isCreated = " + isCreated;
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        boolean ready;

        synchronized (this) {
            isCreated = false;
            ready = isRunning;
        }

        if (ready) {
            // Only detaches while running; once Stop has removed the callback, the holder no
            // longer reaches this method.
            ivCall.setSurface(null, false);
        }
    }
}
