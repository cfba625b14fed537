// Stand-in for Huawei Mobile Services' obfuscated dialog base: a() cancel, c() cancelled,
// d() confirmed.
package com.huawei.hms.b;

public abstract class a_2 {
    public abstract void a();

    public abstract void c();

    public abstract void d();
}
