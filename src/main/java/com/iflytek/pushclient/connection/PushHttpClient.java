/*
 * Wraps one shared OkHttpClient for the push client's HTTP calls. These are an asynchronous form
 * POST reported to an HttpCallback through ResponseCallback, a blocking JSON POST, a blocking GET,
 * and a signed request to a lookup service whose body DnsResolver parses. getInstance creates the
 * singleton lazily, so all callers share one client, its timeouts and its connection pool.
 * resolveHost builds a time-based token and a signed query from the manifest's app key and from
 * getNetworkInfo's classification. The blocking methods run their request on the calling thread.
 */
package com.iflytek.pushclient.connection;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.iflytek.pushclient.error.XmppProtocolException;
import com.iflytek.pushclient.util.StringUtil;
import com.iflytek.pushclient.util.XpushLog;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

import app.text.StringUtils;

@SuppressWarnings("deprecation")
public class PushHttpClient {

    /**
     * Content type of the body built by postJson.
     */
    public final static MediaType jsonMediaType =
            MediaType.parse("application/json; charset=utf-8");

    public static PushHttpClient instance = null;

    /**
     * Every request waits up to 15 seconds to connect and 20 seconds for each read or write.
     */
    public OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(20, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build();

    public static PushHttpClient getInstance() {
        if (instance == null) {
            synchronized (PushHttpClient.class) {
                // The second null check, made under the class lock, stops two threads that both
                // saw null from each creating an instance.
                if (instance == null) {
                    instance = new PushHttpClient();
                }
            }
        }

        return instance;
    }

    /**
     * Turns the JSON object's top-level entries into form fields and posts them. When post is
     * false, an empty form is still posted.
     */
    public void registerAsync(String url, String json, boolean post, HttpCallback callback) {
        XpushLog.e("pushclient okhttp", "register Json="+json);
        FormBody.Builder formBuilder = new FormBody.Builder();
        if (post == true) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                Iterator<?> it = jsonObject.keys();

                while (it.hasNext()) {
                    String key = (String) it.next();
                    // A value that is not a String throws ClassCastException. The catch then keeps
                    // only the fields added before it, and the request is still sent.
                    String value = (String) jsonObject.get(key);
                    formBuilder.add(key,value);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        RequestBody requestBody = formBuilder.build();
        Headers headers = new Headers.Builder()
                .add("Content-Type", "application/x-www-form-urlencoded")
                .add("host","api.example")
                .build();
        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .headers(headers)
                .build();
        Call call = client.newCall(request);
        // enqueue returns at once; ResponseCallback later reports the outcome on an OkHttp worker
        // thread.
        call.enqueue(new ResponseCallback(callback));
    }

    /**
     * Blocks until the response arrives. Network failures propagate as IOException, and a
     * malformed url fails in new URI before any request is made.
     */
    public String postJson(String url, String jsonBody)
            throws XmppProtocolException, URISyntaxException, IOException {
        RequestBody resJsonBody = RequestBody.create(jsonMediaType, jsonBody);
        URI uri = new URI(url);
        String host = uri.getHost();
        Headers headers = new Headers.Builder()
                .add("Content-Type", "text/html;charset=UTF-8")
                .add("host", host)
                .build();

        Request request = new Request.Builder()
                .url(url)
                .post(resJsonBody)
                .headers(headers)
                .build();

        Call call = client.newCall(request);
        Response resposne = call.execute();

        return resposne.body().string();
    }

    public String resolveHost(String url, Context context) {
        String timeString = new SimpleDateFormat("yyyy-MM-dd    hh:mm:ss")
                .format(new Date()).toString();

        // Dropping the first four characters removes the year. Stripping the dashes, spaces and
        // colons then leaves ten digits: month, day, 12-hour hour, minutes and seconds.
        timeString=timeString.substring(4);
        timeString = timeString.replace("-" ,"").replace(" ","").replace(":","");

        // random token: compacted timestamp, a dot and two random digits
        String token = StringUtils.concatPair(timeString, ".");

        Random rand = new Random();
        // nextInt(9) yields 0 to 8, so each appended digit is never 9.
        for (int i = 0; i < 2; i++) {
            token = StringUtils.concatInt(token, rand.nextInt(9));
        }

        String host = url.split("/")[2];
        System.out.println("host:" + host);

        if (TextUtils.isEmpty(host)) {
            return null;
        }

        StringBuilder sb = StringUtils.newBuilderPair("http://dns-lookup.example/sip/resolver&srand=", token);
        Headers.Builder mBuilder = new Headers.Builder()
                .add("Connection","close");

        String appid = "";
        try {
            // The app key comes from manifest metadata, trimmed and with single quotes removed.
            // Any failure, such as a missing key, leaves it empty.
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (null!= applicationInfo && null != applicationInfo.metaData) {
                appid = applicationInfo.metaData.get("IFLYTEK_APPKEY").toString();
                if (!TextUtils.isEmpty(appid)) {
                    appid = appid.trim();
                    if (appid.contains("\'")) {
                        appid = appid.replace("\'", "");
                    }
                }
            }
            if (TextUtils.isEmpty(appid)) {
            }
        } catch (Exception e) {
        }

        NetworkDetails networkDetails;
        StringBuilder data = StringUtils.newBuilder("");
        data.append("&appid=" + appid);
        networkDetails = PushHttpClient.getNetworkInfo(context);
        // getNetworkInfo runs again for each field. A field it left null is appended as the text
        // "null".
        data.append("&operator=" + PushHttpClient.getNetworkInfo(context).operator);
        data.append("&nettype=" + PushHttpClient.getNetworkInfo(context).networkType);
        data.append("&cver=1049");
        data.append("&svc=xpush");
        // Any parameter has to be appended before the sign line, because the MD5 covers the query
        // only as built up to that point.
        data.append("&host=" + host);
        // signature over the query, the token and the app key
        data.append("&sign=" + StringUtil.MD5(data.toString() + token + appid));

        System.out.println(data.toString());
        // The query is carried in a request header, while the request URL itself holds only the
        // token.
        Headers headers = mBuilder.add("", data.toString())
                .add("User-Agent","Dalvik/1.6.0 (Linux; U; Android 7.0;)")
                .add("Host","dns-lookup.example")
                .add("Accept-Encoding","gzip")
                .build();

        Request request = new Request.Builder().url(sb.toString()).get().headers(headers).build();
        Call call = client.newCall(request);

        String result = null;
        try {
            // Any failure, including a network error, leaves the result null, so callers receive
            // null and not an exception.
            result = call.execute().body().string();
        } catch (Exception e) {

        }

        return result;
    }

    /**
     * Returns null for an empty url or for any request or read failure.
     */
    public String fetchBody(String url) throws XmppProtocolException {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();

        Call call = client.newCall(request);
        String resBody = null;
        try {
            resBody = call.execute().body().string();
        } catch (Exception e) {

        }

        return resBody;
    }

    /**
     * Classifies the active network for the lookup query. Both fields stay null when there is no
     * connectivity service, no available network, or no extra info.
     */
    public static NetworkDetails getNetworkInfo(Context context) {
        PushHttpClient.NetworkDetails nd = new PushHttpClient.NetworkDetails();
        ConnectivityManager conManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(conManager == null) {
            return nd;
        } else {
            NetworkInfo networkInfo = conManager.getActiveNetworkInfo();
            if(networkInfo != null && networkInfo.isAvailable()) {
                String typeName;
                // WIFI is matched by the network's type name; other networks are matched by their
                // extra info, which is compared case-sensitively.
                if(networkInfo.getTypeName().equals("WIFI")) {
                    nd.networkType = "wifi";
                    nd.operator = "UNKONW";
                } else {
                    typeName = networkInfo.getExtraInfo();
                    if(typeName == null) {
                        return nd;
                    }

                    // Only the first matching branch runs, and an extra info that matches none
                    // leaves both fields null.
                    if(typeName.equals("")) {
                        nd.networkType = "";
                        nd.operator = "CUCC";
                    } else if(typeName.equals("uniwap")) {
                        nd.networkType = "uniwap";
                        nd.operator = "CUCC";
                    } else if(typeName.equals("")) {
                        nd.networkType = "";
                        nd.operator = "CUCC";
                    } else if(typeName.equals("uninet")) {
                        nd.networkType = "uninet";
                        nd.operator = "CUCC";
                    } else if(typeName.equals("cmnet")) {
                        nd.networkType = "cmnet";
                        nd.operator = "";
                    } else if(typeName.equals("")) {
                        nd.networkType = "";
                        nd.operator = "";
                    } else if(typeName.equals("")) {
                        nd.networkType = "";
                        nd.operator = "";
                    } else if(typeName.equals("ctwap")) {
                        nd.networkType = "ctwap";
                        nd.operator = "";
                    }
                }
            }

            return nd;
        }
    }

    /**
     * Plain holder whose fields stay null unless getNetworkInfo sets them.
     */
    public static class NetworkDetails {
        public String operator = null;
        public String networkType = null;

        public NetworkDetails() {
        }
    }

    /**
     * ResponseCallback calls exactly one of these methods for each request.
     */
    public static interface HttpCallback {

        void onSuccess(String response);

        void onError(int code, String message);
    }
}
