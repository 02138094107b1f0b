/*
 * Gson model of one comment and its author, plus a static helper that turns a stored photo path
 * into a full image URL. Gson fills the mapped fields; the transient reply string is filled later
 * through setReply and read back from there. User.getImageUrl and buildImageUrl apply one rule, so
 * comment authors and raw reply data resolve photos the same way.
 */
package com.vellador.model;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.google.gson.annotations.SerializedName;
import com.vellador.utils.SessionPrefs;

/**
 * One entry of the "Comments" array. The "Reply" array is not mapped: CommentActivity stores it
 * as JSON text through setReply, so the reply field is transient. Each reply element carries
 * SubId, SubCommentText and SubUserDetails (Name, PhotoPath) and is read raw by the adapter.
 */
public class Comment {

    @SerializedName("Id")
    private String id;

    @SerializedName("CommentText")
    private String text;

    @SerializedName("CommentDate")
    private String date;

    /**
     * There is no setter; an absent IsPublic reads false.
     */
    @SerializedName("IsPublic")
    private boolean isPublic;

    @SerializedName("UserDetails")
    private User user;

    /**
     * transient makes Gson skip this field when reading and writing, so it stays null until
     * setReply runs.
     */
    private transient String reply;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public boolean isPublic() {
        return isPublic;
    }

    public User getUser() {
        return user;
    }

    /**
     * The "Reply" array of this comment as JSON text ("[]" when there are none).
     */
    public String getReply() {
        return reply;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }

    /**
     * The author of a comment ("UserDetails"). Replies carry the same shape as "SubUserDetails".
     */
    public static class User {

        @SerializedName("Name")
        private String name;

        @SerializedName("PhotoPath")
        private String photoPath;

        public String getName() {
            return name;
        }

        /**
         * Full URL of the photo: PhotoPath itself when it is already a URL, otherwise the file
         * under Pics/&lt;SchoolCode&gt;/ of the base URL. Empty when there is no photo.
         */
        public String getImageUrl(Context context) {
            return buildImageUrl(context, photoPath);
        }

        /**
         * Static so that a bare PhotoPath from raw reply JSON can be resolved without a User
         * object. The checks run in order. Null or empty returns "". A string URLUtil accepts as a
         * URL is returned unchanged. Anything else is joined under the base URL: "a.jpg" with
         * school code C becomes base URL + "Pics/C/a.jpg". No slash is inserted after the base
         * URL.
         */
        public static String buildImageUrl(Context context, String photoPath) {
            if (TextUtils.isEmpty(photoPath))
                return "";
            if (URLUtil.isValidUrl(photoPath))
                return photoPath;
            return SessionPrefs.getBaseUrl(context)
                    + "Pics/"
                    + SessionPrefs.getSchoolCode(context)
                    + "/" + photoPath;
        }
    }
}
