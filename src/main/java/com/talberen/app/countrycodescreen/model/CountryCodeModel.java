/*
 * Holds one country's ISO code, dialling code and icon colour, together with the superclass fields
 * such as name. An instance is built from a server JSON object or restored from a Parcel so it can
 * pass between Android components.
 */
package com.talberen.app.countrycodescreen.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.talberen.app.globel.WMasterModel;

import org.json.JSONException;
import org.json.JSONObject;

public class CountryCodeModel extends WMasterModel  implements Parcelable {
    public String iso;
    public String phonecode;
    public String iconHexColor;

    public CountryCodeModel() {

    }

    /**
     * getString throws JSONException if iso, phonecode or name is missing. iconHexColor stays null
     * here; CountryCodeParser sets it after construction.
     */
    public CountryCodeModel(JSONObject json) throws JSONException {
        iso = json.getString("iso");
        phonecode = json.getString("phonecode");
        name = json.getString("name");
    }

    /**
     * Reads the superclass fields first, then the three strings, in the order writeToParcel writes
     * them. Changing one order without the other shifts every value into the wrong field.
     */
    protected CountryCodeModel(Parcel in) {
        super(in);
        iso = in.readString();
        phonecode = in.readString();
        iconHexColor = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(iso);
        dest.writeString(phonecode);
        dest.writeString(iconHexColor);
    }

    public static final Creator<CountryCodeModel> CREATOR = new Creator<CountryCodeModel>() {
        @Override
        public CountryCodeModel createFromParcel(Parcel in) {
            return new CountryCodeModel(in);
        }

        @Override
        public CountryCodeModel[] newArray(int size) {
            return new CountryCodeModel[size];
        }
    };
}
