// Stand-in for Huawei Mobile Services' obfuscated update download callback.
package com.huawei.hms.update.a.a;

import java.io.File;

public interface b_2 {
    void a(int status, c_2 response);

    void a(int status, int received, int total, File file);
}
