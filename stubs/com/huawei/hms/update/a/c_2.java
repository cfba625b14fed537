// Stand-in for Huawei Mobile Services' obfuscated update wizard holding its downloader a.
package com.huawei.hms.update.a;

public class c_2 {
    public final com.huawei.hms.update.a.a.a_2 a;

    public c_2(com.huawei.hms.update.a.a.a_2 downloader) {
        this.a = downloader;
    }
}
