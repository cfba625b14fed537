/*
 * Parcelable creator for ShippingAddressInfo: the object's Parcel constructor does all the field
 * reading, and newArray only allocates a typed array of the requested length.
 */
package app.transport.hwid;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hms.support.api.entity.hwid.ShippingAddressInfo;

/**
 * Creator class for ShippingAddressInfo
 */
public final class ShippingAddressInfoCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel in) {
        return new ShippingAddressInfo(in);
    }

    @Override
    public Object[] newArray(int size) {
        return new ShippingAddressInfo[size];
    }
}
