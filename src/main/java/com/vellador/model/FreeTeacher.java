/*
 * Gson model of one free teacher: an int id (0 when absent), a name, and the free periods as one
 * unparsed string. There are no setters, so values stay as parsed.
 */
package com.vellador.model;

import com.google.gson.annotations.SerializedName;

/**
 * A teacher with free periods on the chosen weekday (from the "FreeTeachersInfo" array). Timing
 * lists the free periods as the server writes them, e.g. "09:00 AM-09:40 AM".
 */
public class FreeTeacher {

    @SerializedName("TeacherId")
    private int teacherId;

    @SerializedName("TeacherName")
    private String teacherName;

    @SerializedName("Timing")
    private String timing;

    public int getTeacherId() {
        return teacherId;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public String getTiming() {
        return timing;
    }
}
