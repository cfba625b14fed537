// Stand-in for Huawei Mobile Services' obfuscated update package description (uri, size, hash).
package com.huawei.hms.update.a.a;

public class c_2 {
    public String a;
    public int b;
    public String c;
}
