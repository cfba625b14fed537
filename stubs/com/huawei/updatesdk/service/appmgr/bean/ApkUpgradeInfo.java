// Stand-in for Huawei's update SDK upgrade description bean.
package com.huawei.updatesdk.service.appmgr.bean;

public class ApkUpgradeInfo {
}
