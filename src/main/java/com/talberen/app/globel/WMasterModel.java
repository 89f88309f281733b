/*
 * Holds eight string fields of a user record and lets it be passed between Android components as a
 * Parcelable, for example as an Intent extra.
 */
package com.talberen.app.globel;

import android.os.Parcel;
import android.os.Parcelable;

public class WMasterModel implements Parcelable {

    public String name;
    public String userId;
    public String mobileNumber;
    public String image;
    public String thumb_image;
    public String device_token;
    public String status;
    public String iconHexColor;

    public WMasterModel() {
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them. A field added, removed or
     * moved in one method must change the same way in the other, or values land in the wrong
     * fields.
     */
    protected WMasterModel(Parcel in) {
        name = in.readString();
        userId = in.readString();
        mobileNumber = in.readString();
        image = in.readString();
        thumb_image = in.readString();
        device_token = in.readString();
        status = in.readString();
        iconHexColor =in.readString();
    }

    /**
     * Parcelable requires this static CREATOR to rebuild single instances and arrays from a
     * parcel.
     */
    public static final Creator<WMasterModel> CREATOR = new Creator<WMasterModel>() {
        @Override
        public WMasterModel createFromParcel(Parcel in) {
            return new WMasterModel(in);
        }

        @Override
        public WMasterModel[] newArray(int size) {
            return new WMasterModel[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero says the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(userId);
        dest.writeString(mobileNumber);
        dest.writeString(image);
        dest.writeString(thumb_image);
        dest.writeString(device_token);
        dest.writeString(status);
        dest.writeString(iconHexColor);
    }

}
