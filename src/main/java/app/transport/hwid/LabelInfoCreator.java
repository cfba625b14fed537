/*
 * Parcelable creator for LabelInfo: createFromParcel leaves all reading to LabelInfo's Parcel
 * constructor, and newArray returns an array of that size with null entries.
 */
package app.transport.hwid;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hms.support.api.entity.hwid.LabelInfo;

/**
 * Creator class for LabelInfo
 *
 */
public final class LabelInfoCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel in) {
        return new LabelInfo(in);
    }

    @Override
    public Object[] newArray(int size) {
        return new LabelInfo[size];
    }
}
