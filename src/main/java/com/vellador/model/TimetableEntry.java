package com.vellador.model;

import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One period of a teacher's timetable (the "TimeTableData" array of postTimetable). Day is the
 * weekday name ("Monday"); StartTime and EndTime are "hh:mm a" (e.g. "09:00 AM"). IsEnabled says
 * whether the period's actions may be used.
 */
public class TimetableEntry {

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

    @SerializedName("Day")
    private String day;

    @SerializedName("StartTime")
    private String startTime;

    @SerializedName("EndTime")
    private String endTime;

    @SerializedName("IsEnabled")
    private boolean enabled;

    public int getTeacherClassId() {
        return teacherClassId;
    }

    public void setTeacherClassId(int teacherClassId) {
        this.teacherClassId = teacherClassId;
    }

    public int getClassId() {
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public int getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(int subjectId) {
        this.subjectId = subjectId;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public int getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(int teacherId) {
        this.teacherId = teacherId;
    }

    public int getUserTeacherId() {
        return userTeacherId;
    }

    public void setUserTeacherId(int userTeacherId) {
        this.userTeacherId = userTeacherId;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * StartTime as a time of day for ordering the periods: read as "hh:mm a", else as "HH:mm".
     * A missing or unreadable start time sorts first.
     */
    public Date getSortTime() {
        if (startTime != null) {
            String value = startTime.trim();
            try {
                return new SimpleDateFormat("hh:mm a", Locale.ENGLISH).parse(value);
            } catch (ParseException ignored) {
            }
            try {
                return new SimpleDateFormat("HH:mm", Locale.ENGLISH).parse(value);
            } catch (ParseException ignored) {
            }
        }
        return new Date(0);
    }
}
