package com.vellador.model;

import com.google.gson.annotations.SerializedName;

/**
 * One period of a class timetable (the "TimeTableData" array of getTimeTable and
 * getStudentTimeTable). Day is the weekday name ("Monday"); Timing is "hh:mm a-hh:mm a"
 * (e.g. "09:00 AM-09:40 AM"). IsClassTeacher says whether the period's teacher is the class teacher.
 */
public class TimetableEntry2 {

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

    @SerializedName("Timing")
    private String timing;

    @SerializedName("IsClassTeacher")
    private boolean classTeacher;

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

    public String getTiming() {
        return timing;
    }

    public void setTiming(String timing) {
        this.timing = timing;
    }

    public boolean isClassTeacher() {
        return classTeacher;
    }
}
