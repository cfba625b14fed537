// Stand-in for Huawei's update SDK obfuscated download starter; there is no update server, so it
// only remembers the last upgrade it was asked to fetch.
package com.huawei.updatesdk.service.otaupdate;

import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;

public final class d_2 {
    public static ApkUpgradeInfo last;

    public static void a(ApkUpgradeInfo info) {
        last = info;
    }
}
