// Stand-in for the Xiaomi MiPush SDK's obfuscated aggregate-push switch (the SDK can't be had): no
// other push channels are aggregated.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class w0 {
    public static void b(Context context) {
    }
}
