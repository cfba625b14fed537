// Stand-in for the Baidu OCR SDK (com.baidu.ocr, not on Maven Central). The recognition service is
// Baidu's cloud, which can't be had: with no licence every call is refused, through the listener on
// the main thread, as the SDK reports errors.
package com.baidu.ocr.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;

public class OCR {
    public static final int NO_LICENSE = 283604;
    private static OCR instance;
    private final Handler main = new Handler(Looper.getMainLooper());

    public static synchronized OCR getInstance(Context context) {
        if (instance == null) instance = new OCR();
        return instance;
    }

    public void initAccessToken(OnResultListener<AccessToken> listener, Context context) {
        refuse(listener);
    }

    public void recognizeIDCard(IDCardParams params, OnResultListener<IDCardResult> listener) {
        refuse(listener);
    }

    private void refuse(final OnResultListener<?> listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new OCRError(NO_LICENSE, "OCR licence missing: recognition refused"));
            }
        });
    }
}
