// Stand-in for Huawei Mobile Services' obfuscated update package description.
package com.huawei.hms.update.a.a;

public class c_2 {
}
