/*
 * Holds four string values, appId, cpId, packageName and sdkVersionCode, and lets them travel
 * inside an Intent or across processes as a Parcelable. The Builder collects the values in any
 * order and passes them to the four-argument constructor. writeToParcel and the Parcel constructor
 * must use the same field order, because Parcel strings are read back by position.
 */
package com.huawei.appmarket.component.buoycircle.api;

import android.os.Parcel;
import android.os.Parcelable;

public class AppInfo implements Parcelable {
    public String appId;

    public String cpId;

    public String packageName;

    public String sdkVersionCode;

    public AppInfo(String appId, String cpId,
            String packageName, String sdkVersionCode) {
        this.appId = appId;
        this.cpId = cpId;
        this.packageName = packageName;
        this.sdkVersionCode = sdkVersionCode;
    }

    @Override
    public int describeContents() {
        // No file descriptors or other special objects are written, so the content mask is 0.
        return 0;
    }

    public String getAppId() {
        return this.appId;
    }

    public String getCpId() {
        return this.cpId;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public String getSdkVersionCode() {
        return this.sdkVersionCode;
    }

    @Override
    public String toString() {
        // Example output: "packageName = p,appId = a,cpId = c,sdkVersionCode = s"; a null field
        // appears as the text "null".
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("packageName = ").append(getPackageName())
                .append(",appId = ").append(getAppId())
                .append(",cpId = ").append(getCpId())
                .append(",sdkVersionCode = ").append(getSdkVersionCode());
        return stringBuilder.toString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.appId);
        parcel.writeString(this.cpId);
        parcel.writeString(this.packageName);
        parcel.writeString(this.sdkVersionCode);
    }

    /**
     * Reads the four strings back by position, in the order writeToParcel wrote them; CREATOR
     * calls this constructor.
     */
    public AppInfo(Parcel parcel) {
        this.appId = parcel.readString();
        this.cpId = parcel.readString();
        this.packageName = parcel.readString();
        this.sdkVersionCode = parcel.readString();
    }

    /**
     * Android requires this static CREATOR to rebuild AppInfo objects from a Parcel; newArray
     * returns an array whose slots are all null.
     */
    public static final Parcelable.Creator<AppInfo> CREATOR = new Parcelable.Creator<AppInfo>() {
        @Override
        public AppInfo createFromParcel(Parcel source) {
            return new AppInfo(source);
        }

        @Override
        public AppInfo[] newArray(int size) {
            return new AppInfo[size];
        }
    };

    /**
     * Fields left unset stay null in the built AppInfo, and each call to build() returns a new
     * instance.
     */
    public static final class Builder {
        public String appId;

        public String cpId;

        public String packageName;

        public String sdkVersionCode;

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setCpId(String cpId) {
            this.cpId = cpId;
            return this;
        }

        public Builder setPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public Builder setSdkVersionCode(String sdkVersionCode) {
            this.sdkVersionCode = sdkVersionCode;
            return this;
        }

        public AppInfo build() {
            return new AppInfo(this.appId, this.cpId, this.packageName, this.sdkVersionCode);
        }
    }
}
