// Stand-in for Huawei Mobile Services' user-agreement (protocol) result read from an intent.
package com.huawei.hms.support.api.entity.game;

import android.content.Intent;

public class ProtocolIntentResult {
    private int code;
    private int protocolType;

    public static ProtocolIntentResult build(Intent intent) {
        ProtocolIntentResult result = new ProtocolIntentResult();
        result.code = intent.getIntExtra("code", -1);
        result.protocolType = intent.getIntExtra("protocolType", 0);
        return result;
    }

    public int getCode() {
        return code;
    }

    public int getProtocolType() {
        return protocolType;
    }
}
