// Stand-in for Huawei's update SDK upgrade description bean.
package com.huawei.updatesdk.service.appmgr.bean;

public class ApkUpgradeInfo {
    public String package_;
    public String downurl_;
    public int versionCode_;
}
