// Stand-in for Huawei Mobile Services' obfuscated update request dialog: e() accepted.
package com.huawei.hms.update.e;

public class q {
    public abstract static class a_2 extends b_2 {
        public abstract void e();
    }
}
