// Stand-in for the Xiaomi MiPush SDK's obfuscated aggregate-push state (the SDK can't be had).
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class t0 {
    public final Context a_5;
    public boolean c;

    public t0(Context context) {
        this.a_5 = context;
    }
}
