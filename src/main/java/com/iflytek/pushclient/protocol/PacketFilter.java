package com.iflytek.pushclient.protocol;

/**
 * Predicate over packets; implementations decide acceptance one packet at a time.
 */
public interface PacketFilter {
	
	/**
	 * Tests whether or not the specified packet should pass the filter.
	 * 
	 * @param packet
	 *            the packet to test.
	 * @return true if and only if <tt>packet</tt> passes the filter.
	 */
	boolean accept(Packet packet);
}
