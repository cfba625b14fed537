// Stand-in for the Xiaomi MiPush SDK's obfuscated aggregate-push state (the SDK can't be had).
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class t0 {
    public Context a_5;
    public boolean c;
}
