/*
 * Callback contract with three onMessage overloads taking one to three ints.
 */
package com.evdevo.voip.iflytekvoip.jnimodel;

public interface NListener {

	public void onMessage(int message);

	public void onMessage(int message, int arg0);

	public void onMessage(int message, int video, int audio);
}
