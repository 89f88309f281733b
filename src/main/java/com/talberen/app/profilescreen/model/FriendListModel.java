/*
 * Holds a friend entry built from a server JSON object, reusing the fields and parcel format of
 * WMasterModel.
 */
package com.talberen.app.profilescreen.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.talberen.app.globel.WMasterModel;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendListModel extends WMasterModel implements Parcelable {


    public FriendListModel() {
    }

    /**
     * Requires all six keys; a missing one makes getString throw JSONException. The status field
     * is not read from the JSON here.
     */
    public FriendListModel(JSONObject jsonObject) throws JSONException {
        this.name = jsonObject.getString("name");
        this.userId = jsonObject.getString("userId");
        this.mobileNumber = jsonObject.getString("mobile");
        this.image = jsonObject.getString("image");
        this.thumb_image = jsonObject.getString("thumb_image");
        this.device_token = jsonObject.getString("device_token");
    }

    /**
     * Adds no fields of its own, so reading and writing both delegate entirely to WMasterModel and
     * stay in the same order.
     */
    protected FriendListModel(Parcel in) {
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FriendListModel> CREATOR = new Creator<FriendListModel>() {
        @Override
        public FriendListModel createFromParcel(Parcel in) {
            return new FriendListModel(in);
        }

        @Override
        public FriendListModel[] newArray(int size) {
            return new FriendListModel[size];
        }
    };

}
