/*
 * Reads the signed-in user's session values from one private SharedPreferences file; nothing here
 * writes them. Every getter opens the preferences afresh and returns its default when the key is
 * absent: an empty string, 0 or false. So a string value is never null, and an unset value cannot
 * be told apart from one stored as the default.
 */
package com.vellador.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in session, read from the SharedPreferences "vellador_session". Each key is the
 * getter's name without "get"/"is" (getUserType reads "UserType").
 */
public class SessionPrefs {

    public static final String PREFS_NAME = "vellador_session";

    /**
     * getSharedPreferences returns the same cached instance for a name within the process, so
     * calling it in every getter costs no file read after the first.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** 1 admin, 2 parent/student, 3 teacher. */
    public static int getUserType(Context context) {
        // 0 means no user type is stored, for example before sign-in.
        return prefs(context).getInt("UserType", 0);
    }

    public static String getUserId(Context context) {
        return prefs(context).getString("UserId", "");
    }

    public static String getAccountId(Context context) {
        return prefs(context).getString("AccountId", "");
    }

    public static String getTeacherId(Context context) {
        return prefs(context).getString("TeacherId", "");
    }

    public static String getParentId(Context context) {
        return prefs(context).getString("ParentId", "");
    }

    public static String getStudentId(Context context) {
        return prefs(context).getString("StudentId", "");
    }

    public static String getClassId(Context context) {
        return prefs(context).getString("ClassId", "");
    }

    public static String getEntity(Context context) {
        return prefs(context).getString("Entity", "");
    }

    public static String getEntityId(Context context) {
        return prefs(context).getString("EntityId", "");
    }

    public static String getDbCon(Context context) {
        return prefs(context).getString("DbCon", "");
    }

    public static String getSchoolCode(Context context) {
        return prefs(context).getString("SchoolCode", "");
    }

    public static String getSchoolId(Context context) {
        return prefs(context).getString("SchoolId", "");
    }

    /** The server's address, always ending in "/" so paths can be appended. */
    public static String getBaseUrl(Context context) {
        String baseUrl = prefs(context).getString("BaseUrl", "");
        // Example: a stored value ending in "api" comes back ending in "api/". An empty value
        // stays empty rather than becoming "/", so callers can still tell that no server is set.
        if (!baseUrl.isEmpty() && !baseUrl.endsWith("/"))
            baseUrl = baseUrl + "/";
        return baseUrl;
    }

    /** The token sent with every server call (AppUtils.getAuthToken). */
    public static String getToken(Context context) {
        // Empty when no token has been stored.
        return prefs(context).getString("Token", "");
    }

    public static boolean isCoordinator(Context context) {
        return prefs(context).getBoolean("Coordinator", false);
    }

    public static boolean isCord(Context context) {
        return prefs(context).getBoolean("Cord", false);
    }

    public static boolean isLeaveEnabled(Context context) {
        return prefs(context).getBoolean("LeaveEnabled", false);
    }

    /** First day of the school session, "MM/dd/yyyy"; empty when not known. */
    public static String getSessionStartDate(Context context) {
        // AppUtils.isInSession parses this with the same pattern; a value in another form makes it
        // throw.
        return prefs(context).getString("SessionStartDate", "");
    }

    /** Last day of the school session, "MM/dd/yyyy"; empty when not known. */
    public static String getSessionEndDate(Context context) {
        return prefs(context).getString("SessionEndDate", "");
    }
}
