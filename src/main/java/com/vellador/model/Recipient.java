/*
 * Carries one notice addressee between Gson-parsed JSON and Android parcels. Gson fills name and
 * photo through the serialized keys. The Parcel constructor and writeToParcel move the same two
 * strings in the same order.
 */
package com.vellador.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One addressee of a notice. Photo is a file name under Pics/&lt;SchoolCode&gt;/ on the server.
 */
public class Recipient implements Parcelable {

    @SerializedName("Name")
    private String name;

    @SerializedName("Photo")
    private String photo;

    public Recipient() {
    }

    public Recipient(String name, String photo) {
        this.name = name;
        this.photo = photo;
    }

    /**
     * Reads name and then photo, the order writeToParcel writes them. A Parcel has no field names,
     * so changing one side alone would swap or misread the values.
     */
    protected Recipient(Parcel in) {
        name = in.readString();
        photo = in.readString();
    }

    public static final Creator<Recipient> CREATOR = new Creator<Recipient>() {
        @Override
        public Recipient createFromParcel(Parcel in) {
            return new Recipient(in);
        }

        @Override
        public Recipient[] newArray(int size) {
            return new Recipient[size];
        }
    };

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(photo);
    }
}
