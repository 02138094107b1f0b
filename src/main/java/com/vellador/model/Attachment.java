/*
 * Holds one attachment's file name and type. Gson fills it from JSON, and it travels between
 * screens as a Parcelable. The parcel constructor reads the two strings in the order writeToParcel
 * writes them, and CREATOR rebuilds instances from that parcel.
 */
package com.vellador.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A file attached to a notice or a work item: a bare file name under the school's image folder,
 * or a full URL, and its type ("jpg", "png", "pdf", "m4a", ...).
 */
public class Attachment implements Parcelable {

    @SerializedName("FileName")
    private String fileName;

    @SerializedName("FileType")
    private String fileType;

    /**
     * Leaves both fields null until Gson sets them by reflection.
     */
    public Attachment() {
    }

    public Attachment(String fileName, String fileType) {
        this.fileName = fileName;
        this.fileType = fileType;
    }

    /**
     * Must read fileName and then fileType, the order writeToParcel uses. Swapping either side
     * swaps the two values.
     */
    protected Attachment(Parcel in) {
        fileName = in.readString();
        fileType = in.readString();
    }

    public static final Creator<Attachment> CREATOR = new Creator<Attachment>() {
        @Override
        public Attachment createFromParcel(Parcel in) {
            return new Attachment(in);
        }

        @Override
        public Attachment[] newArray(int size) {
            return new Attachment[size];
        }
    };

    public String getFileName() {
        return fileName;
    }

    public String getFileType() {
        return fileType;
    }

    @Override
    public int describeContents() {
        // 0 because the parcel holds only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fileName);
        dest.writeString(fileType);
    }
}
