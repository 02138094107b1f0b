/*
 * Gson model of a work item as served by the list and detail calls. Most keys are read-only;
 * setters exist for id, title and date. Alias getters read the same field, so a change through a
 * setter, or to the returned list, shows under both names. previousWork is the only state the app
 * adds. It is transient, so parsing leaves it false and only setPreviousWork changes it.
 */
package com.vellador.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A work item: homework, test or assignment (the "Works"/"PrevWorks" arrays and the "Work" detail
 * object). WorkId is the numeric id and the paging cursor; Id is the same id as text. Dates are
 * "MM/dd/yyyy HH:mm:ss", CreatedDate is "MM/dd/yyyy". ApprovalStatus is 0 pending, 1 approved,
 * 2 not approved. The screens read some values under two names: getType/getWorkType,
 * getTeacher/getTeacherName, isSolution/hasSolution, getImages/getAttachments.
 * previousWork is local list state, not read from JSON.
 */
public class HomeworkItem {

    /**
     * setId changes only this text form. workId keeps the parsed number, so the two can drift
     * apart after a set.
     */
    @SerializedName("Id")
    private String id;

    /**
     * An absent WorkId reads 0.
     */
    @SerializedName("WorkId")
    private int workId;

    @SerializedName("WorkType")
    private String workType;

    @SerializedName("Title")
    private String title;

    @SerializedName("Description")
    private String description;

    @SerializedName("Subject")
    private String subject;

    @SerializedName("TeacherName")
    private String teacherName;

    /**
     * Text here, unlike the int ClassId of ClassInfo, so matching it against an int id needs a
     * conversion.
     */
    @SerializedName("ClassId")
    private String classId;

    @SerializedName("ClassName")
    private String className;

    @SerializedName("ClassSection")
    private String classSection;

    @SerializedName("Date")
    private String date;

    @SerializedName("SelectedDate")
    private String selectedDate;

    @SerializedName("DueDateTime")
    private String dueDateTime;

    @SerializedName("CreatedDate")
    private String createdDate;

    @SerializedName("CreatedDateTime")
    private String createdDateTime;

    /**
     * Booleans default to false when their key is absent, so a missing IsSubmitted reads as not
     * submitted.
     */
    @SerializedName("IsSubmitted")
    private boolean submitted;

    /**
     * An absent ApprovalStatus reads 0, which is the pending value.
     */
    @SerializedName("ApprovalStatus")
    private int approvalStatus;

    @SerializedName("IsCommentEnabled")
    private boolean commentEnabled;

    /**
     * The one field behind both hasSolution and isSolution.
     */
    @SerializedName("HasSolution")
    private boolean solution;

    @SerializedName("SolutionFile")
    private String solutionFile;

    @SerializedName("FileUrl")
    private String fileUrl;

    @SerializedName("YoutubeId")
    private String youtubeId;

    @SerializedName("ExtraInfo")
    private String extraInfo;

    @SerializedName("AdditionalInfo")
    private String additionalInfo;

    /**
     * Null rather than empty when the JSON has no Attachments key. getAttachments and getImages
     * return this same list object.
     */
    @SerializedName("Attachments")
    private ArrayList<Attachment> attachments;

    /**
     * transient, so Gson neither reads nor writes it; it is false until setPreviousWork is called.
     */
    private transient boolean previousWork;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getWorkId() {
        return workId;
    }

    public String getWorkType() {
        return workType;
    }

    public String getType() {
        return workType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public String getSubject() {
        return subject;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public String getTeacher() {
        return teacherName;
    }

    public String getClassId() {
        return classId;
    }

    public String getClassName() {
        return className;
    }

    public String getClassSection() {
        return classSection;
    }

    public String getDate() {
        return date;
    }

    /**
     * Replaces the raw date string as given; no format check is made here.
     */
    public void setDate(String date) {
        this.date = date;
    }

    public String getSelectedDate() {
        return selectedDate;
    }

    public String getDueDateTime() {
        return dueDateTime;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public String getCreatedDateTime() {
        return createdDateTime;
    }

    public boolean isSubmitted() {
        return submitted;
    }

    public int getApprovalStatus() {
        return approvalStatus;
    }

    public boolean isCommentEnabled() {
        return commentEnabled;
    }

    public boolean hasSolution() {
        return solution;
    }

    public boolean isSolution() {
        return solution;
    }

    public String getSolutionFile() {
        return solutionFile;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getYoutubeId() {
        return youtubeId;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public String getAdditionalInfo() {
        return additionalInfo;
    }

    public ArrayList<Attachment> getAttachments() {
        return attachments;
    }

    public ArrayList<Attachment> getImages() {
        return attachments;
    }

    public boolean isPreviousWork() {
        return previousWork;
    }

    public void setPreviousWork(boolean previousWork) {
        this.previousWork = previousWork;
    }
}
