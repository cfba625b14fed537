// Stand-in for Huawei Mobile Services' SNS result IntentResult.
package com.huawei.hms.support.api.sns;

import com.huawei.hms.support.api.client.Result;

public class IntentResult extends Result {
    private android.content.Intent intent;

    public void setIntent(android.content.Intent intent) {
        this.intent = intent;
    }

    public android.content.Intent getIntent() {
        return intent;
    }
}
