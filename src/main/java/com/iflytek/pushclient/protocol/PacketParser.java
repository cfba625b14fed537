/*
 * Converts between packets and raw bytes. Incoming bodies are parsed as a ClientPacket and wrapped
 * in a CommonMsgPacket, while outgoing packets are flattened to their header followed by their
 * body.
 */
package com.iflytek.pushclient.protocol;

import com.iflytek.pushclient.http.HttpResponse;
import com.iflytek.pushclient.util.XpushLog;

public class PacketParser {

	@SuppressWarnings("unused")
	public static Packet parse(byte[] body) {
		Packet packet = null;
		try {
			if (body == null || body.length == 0) {
				return packet;
			}
			// Malformed bytes throw while parsing; the catch logs the error and the method returns
			// null, as it does for empty input.
			ClientPacket clientPacket = ClientPacket.parseFrom(body);
			packet = new CommonMsgPacket(clientPacket);
		} catch (Exception e) {
			XpushLog.d(PacketParser.class.getSimpleName(),
					"parserPacket | error", e);
		}
		return packet;
	}

	/**
	 * parse result from http server
	 * 
	 * @param response
	 *            HttpResponse
	 * @return Packet
	 */
	public static Packet parseHttpResponse(HttpResponse response) {
		XpushLog.d(PacketParser.class.getSimpleName(), "parserPacket");
		Packet parsePacket = null;
		if (response == null || response.getBody() == null
				|| response.getBody().length == 0) {
			XpushLog.d(PacketParser.class.getSimpleName(),
					"parserPacket | httpResponse or body is null");
			return null;
		}
		parsePacket = PacketParser.parse(response.getBody());

		return parsePacket;
	}

	/**
	 * Concatenates the header bytes and the body bytes of a packet.
	 */
	public static byte[] toBytes(Packet packet) {
		byte[] headBytes = packet.getHeader();
		byte[] bodyBytes = packet.getBody();
		// Header bytes come first, then the body: a 40-byte header and a 10-byte body give 50
		// bytes, with body byte i at index 40 + i.
		byte[] totalBytes = new byte[headBytes.length + bodyBytes.length];
		int index = 0;
		for (; index < headBytes.length; index++) {
			totalBytes[index] = headBytes[index];
		}
		for (; index < totalBytes.length; index++) {
			totalBytes[index] = bodyBytes[index - headBytes.length];
		}
		return totalBytes;
	}
}
