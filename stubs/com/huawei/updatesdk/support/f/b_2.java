// Stand-in for Huawei's update SDK obfuscated two-button dialog callback: a() confirm, b() cancel.
package com.huawei.updatesdk.support.f;

public interface b_2 {
    void a();

    void b();
}
