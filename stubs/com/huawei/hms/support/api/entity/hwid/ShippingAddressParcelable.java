// Stand-in for Huawei Mobile Services' HUAWEI ID shipping address list entity.
package com.huawei.hms.support.api.entity.hwid;

import android.os.Parcel;

public class ShippingAddressParcelable {
    /**
     * The parcel is ignored here, whereas the SDK's entity reads the address list from it.
     */
    public ShippingAddressParcelable(Parcel in) {
    }
}
