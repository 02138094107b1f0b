/*
 * Gson model of a notice with its attachments and recipients. It is read-only except for id and
 * title. Three getters share one attachment list and two share the EntityFor text, so a change
 * made through one alias is seen through the others. Dates stay as the raw strings the server
 * sends; no parsing happens here.
 */
package com.vellador.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A notice (the "Notices"/"ShowNotices" arrays and the "Notice" detail object). WorkId is the
 * notice's numeric id and the paging cursor of the lists. Dates are "MM/dd/yyyy" and may come
 * wrapped in quotes. getImages, getAttachments and getFiles all return the one attachment list;
 * getEntity and getEntityFor the one "EntityFor" value ("School", "Class", "Student", ...).
 */
public class Notice {

    /**
     * setId touches only this text id; workId keeps the parsed number.
     */
    @SerializedName("Id")
    private String id;

    /**
     * An absent WorkId reads 0.
     */
    @SerializedName("WorkId")
    private int workId;

    @SerializedName("Title")
    private String title;

    @SerializedName("NoticeType")
    private String noticeType;

    @SerializedName("Description")
    private String description;

    @SerializedName("NoticeDate")
    private String noticeDate;

    @SerializedName("SelectedDate")
    private String selectedDate;

    @SerializedName("EntityFor")
    private String entityFor;

    /**
     * An absent IsCommentEnabled reads false.
     */
    @SerializedName("IsCommentEnabled")
    private boolean commentEnabled;

    /**
     * Null when the key is absent, so getImages, getAttachments and getFiles all return that same
     * null.
     */
    @SerializedName("Attachments")
    private ArrayList<Attachment> attachments;

    /**
     * Also null, not empty, when the JSON has no Recipients key.
     */
    @SerializedName("Recipients")
    private ArrayList<Recipient> recipients;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getWorkId() {
        return workId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNoticeType() {
        return noticeType;
    }

    public String getDescription() {
        return description;
    }

    public String getNoticeDate() {
        return noticeDate;
    }

    public String getSelectedDate() {
        return selectedDate;
    }

    public String getEntityFor() {
        return entityFor;
    }

    public String getEntity() {
        return entityFor;
    }

    public boolean isCommentEnabled() {
        return commentEnabled;
    }

    public ArrayList<Attachment> getAttachments() {
        return attachments;
    }

    public ArrayList<Attachment> getImages() {
        return attachments;
    }

    public ArrayList<Attachment> getFiles() {
        return attachments;
    }

    public ArrayList<Recipient> getRecipients() {
        return recipients;
    }
}
