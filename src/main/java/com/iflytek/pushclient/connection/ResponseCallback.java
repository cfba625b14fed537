/*
 * Adapts OkHttp's callback to PushHttpClient.HttpCallback, reducing each outcome to a single
 * onSuccess or onError call. A transport failure or an unparseable body reports -1. A non-2xx
 * status reports the HTTP code and message, and a 2xx body reports success only when its integer
 * code field is 0.
 */
package com.iflytek.pushclient.connection;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

public class ResponseCallback implements Callback {

    public final PushHttpClient.HttpCallback callback;

    public ResponseCallback(PushHttpClient.HttpCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        this.callback.onError(-1, e.getMessage());
    }

    @Override
    public void onResponse(Call call, Response response) {
        if (response.isSuccessful()) {
            try {
                String resString = response.body().string();
                JSONObject resJson = new JSONObject(resString);
                // getInt throws if the field is missing or not numeric, which sends the catch's -1
                // error.
                int code = resJson.getInt("");
                if (code == 0) {
                    // Passes the re-serialized JSON, not the raw body text.
                    this.callback.onSuccess(resJson.toString());
                } else {
                    this.callback.onError(code, resJson.toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
                this.callback.onError(-1, e.getMessage());
            }
        } else {
            this.callback.onError(response.code(), response.message());
        }
    }
}
