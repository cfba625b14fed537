/*
 * Groups the push client's settings into three parts: the server URLs, the push parameters and the
 * client parameters. Each part is a nested class with public fields and plain accessors.
 * ConfigManager fills them either from the parsed XML asset or from built-in defaults.
 */
package com.iflytek.pushclient.config;

public class Config {
	public UrlConfig urls;
	public PushParams pushParams;
	public ClientParams clientParams;

	public Config(UrlConfig urls, PushParams pushParams, ClientParams clientParams) {
		this.urls = urls;
		this.pushParams = pushParams;
		this.clientParams = clientParams;
	}

	public ClientParams getClientParams() {
		return clientParams;
	}

	public PushParams getPushParams() {
		return pushParams;
	}

	public UrlConfig getUrls() {
		return urls;
	}

	/**
	 * The no-argument constructor leaves all four addresses null until a setter is called.
	 * ConfigManager relies on this and sets only the addresses it finds in the XML.
	 */
	public static class UrlConfig {
		public String tokenServer;
		public String clientServer;
		public String payloadServer;
		public String tagServer;

		public UrlConfig() {
		}

		public UrlConfig(String tokenServer, String clientServer,
				String payloadServer, String tagServer) {
			this.tokenServer = tokenServer;
			this.clientServer = clientServer;
			this.payloadServer = payloadServer;
			this.tagServer = tagServer;
		}

		public String getClientServer() {
			return clientServer;
		}

		public String getPayloadServer() {
			return payloadServer;
		}

		public String getTagServer() {
			return tagServer;
		}

		public String getTokenServer() {
			return tokenServer;
		}

		public void setClientServer(String clientServer) {
			this.clientServer = clientServer;
		}

		public void setPayloadServer(String payloadServer) {
			this.payloadServer = payloadServer;
		}

		public void setTagServer(String tagServer) {
			this.tagServer = tagServer;
		}

		public void setTokenServer(String tokenServer) {
			this.tokenServer = tokenServer;
		}
	}

	public static class PushParams {
		/**
		 * Stays 0 unless set. ConfigManager's default sets it to 600000.
		 */
		public int pushInterval;

		public int getPushInterval() {
			return pushInterval;
		}

		public void setPushInterval(int pushInterval) {
			this.pushInterval = pushInterval;
		}
	}

	public static class ClientParams {
		public String version;
		/**
		 * Stored as an int flag. isDaemon treats only the value 1 as on, so 0, 2 or -1 all read as
		 * off.
		 */
		public int daemon;

		public String getVersion() {
			return version;
		}

		public boolean isDaemon() {
			return daemon == 1;
		}

		/** The client's platform, as the token request's os.system names it. */
		public String getPlatform() {
			return "android";
		}

		public void setVersion(String version) {
			this.version = version;
		}

		public void setDaemon(int daemon) {
			this.daemon = daemon;
		}
	}
}
