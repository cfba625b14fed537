// Stand-in for Huawei Mobile Services' ApiClient (the connection to the HMS core app).
package com.huawei.hms.support.api.client;

public interface ApiClient {
}
