// Stand-in for Huawei Mobile Services' obfuscated update prompt dialog: b() declined, e() accepted.
package com.huawei.hms.update.e;

public class e_2 {
    public abstract static class a_2 extends b_2 {
        public abstract void b();

        public abstract void e();
    }
}
