/*
 * Adds the period's timing text and class-teacher flag to ClassPeriod's fields. Gson fills both
 * from the annotated keys, and the class only stores and returns them.
 */
package com.vellador.model;

import com.google.gson.annotations.SerializedName;

/**
 * One period of a class timetable (the "TimeTableData" array of getTimeTable and
 * getStudentTimeTable). Day is the weekday name ("Monday"); Timing is "hh:mm a-hh:mm a"
 * (e.g. "09:00 AM-09:40 AM"). IsClassTeacher says whether the period's teacher is the class teacher.
 */
public class TimetableEntry2 extends ClassPeriod {

    @SerializedName("Timing")
    private String timing;

    @SerializedName("IsClassTeacher")
    private boolean classTeacher;

    public String getTiming() {
        return timing;
    }

    public boolean isClassTeacher() {
        return classTeacher;
    }
}
