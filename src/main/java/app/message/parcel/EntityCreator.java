/*
 * Parcelable creator that rebuilds b_2 objects from a parcel, passing null as the second
 * constructor argument, and makes typed arrays.
 */
package app.message.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hms.core.aidl.b_2;

public final class EntityCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel in) {
        return new b_2(in, null);
    }

    @Override
    public Object[] newArray(int size) {
        return new b_2[size];
    }
}
