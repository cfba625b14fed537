/*
 * Parcelable creator for ShippingAddressParcelable: each object is rebuilt by passing the parcel
 * to its constructor, and arrays come back sized as asked, with every slot still null.
 */
package app.transport.hwid;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hms.support.api.entity.hwid.ShippingAddressParcelable;

/**
 * Creator class for ShippingAddressParcelable
 */
public final class ShippingAddressParcelableCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel in) {
        return new ShippingAddressParcelable(in);
    }

    @Override
    public Object[] newArray(int size) {
        return new ShippingAddressParcelable[size];
    }
}
