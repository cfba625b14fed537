// Stand-in for Huawei Mobile Services' HUAWEI ID label entity.
package com.huawei.hms.support.api.entity.hwid;

import android.os.Parcel;

public class LabelInfo {
    /**
     * Reads nothing from the parcel, unlike the SDK's entity, so the parcel's read position does
     * not move.
     */
    public LabelInfo(Parcel in) {
    }
}
