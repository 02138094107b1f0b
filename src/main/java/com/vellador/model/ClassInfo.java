/*
 * Id and name of one class, filled by Gson from the ClassId and ClassName keys. An absent ClassId
 * reads as 0 and an absent ClassName as null, and nothing changes them after parsing.
 */
package com.vellador.model;

import com.google.gson.annotations.SerializedName;

/**
 * A class the user may pick in ClassSelectDialog (from the "Classes" array of getClasses).
 */
public class ClassInfo {

    @SerializedName("ClassId")
    private int classId;

    @SerializedName("ClassName")
    private String className;

    public ClassInfo() {
    }

    public ClassInfo(int classId, String className) {
        this.classId = classId;
        this.className = className;
    }

    public int getClassId() {
        return classId;
    }

    public String getClassName() {
        return className;
    }
}
