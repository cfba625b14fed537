// Stand-in for Huawei Mobile Services' obfuscated update wizard holding its downloader a.
package com.huawei.hms.update.a;

public class c_2 {
    public com.huawei.hms.update.a.a.a_2 a;
}
