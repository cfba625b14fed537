// Stand-in for Huawei Mobile Services' obfuscated parcel envelope (an API name and a body bundle).
package com.huawei.hms.core.aidl;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class b_2 implements Parcelable {
    public String a;
    public Bundle b;

    public b_2(Parcel in, ClassLoader loader) {
        a = in.readString();
        b = in.readBundle(loader);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(a);
        dest.writeBundle(b);
    }
}
