// Stand-in for Huawei Mobile Services' HUAWEI ID shipping address entity.
package com.huawei.hms.support.api.entity.hwid;

import android.os.Parcel;

public class ShippingAddressInfo {
    /**
     * Unlike the SDK's entity, this reads no field from the parcel and leaves its position as it
     * was.
     */
    public ShippingAddressInfo(Parcel in) {
    }
}
