/*
 * Describes a user record as returned by the server, adding account fields to those inherited from
 * WMasterModel, and carries it between components as a Parcelable. The JSON constructor fills
 * every field from the server object except offline_path, isLoginUser and Lid, which are set
 * locally. The Parcel constructor restores what writeToParcel wrote.
 */
package com.talberen.app.profilescreen.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.talberen.app.globel.WMasterModel;

import org.json.JSONException;
import org.json.JSONObject;

public class UserModel extends WMasterModel implements Parcelable {

    public String id;
    public String country_code;
    public String last_seen_hide;
    public String auto_download;
    public String os_type;
    public String userToken;
    public String offline_path;
    public String created_date;
    public String modified_date;
    /**
     * Supplied by the caller, not read from JSON; both parsers pass DEFAULT_ZERO.
     */
    public String Lid;
    /**
     * Set by the caller; AddUserParser and EditUserParser pass DEFAULT_TRUE.
     */
    public boolean isLoginUser;


    public UserModel() {

    }


    /**
     * Every listed key must exist or getString throws JSONException, and a value that is a JSON
     * number comes back as its text; the server's "user_token" key fills userToken and "mobile"
     * fills mobileNumber.
     */
    public UserModel(JSONObject jsonObject, boolean isLoginUser, String Lid) throws JSONException {
        this.id = jsonObject.getString("id");
        this.country_code = jsonObject.getString("country_code");
        this.last_seen_hide = jsonObject.getString("last_seen_hide");
        this.auto_download = jsonObject.getString("auto_download");
        this.os_type = jsonObject.getString("os_type");
        this.created_date = jsonObject.getString("created_date");
        this.modified_date = jsonObject.getString("modified_date");
        this.userToken = jsonObject.getString("user_token");

        this.name = jsonObject.getString("name");
        this.userId = jsonObject.getString("userId");
        this.mobileNumber = jsonObject.getString("mobile");
        this.image = jsonObject.getString("image");
        this.thumb_image = jsonObject.getString("thumb_image");
        this.device_token = jsonObject.getString("device_token");
        this.status = jsonObject.getString("status");
        // Starts as an empty string, since no JSON key feeds it.
        this.offline_path = "";
        this.isLoginUser = isLoginUser;
        this.Lid = Lid;

    }


    /**
     * Reads must follow writeToParcel's order exactly. The inherited fields such as name and
     * userId come first, through WMasterModel's parcel code.
     */
    protected UserModel(Parcel in) {
        super(in);
        id = in.readString();
        Lid = in.readString();
        // Any nonzero byte reads back as true; writeToParcel writes 1 or 0.
        isLoginUser = in.readByte() != 0;
        country_code = in.readString();
        last_seen_hide = in.readString();
        auto_download = in.readString();
        os_type = in.readString();
        userToken = in.readString();
        offline_path = in.readString();
        created_date = in.readString();
        modified_date = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Subclass fields follow the inherited ones, with a single byte for isLoginUser; a new
        // field has to be added at the same position in the Parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeString(id);
        dest.writeString(Lid);
        dest.writeByte((byte) (isLoginUser ? 1 : 0));
        dest.writeString(country_code);
        dest.writeString(last_seen_hide);
        dest.writeString(auto_download);
        dest.writeString(os_type);
        dest.writeString(userToken);
        dest.writeString(offline_path);
        dest.writeString(created_date);
        dest.writeString(modified_date);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UserModel> CREATOR = new Creator<UserModel>() {
        @Override
        public UserModel createFromParcel(Parcel in) {
            return new UserModel(in);
        }

        @Override
        public UserModel[] newArray(int size) {
            return new UserModel[size];
        }
    };
}
