/*
 * Holds one student record. Gson fills it from the JSON keys in the annotations, and screens pass
 * it on as a Parcelable. The Parcel constructor and writeToParcel must list all ten fields in one
 * order, because a Parcel is read back in sequence without names. selected is transient, so Gson
 * neither reads nor writes it, but it is parcelled, so a checked row stays checked when it is
 * handed to another screen.
 */
package com.vellador.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A student row of the class list and the search results. ContactNumber is the parents' phone
 * text and may hold a ":" and several comma-separated numbers. selected is local list state,
 * not read from JSON.
 */
public class Student implements Parcelable {

    @SerializedName("StudentId")
    private int studentId;

    @SerializedName("Name")
    private String name;

    @SerializedName("ParentId")
    private String parentId;

    @SerializedName("ClassId")
    private int classId;

    @SerializedName("ClassName")
    private String className;

    @SerializedName("RollNo")
    private String rollNo;

    @SerializedName("AdmissionCode")
    private String admissionCode;

    @SerializedName("ContactNumber")
    private String contactNumber;

    @SerializedName("Photo")
    private String photo;

    /**
     * Because the field is transient, Gson skips it, and a freshly parsed student always starts
     * unselected.
     */
    private transient boolean selected;

    public Student() {
    }

    /**
     * The read order mirrors writeToParcel: studentId, name, parentId, classId, className, rollNo,
     * admissionCode, contactNumber, photo, selected.
     */
    protected Student(Parcel in) {
        studentId = in.readInt();
        name = in.readString();
        parentId = in.readString();
        classId = in.readInt();
        className = in.readString();
        rollNo = in.readString();
        admissionCode = in.readString();
        contactNumber = in.readString();
        photo = in.readString();
        // selected travels as one byte, 1 for true and 0 for false; any non-zero byte reads back
        // as true.
        selected = in.readByte() != 0;
    }

    public static final Creator<Student> CREATOR = new Creator<Student>() {
        @Override
        public Student createFromParcel(Parcel in) {
            return new Student(in);
        }

        @Override
        public Student[] newArray(int size) {
            return new Student[size];
        }
    };

    public int getStudentId() {
        return studentId;
    }

    public String getName() {
        return name;
    }

    public String getParentId() {
        return parentId;
    }

    public int getClassId() {
        return classId;
    }

    public String getClassName() {
        return className;
    }

    public String getRollNo() {
        return rollNo;
    }

    public String getAdmissionCode() {
        return admissionCode;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public String getPhoto() {
        return photo;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(studentId);
        dest.writeString(name);
        dest.writeString(parentId);
        dest.writeInt(classId);
        dest.writeString(className);
        dest.writeString(rollNo);
        dest.writeString(admissionCode);
        dest.writeString(contactNumber);
        dest.writeString(photo);
        // This must stay the last write, to match the last read in the Parcel constructor.
        dest.writeByte((byte) (selected ? 1 : 0));
    }
}
