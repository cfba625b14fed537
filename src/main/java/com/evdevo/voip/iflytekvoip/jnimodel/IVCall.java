/*
 * Java side of one VoIP call slot: each instance binds a call id to a camera, a render target and
 * a statistics recorder, and forwards call actions to native methods keyed by that id. Callers
 * obtain instances through GetIVCall, which caches them in a static map so repeated lookups with
 * the same id return the same object until IVRelease removes it. Call actions first enable the
 * render and camera for the slot in native code, stamp statistics, then invoke the native call.
 * Most wrappers return 1 without touching native code when the id is negative.
 */
package com.evdevo.voip.iflytekvoip.jnimodel;

import android.view.Surface;
import android.view.SurfaceView;

import java.util.HashMap;

public class IVCall {
	public static final String TAG = "IVCall";
	
	/**
	 * Slot index passed to every native call; the guarded wrappers reject any negative value with
	 * return code 1, the value of IV_FAIL.
	 */
	public int callId = -1;
	public IVCamera mCamera = null;
	public IVRender mRender = null;
	/**
	 * True when the id came from AcquireCallId, so IVRelease knows it must hand the id back
	 * through ReleaseCallId.
	 */
	public boolean haveAcquireCallId = false;
	/**
	 * Set by the first IVRelease; later calls return 0 at once, so native teardown runs only once
	 * per object.
	 */
	public boolean haveRelase = false;
	/**
	 * Registry of live calls keyed by slot id; GetIVCall adds entries, IVRelease removes them, and
	 * each access holds the map's own lock.
	 */
	public static HashMap<Integer, IVCall> mIVCallMap = new HashMap<Integer, IVCall>();
	public IVStatisticUtil mStatistic = null;

	public IVCall(int accountId, int camidx, String statistic) {
		IVLog.i(TAG, Thread.currentThread().getStackTrace()[2].getMethodName());
		callId = accountId;
		mCamera = new IVCamera(camidx);
		mRender = new IVRender(this);
		mStatistic = new IVStatisticUtil(statistic);
	}

	/**
	 * Returns the cached call for an id or creates one; camidx and statistic only matter when a
	 * new instance is built. Example: GetIVCall(2, 0, s) twice returns the same object, while
	 * GetIVCall(5, 0, s) logs an error and returns null.
	 */
	public synchronized static IVCall GetIVCall(int accountId, int camidx, String statistic) {
		IVLog.i(TAG, Thread.currentThread().getStackTrace()[2].getMethodName());
		if (accountId > 4 || accountId < -1) {
			IVLog.e(TAG, Thread.currentThread().getStackTrace()[2].getMethodName()
					+ ", Do not support call Id, shoud be [-1 4]");
			return null;
		}

		boolean isval = false;
		// -1 asks the native layer for a free slot, and the flag marks this object as owner of the
		// acquired id.
		if (accountId == -1) {
			accountId = AcquireCallId();
			isval = true;
		}

		Integer key = Integer.valueOf(accountId);

		synchronized (mIVCallMap) {
			if (mIVCallMap.containsKey(key)) {
				IVCall ret = mIVCallMap.get(key);
				return ret;
			}
		}

		// The whole method holds the class lock, so no other GetIVCall can insert the same key
		// between the lookup above and the put below.
		IVCall ret = new IVCall(accountId, camidx, statistic);
		ret.haveAcquireCallId = isval;

		synchronized (mIVCallMap) {
			mIVCallMap.put(key, ret);
		}

		return ret;
	}
	
	/**
	 * Render then camera are enabled for the slot before the native answer, and the start time and
	 * the remote contact are recorded with flag false, where the outgoing paths pass true.
	 */
	public synchronized int IVAnswercall() {
		IVLog.i(TAG, Thread.currentThread().getStackTrace()[2].getMethodName()
				+ ", callId : " + callId);
		if (callId < 0) {
			IVLog.e(TAG, Thread.currentThread().getStackTrace()[2].getMethodName()
					+ ", invalid call id : " + callId);
			return 1;
		}

		SetRender(mRender, callId, 1);
		SetCamera(mCamera, callId, 1);
		mStatistic.SetCallStartTime(System.currentTimeMillis());
		mStatistic.SetRemoteContact(IVGetRemoteContact(), false);
		return Answercall(callId);
	}

	public synchronized int IVGetCallId() {
		IVLog.i(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + ", callId : " + callId);
		return callId;
	}

	public synchronized int IVGetCameraNum() {
		IVLog.i(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + ", callId : " + callId);
		if (callId < 0) {
			IVLog.e(TAG, Thread.currentThread().getStackTrace()[2].getMethodName()
					+ ", invalid call id : " + callId);
			return 1;
		}

		return GetCameraNum(callId);
	}

	public synchronized String IVGetRemoteContact() {
		IVLog.i(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + ", callId : " + callId);
		return GetRemoteContact(callId);
	}

	public synchronized int IVGetVideoRTT() {
		IVLog.i(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + ", callId : " + callId);
		if (callId < 0) {
			IVLog.e(TAG, Thread.currentThread().getStackTrace()[2].getMethodName()
					+ ", invalid call id : " + callId);
			return 1;
		}
		return GetVideoRTT(callId);
	}

	/**
	 * Stamps the end time before the native hang-up; the slot stays in the registry until
	 * IVRelease runs.
	 */
	public synchronized int IVHangUp() {
		IVLog.i(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + ", callId : " + callId);
		if (callId < 0) {
			IVLog.e(TAG, Thread.currentThread().getStackTrace()[2].getMethodName()
					+ ", invalid call id : " + callId);
			return 1;
		}
		mStatistic.SetCallEndTime(System.currentTimeMillis());
		return HangUp(callId);
	}
	
	/**
	 * Starts an outgoing call on this object's slot; accountId is only forwarded to native
	 * MakeCall and does not change callId, and callConfigId is passed as the native direction
	 * argument.
	 */
	public synchronized int IVMakeCall(int accountId, String Destination, int media, int callConfigId) {
		IVLog.i(TAG, Thread.currentThread().getStackTrace()[2].getMethodName()
				+ ", destAddress : " + Destination + ", mediaType : " + media
				+ ", direction : " + callConfigId);
		
		SetRender(mRender, callId, 1);
		SetCamera(mCamera, callId, 1);
		mStatistic.SetCallStartTime(System.currentTimeMillis());
		mStatistic.SetRemoteContact(Destination, true);
		return MakeCall(Destination, accountId, media, callConfigId, callId);
	}
	
	/**
	 * Same sequence as IVMakeCall, ending in the native conference call instead.
	 */
	public synchronized int IVMakeConferenceCall(int accountId, String Destination, int media, int callConfigId) {
		IVLog.i(TAG, Thread.currentThread().getStackTrace()[2].getMethodName()
				+ ", destAddress : " + Destination + ", mediaType : " + media
				+ ", direction : " + callConfigId);
		
		SetRender(mRender, callId, 1);
		SetCamera(mCamera, callId, 1);
		mStatistic.SetCallStartTime(System.currentTimeMillis());
		mStatistic.SetRemoteContact(Destination, true);
		return MakeConferenceCall(Destination, accountId, media, callConfigId, callId);
	}

	public synchronized int IVMute() {
		IVLog.i(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + ", callId : " + callId);
		if (callId < 0) {
			IVLog.e(TAG, Thread.currentThread().getStackTrace()[2].getMethodName()
					+ ", invalid call id : " + callId);
			return 1;
		}
		return Mute(callId);
	}

	/**
	 * Start and end are stamped back to back, so a rejected call is recorded with a near-zero
	 * duration before the native reject.
	 */
	public synchronized int IVRejectcall() {
		IVLog.i(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + ", callId : " + callId);
		if (callId < 0) {
			IVLog.e(TAG, Thread.currentThread().getStackTrace()[2].getMethodName()
					+ ", invalid call id : " + callId);
			return 1;
		}
		mStatistic.SetCallStartTime(System.currentTimeMillis());
		mStatistic.SetCallEndTime(System.currentTimeMillis());
		mStatistic.SetRemoteContact(IVGetRemoteContact(), false);
		return Rejectcall(callId);
	}

	/**
	 * Teardown order: hand back an acquired id, drop the registry entry so the next GetIVCall
	 * builds a fresh object, disable render and camera in native code, print statistics, then drop
	 * the references. After this the object is spent and a new one must come from GetIVCall.
	 */
	public synchronized int IVRelease() {
		IVLog.i(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + ", callId : " + callId);
		if (callId < 0) {
			IVLog.e(TAG, Thread.currentThread().getStackTrace()[2].getMethodName()
					+ ", invalid call id : " + callId);
			return 1;
		}
		if (haveRelase) {
			return 0;
		}
		haveRelase = true;
		if (haveAcquireCallId) {
			ReleaseCallId(callId);
			haveAcquireCallId = false;
		}
		synchronized (mIVCallMap) {
			Integer key = Integer.valueOf(callId);
			mIVCallMap.remove(key);
		}
		if (mRender != null) {
			SetRender(mRender, callId, 0);
		}
		if (mCamera != null) {
			SetCamera(mCamera, callId, 0);
		}
		mStatistic.PrintSystemInfo();
		mCamera = null;
		mRender = null;
		mStatistic = null;
		return 0;
	}

	/**
	 * IV_REMOTE_SCREEN_TYPE_LISTENER stays in Java and goes to the camera, which reports remote
	 * orientation as 0 portrait or 1 landscape; every other type is registered natively for this
	 * slot.
	 */
	public synchronized int IVSetCallListener(NListener listener, int type) {
		IVLog.i(TAG, Thread.currentThread().getStackTrace()[2].getMethodName()
				+ ", type : " + type + ", callId : " + callId);
		if (callId < 0) {
			IVLog.e(TAG, Thread.currentThread().getStackTrace()[2].getMethodName()
					+ ", invalid call id : " + callId);
			return 1;
		}
		if (type == IVConstant.IV_REMOTE_SCREEN_TYPE_LISTENER) {
			mCamera.setListener(listener);
			return 0;
		} else {
			return SetCallListener(listener, type, callId);
		}
	}

	/**
	 * Local preview goes to the camera and remote video to the renderer; neither surface setter
	 * calls native code, and both return 0.
	 */
	public synchronized int IVSetLocalSurface(SurfaceView view) {
		IVLog.i(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + ", callId : " + callId);
		if (callId < 0) {
			IVLog.e(TAG, Thread.currentThread().getStackTrace()[2].getMethodName()
					+ ", invalid call id : " + callId);
			return 1;
		}
		mCamera.SetSurfaceView(view);
		return 0;
	}

	public synchronized int IVSetRemoteSurface(SurfaceView view) {
		IVLog.i(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + ", callId : " + callId);
		if (callId < 0) {
			IVLog.e(TAG, Thread.currentThread().getStackTrace()[2].getMethodName()
					+ ", invalid call id : " + callId);
			return 1;
		}
		mRender.SetSurfaceView(view);
		return 0;
	}

	public synchronized int IVStartAudioRecord(String path) {
		IVLog.i(TAG, Thread.currentThread().getStackTrace()[2].getMethodName()
				+ ", savePath : " + path + ", callId : " + callId);
		if (callId < 0) {
			IVLog.e(TAG, Thread.currentThread().getStackTrace()[2].getMethodName()
					+ ", invalid call id : " + callId);
			return 1;
		}
		return StartAudioRecord(path, callId);
	}

	public synchronized int IVSwtichCamera() {
		IVLog.i(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + ", callId : " + callId);
		if (callId < 0) {
			IVLog.e(TAG, Thread.currentThread().getStackTrace()[2].getMethodName()
					+ ", invalid call id : " + callId);
			return 1;
		}
		return SwitchCamera(callId);
	}

	public synchronized int IVUnMute() {
		IVLog.i(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + ", callId : " + callId);
		if (callId < 0) {
			IVLog.e(TAG, Thread.currentThread().getStackTrace()[2].getMethodName()
					+ ", invalid call id : " + callId);
			return 1;
		}
		return UnMute(callId);
	}

	/**
	 * Hands a raw Surface to native code with opaque 1 for video and 0 otherwise; a native result
	 * of 1 is only logged, never returned to the caller.
	 */
	public synchronized void setSurface(Surface sur, boolean video) {
		IVLog.i(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + ", callId : " + callId);
		if (callId < 0) {
			IVLog.e(TAG, Thread.currentThread().getStackTrace()[2].getMethodName()
					+ ", invalid call id : " + callId);
			return;
		}
		int iret = SetSurface(sur, callId, video ? 1 : 0);
		if (iret == 1) {
			IVLog.e(TAG, Thread.currentThread().getStackTrace()[2].getMethodName()
					+ ", SetSurface fail");
		}
	}

	private native int Answercall(int callerId);

	private native String GetRemoteContact(int callerId);

	private native int GetVideoRTT(int callerId);

	private native int HangUp(int callerId);

	private native int Hold(int callerId);

	private native int MakeCall(String destAddress, int accountId, int mediaType, int direction, int callerId);
	
	private native int MakeConferenceCall(String destAddress, int accountId, int mediaType, int direction, int callerId);

	private native int Mute(int callerId);
	
	private native int Rejectcall(int callerId);

	private native int SendDTMF(int callerId);

	/**
	 * enable 1 registers the object for the slot and 0 unregisters it; the call paths pass 1, and
	 * IVRelease passes 0.
	 */
	private native int SetCamera(Object camera, int callerId, int enable);

	private native int SetCallListener(Object listener, int type, int callerId);

	private native int SetRender(Object refer, int callerId, int enable);

	private native int SetSurface(Object surface, int callerId, int opaque);

	private native int UnHold(int callerId);

	private native int UnMute(int callerId);

	private native int ReleaseCallId(int callerId);

	public native int CaptureVideo(String path, int callerId);

	public native int GetCameraNum(int callerId);

	public native int SetSpeakerphone(int state, int callerId);

	public native int StartAudioRecord(String path, int callerId);

	public native int SwitchCamera(int callerId);

	/**
	 * Static because GetIVCall calls it before any instance exists; ReleaseCallId is its
	 * counterpart in IVRelease.
	 */
	public static native int AcquireCallId();
}
