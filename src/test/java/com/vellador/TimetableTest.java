/*
 * Tests TimeTableActivity, AllTeacherTimeTableActivity and AllTeacherTimeTableFragment hosted in
 * FragmentHolderActivity, checking both what each sends to the harness server and what it shows.
 * Each test builds its own Harness with the session role it needs and tearDown stops it, so every
 * test must assign h before starting a screen. Helpers tap a day in the weekday strip, open a date
 * picker and confirm a day, read one text from every adapter row, and walk every option of a menu
 * or dialog, asserting after each pick which activity started. Dates are computed from today with
 * Calendar so the expectations hold on any run day.
 */
package com.vellador;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.vellador.ui.*;
import com.vellador.utils.DateUtils;
import com.vellador.utils.SessionPrefs;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Issue 8: TimeTableActivity and AllTeacherTimeTableFragment against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TimetableTest {

    /**
     * DAY is the pattern of the shown date label, used both to build expected strings and to parse
     * the shown text.
     */
    private static final String X = Harness.EXTRA, DAY = "MMM dd, yyyy";
    private Harness h;

    @After
    public void tearDown() {
        h.stop();
    }

    private String sent(String call, String key) {
        // Reads a field of the latest request body for that call as a string, so a numeric id
        // compares as "101".
        return h.server.lastRequest(call).get(key).getAsString();
    }

    private TimeTableActivity timetable(int teacherId) {
        // TEACHER_ID goes as an int; the name ends up in the title.
        return h.start(TimeTableActivity.class, Harness.intent(TimeTableActivity.class, X + "TEACHER_ID", teacherId, X + "name", "Anita Sharma"));
    }

    private AllTeacherTimeTableActivity classTimetable() {
        return h.start(AllTeacherTimeTableActivity.class, Harness.intent(AllTeacherTimeTableActivity.class, X + "CLASS_ID", 1, X + "CLASS_NAME", "VI-A"));
    }

    @Test
    public void weekLoadsAndEachDayShowsItsPeriodsSortedOrTheEmptyText() throws Exception {
        h = new Harness("teacher");
        TimeTableActivity a = timetable(101);
        assertEquals("Time Table - Anita Sharma", a.getSupportActionBar().getTitle());
        assertEquals("101", sent("postTimetable", "TeacherId"));
        TextView date = a.findViewById(R.id.txt_date);
        // The screen opens on today's date.
        assertEquals(DateUtils.getCurrentDate(DAY), date.getText().toString());
        RecyclerView strip = a.findViewById(R.id.recycler_view_time), list = a.findViewById(R.id.recycler_view);
        // A strip item shows the short weekday and the day of month on two lines.
        assertTrue(Harness.texts(strip).contains(DateUtils.getCurrentDate("EEE") + "\n" + DateUtils.getCurrentDate("dd")));

        tapDay(strip, "Mon"); // the stand-in sends 09:00, 11:45 (VI-A), 09:45, 11:00 (VII-A)
        assertEquals("Mon", DateUtils.formatDate("EEE", DateUtils.parseDate(DAY, date.getText().toString())));
        // Periods from two classes must appear sorted by start time, interleaving the classes.
        assertEquals(asList("09:00 AM - 09:45 AM", "09:45 AM - 10:30 AM", "11:00 AM - 11:45 AM", "11:45 AM - 12:30 PM"), column(list, R.id.txtPeriodTime));
        tapDay(strip, "Sun");
        // Sunday has no periods, so the list is empty and the empty text shows.
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.txt_empty).getVisibility());

        h.session("admin"); // an admin sees the teacher the intent names
        // In the admin session the teacher id from the intent, 102, is sent.
        timetable(102);
        assertEquals("102", sent("postTimetable", "TeacherId"));
    }

    @Test
    public void datePickerShowsThePickedDayRefusesDatesOutsideTheSessionAndSetsTheDateFlag() throws Exception {
        h = new Harness("teacher");
        // Sets the session to 30 days either side of today, so a pick 60 days ahead is outside it.
        sessionBounds();
        TimeTableActivity a = timetable(101);
        TextView date = a.findViewById(R.id.txt_date);
        RecyclerView list = a.findViewById(R.id.recycler_view);

        Calendar nextTuesday = weekday(Calendar.TUESDAY, 1);
        pick(a, date, "date_dialog", nextTuesday);
        assertEquals(DateUtils.formatDate(DAY, nextTuesday.getTime()), date.getText().toString());
        assertEquals(asList("11:45 AM - 12:30 PM"), column(list, R.id.txtPeriodTime));
        row(list).findViewById(R.id.btn_homework).performClick();
        // Homework opened from a future day carries DATE false; the default true makes a missing
        // extra fail.
        assertFalse(started(a, HomeworkTabActivity.class).getBooleanExtra(X + "DATE", true)); // a future day

        Calendar lastTuesday = weekday(Calendar.TUESDAY, -1);
        pick(a, date, "date_dialog", lastTuesday);
        row(list).findViewById(R.id.btn_homework).performClick();
        assertTrue(started(a, HomeworkTabActivity.class).getBooleanExtra(X + "DATE", false)); // a past day counts as today

        // The out-of-session pick is refused with a toast and the label keeps the previous pick.
        pick(a, date, "date_dialog", days(60));
        assertEquals("Time table is not available for this session.", ShadowToast.getTextOfLatestToast());
        assertEquals(DateUtils.formatDate(DAY, lastTuesday.getTime()), date.getText().toString());
    }

    @Test
    public void rowButtonsOverflowAndMenuDialogStartTheirScreens() throws Exception {
        h = new Harness("teacher");
        TimeTableActivity a = timetable(101);
        tapDay(a.findViewById(R.id.recycler_view_time), "Mon");
        View row = row(a.findViewById(R.id.recycler_view)); // VI-A Maths, teacher class 1

        row.findViewById(R.id.btn_homework).performClick();
        assertEquals(1, started(a, HomeworkTabActivity.class).getIntExtra(X + "TEACHER_CLASS_ID", 0));
        row.findViewById(R.id.btn_notice).performClick();
        started(a, NoticeTabActivity.class);
        row.findViewById(R.id.btn_syllabus).performClick();
        assertEquals("VI-A-Maths", started(a, SyllabusCoveredNextScreen.class).getStringExtra(X + "CLASS_NAME"));

        row.findViewById(R.id.btn_attendance).performClick();
        Intent attendance = started(a, AttendanceActivity.class);
        // One joined string checks five extras at once; class ids are ints while SUBID and
        // CALL_FROM are strings.
        assertEquals("1 VI-A 1 2 Dashboard", attendance.getIntExtra(X + "TEACHER_CLASS_ID", 0) + " " + attendance.getStringExtra(X + "CLASS_NAME") + " "
                + attendance.getIntExtra(X + "CLASS_ID", 0) + " " + attendance.getStringExtra(X + "SUBID") + " " + attendance.getStringExtra(X + "CALL_FROM"));
        // SELECTED_DATE is the date label's text as shown.
        assertEquals(((TextView) a.findViewById(R.id.txt_date)).getText().toString(), attendance.getStringExtra(X + "SELECTED_DATE"));

        // eachOption picks popup positions 0 to 5 in order, so each class is the screen expected
        // at that position.
        List<Intent> overflow = eachOption(a, row.findViewById(R.id.img_dot), SyllabusCoveredNextScreen.class, NoticeTabActivity.class,
                DiaryActivity.class, StudentWarningCardListActivity.class, PerformanceTabActivity.class, StudentWarningCardListActivity.class);
        assertEquals("AdminTeacherNotice", overflow.get(1).getStringExtra("extra_activity_from"));
        assertEquals(1, overflow.get(2).getIntExtra(X + "TEACHER_CLASS_ID", 0));
        // Positions 3 and 5 open the same card screen with card types W and A.
        assertEquals("W A", overflow.get(3).getStringExtra(X + "card_type") + " " + overflow.get(5).getStringExtra(X + "card_type"));
        Intent achievement = overflow.get(4);
        // On this intent CLASS_ID is a string, unlike on the attendance intent.
        assertEquals("Maths VI-A 1 2 teacherPerformance", achievement.getStringExtra(X + "SUBJECT") + " " + achievement.getStringExtra(X + "CLASS_NAME") + " "
                + achievement.getStringExtra(X + "CLASS_ID") + " " + achievement.getStringExtra(X + "SUBID") + " " + achievement.getStringExtra("extra_activity_from"));

        eachOption(a, row.findViewById(R.id.img_menu), AttendanceActivity.class, HomeworkTabActivity.class, NoticeTabActivity.class,
                SyllabusCoveredNextScreen.class, DiaryActivity.class, StudentWarningCardListActivity.class,
                StudentWarningCardListActivity.class, PerformanceTabActivity.class, FragmentHolderActivity.class);
    }

    @Test
    public void teacherHostShowsTheClassWeekSortedWithTeachersAndTheDateOpensThePicker() throws Exception {
        h = new Harness("teacher");
        JsonArray bells = h.server.data().getAsJsonObject("Bells").getAsJsonArray("Monday");
        // List.set returns the element it replaces: the inner set puts element 0 at index 3 and
        // returns the old element 3, which the outer set stores at index 0.
        bells.set(0, bells.set(3, bells.get(0))); // first and last bell swapped: the stand-in sends Monday unsorted
        AllTeacherTimeTableActivity a = classTimetable();
        assertEquals("1", sent("getTimeTable", "ClassId"));
        // In the teacher session the class list is requested with the teacher's own id; an admin
        // sends -1.
        assertEquals("101", sent("getClasses", "Id")); // a coordinator's own classes

        RecyclerView list = a.findViewById(R.id.recyclerPreviousWork);
        tapDay(a.findViewById(R.id.recyclerTime), "Mon");
        // This screen formats times with no spaces around the dash.
        assertEquals(asList("09:00 AM-09:45 AM", "09:45 AM-10:30 AM", "11:00 AM-11:45 AM", "11:45 AM-12:30 PM"), column(list, R.id.txtTiming));
        tapDay(a.findViewById(R.id.recyclerTime), "Sun");
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, a.findViewById(android.R.id.empty).getVisibility());

        TextView date = a.findViewById(R.id.date);
        Calendar nextWednesday = weekday(Calendar.WEDNESDAY, 1);
        pick(a, date, "Datepickerdialog", nextWednesday);
        assertEquals(DateUtils.formatDate(DAY, nextWednesday.getTime()), date.getText().toString());
        // After picking Wednesday the rows show each period's teacher in period order.
        assertEquals(asList("Anita Sharma", "Vikram Singh", "Meera Iyer", "Vikram Singh"), column(list, R.id.txtTeacherName));
    }

    @Test
    public void parentHostLoadsTheStudentTimetableWithoutTheClassPicker() throws Exception {
        h = new Harness("parent");
        // The parent host gets CLASS_ID as a string; it requests the logged-in student's timetable
        // by student id and hides the class picker button.
        FragmentHolderActivity a = h.start(FragmentHolderActivity.class, Harness.intent(FragmentHolderActivity.class,
                X + "frag_tag", "AllTeacherTimeTableFragment", X + "CLASS_ID", "1"));
        assertEquals("1001", sent("getStudentTimeTable", "StudentId"));
        assertEquals(View.GONE, a.findViewById(R.id.fab).getVisibility());
        tapDay(a.findViewById(R.id.recyclerTime), "Wed");
        assertEquals(asList("VI-A - Maths", "VI-A - Hindi", "VI-A - Science", "VI-A - English"), column(a.findViewById(R.id.recyclerPreviousWork), R.id.txtClassSubject));
    }

    @Test
    public void periodIconOverflowButtonsAndRowStartScreensInfoShowsTheLegendAndFabSwitchesClass() throws Exception {
        h = new Harness("admin");
        AllTeacherTimeTableActivity a = classTimetable();
        tapDay(a.findViewById(R.id.recyclerTime), "Mon");
        View row = row(a.findViewById(R.id.recyclerPreviousWork)); // VI-A Maths by Anita Sharma, the class teacher

        // Position 8 maps to null: with leave off nothing starts and the toast follows.
        eachOption(a, row.findViewById(R.id.img_category), SyllabusCoveredNextScreen.class, HomeworkTabActivity.class,
                NoticeTabActivity.class, GalleryActivity.class, DiaryActivity.class, AttendanceActivity.class, StudentWarningCardListActivity.class,
                StudentWarningCardListActivity.class, null, PerformanceTabActivity.class, FragmentHolderActivity.class);
        assertEquals("This feature is not available.", ShadowToast.getTextOfLatestToast()); // leave is off

        eachOption(a, row.findViewById(R.id.btn_dot), NoticeTabActivity.class, GalleryActivity.class, DiaryActivity.class, AttendanceActivity.class,
                StudentWarningCardListActivity.class, null, PerformanceTabActivity.class, StudentWarningCardListActivity.class);
        row.findViewById(R.id.btn_homework).performClick();
        started(a, HomeworkTabActivity.class);
        row.findViewById(R.id.btn_syllabus).performClick();
        started(a, SyllabusCoveredNextScreen.class);
        row.performClick();
        assertEquals("101", started(a, TeacherProfileActivity.class).getStringExtra(X + "TEACHER_ID"));

        ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(1, 0);
        h.settle();
        assertTrue(Harness.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).containsAll(asList("Syllbus", "Work")));

        assertEquals("-1", sent("getClasses", "Id"));
        a.findViewById(R.id.fab).performClick();
        // The class dialog lists classes; position 1 is the second one.
        options().performItemClick(null, 1, 1); // VII-A
        h.settle();
        assertEquals("VII-A", a.getSupportActionBar().getTitle());
        // Switching class updates the static selectedClassId and requests that class's timetable.
        assertEquals(2, AllTeacherTimeTableActivity.selectedClassId);
        assertEquals("2", sent("getTimeTable", "ClassId"));
        tapDay(a.findViewById(R.id.recyclerTime), "Mon");
        assertEquals(asList("VII-A - English", "VII-A - Maths", "VII-A - Maths", "VII-A - Science"), column(a.findViewById(R.id.recyclerPreviousWork), R.id.txtClassSubject));
        h.session("teacher"); // the legend is for admins only
        // In the teacher session the menu has no item with id 1.
        assertNull(((Toolbar) classTimetable().findViewById(R.id.toolbar)).getMenu().findItem(1));
    }

    @Test
    public void attendanceOfAPickedPastDayIsNotToday() throws Exception {
        h = new Harness("admin");
        sessionBounds();
        AllTeacherTimeTableActivity a = classTimetable();
        pick(a, a.findViewById(R.id.date), "Datepickerdialog", weekday(Calendar.MONDAY, -1));
        View row = row(a.findViewById(R.id.recyclerPreviousWork));
        row.findViewById(R.id.img_category).performClick();
        // Position 5 of the category menu and position 3 of the dot popup are attendance; a picked
        // past day gives DATE false.
        options().performItemClick(null, 5, 5);
        assertFalse(started(a, AttendanceActivity.class).getBooleanExtra(X + "DATE", true));
        row.findViewById(R.id.btn_dot).performClick();
        options().performItemClick(null, 3, 3);
        assertFalse(started(a, AttendanceActivity.class).getBooleanExtra(X + "DATE", true));
    }

    @Test
    public void aClassTimetableLeftWhileItLoadsShowsNothing() throws Exception {
        h = new Harness("teacher");
        // Harness leaves the screen while its request is pending; no toast means the late response
        // is dropped.
        h.leaveWhileCalling(AllTeacherTimeTableActivity.class, Harness.intent(AllTeacherTimeTableActivity.class, X + "CLASS_ID", 1));
        assertNull(ShadowToast.getLatestToast());
    }

    private static void sessionBounds() {
        // Session bounds are stored as MM/dd/yyyy strings under SessionStartDate and
        // SessionEndDate.
        RuntimeEnvironment.getApplication().getSharedPreferences(SessionPrefs.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString("SessionStartDate", DateUtils.formatDate("MM/dd/yyyy", days(-30).getTime()))
                .putString("SessionEndDate", DateUtils.formatDate("MM/dd/yyyy", days(30).getTime())).commit();
    }

    private static Calendar days(int fromToday) {
        Calendar c = Calendar.getInstance();
        // Adding to DAY_OF_YEAR carries over into the month and year.
        c.add(Calendar.DAY_OF_YEAR, fromToday);
        return c;
    }

    /** The nearest given weekday after (direction 1) or before (-1) today. */
    private static Calendar weekday(int dayOfWeek, int direction) {
        Calendar c = Calendar.getInstance();
        // do-while moves at least one day, so today never matches itself; e.g. on a Tuesday,
        // weekday(TUESDAY, 1) is seven days ahead.
        do
            c.add(Calendar.DAY_OF_YEAR, direction);
        while (c.get(Calendar.DAY_OF_WEEK) != dayOfWeek);
        return c;
    }

    /** Opens the picker from its view, picks the day and presses OK. */
    private void pick(AppCompatActivity a, View opener, String tag, Calendar c) {
        opener.performClick();
        h.settle();
        // The picker is a fragment found by tag; the tag differs per screen.
        DatePickerDialog picker = (DatePickerDialog) a.getSupportFragmentManager().findFragmentByTag(tag);
        // Selecting a day only marks it; the OK click below delivers the date to the screen.
        picker.onDayOfMonthSelected(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        picker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        h.settle();
    }

    private void tapDay(RecyclerView strip, String dayName) {
        // Settling first makes sure the strip's holders are bound before they are read.
        h.settle();
        for (int i = 0; i < strip.getAdapter().getItemCount(); i++) {
            View item = strip.findViewHolderForAdapterPosition(i).itemView;
            if (((TextView) item.findViewById(R.id.txtDate)).getText().toString().startsWith(dayName)) {
                item.performClick();
                h.settle();
                return;
            }
        }
        // Fails when no strip item starts with the day name.
        throw new AssertionError("No " + dayName + " in the strip");
    }

    private View row(RecyclerView list) {
        h.settle();
        // Returns the first row; the holder is null if the list is empty.
        return list.findViewHolderForAdapterPosition(0).itemView;
    }

    /** One text of each row, on screen or not. */
    @SuppressWarnings("unchecked")
    private List<String> column(RecyclerView list, int viewId) {
        h.settle();
        List<String> out = new ArrayList<>();
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Creates and binds a holder per position instead of reading laid-out views, so rows
            // beyond the screen are included.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            out.add(((TextView) holder.itemView.findViewById(viewId)).getText().toString());
        }
        return out;
    }

    /** The options of the dialog or popup menu now showing. */
    private ListView options() {
        h.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Prefers a showing AlertDialog's list; a dismissed earlier dialog falls through to the
        // latest popup window.
        if (dialog instanceof AlertDialog && dialog.isShowing())
            return ((AlertDialog) dialog).getListView();
        return (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Picks each option in turn, checking the screen it starts (null: none). */
    private List<Intent> eachOption(Activity a, View opener, Class<?>... screens) {
        List<Intent> intents = new ArrayList<>();
        for (int i = 0; i < screens.length; i++) {
            // Reopens the menu for every pick because choosing an option closes it; i is both the
            // position picked and the index into screens.
            opener.performClick();
            options().performItemClick(null, i, i);
            intents.add(started(a, screens[i]));
        }
        return intents;
    }

    /** The next started screen, which must be the given one. */
    private Intent started(Activity a, Class<?> screen) {
        h.settle();
        Intent intent = shadowOf(a).getNextStartedActivity();
        // Compares class names or nulls, so a null screen asserts that nothing was started.
        assertEquals(screen == null ? null : screen.getName(), intent == null ? null : intent.getComponent().getClassName());
        return intent;
    }
}
