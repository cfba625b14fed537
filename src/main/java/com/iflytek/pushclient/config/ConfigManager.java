/*
 * Loads the push client's configuration from the pushconfig.xml asset and hands it out through one
 * shared instance. The constructor reads the asset text and uses the built-in defaults when that
 * text is empty. Otherwise it walks the parsed XML tree for the url_list, push_params and
 * client_params sections. getInstance creates the instance on its first call with the given
 * context, and peekInstance returns whatever has been created so far, which may be null.
 */
package com.iflytek.pushclient.config;

import android.content.Context;
import android.text.TextUtils;

import com.iflytek.pushclient.util.AssertUtils;
import com.iflytek.pushclient.util.XpushLog;
import com.iflytek.pushclient.util.xml.ConfigNode;
import com.iflytek.pushclient.util.xml.ConfigParser;

import java.util.List;

public class ConfigManager {
	private static final String TAG = "ConfigManager";

	public Context context;
	/**
	 * Set by getInstance. peekInstance reads it without creating it.
	 */
	public static ConfigManager instance = null;
	public Config config;

	public ConfigManager(Context context) {
		this.context = context;
		String configData = AssertUtils.readFromAssets(this.context,
				"pushconfig.xml");
		// An empty or missing asset gives the full default config. An asset with content is
		// parsed, and entries it lacks get no default values.
		if (TextUtils.isEmpty(configData)) {
			config = buildDefaultConfig();
			XpushLog.d(TAG, "initConfig | read from assets: "
					+ "pushconfig.xml" + "---> is empty");
		} else {
			config = parserConfig(configData);
		}
	}

	/**
	 * Only the context from the first call is kept. Later calls ignore their argument.
	 */
	public static ConfigManager getInstance(Context context) {
		if (instance == null) {
			synchronized (ConfigManager.class) {
				if (instance == null) {
					instance = new ConfigManager(context);
				}
			}
		}
		return instance;
	}

	public static ConfigManager peekInstance() {
		return instance;
	}

	public Config getConfig() {
		return config;
	}

	/**
	 * Reads only the first element of each section and of each child tag. Absent tags leave fields
	 * at null or 0. For example, a file with only url_list gives pushInterval 0 and a null
	 * version, not the defaults.
	 */
	private Config parserConfig(String configData) {
		if (TextUtils.isEmpty(configData)) {
			return buildDefaultConfig();
		}

		ConfigParser cp = ConfigParser.parse(configData);
		ConfigNode parent = cp.getRootNode();

		Config.UrlConfig urls = new Config.UrlConfig();
		List<ConfigNode> urlList = parent.getChildren("url_list");
		if (urlList != null && !urlList.isEmpty()) {
			ConfigNode urlListNode = urlList.get(0);
			List<ConfigNode> tokenServerList = urlListNode
					.getChildren("token_server");
			if (tokenServerList != null && !tokenServerList.isEmpty()) {
				urls.setTokenServer(tokenServerList.get(0).getValue());
			}
			List<ConfigNode> clientServerList = urlListNode
					.getChildren("client_server");
			if (clientServerList != null && !clientServerList.isEmpty()) {
				urls.setClientServer(clientServerList.get(0).getValue());
			}
			List<ConfigNode> payloadServerList = urlListNode
					.getChildren("payload_server");
			if (payloadServerList != null && !payloadServerList.isEmpty()) {
				urls.setPayloadServer(payloadServerList.get(0).getValue());
			}
			List<ConfigNode> tagServerList = urlListNode
					.getChildren("tag_server");
			if (tagServerList != null && !tagServerList.isEmpty()) {
				urls.setTagServer(tagServerList.get(0).getValue());
			}
		}

		Config.PushParams pushParams = new Config.PushParams();
		List<ConfigNode> pushParamsList = parent.getChildren("push_params");
		if (pushParamsList != null && !pushParamsList.isEmpty()) {
			ConfigNode pushParamsListNode = pushParamsList.get(0);
			List<ConfigNode> pushIntervalList = pushParamsListNode
					.getChildren("push_interval");
			if (pushIntervalList != null && !pushIntervalList.isEmpty()) {
				String pushInterval = pushIntervalList.get(0).getValue();
				// A value that Integer.valueOf cannot parse, such as "10m", is logged and
				// pushInterval stays 0.
				try {
					pushParams.setPushInterval(Integer.valueOf(pushInterval));
				} catch (Exception e) {
					XpushLog.d(TAG, "", e);
				}
			}
		}

		Config.ClientParams clientParams = new Config.ClientParams();
		List<ConfigNode> clientParamsList = parent
				.getChildren("client_params");
		if (clientParamsList != null && !clientParamsList.isEmpty()) {
			ConfigNode clientParamsListNode = clientParamsList.get(0);
			List<ConfigNode> versionList = clientParamsListNode
					.getChildren("version");
			if (versionList != null && !versionList.isEmpty()) {
				clientParams.setVersion(versionList.get(0).getValue());
			}
			List<ConfigNode> daemonList = clientParamsListNode
					.getChildren("daemon");
			if (daemonList != null && !daemonList.isEmpty()) {
				String daemonStr = daemonList.get(0).getValue();
				// An unparsable daemon value is handled the same way: it stays 0, which isDaemon
				// reads as off.
				try {
					clientParams.setDaemon(Integer.valueOf(daemonStr));
				} catch (Exception e) {
					XpushLog.d(TAG, "parserConfig daemon error", e);
				}
			}
		}

		Config config = new Config(urls, pushParams, clientParams);
		return config;
	}

	/**
	 * Sets the four URLs, a push interval of 600000 and version "1.0". daemon is left at 0, so
	 * isDaemon reports false by default.
	 */
	public final Config buildDefaultConfig() {
		Config.UrlConfig urls = new Config.UrlConfig("http://push-server.example/login.do",
				"http://push-server.example/app.do", "http://push-server.example/pushnode.do",
				"http://push-server.example/v1/tags/sdk/tags.do");
		Config.PushParams pushParams = new Config.PushParams();
		pushParams.setPushInterval(600000);
		Config.ClientParams clientParams = new Config.ClientParams();
		clientParams.setVersion("1.0");
		Config config = new Config(urls, pushParams, clientParams);
		return config;
	}
}
