// Stand-in for Huawei's update SDK obfuscated download starter; there is no update server, so it
// fetches nothing.
package com.huawei.updatesdk.service.otaupdate;

import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;

public final class d_2 {
    public static void a(ApkUpgradeInfo info) {
    }
}
