// Stand-in for the Xiaomi MiPush SDK's obfuscated push switch commands (the SDK can't be had).
package com.xiaomi.mipush.sdk;

public enum o0 {
    DISABLE_PUSH, ENABLE_PUSH, UPLOAD_HUAWEI_TOKEN, UPLOAD_FCM_TOKEN, UPLOAD_COS_TOKEN, UPLOAD_FTOS_TOKEN
}
