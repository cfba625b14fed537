/*
 * Heartbeat frame with an empty header and the one-character body S.
 */
package com.iflytek.pushclient.protocol;

public class HeartbeatPacket extends Packet {

	@Override
	public byte[] getBody() {
		return "S".getBytes();
	}

	@Override
	public byte[] getHeader() {
		return "".getBytes();
	}

}
