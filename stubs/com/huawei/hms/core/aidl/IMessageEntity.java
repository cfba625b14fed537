// Stand-in for Huawei Mobile Services' IMessageEntity (a request or response body).
package com.huawei.hms.core.aidl;

public interface IMessageEntity {
}
