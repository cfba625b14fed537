/*
 * Captures local video with the legacy android.hardware.Camera API and pushes accepted preview
 * frames to native code through PushFrame, tagged with the userData cookie from SetParam. The
 * camera opens only after SetParam has supplied a size, Start has set isRunning, and the preview
 * surface exists; whichever of Start or surfaceCreated comes last opens it. Stop and
 * surfaceDestroyed close it again. Frame delivery is throttled to at most fps frames in any 950 ms
 * span.
 */
package com.evdevo.voip.iflytekvoip.jnimodel;

import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

public class IVCamera implements Camera.PreviewCallback, SurfaceHolder.Callback {
	public final String TAG = "IVCamera";
	public class Param {
		public int width = 0;
		public int height = 0;
		public int format = 0;
		public int fps = 0;
		public boolean remote_landscape = false;
	}

	/**
	 * Throttle window of 1000 - 50 = 950 ms; a frame passes only if the push fps frames earlier is
	 * at least this old.
	 */
	public int MIN_FRAME_INTERVAL_MS = (1000-50);
	public Handler mHandler = null;
	public Camera camera = null;
	public int camIdx;
	public long userData;
	public boolean isRunning = false;
	public boolean isCreated = false;
	public boolean isDevicePortrait = true;
	public Param param = null;
	public SurfaceView surfaceView = null;
	public SurfaceHolder surfaceHolder = null;
	public SurfaceTexture surfaceTexture = null;
	public NListener listener;
	public int framesRecevied = 0;
	/**
	 * Ring buffer of the last fps push times, allocated in SetParam.
	 */
	public long[] captureTime = null;

	/**
	 * Only index 0 counts as portrait, which selects the 90 degree rotation in openIVCamera; the
	 * index used to open the camera is set later by SetParam.
	 */
	public IVCamera(int cameraidx) {
		isDevicePortrait = cameraidx == 0;
	}

	public native void PushFrame(byte[] packet, int iLength, long cookie);

	@SuppressWarnings("deprecation")
	private int closeIVCamera() {
		if (camera == null) {
			return 0;
		}
		camera.stopPreview();
		camera.setPreviewCallback(null);
		camera.release();
		camera = null;
		return 0;
	}

	@SuppressWarnings("deprecation")
	private int openIVCamera() {
		if (param == null) {
			return 0;
		}
		try {
			camera = Camera.open(camIdx);
		} catch (Exception e) {
			e.getMessage();
			return -10;
		}

		try {
			if (surfaceHolder != null) {
				camera.setPreviewDisplay(surfaceHolder);
				surfaceHolder.addCallback(this);
			} else {
				camera.setPreviewTexture(surfaceTexture);
			}
		} catch (IOException e) {
			e.getMessage();
			closeIVCamera();
			return -20;
		}
		Camera.Parameters parameters = camera.getParameters();
		parameters.setPreviewSize(param.width, param.height);
		// Preview is fixed to YV12 at 15 fps; the range is given in thousandths of a frame per
		// second, so 15 * 1000 = 15000.
		parameters.setPreviewFormat(ImageFormat.YV12);
		parameters.setPreviewFpsRange(15 * 1000, 15 * 1000);
		try {
			camera.setParameters(parameters);
		} catch (RuntimeException e) {
			e.getMessage();
			closeIVCamera();
			return -30;
		}
		// A landscape device or a landscape remote keeps 0 degrees; only a portrait device facing
		// a portrait remote rotates by 90.
		if (isDevicePortrait == false || param.remote_landscape == true) {
			camera.setDisplayOrientation(0);
		} else {
			camera.setDisplayOrientation(90);
		}
		camera.setPreviewCallback(this);
		camera.startPreview();
		return 0;
	}

	/**
	 * Must run before the camera can open; it also resizes the throttle buffer and tells the
	 * listener the remote orientation, 1 for landscape.
	 */
	synchronized public int SetParam(int idx, int width, int height, int format, int fps,
			int isRemoteLandscape, long data) {
		String message = "SetParam, [idx:" + idx + " w:" + width + " h:" + height + " fmt:" + format
				+ " fps:" + fps + " remote_landscape:" + isRemoteLandscape + "]";
		this.camIdx = idx;
		this.userData = data;
		this.param = new Param();
		this.param.width = width;
		this.param.height = height;
		this.param.format = format;
		this.param.fps = fps;
		this.param.remote_landscape = isRemoteLandscape > 0;
		this.captureTime = new long[this.param.fps];
		if (listener != null) {
			listener.onMessage((!this.param.remote_landscape) ? 0 : 1);
		}
		return 0;
	}

	synchronized public void SetSurfaceView(SurfaceView view) {
		surfaceView = view;
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);
	}

	/**
	 * Opens at once when the surface is ready; otherwise returns 0 and leaves isRunning set, so
	 * surfaceCreated opens the camera later.
	 */
	synchronized public int Start() {
		isRunning = true;
		if (surfaceHolder != null && (isCreated == true || surfaceHolder.isCreating() == false)) {
			return openIVCamera();
		} else {
			String temp_message = "Start - Wait next condition, isRuning = " + isRunning + ", isCreated = " + isCreated;
		}
		return 0;
	}

	/**
	 * Removing the holder callback keeps surface events from reopening the camera after it closes.
	 */
	synchronized public int Stop() {
		if (isRunning == false) {
			return 0;
		}
		isRunning = false;
		if (surfaceHolder != null) {
			surfaceHolder.removeCallback(this);
		}
		return closeIVCamera();
	}

	public int SwitchDevice(int idx) {
		String temp_message = "SwitchDevice, idx = " + idx;
		boolean isSwitch = false;
		synchronized (this) {
			if (isRunning) {
				isSwitch = true;
			}
		}
		int oldCamIdx = camIdx;
		if (isSwitch) {
			Stop();
		}
		camIdx = idx;
		if (isSwitch) {
			int iret = Start();
			if (iret != 0) {
				// fall back to the previous camera, but report the failure of the new one
				camIdx = oldCamIdx;
				Start();
				return iret;
			}
		}
		return 0;
	}

	@Override
	public synchronized void onPreviewFrame(byte[] data, Camera camera2) {
		if (!isRunning) {return;}
		long frameTime = System.currentTimeMillis();
		if (framesRecevied < param.fps
				|| frameTime - captureTime[framesRecevied % param.fps] >= MIN_FRAME_INTERVAL_MS) {
			captureTime[framesRecevied % param.fps] = frameTime;
			++framesRecevied;
			PushFrame(data, data.length, userData);
		}
	}

	/**
	 * Replays the current orientation at once if parameters already exist, so a listener set late
	 * still receives it.
	 */
	synchronized public void setListener(NListener listener) {
		this.listener = listener;
		if (param != null) {
			this.listener.onMessage(param.remote_landscape ? 1 : 0);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		synchronized (this) {
			isCreated = true;
			if (isRunning) {
				openIVCamera();
			} else {
				String temp_message = "surfaceCreated - Wait next condition, isRuning = " + isRunning;
			}
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		synchronized (this) {
			isCreated = false;
			if (!isRunning) {return;}
			closeIVCamera();
		}
	}
}
