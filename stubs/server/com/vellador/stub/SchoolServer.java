/*
 * A stand-in for the school's server, for tests and local runs. It answers every call the app
 * makes (POST /<methodName>, JSON body, "Authorization" header) from an in-memory copy of
 * stubs/server/school.json (system property school.data), keeps the changes the app makes, and
 * serves the files the app downloads from stubs/server/files (system property school.files).
 * Dates in the data file are moved so that its "Anchor" day is today.
 */
package com.vellador.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Pattern;

public class SchoolServer {

    private static final String[] DAYS = {"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"};
    private static final List<String> FILE_FOLDERS = Arrays.asList("NoticeImages", "WorkImages", "UploadedPdf", "Pics");
    private static final Pattern DATE_VALUE = Pattern.compile("\\d{4}-\\d{2}-\\d{2}( \\d{2}:\\d{2})?");
    private static final DateTimeFormatter DATA_DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    private static final DateTimeFormatter OUT_DATE_TIME = DateTimeFormatter.ofPattern("MM/dd/yyyy HH:mm:ss", Locale.ENGLISH);
    private static final DateTimeFormatter OUT_DATE = DateTimeFormatter.ofPattern("MM/dd/yyyy", Locale.ENGLISH);
    private static final DateTimeFormatter OUT_COMMENT_DATE = DateTimeFormatter.ofPattern("MMM dd yyyy hh:mma", Locale.ENGLISH);
    private static final DateTimeFormatter IN_EFFECTIVE_DATE = DateTimeFormatter.ofPattern("MMM dd, yyyy", Locale.ENGLISH);

    private final HttpServer http;
    private final JsonObject data;
    private final File filesDir;
    private final AtomicInteger handled = new AtomicInteger();
    private final Map<String, JsonObject> lastRequests = new ConcurrentHashMap<>();
    private final Map<String, Function<JsonObject, JsonObject>> api = new HashMap<>();

    private SchoolServer(JsonObject data, File filesDir) throws IOException {
        this.data = data;
        this.filesDir = filesDir;
        registerCalls();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Loads the seed data and starts serving on a free port of 127.0.0.1. */
    public static SchoolServer start() throws IOException {
        File dataFile = new File(System.getProperty("school.data", "stubs/server/school.json"));
        File filesDir = new File(System.getProperty("school.files", "stubs/server/files"));
        JsonObject data;
        try (Reader reader = Files.newBufferedReader(dataFile.toPath(), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        shiftDates(data, ChronoUnit.DAYS.between(LocalDate.parse(data.get("Anchor").getAsString()), LocalDate.now()));
        return new SchoolServer(data, filesDir);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** Requests answered so far (counted once the answer is written). */
    public int requestCount() {
        return handled.get();
    }

    /** The live data; changes made by the app show here. Lock on it when reading while calls run. */
    public JsonObject data() {
        return data;
    }

    /** The body of the last call to the given method, or null. */
    public JsonObject lastRequest(String method) {
        return lastRequests.get(method);
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            byte[] body = readAll(ex.getRequestBody());
            String path = ex.getRequestURI().getPath();
            String name = path.length() > 1 ? path.substring(1) : "";
            if ("POST".equals(ex.getRequestMethod()) && api.containsKey(name))
                answerCall(ex, name, body);
            else if ("GET".equals(ex.getRequestMethod()) && FILE_FOLDERS.contains(name.split("/")[0]))
                answerFile(ex, name);
            else
                sendJson(ex, 404, error("No such call: " + path));
        } catch (Exception e) {
            e.printStackTrace();
            sendJson(ex, 500, error(e.toString()));
        } finally {
            ex.close();
            handled.incrementAndGet();
        }
    }

    private void answerCall(HttpExchange ex, String name, byte[] body) throws IOException {
        String token = ex.getRequestHeaders().getFirst("Authorization");
        if (!name.equals("getAudioFileUrl") && (token == null || token.trim().isEmpty())) {
            sendJson(ex, 401, error("Authorization token missing."));
            return;
        }
        JsonObject request;
        try {
            String text = new String(body, StandardCharsets.UTF_8).trim();
            request = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            sendJson(ex, 400, error("The body is not a JSON object."));
            return;
        }
        lastRequests.put(name, request.deepCopy());
        JsonObject reply;
        synchronized (data) {
            reply = api.get(name).apply(request);
        }
        sendJson(ex, 200, reply);
    }

    private void answerFile(HttpExchange ex, String name) throws IOException {
        File file = new File(filesDir, name);
        if (name.contains("..") || !file.isFile()) {
            sendJson(ex, 404, error("No such file: " + name));
            return;
        }
        String lower = name.toLowerCase(Locale.ROOT);
        String type = lower.endsWith(".png") ? "image/png" : lower.endsWith(".jpg") || lower.endsWith(".jpeg") ? "image/jpeg"
                : lower.endsWith(".pdf") ? "application/pdf" : lower.endsWith(".m4a") ? "audio/mp4" : "application/octet-stream";
        send(ex, 200, type, Files.readAllBytes(file.toPath()));
    }

    private static void sendJson(HttpExchange ex, int code, JsonObject body) throws IOException {
        send(ex, code, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = stream.read(buffer)) != -1; )
                out.write(buffer, 0, n);
            return out.toByteArray();
        }
    }

    // ---------------------------------------------------------------- calls

    private void registerCalls() {
        api.put("getComments", this::getComments);
        api.put("addComment", this::addComment);
        api.put("deleteComment", this::deleteComment);
        api.put("deleteSubComment", this::deleteSubComment);
        api.put("getFreeTeachers", this::getFreeTeachers);
        api.put("getNotifications", this::getNotifications);
        api.put("markNotificationAsRead", this::markNotificationAsRead);
        api.put("getSubjects", b -> subjects(b, false));
        api.put("getStudentSubjects", b -> subjects(b, true));
        api.put("getSubjectsForStudent", b -> subjects(b, true));
        api.put("getTeacherSubjects", this::getTeacherSubjects);
        api.put("getAllTests", b -> studentTests(b, false));
        api.put("getTermAllTests", b -> studentTests(b, true));
        api.put("getClassResults", b -> classResults(b, false));
        api.put("getTermClassResults", b -> classResults(b, true));
        api.put("searchStudent", this::searchStudent);
        api.put("getStudentList", this::getStudentList);
        api.put("getClasses", this::getClasses);
        api.put("getTimeTable", b -> classTimetable(b, false));
        api.put("getStudentTimeTable", b -> classTimetable(b, true));
        api.put("postTimetable", this::postTimetable);
        api.put("getNotices", this::getNotices);
        api.put("getParentNotices", this::getParentNotices);
        api.put("getUserNotices", this::getUserNotices);
        api.put("getTeacherClassNotices", this::getTeacherClassNotices);
        api.put("getNoticeDetails", this::getNoticeDetails);
        api.put("updateNoticeSeen", this::updateNoticeSeen);
        api.put("deleteNotice", b -> remove("Notices", "NoticeId", num(b, "NoticeId", 0)) ? success("Notice deleted.") : error("No such notice."));
        api.put("getWorks", this::getWorks);
        api.put("getPreviousWorks", this::getPreviousWorks);
        api.put("getStudentDayReport", this::getStudentDayReport);
        api.put("getWorkDetails", this::getWorkDetails);
        api.put("updateWorkSeen", this::updateWorkSeen);
        api.put("updateWorkDescription", this::updateWorkDescription);
        api.put("approveWork", b -> setApproval(b, 1, "Work approved."));
        api.put("rejectWork", b -> setApproval(b, 2, "Work rejected."));
        api.put("deleteWork", b -> remove("Works", "WorkId", num(b, "WorkId", 0)) ? success("Work deleted.") : error("No such work."));
        api.put("enableComments", this::enableComments);
        api.put("getAudioFileUrl", this::getAudioFileUrl);
    }

    // ----- comments

    private JsonObject getComments(JsonObject b) {
        String on = str(b, "CommentOn");
        int refId = num(b, "Id", 0);
        if (target(on, refId) == null)
            return error("No such " + on + ".");
        int viewerType = num(b, "UserTypeId", 0);
        JsonArray list = new JsonArray();
        for (JsonObject c : rows("Comments")) {
            if (!s(c, "On").equalsIgnoreCase(on) || i(c, "RefId") != refId)
                continue;
            if (!c.get("IsPublic").getAsBoolean() && !isAuthor(c, viewerType, str(b, "LoggedInId")) && viewerType != 1 && viewerType != 3)
                continue;
            JsonArray replies = new JsonArray();
            for (JsonObject r : objects(c.getAsJsonArray("Replies")))
                replies.add(obj("SubId", s(r, "SubId"), "SubCommentText", s(r, "Text"), "SubUserDetails", userDetails(r)));
            list.add(obj("Id", s(c, "Id"), "CommentText", s(c, "Text"), "CommentDate", format(s(c, "Date"), OUT_COMMENT_DATE),
                    "IsPublic", c.get("IsPublic").getAsBoolean(), "UserDetails", userDetails(c), "Reply", replies));
        }
        return success("Comments loaded.", "Comments", list);
    }

    private JsonObject addComment(JsonObject b) {
        String on = str(b, "CommentOn");
        JsonObject target = target(on, num(b, "Id", 0));
        String text = str(b, "Comment");
        int type = num(b, "UserTypeId", 0);
        JsonObject author = person(type, str(b, "LoggedInId"));
        if (target == null)
            return error("No such " + on + ".");
        if (author == null)
            return error("Unknown user.");
        if (text == null || text.trim().isEmpty())
            return error("Please write a comment.");
        if (!target.get("IsCommentEnabled").getAsBoolean())
            return error("Comments are not enabled here.");
        data.getAsJsonArray("Comments").add(obj("Id", String.valueOf(nextId("Comments", "Id")), "On", on.toLowerCase(Locale.ROOT),
                "RefId", num(b, "Id", 0), "Text", text, "Date", LocalDateTime.now().format(DATA_DATE_TIME), "IsPublic", bool(b, "IsPublic", true),
                "ByType", type, "ById", personId(type, author), "Replies", new JsonArray()));
        return success("SUCCESS");
    }

    private JsonObject deleteComment(JsonObject b) {
        JsonArray comments = data.getAsJsonArray("Comments");
        for (int k = 0; k < comments.size(); k++) {
            JsonObject c = comments.get(k).getAsJsonObject();
            if (s(c, "Id").equals(str(b, "CommentId"))) {
                if (!mayDelete(c, b))
                    return error("You can delete only your own comments.");
                comments.remove(k);
                return success("Comment deleted.");
            }
        }
        return error("No such comment.");
    }

    private JsonObject deleteSubComment(JsonObject b) {
        for (JsonObject c : rows("Comments")) {
            JsonArray replies = c.getAsJsonArray("Replies");
            for (int k = 0; k < replies.size(); k++) {
                JsonObject r = replies.get(k).getAsJsonObject();
                if (s(r, "SubId").equals(str(b, "SubCommentId"))) {
                    if (!mayDelete(r, b))
                        return error("You can delete only your own comments.");
                    replies.remove(k);
                    return success("Reply deleted.");
                }
            }
        }
        return error("No such reply.");
    }

    /** Admins and teachers may delete any comment; others only their own. */
    private boolean mayDelete(JsonObject comment, JsonObject b) {
        int type = num(b, "UserTypeId", 0);
        return type == 1 || type == 3 || isAuthor(comment, type, str(b, "LoggedInId"));
    }

    private boolean isAuthor(JsonObject comment, int type, String loggedInId) {
        JsonObject me = person(type, loggedInId);
        return me != null && i(comment, "ByType") == type && me == person(type, s(comment, "ById"));
    }

    private JsonObject userDetails(JsonObject comment) {
        JsonObject p = person(i(comment, "ByType"), s(comment, "ById"));
        return obj("Name", p == null ? "" : s(p, "Name"), "PhotoPath", p == null ? "" : s(p, "Photo"));
    }

    /** The work or notice a comment call names: CommentOn "work"/"notice" and its id. */
    private JsonObject target(String on, int id) {
        if ("work".equalsIgnoreCase(on))
            return find("Works", "WorkId", id);
        return "notice".equalsIgnoreCase(on) ? find("Notices", "NoticeId", id) : null;
    }

    /** An admin (type 1), parent (2) or teacher (3) by its own id or its account id. */
    private JsonObject person(int type, String id) {
        String table = type == 1 ? "Admins" : type == 2 ? "Parents" : type == 3 ? "Teachers" : null;
        if (table == null || id == null)
            return null;
        JsonObject p = find(table, type == 1 ? "UserId" : type == 2 ? "ParentId" : "TeacherId", id);
        return p != null ? p : find(table, "AccountId", id);
    }

    private static String personId(int type, JsonObject p) {
        return s(p, type == 1 ? "UserId" : type == 2 ? "ParentId" : "TeacherId");
    }

    // ----- free teachers, timetables, classes

    /** Teachers with at least one free bell on the day (Id 1 = Monday .. 7 = Sunday). */
    private JsonObject getFreeTeachers(JsonObject b) {
        int dayId = num(b, "Id", 0);
        if (dayId < 1 || dayId > 7)
            return error("Unknown day.");
        String day = DAYS[dayId - 1];
        JsonArray bells = data.getAsJsonObject("Bells").has(day) ? data.getAsJsonObject("Bells").getAsJsonArray(day) : new JsonArray();
        JsonArray list = new JsonArray();
        for (JsonObject teacher : rows("Teachers")) {
            Set<Integer> busy = new LinkedHashSet<>();
            for (JsonObject p : periods(tc -> i(tc, "TeacherId") == i(teacher, "TeacherId")))
                if (s(p, "Day").equals(day))
                    busy.add(i(p, "Slot"));
            List<String> free = new ArrayList<>();
            for (int slot = 0; slot < bells.size(); slot++)
                if (!busy.contains(slot))
                    free.add(bells.get(slot).getAsString());
            if (!free.isEmpty())
                list.add(obj("TeacherId", i(teacher, "TeacherId"), "TeacherName", s(teacher, "Name"), "Timing", String.join(", ", free)));
        }
        return success("Free teachers on " + day + ": " + list.size() + ".", "FreeTeachersInfo", list);
    }

    /**
     * Every period of the week whose teacher-class passes the filter, in class, day and slot
     * order: {ClassId, Day, Slot, TeacherClass}. A 0 in the timetable is a free period.
     */
    private List<JsonObject> periods(Predicate<JsonObject> teacherClassFilter) {
        List<JsonObject> out = new ArrayList<>();
        JsonObject timetable = data.getAsJsonObject("Timetable");
        for (JsonObject cls : rows("Classes")) {
            JsonObject week = timetable.getAsJsonObject(s(cls, "ClassId"));
            for (String day : DAYS) {
                JsonArray slots = week == null ? null : week.getAsJsonArray(day);
                for (int slot = 0; slots != null && slot < slots.size(); slot++) {
                    JsonObject tc = find("TeacherClasses", "TeacherClassId", slots.get(slot).getAsInt());
                    if (tc != null && teacherClassFilter.test(tc))
                        out.add(obj("ClassId", i(cls, "ClassId"), "Day", day, "Slot", slot, "TeacherClass", tc));
                }
            }
        }
        return out;
    }

    /** The fields a timetable row shares (TimetableEntry and TimetableEntry2). */
    private JsonObject periodRow(JsonObject period) {
        JsonObject tc = period.getAsJsonObject("TeacherClass");
        JsonObject cls = find("Classes", "ClassId", i(tc, "ClassId"));
        JsonObject teacher = find("Teachers", "TeacherId", i(tc, "TeacherId"));
        return obj("TeacherClassId", i(tc, "TeacherClassId"), "ClassId", i(cls, "ClassId"), "ClassName", s(cls, "ClassName"),
                "SubjectId", i(tc, "SubjectId"), "SubjectName", subjectName(i(tc, "SubjectId")), "TeacherId", i(teacher, "TeacherId"),
                "UserTeacherId", i(teacher, "TeacherId"), "TeacherName", s(teacher, "Name"), "Day", s(period, "Day"));
    }

    private String bell(JsonObject period) {
        JsonArray bells = data.getAsJsonObject("Bells").getAsJsonArray(s(period, "Day"));
        int slot = i(period, "Slot");
        return bells != null && slot < bells.size() ? bells.get(slot).getAsString() : "";
    }

    private JsonObject classTimetable(JsonObject b, boolean forStudent) {
        int classId = num(b, "ClassId", 0);
        if (forStudent) {
            JsonObject student = find("Students", "StudentId", num(b, "StudentId", 0));
            if (student == null)
                return error("No such student.");
            if (classId > 0 && classId != i(student, "ClassId"))
                return error("The student is not in this class.");
            classId = i(student, "ClassId");
        }
        JsonObject cls = find("Classes", "ClassId", classId);
        if (cls == null)
            return error("No such class.");
        JsonArray list = new JsonArray();
        for (JsonObject p : periods(tc -> i(tc, "ClassId") == i(cls, "ClassId"))) {
            JsonObject row = periodRow(p);
            row.addProperty("Timing", bell(p));
            row.addProperty("IsClassTeacher", i(cls, "ClassTeacherId") == i(row, "TeacherId"));
            list.add(row);
        }
        return success("Timetable loaded.", "TimeTableData", list);
    }

    private JsonObject postTimetable(JsonObject b) {
        JsonObject teacher = find("Teachers", "TeacherId", num(b, "TeacherId", 0));
        if (teacher == null)
            return error("No such teacher.");
        JsonArray list = new JsonArray();
        for (JsonObject p : periods(tc -> i(tc, "TeacherId") == i(teacher, "TeacherId"))) {
            JsonObject row = periodRow(p);
            String[] times = bell(p).split("-");
            row.addProperty("StartTime", times[0].trim());
            row.addProperty("EndTime", times.length > 1 ? times[1].trim() : "");
            row.addProperty("IsEnabled", p.getAsJsonObject("TeacherClass").get("IsEnabled").getAsBoolean());
            list.add(row);
        }
        return success("Timetable loaded.", "TimeTableData", list);
    }

    /** Id -1: every class; a teacher's id: the classes the teacher coordinates, else teaches. */
    private JsonObject getClasses(JsonObject b) {
        String id = str(b, "Id");
        Set<Integer> classIds = new LinkedHashSet<>();
        if (id == null || id.equals("-1")) {
            for (JsonObject cls : rows("Classes"))
                classIds.add(i(cls, "ClassId"));
        } else {
            JsonObject teacher = find("Teachers", "TeacherId", id);
            if (teacher == null)
                return error("No such teacher.");
            for (JsonElement e : teacher.getAsJsonArray("Coordinates"))
                classIds.add(e.getAsInt());
            if (classIds.isEmpty())
                classIds.addAll(taughtClasses(i(teacher, "TeacherId")));
        }
        JsonArray list = new JsonArray();
        for (int classId : classIds)
            list.add(obj("ClassId", classId, "ClassName", s(find("Classes", "ClassId", classId), "ClassName")));
        return success("Classes loaded.", "Classes", list);
    }

    private Set<Integer> taughtClasses(int teacherId) {
        Set<Integer> out = new LinkedHashSet<>();
        for (JsonObject tc : rows("TeacherClasses"))
            if (i(tc, "TeacherId") == teacherId)
                out.add(i(tc, "ClassId"));
        return out;
    }

    // ----- notifications

    private JsonObject getNotifications(JsonObject b) {
        int type = num(b, "UserTypeId", 0);
        String userId = str(b, "UserId");
        if (type != 1 && person(type, userId) == null)
            return error("Unknown user.");
        int status = num(b, "StatusId", -1);
        int category = num(b, "CategoryId", -1);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject n : sortedDesc("Notifications", "Id")) {
            boolean read = n.get("IsRead").getAsBoolean();
            if (i(n, "UserTypeId") != type || (type != 1 && !s(n, "UserId").equals(userId))
                    || (status == 0 && read) || (status == 1 && !read) || (category != -1 && i(n, "CategoryId") != category))
                continue;
            list.add(obj("Id", i(n, "Id"), "Title", s(n, "Title"), "Message", s(n, "Message"),
                    "CreatedDate", format(s(n, "Date"), OUT_DATE_TIME), "IsRead", read,
                    "Data", obj("TypeId", i(n, "TypeId"), "RefId", i(n, "RefId"), "RefExtra", s(n, "RefExtra"))));
        }
        return success("Notifications loaded.", "RetreiveNotification", page(list, "Id", b));
    }

    private JsonObject markNotificationAsRead(JsonObject b) {
        JsonObject n = find("Notifications", "Id", num(b, "Id", 0));
        if (n == null)
            return error("No such notification.");
        n.addProperty("IsRead", true);
        return success("Marked as read.");
    }

    // ----- subjects, students, tests

    private JsonObject subjects(JsonObject b, boolean forStudent) {
        int classId = num(b, "ClassId", 0);
        if (forStudent) {
            JsonObject student = find("Students", "StudentId", num(b, "StudentId", 0));
            if (student == null)
                return error("No such student.");
            if (classId > 0 && classId != i(student, "ClassId"))
                return error("The student is not in this class.");
            classId = i(student, "ClassId");
        }
        JsonObject cls = find("Classes", "ClassId", classId);
        if (cls == null)
            return error("No such class.");
        List<Integer> ids = new ArrayList<>();
        for (JsonElement e : cls.getAsJsonArray("SubjectIds"))
            ids.add(e.getAsInt());
        return subjectList(ids);
    }

    private JsonObject getTeacherSubjects(JsonObject b) {
        JsonObject teacher = find("Teachers", "TeacherId", num(b, "TeacherId", 0));
        int classId = num(b, "ClassId", 0);
        if (teacher == null)
            return error("No such teacher.");
        if (find("Classes", "ClassId", classId) == null)
            return error("No such class.");
        Set<Integer> ids = new LinkedHashSet<>();
        for (JsonObject tc : rows("TeacherClasses"))
            if (i(tc, "TeacherId") == i(teacher, "TeacherId") && i(tc, "ClassId") == classId)
                ids.add(i(tc, "SubjectId"));
        return subjectList(ids);
    }

    private JsonObject subjectList(Iterable<Integer> ids) {
        JsonArray list = new JsonArray();
        for (int id : ids)
            list.add(obj("SubjectId", String.valueOf(id), "SubjectName", subjectName(id)));
        return success("Subjects loaded.", "Subjects", list);
    }

    private String subjectName(int subjectId) {
        JsonObject subject = find("Subjects", "SubjectId", subjectId);
        return subject == null ? "" : s(subject, "SubjectName");
    }

    private static boolean classHasSubject(JsonObject cls, int subjectId) {
        return contains(cls.getAsJsonArray("SubjectIds"), subjectId);
    }

    private JsonObject getStudentList(JsonObject b) {
        JsonObject cls = find("Classes", "ClassId", num(b, "ClassId", 0));
        if (cls == null)
            return error("No such class.");
        int subjectId = num(b, "SubjectId", -1);
        if (subjectId > 0 && !classHasSubject(cls, subjectId))
            return error("No such subject in this class.");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject student : rows("Students"))
            if (i(student, "ClassId") == i(cls, "ClassId"))
                list.add(student);
        if ("Name".equalsIgnoreCase(str(b, "SortBy")))
            list.sort(Comparator.comparing(student -> s(student, "Name")));
        else
            list.sort(Comparator.comparingInt(student -> Integer.parseInt(s(student, "RollNo"))));
        return success("Students loaded.", "Students", studentRows(list));
    }

    /** Blank text answers "OK"; a teacher (TeacherId) sees the classes taught, plus coordinated ones with IsCord. */
    private JsonObject searchStudent(JsonObject b) {
        String text = str(b, "Searchstring");
        if (text == null || text.trim().isEmpty())
            return reply("OK", "Nothing to search for.");
        String query = text.trim().toLowerCase(Locale.ROOT);
        int teacherId = num(b, "TeacherId", -1);
        Set<Integer> classes = null;
        if (teacherId != -1) {
            JsonObject teacher = find("Teachers", "TeacherId", teacherId);
            if (teacher == null)
                return error("No such teacher.");
            classes = taughtClasses(teacherId);
            if (bool(b, "IsCord", false))
                for (JsonElement e : teacher.getAsJsonArray("Coordinates"))
                    classes.add(e.getAsInt());
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject student : rows("Students")) {
            if (classes != null && !classes.contains(i(student, "ClassId")))
                continue;
            for (String key : new String[]{"Name", "AdmissionCode", "ContactNumber"})
                if (s(student, key).toLowerCase(Locale.ROOT).contains(query)) {
                    list.add(student);
                    break;
                }
        }
        list.sort(Comparator.comparing(student -> s(student, "Name")));
        return success("Students found: " + list.size() + ".", "Students", studentRows(list));
    }

    private JsonArray studentRows(List<JsonObject> students) {
        JsonArray out = new JsonArray();
        for (JsonObject st : students)
            out.add(obj("StudentId", i(st, "StudentId"), "Name", s(st, "Name"), "ParentId", s(st, "ParentId"), "ClassId", i(st, "ClassId"),
                    "ClassName", s(find("Classes", "ClassId", i(st, "ClassId")), "ClassName"), "RollNo", s(st, "RollNo"),
                    "AdmissionCode", s(st, "AdmissionCode"), "ContactNumber", s(st, "ContactNumber"), "Photo", s(st, "Photo")));
        return out;
    }

    private List<JsonObject> tests(int classId, int subjectId, boolean term) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : rows("Tests"))
            if (i(t, "ClassId") == classId && i(t, "SubjectId") == subjectId && t.get("Term").getAsBoolean() == term)
                out.add(t);
        out.sort(Comparator.comparing(t -> s(t, "Date")));
        return out;
    }

    /** Marks entered for a test, absentees (-1) left out. */
    private static List<Double> presentMarks(JsonObject test) {
        List<Double> out = new ArrayList<>();
        for (Map.Entry<String, JsonElement> e : test.getAsJsonObject("Marks").entrySet())
            if (e.getValue().getAsDouble() >= 0)
                out.add(e.getValue().getAsDouble());
        return out;
    }

    /** A student's tests of one subject; parents do not see tests that are not public. */
    private JsonObject studentTests(JsonObject b, boolean term) {
        JsonObject student = find("Students", "StudentId", num(b, "StudentId", 0));
        if (student == null)
            return error("No such student.");
        int subjectId = num(b, "SubjectId", 0);
        if (!classHasSubject(find("Classes", "ClassId", i(student, "ClassId")), subjectId))
            return error("No such subject for this student.");
        JsonArray list = new JsonArray();
        double obtainedSum = 0, totalSum = 0;
        for (JsonObject t : tests(i(student, "ClassId"), subjectId, term)) {
            if (bool(b, "IsParent", false) && t.has("IsPublic") && !t.get("IsPublic").getAsBoolean())
                continue;
            JsonObject marks = t.getAsJsonObject("Marks");
            double mine = marks.has(s(student, "StudentId")) ? marks.get(s(student, "StudentId")).getAsDouble() : -1;
            List<Double> present = presentMarks(t);
            int rank = 1;
            for (double m : present)
                if (m > mine)
                    rank++;
            list.add(obj("TestID", s(t, "TestID"), "TestTitle", s(t, "Title"), "TotalMarks", marks(t.get("TotalMarks").getAsDouble()),
                    "ObtainedMarks", mine < 0 ? "-1" : marks(mine), "IsGrade", false, "DateOfTest", format(s(t, "Date"), OUT_DATE),
                    "IsFinalize", t.get("IsFinalize").getAsBoolean(),
                    "HighestMarks", present.isEmpty() ? null : marks(present.stream().max(Double::compare).get()),
                    "Rank", mine < 0 ? "-" : String.valueOf(rank)));
            obtainedSum += Math.max(mine, 0);
            totalSum += t.get("TotalMarks").getAsDouble();
        }
        JsonObject reply = success("Tests loaded.", "ListOfAllTest", list);
        if (term) {
            reply.addProperty("ObtainedMarks", obtainedSum);
            reply.addProperty("TotalMarks", totalSum);
            reply.addProperty("Percentage", totalSum == 0 ? 0 : Math.round(obtainedSum * 10000 / totalSum) / 100.0);
        }
        return reply;
    }

    private JsonObject classResults(JsonObject b, boolean term) {
        JsonObject cls = find("Classes", "ClassId", num(b, "ClassId", 0));
        if (cls == null)
            return error("No such class.");
        int subjectId = num(b, "SubjectId", 0);
        if (!classHasSubject(cls, subjectId))
            return error("No such subject in this class.");
        JsonArray list = new JsonArray();
        for (JsonObject t : tests(i(cls, "ClassId"), subjectId, term)) {
            List<Double> present = presentMarks(t);
            boolean none = present.isEmpty();
            JsonObject row = obj("TestID", s(t, "TestID"), "TestTitle", s(t, "Title"), "TotalMarks", marks(t.get("TotalMarks").getAsDouble()),
                    "HighestMarks", none ? null : marks(present.stream().max(Double::compare).get()),
                    "LowestMarks", none ? null : marks(present.stream().min(Double::compare).get()),
                    "AvgMarksObtained", none ? null : String.format(Locale.ROOT, "%.2f", present.stream().mapToDouble(Double::doubleValue).average().getAsDouble()),
                    "IsFinalize", t.get("IsFinalize").getAsBoolean());
            if (t.has("IsPublic"))
                row.addProperty("IsPublic", t.get("IsPublic").getAsBoolean());
            row.addProperty("DateOfTest", format(s(t, "Date"), OUT_DATE));
            list.add(row);
        }
        return success("Results loaded.", "ClassResults", list);
    }

    private static String marks(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
    }

    // ----- notices

    private boolean noticeReaches(JsonObject notice, JsonObject student) {
        String entity = s(notice, "For");
        if (entity.equalsIgnoreCase("School"))
            return true;
        if (entity.equalsIgnoreCase("Class"))
            return contains(notice.getAsJsonArray("ClassIds"), i(student, "ClassId"));
        return contains(notice.getAsJsonArray("StudentIds"), i(student, "StudentId"));
    }

    private boolean noticeReachesClass(JsonObject notice, int classId) {
        for (JsonObject student : rows("Students"))
            if (i(student, "ClassId") == classId && noticeReaches(notice, student))
                return true;
        return s(notice, "For").equalsIgnoreCase("School") || contains(notice.getAsJsonArray("ClassIds"), classId);
    }

    /**
     * The notices a student (StudentId, or Entity "Student") receives; for Entity "Teacher" the
     * teacher's own, for Entity "Admin" all. EffectiveText "ALL": dated up to EffectiveDate,
     * otherwise dated on or after it.
     */
    private JsonObject getNotices(JsonObject b) {
        int studentId = num(b, "StudentId", 0);
        String entity = str(b, "Entity");
        if (studentId <= 0 && "Student".equalsIgnoreCase(entity))
            studentId = num(b, "EntityId", 0);
        JsonObject student = find("Students", "StudentId", studentId);
        JsonObject teacher = "Teacher".equalsIgnoreCase(entity) ? find("Teachers", "TeacherId", str(b, "EntityId")) : null;
        boolean admin = "Admin".equalsIgnoreCase(entity) && find("Admins", "UserId", str(b, "EntityId")) != null;
        if (student == null && (studentId > 0 || (teacher == null && !admin)))
            return error("No such student.");
        LocalDate effective = effectiveDate(b);
        boolean all = "ALL".equalsIgnoreCase(str(b, "EffectiveText"));
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject n : sortedDesc("Notices", "NoticeId")) {
            if (student != null ? !noticeReaches(n, student) : teacher != null && !s(n, "CreatedBy").equals(s(teacher, "TeacherId")))
                continue;
            LocalDate day = day(s(n, "Date"));
            if (effective == null || (all ? !day.isAfter(effective) : !day.isBefore(effective)))
                list.add(noticeJson(n));
        }
        return success("Notices loaded.", "Notices", page(list, "WorkId", b));
    }

    /** The notices any child of the parent (Id) receives. */
    private JsonObject getParentNotices(JsonObject b) {
        JsonObject parent = person(2, str(b, "Id"));
        if (parent == null)
            return error("No such parent.");
        List<JsonObject> children = new ArrayList<>();
        for (JsonObject student : rows("Students"))
            if (s(student, "ParentId").equals(s(parent, "ParentId")))
                children.add(student);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject n : sortedDesc("Notices", "NoticeId"))
            if (children.stream().anyMatch(child -> noticeReaches(n, child)))
                list.add(noticeJson(n));
        return success("Notices loaded.", "ShowNotices", page(list, "WorkId", b));
    }

    /** The notices an admin or teacher (UserId) wrote. */
    private JsonObject getUserNotices(JsonObject b) {
        String userId = str(b, "UserId");
        if (person(1, userId) == null && person(3, userId) == null)
            return error("No such user.");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject n : sortedDesc("Notices", "NoticeId"))
            if (s(n, "CreatedBy").equals(userId))
                list.add(noticeJson(n));
        return success("Notices loaded.", "ShowNotices", page(list, "WorkId", b));
    }

    /** The notices a teacher (UserId) wrote that reach the class of TeacherClassId (0: any class). */
    private JsonObject getTeacherClassNotices(JsonObject b) {
        JsonObject teacher = find("Teachers", "TeacherId", num(b, "UserId", 0));
        if (teacher == null)
            return error("No such teacher.");
        int teacherClassId = num(b, "TeacherClassId", 0);
        JsonObject tc = find("TeacherClasses", "TeacherClassId", teacherClassId);
        if (teacherClassId > 0 && tc == null)
            return error("No such class of this teacher.");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject n : sortedDesc("Notices", "NoticeId"))
            if (s(n, "CreatedBy").equals(s(teacher, "TeacherId")) && (tc == null || noticeReachesClass(n, i(tc, "ClassId"))))
                list.add(noticeJson(n));
        return success("Notices loaded.", "ShowNotices", page(list, "WorkId", b));
    }

    private JsonObject getNoticeDetails(JsonObject b) {
        JsonObject n = find("Notices", "NoticeId", num(b, "NoticeId", 0));
        return n == null ? error("No such notice.") : success("Notice loaded.", "Notice", noticeJson(n));
    }

    private JsonObject updateNoticeSeen(JsonObject b) {
        JsonObject n = find("Notices", "NoticeId", num(b, "NoticeId", 0));
        String who = str(b, "Id");
        if (n == null)
            return error("No such notice.");
        if (who == null || who.isEmpty())
            return error("Who saw the notice is missing.");
        addOnce(n.getAsJsonArray("SeenBy"), new JsonPrimitive(str(b, "Entity") + ":" + who));
        return success("Seen.");
    }

    private JsonObject noticeJson(JsonObject n) {
        JsonArray recipients = new JsonArray();
        for (JsonElement e : n.getAsJsonArray("ClassIds")) {
            JsonObject cls = find("Classes", "ClassId", e.getAsInt());
            if (cls != null)
                recipients.add(obj("Name", s(cls, "ClassName"), "Photo", ""));
        }
        for (JsonElement e : n.getAsJsonArray("StudentIds")) {
            JsonObject student = find("Students", "StudentId", e.getAsInt());
            if (student != null)
                recipients.add(obj("Name", s(student, "Name"), "Photo", s(student, "Photo")));
        }
        return obj("Id", s(n, "NoticeId"), "WorkId", i(n, "NoticeId"), "Title", s(n, "Title"), "NoticeType", s(n, "Type"),
                "Description", s(n, "Description"), "NoticeDate", format(s(n, "Date"), OUT_DATE), "SelectedDate", format(s(n, "Created"), OUT_DATE),
                "NoticeCreationDate", format(s(n, "Created"), OUT_DATE), "EntityFor", s(n, "For"),
                "IsCommentEnabled", n.get("IsCommentEnabled").getAsBoolean(), "Attachments", n.getAsJsonArray("Attachments").deepCopy(),
                "Recipients", recipients);
    }

    // ----- works

    /** A student's approved works (StudentId), or a teacher's works (EntityId); dated up to EffectiveDate. */
    private JsonObject getWorks(JsonObject b) {
        int studentId = num(b, "StudentId", 0);
        JsonObject student = find("Students", "StudentId", studentId);
        JsonObject teacher = studentId > 0 ? null : find("Teachers", "TeacherId", str(b, "EntityId"));
        if (student == null && teacher == null)
            return error(studentId > 0 ? "No such student." : "No such teacher.");
        int subjectId = num(b, "SubjectId", -1);
        LocalDate effective = effectiveDate(b);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject w : sortedDesc("Works", "WorkId")) {
            JsonObject tc = find("TeacherClasses", "TeacherClassId", i(w, "TeacherClassId"));
            if ((student != null && (i(tc, "ClassId") != i(student, "ClassId") || i(w, "ApprovalStatus") != 1))
                    || (teacher != null && i(tc, "TeacherId") != i(teacher, "TeacherId"))
                    || (subjectId > 0 && i(tc, "SubjectId") != subjectId)
                    || (effective != null && day(s(w, "Date")).isAfter(effective)))
                continue;
            list.add(workJson(w, studentId));
        }
        return success("Works loaded.", "Works", page(list, "WorkId", b));
    }

    private JsonObject getPreviousWorks(JsonObject b) {
        int teacherClassId = num(b, "TeacherClassId", 0);
        if (find("TeacherClasses", "TeacherClassId", teacherClassId) == null)
            return error("No such class of this teacher.");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject w : sortedDesc("Works", "WorkId"))
            if (i(w, "TeacherClassId") == teacherClassId)
                list.add(workJson(w, 0));
        return success("Works loaded.", "PrevWorks", page(list, "WorkId", b));
    }

    /** "PENDING": approved works not yet submitted, due on or after EffectiveDate; else the works of that day. "OK" when none. */
    private JsonObject getStudentDayReport(JsonObject b) {
        JsonObject student = find("Students", "StudentId", num(b, "StudentId", 0));
        if (student == null)
            return error("No such student.");
        LocalDate effective = effectiveDate(b) != null ? effectiveDate(b) : LocalDate.now();
        boolean pending = "PENDING".equalsIgnoreCase(str(b, "EffectiveText"));
        JsonArray list = new JsonArray();
        for (JsonObject w : sortedDesc("Works", "WorkId")) {
            JsonObject tc = find("TeacherClasses", "TeacherClassId", i(w, "TeacherClassId"));
            if (i(tc, "ClassId") != i(student, "ClassId") || i(w, "ApprovalStatus") != 1)
                continue;
            if (pending ? !contains(w.getAsJsonArray("SubmittedBy"), i(student, "StudentId")) && !day(s(w, "Due")).isBefore(effective)
                    : day(s(w, "Date")).equals(effective))
                list.add(workJson(w, i(student, "StudentId")));
        }
        return list.size() == 0 ? reply("OK", "No work for this day.") : success("Works loaded.", "DayReport", obj("Works", list));
    }

    private JsonObject getWorkDetails(JsonObject b) {
        JsonObject w = find("Works", "WorkId", num(b, "WorkId", 0));
        return w == null ? error("No such work.") : success("Work loaded.", "Work", workJson(w, num(b, "StudentId", 0)));
    }

    private JsonObject updateWorkSeen(JsonObject b) {
        JsonObject w = find("Works", "WorkId", num(b, "WorkId", 0));
        JsonObject student = find("Students", "StudentId", num(b, "StudentId", 0));
        if (w == null)
            return error("No such work.");
        if (student == null)
            return error("No such student.");
        addOnce(w.getAsJsonArray("SeenBy"), student.get("StudentId"));
        return success("Seen.");
    }

    private JsonObject updateWorkDescription(JsonObject b) {
        JsonObject w = find("Works", "WorkId", num(b, "WorkId", 0));
        String text = str(b, "Description");
        if (w == null)
            return error("No such work.");
        if (text == null || text.trim().isEmpty())
            return error("The description is empty.");
        w.addProperty("Description", text);
        return success("Work updated successfully.");
    }

    private JsonObject setApproval(JsonObject b, int status, String message) {
        JsonObject w = find("Works", "WorkId", num(b, "WorkId", 0));
        if (w == null)
            return error("No such work.");
        w.addProperty("ApprovalStatus", status);
        return success(message);
    }

    /** Id is a work id or a notice id (their ranges do not overlap in the data). */
    private JsonObject enableComments(JsonObject b) {
        JsonObject item = find("Works", "WorkId", num(b, "Id", 0));
        if (item == null)
            item = find("Notices", "NoticeId", num(b, "Id", 0));
        if (item == null)
            return error("No such work or notice.");
        item.addProperty("IsCommentEnabled", true);
        return success("Comments enabled.");
    }

    private JsonObject workJson(JsonObject w, int studentId) {
        JsonObject tc = find("TeacherClasses", "TeacherClassId", i(w, "TeacherClassId"));
        JsonObject cls = find("Classes", "ClassId", i(tc, "ClassId"));
        JsonObject o = obj("Id", s(w, "WorkId"), "WorkId", i(w, "WorkId"), "WorkType", s(w, "Type"), "Title", s(w, "Title"),
                "Description", s(w, "Description"), "Subject", subjectName(i(tc, "SubjectId")),
                "TeacherName", s(find("Teachers", "TeacherId", i(tc, "TeacherId")), "Name"),
                "ClassId", s(cls, "ClassId"), "ClassName", s(cls, "ClassName"), "ClassSection", s(cls, "Section"),
                "Date", format(s(w, "Date"), OUT_DATE_TIME), "SelectedDate", format(s(w, "Date"), OUT_DATE_TIME),
                "DueDateTime", format(s(w, "Due"), OUT_DATE_TIME), "CreatedDate", format(s(w, "Created"), OUT_DATE),
                "CreatedDateTime", format(s(w, "Created"), OUT_DATE_TIME), "IsSubmitted", contains(w.getAsJsonArray("SubmittedBy"), studentId),
                "ApprovalStatus", i(w, "ApprovalStatus"), "IsCommentEnabled", w.get("IsCommentEnabled").getAsBoolean(),
                "HasSolution", w.has("SolutionFile"));
        for (String key : new String[]{"SolutionFile", "YoutubeId", "ExtraInfo", "AdditionalInfo"})
            if (w.has(key))
                o.addProperty(key, s(w, key));
        o.add("Attachments", w.getAsJsonArray("Attachments").deepCopy());
        return o;
    }

    // ----- files

    private JsonObject getAudioFileUrl(JsonObject b) {
        String name = str(b, "FileName");
        String code = str(b, "SchoolCode");
        if (!s(data.getAsJsonObject("School"), "SchoolCode").equals(code))
            return error("No such school.");
        for (String folder : new String[]{"WorkImages", "NoticeImages"}) {
            String path = folder + "/" + code + "/" + name;
            if (name != null && !name.contains("..") && new File(filesDir, path).isFile())
                return success(baseUrl() + path);
        }
        return error("No such file.");
    }

    // ---------------------------------------------------------------- data helpers

    private List<JsonObject> rows(String table) {
        return objects(data.getAsJsonArray(table));
    }

    private static List<JsonObject> objects(JsonArray array) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : array)
            out.add(e.getAsJsonObject());
        return out;
    }

    private List<JsonObject> sortedDesc(String table, String idKey) {
        List<JsonObject> out = rows(table);
        out.sort(Comparator.comparingLong((JsonObject o) -> o.get(idKey).getAsLong()).reversed());
        return out;
    }

    private JsonObject find(String table, String key, Object id) {
        for (JsonObject o : rows(table))
            if (id != null && o.has(key) && sameId(s(o, key), String.valueOf(id)))
                return o;
        return null;
    }

    private boolean remove(String table, String key, int id) {
        JsonArray array = data.getAsJsonArray(table);
        for (int k = 0; k < array.size(); k++)
            if (i(array.get(k).getAsJsonObject(), key) == id) {
                array.remove(k);
                return true;
            }
        return false;
    }

    private long nextId(String table, String key) {
        long max = 0;
        for (JsonObject o : rows(table))
            max = Math.max(max, Long.parseLong(s(o, key)));
        return max + 1;
    }

    private static boolean sameId(String a, String b) {
        if (a.trim().equals(b.trim()))
            return true;
        try {
            return Double.parseDouble(a) == Double.parseDouble(b);
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static boolean contains(JsonArray array, int value) {
        for (JsonElement e : array)
            if (e.getAsInt() == value)
                return true;
        return false;
    }

    private static void addOnce(JsonArray array, JsonElement value) {
        if (!array.contains(value))
            array.add(value);
    }

    private static String s(JsonObject o, String key) {
        return o.get(key).getAsString();
    }

    private static int i(JsonObject o, String key) {
        return o.get(key).getAsInt();
    }

    /** A JSON object from key, value pairs (null values become JSON null). */
    private static JsonObject obj(Object... keyValues) {
        JsonObject o = new JsonObject();
        for (int k = 0; k < keyValues.length; k += 2) {
            Object v = keyValues[k + 1];
            o.add((String) keyValues[k], v == null ? JsonNull.INSTANCE : v instanceof JsonElement ? (JsonElement) v
                    : v instanceof Number ? new JsonPrimitive((Number) v) : v instanceof Boolean ? new JsonPrimitive((Boolean) v)
                    : new JsonPrimitive(v.toString()));
        }
        return o;
    }

    /**
     * The rows after the one whose id is ChunkStart (-1: from the start), at most ChunkSize of
     * them. Rows are in descending id order, so a cursor that is gone continues below it.
     */
    private static JsonArray page(List<JsonObject> rows, String idKey, JsonObject b) {
        int start = num(b, "ChunkStart", -1);
        int size = num(b, "ChunkSize", 20) > 0 ? num(b, "ChunkSize", 20) : 20;
        int from = 0;
        if (start != -1) {
            from = rows.size();
            for (int k = 0; k < rows.size(); k++)
                if (i(rows.get(k), idKey) <= start) {
                    from = i(rows.get(k), idKey) == start ? k + 1 : k;
                    break;
                }
        }
        JsonArray out = new JsonArray();
        for (int k = from; k < rows.size() && out.size() < size; k++)
            out.add(rows.get(k));
        return out;
    }

    // ---------------------------------------------------------------- request values and replies

    /** An int sent as a number or as numeric text; def when missing or not a number. */
    private static int num(JsonObject b, String key, int def) {
        String value = str(b, key);
        try {
            return value == null ? def : (int) Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static String str(JsonObject b, String key) {
        JsonElement e = b.get(key);
        return e == null || !e.isJsonPrimitive() ? null : e.getAsString();
    }

    private static boolean bool(JsonObject b, String key, boolean def) {
        String value = str(b, key);
        return value == null ? def : value.equalsIgnoreCase("true") || value.equals("1");
    }

    private static LocalDate effectiveDate(JsonObject b) {
        String value = str(b, "EffectiveDate");
        try {
            return value == null ? null : LocalDate.parse(value.trim(), IN_EFFECTIVE_DATE);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static JsonObject success(String message) {
        return reply("Success", message);
    }

    private static JsonObject success(String message, String key, JsonElement value) {
        JsonObject o = success(message);
        o.add(key, value);
        return o;
    }

    private static JsonObject error(String message) {
        return reply("Error", message);
    }

    private static JsonObject reply(String status, String message) {
        return obj("Status", status, "Message", message);
    }

    // ---------------------------------------------------------------- dates

    private static LocalDateTime dateTime(String value) {
        return value.length() == 10 ? LocalDate.parse(value).atStartOfDay() : LocalDateTime.parse(value, DATA_DATE_TIME);
    }

    private static LocalDate day(String value) {
        return dateTime(value).toLocalDate();
    }

    private static String format(String value, DateTimeFormatter out) {
        return dateTime(value).format(out);
    }

    /** Moves every "yyyy-MM-dd" / "yyyy-MM-dd HH:mm" value of the data by the given days. */
    private static void shiftDates(JsonElement element, long days) {
        if (element.isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : element.getAsJsonObject().entrySet())
                if (isDate(e.getValue()))
                    e.setValue(new JsonPrimitive(shift(e.getValue().getAsString(), days)));
                else
                    shiftDates(e.getValue(), days);
        } else if (element.isJsonArray()) {
            JsonArray array = element.getAsJsonArray();
            for (int k = 0; k < array.size(); k++)
                if (isDate(array.get(k)))
                    array.set(k, new JsonPrimitive(shift(array.get(k).getAsString(), days)));
                else
                    shiftDates(array.get(k), days);
        }
    }

    private static boolean isDate(JsonElement e) {
        return e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && DATE_VALUE.matcher(e.getAsString()).matches();
    }

    private static String shift(String value, long days) {
        LocalDateTime moved = dateTime(value).plusDays(days);
        return value.length() == 10 ? moved.toLocalDate().toString() : moved.format(DATA_DATE_TIME);
    }
}
