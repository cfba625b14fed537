// Stand-in for Huawei Mobile Services' SNS response entity SNSIntentResp.
package com.huawei.hms.support.api.entity.sns.internal;

import com.huawei.hms.core.aidl.IMessageEntity;

public class SNSIntentResp implements IMessageEntity {
    public android.content.Intent intent;

    public android.content.Intent getIntent() {
        return intent;
    }
}
