// Stand-in for Huawei Mobile Services' HUAWEI ID shipping address list entity.
package com.huawei.hms.support.api.entity.hwid;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

public class ShippingAddressParcelable {
    public List<String> addresses = new ArrayList<String>();

    public ShippingAddressParcelable(Parcel in) {
        in.readStringList(addresses);
    }
}
