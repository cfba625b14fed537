// Stand-in for Huawei Mobile Services' connect response entity.
package com.huawei.hms.support.api.entity.core;

import com.huawei.hms.core.aidl.IMessageEntity;

public class ConnectResp implements IMessageEntity {
}
