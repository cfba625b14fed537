// Stand-in for Huawei Mobile Services' obfuscated update downloader.
package com.huawei.hms.update.a.a;

public interface a_2 {
    void a(b_2 callback, c_2 request);
}
