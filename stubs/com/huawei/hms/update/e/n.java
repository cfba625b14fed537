// Stand-in for Huawei Mobile Services' obfuscated update notice dialog: b() declined, e() accepted.
package com.huawei.hms.update.e;

public abstract class n extends b_2 {
    public abstract void b();

    public abstract void e();
}
