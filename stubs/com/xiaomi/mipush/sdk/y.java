// Stand-in for the Xiaomi MiPush SDK's obfuscated online-config version check (the SDK can't be
// had): there is no server to ask for a newer configuration.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class y implements Runnable {
    public y(Context context) {
    }

    @Override
    public void run() {
    }
}
