// Stand-in for Huawei Mobile Services' HUAWEI ID label entity.
package com.huawei.hms.support.api.entity.hwid;

import android.os.Parcel;

public class LabelInfo {
    public String label;

    public LabelInfo(Parcel in) {
        label = in.readString();
    }
}
