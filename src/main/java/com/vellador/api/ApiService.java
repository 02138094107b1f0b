/*
 * Declares the server calls as a Retrofit interface, turned into an implementation by ApiClient
 * against the session's base URL. Every method posts its JsonObject body, serialised by the
 * client's lenient Gson converter, to a path relative to that URL. The token argument is sent
 * unchanged as the Authorization header, and the method returns an unexecuted Call whose response
 * is parsed into a JsonObject. Nothing is sent until the caller enqueues or executes the Call, and
 * each Call object runs once, so a retry needs clone(). Request and response fields are not typed
 * here; each caller builds and reads them by key.
 */
package com.vellador.api;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * Calls of the school's server: each is POST /<method name> with the session token in the
 * Authorization header and a JSON body, answered with a JSON object.
 */
public interface ApiService {

    // CommentActivity

    @POST("getComments")
    Call<JsonObject> getComments(@Header("Authorization") String token, @Body JsonObject body);

    /**
     * The paths carry no leading slash, so they are appended to the base URL's path rather than
     * replacing it; this depends on the trailing slash ApiClient adds.
     */
    @POST("addComment")
    Call<JsonObject> addComment(@Header("Authorization") String token, @Body JsonObject body);

    /**
     * Comments and sub-comments are deleted through separate paths; the JSON body alone identifies
     * the record.
     */
    @POST("deleteComment")
    Call<JsonObject> deleteComment(@Header("Authorization") String token, @Body JsonObject body);

    /**
     * A null body makes Retrofit throw IllegalArgumentException when the request is built, so an
     * empty JsonObject is needed for calls that take no fields.
     */
    @POST("deleteSubComment")
    Call<JsonObject> deleteSubComment(@Header("Authorization") String token, @Body JsonObject body);

    // FreeTeachersActivity

    @POST("getFreeTeachers")
    Call<JsonObject> getFreeTeachers(@Header("Authorization") String token, @Body JsonObject body);

    // NotificationActivity

    @POST("getNotifications")
    Call<JsonObject> getNotifications(@Header("Authorization") String token, @Body JsonObject body);

    /**
     * A non-2xx answer still arrives in onResponse, with body() null and the error in errorBody(),
     * so callers check isSuccessful before reading the JsonObject.
     */
    @POST("markNotificationAsRead")
    Call<JsonObject> markNotificationAsRead(@Header("Authorization") String token, @Body JsonObject body);

    // PerformanceActivity, HomeworkNoticeFragment

    @POST("getSubjects")
    Call<JsonObject> getSubjects(@Header("Authorization") String token, @Body JsonObject body);

    /**
     * The subject lookups share one signature and differ only by path, so the method a screen
     * picks decides what the server returns.
     */
    @POST("getStudentSubjects")
    Call<JsonObject> getStudentSubjects(@Header("Authorization") String token, @Body JsonObject body);

    /**
     * Same request shape as getStudentSubjects; only the path differs.
     */
    @POST("getSubjectsForStudent")
    Call<JsonObject> getSubjectsForStudent(@Header("Authorization") String token, @Body JsonObject body);

    /**
     * Sends the same token-plus-body request as the other subject lookups.
     */
    @POST("getTeacherSubjects")
    Call<JsonObject> getTeacherSubjects(@Header("Authorization") String token, @Body JsonObject body);

    // PerformanceTabActivity

    @POST("getAllTests")
    Call<JsonObject> getAllTests(@Header("Authorization") String token, @Body JsonObject body);

    /**
     * The term variants use their own paths instead of a flag in the body.
     */
    @POST("getTermAllTests")
    Call<JsonObject> getTermAllTests(@Header("Authorization") String token, @Body JsonObject body);

    @POST("getClassResults")
    Call<JsonObject> getClassResults(@Header("Authorization") String token, @Body JsonObject body);

    /**
     * Results come back as untyped JsonObject; the caller extracts the fields.
     */
    @POST("getTermClassResults")
    Call<JsonObject> getTermClassResults(@Header("Authorization") String token, @Body JsonObject body);

    // SearchStudentActivity, StudentListFragment

    @POST("searchStudent")
    Call<JsonObject> searchStudent(@Header("Authorization") String token, @Body JsonObject body);

    /**
     * Student search and list are separate paths with the same request shape.
     */
    @POST("getStudentList")
    Call<JsonObject> getStudentList(@Header("Authorization") String token, @Body JsonObject body);

    // TimeTableActivity, AllTeacherTimeTableFragment

    @POST("postTimetable")
    Call<JsonObject> postTimetable(@Header("Authorization") String token, @Body JsonObject body);

    /**
     * When token is null, Retrofit leaves the Authorization header out instead of sending it
     * empty.
     */
    @POST("getClasses")
    Call<JsonObject> getClasses(@Header("Authorization") String token, @Body JsonObject body);

    @POST("getTimeTable")
    Call<JsonObject> getTimeTable(@Header("Authorization") String token, @Body JsonObject body);

    /**
     * The student timetable has its own path alongside getTimeTable.
     */
    @POST("getStudentTimeTable")
    Call<JsonObject> getStudentTimeTable(@Header("Authorization") String token, @Body JsonObject body);

    // notices: HomeworkNoticeFragment, PreviousNoticeFragment, ViewDetailsActivity

    @POST("getNotices")
    Call<JsonObject> getNotices(@Header("Authorization") String token, @Body JsonObject body);

    /**
     * The notice lookups differ only by path; each caller builds its own filter fields in the
     * body.
     */
    @POST("getParentNotices")
    Call<JsonObject> getParentNotices(@Header("Authorization") String token, @Body JsonObject body);

    @POST("getUserNotices")
    Call<JsonObject> getUserNotices(@Header("Authorization") String token, @Body JsonObject body);

    @POST("getTeacherClassNotices")
    Call<JsonObject> getTeacherClassNotices(@Header("Authorization") String token, @Body JsonObject body);

    /**
     * Returns the one record as a JsonObject that the caller reads by key.
     */
    @POST("getNoticeDetails")
    Call<JsonObject> getNoticeDetails(@Header("Authorization") String token, @Body JsonObject body);

    /**
     * An enqueued call's failure reaches onFailure on the main thread, and nothing here retries
     * it.
     */
    @POST("updateNoticeSeen")
    Call<JsonObject> updateNoticeSeen(@Header("Authorization") String token, @Body JsonObject body);

    @POST("deleteNotice")
    Call<JsonObject> deleteNotice(@Header("Authorization") String token, @Body JsonObject body);

    // works: HomeworkNoticeFragment, PreviousWorkFragment, ViewDetailsActivity

    @POST("getWorks")
    Call<JsonObject> getWorks(@Header("Authorization") String token, @Body JsonObject body);

    /**
     * Previous works come from their own path; the lists show their approval codes as 0 pending, 1
     * approved and 2 not approved.
     */
    @POST("getPreviousWorks")
    Call<JsonObject> getPreviousWorks(@Header("Authorization") String token, @Body JsonObject body);

    @POST("getStudentDayReport")
    Call<JsonObject> getStudentDayReport(@Header("Authorization") String token, @Body JsonObject body);

    @POST("getWorkDetails")
    Call<JsonObject> getWorkDetails(@Header("Authorization") String token, @Body JsonObject body);

    /**
     * Like updateNoticeSeen, this takes only the token and a body; the item to mark is named in
     * the body.
     */
    @POST("updateWorkSeen")
    Call<JsonObject> updateWorkSeen(@Header("Authorization") String token, @Body JsonObject body);

    @POST("updateWorkDescription")
    Call<JsonObject> updateWorkDescription(@Header("Authorization") String token, @Body JsonObject body);

    /**
     * Approval and rejection use separate paths rather than one call carrying a status value.
     */
    @POST("approveWork")
    Call<JsonObject> approveWork(@Header("Authorization") String token, @Body JsonObject body);

    @POST("rejectWork")
    Call<JsonObject> rejectWork(@Header("Authorization") String token, @Body JsonObject body);

    /**
     * The record to delete is identified only by fields in the body.
     */
    @POST("deleteWork")
    Call<JsonObject> deleteWork(@Header("Authorization") String token, @Body JsonObject body);

    /**
     * Creating this Call changes nothing on the server until it is enqueued or executed.
     */
    @POST("enableComments")
    Call<JsonObject> enableComments(@Header("Authorization") String token, @Body JsonObject body);
}
