/*
 * Keeps the list of apps bound to push on this device and runs the bind request for them. The list
 * lives in Settings as one JSON array under a single key. Every lookup reloads it into a map keyed
 * by appid, and every change writes the whole list back through saveClients. bind hands
 * requestBind to the thread pool. requestBind skips the network for an app that is already bound
 * unless force is set. Otherwise it signs the request through buildSignContent, getSign and
 * encrypt, posts it to url, and stores the app only when the server answers ret 0.
 */
package com.iflytek.pushclient.client2;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.iflytek.pushclient.client.ClientItem;
import com.iflytek.pushclient.connection.PushHttpClient;
import com.iflytek.pushclient.device.BindListener;
import com.iflytek.pushclient.device.ResultListener;
import com.iflytek.pushclient.log.LogCollector;
import com.iflytek.pushclient.util.Settings;
import com.iflytek.pushclient.util.StringUtil;
import com.iflytek.pushclient.util.ThreadPoolManager;
import com.iflytek.pushclient.util.Utility;
import com.iflytek.pushclient.util.XpushLog;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ClientManager {
	public Context context;
	public Settings settings;
    /**
     * Endpoint for bind requests; getSign parses it as a URI, so it must be set through setUrl
     * before any bind runs.
     */
    public String url;
    
    public static ClientManager instance;
    public ClientManager(Context context) {
    	this.context = context;
    	
    	settings = Settings.getInstance();
    	if (settings == null) {
    		settings = Settings.createInstance(this.context);
    	}
    }
    
    /**
     * Lazily creates one shared manager with double-checked locking; the context from the first
     * call is kept and later contexts are ignored.
     */
    public static ClientManager getInstance(Context context) {
		if (instance == null) {
			synchronized (ClientManager.class) {
				if (instance == null) {
					instance = new ClientManager(context);
				}
			}
		}
		return instance;
	}
    
    /**
     * Matches by package name, not appid, and returns the first stored client that matches, in
     * HashMap order. It returns null at once only when pkgName is empty and nothing is stored.
     */
    public ClientItem findClient(String pkgName) {
    	Map<String, ClientItem> clients = loadClients();
        
        if (TextUtils.isEmpty(pkgName) && clients.isEmpty())
        {
            return null;
        }
        
        for (ClientItem item : clients.values())
        {
            if (StringUtil.equals(item.getPkgName(), pkgName))
            {
                return item;
            }
        }
        return null;
    }
    
    /**
     * Builds a fresh map on every call, so a change only lasts once it is passed to saveClients. A
     * null or empty parse gives an empty map, never null. A later item with a repeated appid
     * replaces the earlier one.
     */
    public final Map<String, ClientItem> loadClients() {
    	Map<String, ClientItem> clients = new HashMap<String, ClientItem>();
    	
    	// 读取存储的clients
        String value = settings.getSPString("com.iflytek.pushclient.clients");
        XpushLog.d("ClientManager", "readClients is:" + value);
        StringUtil.isEmpty(value);
        
        List<ClientItem> items = ClientItem.parseList(value);
        if (items == null || items.isEmpty())
        {
            return clients;
        }
        for (ClientItem item : items)
        {
            clients.put(item.getAppid(), item);
        }
        return clients;
    }

    /**
     * Returns "" for an empty appid, null when no stored client has that appid, and otherwise that
     * client's stored package name.
     */
    public String getClientSecret(String appid)
	{
    	if (TextUtils.isEmpty(appid))
        {
            return "";
        }
        
        Map<String, ClientItem> clients = loadClients();
        ClientItem item = clients.get(appid);
        if (item == null)
        {
            return null;
        }
        
        return item.getPkgName();
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
     * 获得签名
     * 
     * @param data 请求包中按键排序后拼接的键值对
     * @return MD5签名
     * @throws URISyntaxException URI转换异常
     */
    public final String getSign(String data)
    throws URISyntaxException
    {
        XpushLog.d("ClientManager", "getSign | data = " + data.replace("&", ""));
        URI uri;
        String host;
        String path;
        
        url.replace("http://", "");
        uri = new URI(url);
        host = uri.getHost();
        path = uri.getPath();
        
        StringBuilder signContent = new StringBuilder("POST");
        signContent.append(host);
        signContent.append(path);
        signContent.append(data);
        
        XpushLog.d("ClientManager", "getSign | signContent = " + signContent.toString());
        signContent.append("YOUR_SIGN_SALT");
        return StringUtil.MD5(signContent.toString());
    }
    
    /**
     * 解析客户端服务器响应， 检查ret
     * 
     * @param line 客户端服务器响应字符串
     */
    public final int parseResponse(String line)
    {
        XpushLog.d("ClientManager", "parserReponse | response = " + line);
        if (TextUtils.isEmpty(line))
        {
            return -1;
        }
        
        // -1 means an empty response and -3 a body that is not a JSON object. optInt yields 0 when
        // ret is absent, and requestBind takes 0 as success.
        int ret = -1;
        try
        {
            JSONObject json = new JSONObject(line);
            ret = json.optInt("ret");
        }
        catch (Exception ex)
        {
            ret = -3;
            XpushLog.e("ClientManager", "", ex);
        }
        
        return ret;
    }

    public void reset() {
    	XpushLog.d("ClientManager", "reset");
        saveClients(null);
    }

	public Map<String, ClientItem> getAllClients() {
		return loadClients();
	}

	public void bind(final String pkgName, final String appid,
			final String did, final BindListener listener,
			final boolean force) {
    	// The return value of requestBind is dropped, so results reach the caller only through the
    	// listener.
    	ThreadPoolManager.EXECUTOR.execute(new Runnable() {
            
            @Override
            public void run() {
                requestBind("bind", pkgName, appid, did, listener, force);
            }
        });
	}
	

	/**
     * 把json的键值对按键排序后拼接
     * 
     * @param json 请求数据
     * @return 排序后拼接字符串
     */
    public final String buildSignContent(JSONObject json)
    {
        if (json == null)
        {
            return "";
        }
        StringBuffer stringBuffer = new StringBuffer();
        
        Iterator<String> it = json.keys();
        List<String> list = new ArrayList<String>();
        
        while (it.hasNext())
        {
            list.add(it.next());
        }
        // Sorting makes the text independent of JSONObject key order; pairs are joined as
        // key=value with nothing between them, so {did:d, appid:a} gives appid=adid=d.
        Collections.sort(list);
        for (String key : list)
        {
            String value = json.optString(key);
            stringBuffer.append(key);
            stringBuffer.append("=");
            stringBuffer.append(value);
        }
        
        return stringBuffer.toString();
    }
    
	public void unbind(String orgUri, String pkgName, String appid,
			ResultListener listener) {
		// orgUri is compared with stored package names. When nothing matches, no listener call and
		// no Remove event happen, and pkgName only feeds the logged event.
		ClientItem client = findClient(orgUri);
        
        if (client == null)
        {
            return;
        }
        
        notifyUnbind(client, listener);
        
        LogCollector.logEvent(context, "Remove", System.currentTimeMillis(), false, pkgName, "");
	}
	
	public ClientItem getClient(String appid) {
		if (TextUtils.isEmpty(appid))
        {
            return null;
        }
        
        Map<String, ClientItem> clients = loadClients();
        ClientItem item = clients.get(appid);
        if (item == null)
        {
            return null;
        }
        return item;
	}

	/**
	 * A non-empty appid decides by key alone; without one, orgUri is compared with each stored
	 * package name.
	 */
	public boolean isBound(String orgUri, String appid) {
		Map<String, ClientItem> clients = loadClients();
        
        if (!TextUtils.isEmpty(appid))
        {
            return clients.containsKey(appid);
        }
        
        // 兼容appid缺失的情况
        if (TextUtils.isEmpty(orgUri) && clients.isEmpty())
        {
            return false;
        }
        
        for (ClientItem item : clients.values())
        {
            if (StringUtil.equals(item.getPkgName(), orgUri))
            {
                return true;
            }
        }
        
        return false;
	}

	/**
	 * Synchronized on the manager, so pool threads run bind requests one at a time. It returns 0
	 * for an app already bound when force is false, and addClient still runs so the listener hears
	 * success without a server call.
	 */
	public synchronized int requestBind(String cmd, String pkgName, String appid, String did, BindListener listener, boolean force)
    {
        if (!force && isBound(pkgName, appid))
        {
            XpushLog.d("ClientManager", "requestBind  | " + pkgName + " has bind");
            addClient(pkgName, appid, did, listener);
            return 0;
        }
        
        String sbPostData = "";
        int ret = -1;
        try
        {
            JSONObject postData = new JSONObject();
            postData.putOpt("did", did);
            postData.putOpt("appid", appid);
            postData.putOpt("cmd", cmd);
            postData.putOpt("pkgName", pkgName);
            
            // encrypt returns "" if signing fails, and a JSON error here also leaves sbPostData
            // empty; that empty string is still posted.
            sbPostData = encrypt(postData);
        }
        catch (Exception ex)
        {
            XpushLog.e("ClientManager", "requestBind | to json exception");
        }
        
        try
        {
            XpushLog.d("ClientManager", "requestBind | content = " + sbPostData);
            String response = PushHttpClient.getInstance()
            	.postJson(url, sbPostData);
            ret = parseResponse(response);
            if (ret == 0)
            {
                addClient(pkgName, appid, did, listener);
                
                PackageInfo info = Utility.getPackageInfo(context, pkgName);
                if (info != null)
                {
                    String versionName = info.versionName;
                }
            }
            else
            {
                notifyBindError(ret, pkgName, appid, listener, force);
            }
            
        }
        catch (Exception ex)
        {
            XpushLog.e("ClientManager", "requestBind | http exception!", ex);
            // An exception from the post or from the steps after it reports -9000 to the listener.
            // The method returns ret as it stood, which is -1 if postJson itself threw.
            notifyBindError(-9000, pkgName, appid, listener, force);
        }
        
        return ret;
    }

	public final void notifyBindError(int ret, String pkgName, String appid, BindListener listener, boolean force)
    {
        // Success and a missing listener both mean no callback; the description passed on is
        // always empty.
        if (ret == 0 || listener == null)
        {
            return;
        }
        listener.onBindResult(ret, "", pkgName, appid, force);
    }
    
    /**
     * 把软件信息加入列表
     * 
     * @param pkgName 软件包名
     * @param appid 应用id
     * @param did 设备id
     * @param listener 绑定回调
     */
    public final void addClient(String pkgName, String appid, String did, BindListener listener)
    {
        ClientItem clientItem = new ClientItem(pkgName, appid, did);
        
        Map<String, ClientItem> clients = loadClients();
        // An appid already stored keeps its earlier package name and did, yet the listener is told
        // the new values either way.
        if (clients.containsKey(appid))
        {
            XpushLog.d("ClientManager", "addClientItem | appId = " + appid + " has saved");
        }
        else
        {
            clients.put(appid, clientItem);
            saveClients(clients.values());
        }
        
        if (listener != null)
        {
            listener.onMessageResult(pkgName, appid, did);
        }
    }

    public final void notifyUnbind(ClientItem client, final ResultListener listener)
    {
        if (client == null)
        {
            return;
        }
        
        // The entry is removed and saved before onResult is called.
        deleteClient(client.getAppid());
        
        if (listener != null)
        {
            listener.onResult(client.getPkgName(), client.getAppid());
        }
    }
    
    /**
     * 保存软件信息
     * 
     * @param clients 软件信息集合
     */
    public final void saveClients(Collection<ClientItem> clients)
    {
        // A null or empty collection clears the key with an empty string instead of writing an
        // empty array. A serialization error is only logged and leaves the previously stored value
        // in place.
        if (clients == null || clients.isEmpty())
        {
            settings.setSPSetting("com.iflytek.pushclient.clients", "");
            XpushLog.d("ClientManager", "saveClients | clear clients");
            return;
        }
        
        try
        {
            JSONArray json = new JSONArray();
            for (ClientItem item : clients)
            {
                json.put(item.toJson());
            }
            String content = json.toString();
            
            settings.setSPSetting("com.iflytek.pushclient.clients", content);
        }
        catch (Exception ex)
        {
            XpushLog.e("ClientManager", "saveClients | error", ex);
        }
    }
    
    public void deleteClient(String appid)
    {
        Map<String, ClientItem> clients = loadClients();
        
        if (clients.isEmpty())
        {
            XpushLog.d("ClientManager", "deleteClient | save clients is null");
            return;
        }
        
        if (!clients.containsKey(appid))
        {
            XpushLog.d("ClientManager", "deleteClient | clients doesnot contains " + appid);
            return;
        }
        
        clients.remove(appid);
        saveClients(clients.values());
    }

	public final String encrypt(JSONObject postData) {
		String sbPostData = "";
        try
        {
        	String strPostData = postData.toString();
            // The sign is computed before the sign field is added, so it never takes part in its
            // own signature; if getSign throws, the empty string is returned.
            String sign = getSign(buildSignContent(postData));
            postData.putOpt("sign", sign);
            
            sbPostData = postData.toString();
        }
        catch (Exception e)
        {
            XpushLog.d("ClientManager", "encrypt error", e);
        }
        
        return sbPostData;
	}

	public void setPushTime(String did, String pkgName,
			String pushTime, int msgCacheNum) {
		//更新新的免打扰策略
        Map<String, ClientItem> clients = getAllClients();
        
        if (clients != null){
        	// The map is keyed by appid, so pkgName must carry the appid to match; otherwise only
        	// an error is logged.
        	ClientItem clientItem = clients.get(pkgName);
        	if (clientItem != null){
        		boolean isSilent = clientItem.updatePushTimeSets(pushTime);
        		//缓存推送条数更新
        		clientItem.setMsgCacheNum(msgCacheNum);
                //取消之前的push time策略
                if(!isSilent){
                    // The old push-time schedule is cancelled before saving and rebuilt only after
                    // the new settings are stored. Both steps are skipped when updatePushTimeSets
                    // returns true.
                    PushTimeAlarmManager.getInstance(context).cancelPushTime(pkgName);
                }
                saveClients(clients.values());
                //保存后重新设置push time策略
                if(!isSilent){
                    PushTimeAlarmManager.getInstance(context).refreshPushTime(pkgName);
                }
        	} else {
        		XpushLog.e("ClientManager", "setPushTime | no ClientItem whose appId = " + pkgName);
        	}
        }
	}
	
	public void setSilentTime(String did, String pkgName,
			String silentTimeJson) {
		//更新新的免打扰策略
        Map<String, ClientItem> clients = getAllClients();
        
        if (clients != null){
        	// Uses the same appid-keyed lookup as setPushTime; the silent-time JSON is stored as
        	// given and no schedule is touched.
        	ClientItem clientItem = clients.get(pkgName);
        	if (clientItem != null){
        		clientItem.setSlientTimeJson(silentTimeJson);
                
                saveClients(clients.values());
        	} else {
        		XpushLog.e("ClientManager", "setSlientTime | no ClientItem whose appId = " + pkgName);
        	}
        }
	}
}
