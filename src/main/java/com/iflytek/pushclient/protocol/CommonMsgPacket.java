/*
 * Frames a ClientPacket protobuf message as an HTTP-style POST. The header names the protocol in
 * X-Proto and gives the body length, and the body is the serialized message. The nested classes
 * prebuild login and push-acknowledge messages.
 */
package com.iflytek.pushclient.protocol;

public class CommonMsgPacket extends Packet {
	public ClientPacket message;

	@Override
	public byte[] getBody() {
		// With no message the body is empty and Content-Length is 0.
		return message == null ? "".getBytes() : message.toByteArray();
	}

	@Override
	public byte[] getHeader() {
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append("POST / HTTP/1.1\r\n");
		stringBuffer.append("X-Proto: " + "CommonMsg" + "\r\n");
		stringBuffer.append("Content-Length: " + getBodyLength() + "\r\n");
		stringBuffer.append("\r\n");
		return stringBuffer.toString().getBytes();
	}

	public ClientPacket getMessage() {
		return this.message;
	}
	
	public int getBodyLength() {
		// Serializes the message again; this count must equal getBody's length for the header to
		// frame the body correctly.
		return message == null ? 0 : message.toByteArray().length;
	}

	public CommonMsgPacket(ClientPacket message) {
		this.message = message;
	}
	
	public void setMessage(ClientPacket message) {
		this.message = message;
	}
	
	public CommonMsgPacket() {
	}

	public static class LoginPacket extends CommonMsgPacket {
		public LoginPacket(String appId, String sessionID) {
			ClientPacket.Builder builder = ClientPacket.newBuilder();
			builder.setAppId(appId);
			builder.setSessionId(sessionID);
			builder.setType(ClientPacket.MessageType.LOGIN);
			setMessage(builder.build());
		}
	}

	public static class PushAckPacket extends CommonMsgPacket {

		public PushAckPacket(long ackId) {
			ClientPacket.Builder builder = ClientPacket.newBuilder();
			Uint64Message.Builder uint64MessageBuilder = Uint64Message.newBuilder();
			uint64MessageBuilder.setValue(ackId);
			// The acknowledged id travels as the single command of the packet.
			builder.addCommands(uint64MessageBuilder);
			builder.setType(ClientPacket.MessageType.PUSHACK);
			setMessage(builder.build());
		}
	}
}
