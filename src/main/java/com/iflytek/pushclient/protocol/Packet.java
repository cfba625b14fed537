package com.iflytek.pushclient.protocol;

/**
 * Base packet with an empty header and body; subclasses override either.
 */
public class Packet {
	
	/** get bytes of body */
	public byte[] getBody(){
		return "".getBytes();
	}
	
	/** get bytes of header */
	public byte[] getHeader(){
		return "".getBytes();
	}
}
