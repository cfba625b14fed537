// Stand-in for Huawei Mobile Services' obfuscated parcel envelope.
package com.huawei.hms.core.aidl;

import android.os.Parcel;

public class b_2 {
    public b_2(Parcel in, ClassLoader loader) {
    }
}
