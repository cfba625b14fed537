// Stand-in for Huawei Mobile Services' obfuscated update wizard receiving messages 101/102/103.
package com.huawei.hms.update.e;

import android.os.Bundle;

public abstract class t {
    public abstract void a(Bundle bundle);

    public abstract void b(Bundle bundle);

    public abstract void c(Bundle bundle);
}
