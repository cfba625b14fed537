package com.iflytek.pushclient.protocol;

/**
 * Callback receiving incoming packets, one call per packet.
 */
public interface PacketListener {
	
	/**
	 * process the next incoming packet
	 * 
	 * @param packet
	 *            the packet which is being process
	 */
	void onPacket(Packet packet);
}
