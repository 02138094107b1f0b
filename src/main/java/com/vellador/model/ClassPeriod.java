/*
 * Abstract base holding the nine fields every timetable row shares, each mapped by Gson from its
 * JSON key. Gson also fills fields declared in a superclass, so parsing a subclass sets these too.
 * Only getters exist, so the values stay as parsed. The ids are int, so a key absent from the JSON
 * reads as 0, while the names and day read as null.
 */
package com.vellador.model;

import com.google.gson.annotations.SerializedName;

/**
 * What the two timetable rows (TimetableEntry, TimetableEntry2) share: the period's class,
 * subject, teacher and weekday name ("Monday").
 */
public abstract class ClassPeriod {

    @SerializedName("TeacherClassId")
    private int teacherClassId;

    @SerializedName("ClassId")
    private int classId;

    @SerializedName("ClassName")
    private String className;

    @SerializedName("SubjectId")
    private int subjectId;

    @SerializedName("SubjectName")
    private String subjectName;

    @SerializedName("TeacherId")
    private int teacherId;

    @SerializedName("UserTeacherId")
    private int userTeacherId;

    @SerializedName("TeacherName")
    private String teacherName;

    /**
     * A weekday name kept as plain text, not a date, so comparing it with another day is a string
     * comparison.
     */
    @SerializedName("Day")
    private String day;

    public int getTeacherClassId() {
        return teacherClassId;
    }

    public int getClassId() {
        return classId;
    }

    public String getClassName() {
        return className;
    }

    public int getSubjectId() {
        return subjectId;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public int getTeacherId() {
        return teacherId;
    }

    public int getUserTeacherId() {
        return userTeacherId;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public String getDay() {
        return day;
    }
}
