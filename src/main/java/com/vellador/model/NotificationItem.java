/*
 * Gson model of one notification and its nested Data target. The outer fields have setters, so a
 * list can change read state or text in place. Data has only getters and stays as parsed. A
 * missing Data key leaves getData null, and inside Data an absent TypeId or RefId reads 0.
 */
package com.vellador.model;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of the "RetreiveNotification" array. Id is also the paging cursor. Data says what the
 * notification points at: TypeId picks the screen, RefId is the record id, RefExtra a second value
 * some types need (a video id, a student id).
 */
public class NotificationItem {

    @SerializedName("Id")
    private int id;

    @SerializedName("Title")
    private String title;

    @SerializedName("Message")
    private String message;

    @SerializedName("CreatedDate")
    private String createdDate;

    /**
     * An absent IsRead reads false, which counts as unread.
     */
    @SerializedName("IsRead")
    private boolean read;

    @SerializedName("Data")
    private Data data;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public boolean isRead() {
        return read;
    }

    /**
     * Sets only this object's field.
     */
    public void setRead(boolean read) {
        this.read = read;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Parsed from the nested "Data" object. An instance exists only when that key is present or
     * setData supplies one.
     */
    public static class Data {

        @SerializedName("TypeId")
        private int typeId;

        @SerializedName("RefId")
        private int refId;

        /**
         * Text, and null when absent; how it is read depends on TypeId.
         */
        @SerializedName("RefExtra")
        private String refExtra;

        public int getTypeId() {
            return typeId;
        }

        public int getRefId() {
            return refId;
        }

        public String getRefExtra() {
            return refExtra;
        }
    }
}
