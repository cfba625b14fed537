package com.iflytek.pushclient.protocol;

/**
 * Processes packets, one packet per call to handlePacket.
 */
public interface PacketHandler {
	
	/**
	 * process the next packet
	 * 
	 * @param packet
	 *            packet which is being process
	 */
	void handlePacket(Packet packet);
}
