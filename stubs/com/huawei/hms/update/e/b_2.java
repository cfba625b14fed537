// Stand-in for Huawei Mobile Services' obfuscated update dialog; d() handles its cancellation.
package com.huawei.hms.update.e;

public abstract class b_2 {
    public abstract void d();
}
