/*
 * Holds one subject parsed by Gson, plus a picker flag kept as the text "0" or "1".
 */
package com.vellador.model;

import com.google.gson.annotations.SerializedName;

/**
 * A subject of a class (from the "Subjects" array). The id stays a String, as the screens pass it
 * on with putString. selected ("0"/"1") is local picker state, not read from JSON.
 */
public class Subject {

    @SerializedName("SubjectId")
    private String subjectId;

    @SerializedName("SubjectName")
    private String subjectName;

    /**
     * Because the field is transient, Gson leaves it at its initial "0", so a parsed subject
     * starts unselected.
     */
    private transient String selected = "0";

    public Subject() {
    }

    public Subject(String subjectId, String subjectName) {
        this.subjectId = subjectId;
        this.subjectName = subjectName;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSelected(String selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        // Only the exact string "1" counts as selected; null, "0" or any other text reads as
        // false. Putting the constant first means a null never throws.
        return "1".equals(selected);
    }
}
