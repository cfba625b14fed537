// Stand-in for Huawei Mobile Services' DatagramTransport; only its response callback is used.
package com.huawei.hms.support.api.transport;

import com.huawei.hms.core.aidl.IMessageEntity;

public interface DatagramTransport {
    interface a_2 {
        void a(int what, IMessageEntity entity);
    }
}
