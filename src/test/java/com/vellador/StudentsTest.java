/*
 * Exercises SearchStudentActivity, the student list hosted in FragmentHolderActivity, that host's
 * tag-to-fragment routing and its back handling. The helpers share the activity field: search,
 * studentList and grantAfterRotation set it, and list, row, names, click and option read from it,
 * so a start helper must run first. row scrolls, settles and returns the bound item view; click
 * and option act on the first row and return the next started intent, or null when nothing
 * started. Requests are checked through h.server, flags are written straight into the SessionPrefs
 * file, and permission results are delivered by calling onRequestPermissionsResult directly.
 */
package com.vellador;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.vellador.ui.FragmentHolderActivity;
import com.vellador.ui.SearchStudentActivity;
import com.vellador.utils.SessionPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StudentsTest {

    private static final String X = Harness.EXTRA;
    /** Started when the app asks for a permission. */
    private static final String ASKED = "android.content.pm.action.REQUEST_PERMISSIONS";
    /**
     * Order the server returns for the RollNo sort; the list must show it at first load and again
     * after sorting back with position 0.
     */
    private static final List<String> BY_ROLL = List.of("Aarav Kumar", "Diya Patel", "Kabir Singh", "Isha Verma");
    private Harness h;
    /**
     * Current screen under test; every start helper replaces it and every list and row helper
     * reads it.
     */
    private AppCompatActivity activity;

    @Before
    public void setUp() throws Exception {
        h = new Harness("teacher");
    }

    @After
    public void tearDown() {
        h.stop();
    }

    private void search(Object... extras) {
        // Extras go to Harness.intent as alternating key and value.
        activity = h.start(SearchStudentActivity.class, Harness.intent(SearchStudentActivity.class, extras));
    }

    private void studentList(String callFrom) {
        // CLASS_ID is an int extra; "StudentLisFragment" is the routing tag used exactly as
        // spelled.
        activity = h.start(FragmentHolderActivity.class, Harness.intent(FragmentHolderActivity.class,
                X + "frag_tag", "StudentLisFragment", X + "CLASS_ID", 1, X + "CALL_FROM", callFrom));
    }

    private RecyclerView list() {
        View search = activity.findViewById(R.id.recyclerSearchStudent);
        // Serves both screens: the search screen's list has its own id, and when that id is absent
        // the hosted fragment's recyclerView is used.
        return (RecyclerView) (search != null ? search : activity.findViewById(R.id.recyclerView));
    }

    private View row(int position) {
        // findViewHolderForAdapterPosition returns null for rows not laid out, so the row is
        // scrolled to and the layout settled first.
        list().scrollToPosition(position);
        h.settle();
        return list().findViewHolderForAdapterPosition(position).itemView;
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        // Goes through row so off-screen rows are scrolled in; the first text of a row is the
        // student name.
        for (int i = 0; i < list().getAdapter().getItemCount(); i++)
            names.add(Harness.texts(row(i)).get(0));
        return names;
    }

    private Intent next() {
        // Pops the next started intent; null when nothing was started, which the leave check with
        // option(4) relies on.
        return shadowOf(activity).getNextStartedActivity();
    }

    private Intent click(int viewId) {
        row(0).findViewById(viewId).performClick();
        h.settle();
        return next();
    }

    /** Picks a numbered option of the first row's overflow popup. */
    private Intent option(int number) {
        // The numbers passed in are menu item ids, not list positions: the popup's adapter is
        // scanned for the item whose id matches, and that position is clicked.
        row(0).findViewById(R.id.btn_dot).performClick();
        h.settle();
        ListView options = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < options.getAdapter().getCount(); i++)
            if (((MenuItem) options.getAdapter().getItem(i)).getItemId() == number)
                options.performItemClick(null, i, i);
        h.settle();
        return next();
    }

    private static String screen(Intent intent) {
        // Drops four leading characters of the short class name so it compares with a bare name;
        // e.g. ".ui.GalleryActivity" becomes "GalleryActivity".
        return intent.getComponent().getShortClassName().substring(4);
    }

    private void type(String text) {
        EditText field = activity.findViewById(R.id.edtSearch);
        field.setText(text);
        // The search runs on the IME search action, so setText alone would not send a request.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        h.settle();
    }

    private void flag(String key) {
        // commit writes synchronously, so the flag is already stored when the next menu action
        // reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences(SessionPrefs.PREFS_NAME, Context.MODE_PRIVATE)
                .edit().putBoolean(key, true).commit();
    }

    private void grant(ShadowActivity.PermissionsRequest request) {
        // Answers the stored request directly with a single granted result, matching a request for
        // one permission.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        h.settle();
    }

    @Test
    public void searchShowsMatchesNoRecordCrossAndEmptyText() {
        search();
        type("kumar");
        // The request carries the logged-in teacher's id, 101, and not anything typed.
        assertEquals(101, h.server.lastRequest("searchStudent").get("TeacherId").getAsInt());
        List<String> texts = Harness.texts(row(0));
        // The first three row texts are name, class with roll number, and the contact numbers as
        // the row formats them.
        assertEquals(List.of("Aarav Kumar", "VI-A - 1", "98765:00501, 9876500511"), texts.subList(0, 3));
        assertEquals(List.of("Aarav Kumar", "Rohan Kumar"), names());
        type("zzz");
        assertEquals("No record found.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.relative_no_record).getVisibility());
        View cross = activity.findViewById(R.id.imageView);
        // Tapping the cross must clear the field and hide the cross itself.
        cross.performClick();
        h.settle();
        assertEquals("", ((EditText) activity.findViewById(R.id.edtSearch)).getText().toString());
        assertEquals(View.GONE, cross.getVisibility());
        // Counting requests around the empty query shows it is refused locally with a toast and
        // never reaches the server.
        int calls = h.server.requestCount();
        type("");
        assertEquals("Please enter name to search.", ShadowToast.getTextOfLatestToast());
        assertEquals(calls, h.server.requestCount());
    }

    @Test
    public void nameExtraSearchesAndRowActionsStartScreens() {
        search(X + "name", "Aarav");
        assertEquals(List.of("Aarav Kumar"), names());
        Intent homework = click(R.id.btn_homework);
        assertEquals("PreviousHomeworkFragment", homework.getStringExtra(X + "frag_tag"));
        assertEquals(1001, homework.getIntExtra(X + "STUDENT_ID", 0));
        assertEquals("501", click(R.id.btn_notice).getStringExtra(X + "PARENT_ID"));
        assertEquals("AttendanceReport", click(R.id.btn_attandance).getStringExtra(X + "frag_tag"));

        // Menu ids 1 to 5 each open a screen; after IsEasyFee is set, the same id 5 opens the
        // admin easy-fee screen instead.
        assertEquals(1, option(1).getIntExtra(X + "CLASS_ID", 0));
        assertEquals("GalleryActivity", screen(option(2)));
        assertEquals("1001", option(3).getStringExtra(X + "STUDENT_ID"));
        assertEquals("LeaveApplicationsActivity", screen(option(4)));
        Intent fee = option(5);
        assertEquals("FeeDetailsActivity", screen(fee));
        assertEquals("ADM1001", fee.getStringExtra(X + "Student Admission Code"));
        flag("IsEasyFee");
        assertEquals("AdminEasyFeeDetailsActivity", screen(option(5)));
    }

    @Test
    public void callAsksPermissionThenCallsFirstNumber() {
        search(X + "name", "Aarav");
        // Without CALL_PHONE, option 6 asks for the permission; request code 4 is the code the
        // result handler must recognise.
        assertEquals(ASKED, option(6).getAction());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(4, request.requestCode);
        assertEquals(Manifest.permission.CALL_PHONE, request.requestedPermissions[0]);
        grant(request);
        // Once granted, the call goes to the first of the row's two numbers.
        assertEquals("tel:9876500501", next().getDataString());

        // With the permission already held, option 6 calls at once, while tapping the number text
        // only dials.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        Intent call = option(6);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:9876500501", call.getDataString());
        assertEquals(Intent.ACTION_DIAL, click(R.id.txt_contactNumber).getAction());
    }

    /** Asks for the call permission from the given screen, turns the device, then grants it there. */
    private Intent grantAfterRotation(ActivityController<? extends AppCompatActivity> screen, Runnable ask) {
        // setup takes the screen to resumed; recreate then builds a new instance as after a
        // rotation, and that new instance gets the grant, so the tapped student must survive
        // recreation.
        activity = screen.setup().get();
        h.settle();
        ask.run();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        activity = screen.recreate().get();
        h.settle();
        grant(request);
        return next();
    }

    @Test
    public void aCallPermittedAfterTheDeviceTurnedGoesToTheStudentTappedBefore() {
        // The same grant after rotation dials from the search screen but places a call from the
        // hosted list.
        Intent dial = grantAfterRotation(Robolectric.buildActivity(SearchStudentActivity.class,
                Harness.intent(SearchStudentActivity.class, X + "name", "Aarav")), () -> option(6));
        assertEquals(Intent.ACTION_DIAL + " tel:9876500501", dial.getAction() + " " + dial.getDataString());
        Intent call = grantAfterRotation(Robolectric.buildActivity(FragmentHolderActivity.class, Harness.intent(FragmentHolderActivity.class,
                X + "frag_tag", "StudentLisFragment", X + "CLASS_ID", 1)), () -> click(R.id.imgPhone));
        assertEquals(Intent.ACTION_CALL + " tel:9876500501", call.getAction() + " " + call.getDataString());
    }

    @Test
    public void rowTapOpensProfileAndOkSearchesAgain() {
        search(X + "name", "Aarav");
        row(0).performClick();
        ShadowActivity.IntentForResult profile = shadowOf(activity).getNextStartedActivityForResult();
        // The profile is opened for a result with request code 200; an OK result must trigger
        // exactly one new search while the list keeps the same match.
        assertEquals(200, profile.requestCode);
        assertEquals("ProfileActivityNew", screen(profile.intent));
        int calls = h.server.requestCount();
        shadowOf(activity).receiveResult(profile.intent, Activity.RESULT_OK, null);
        h.settle();
        assertEquals(calls + 1, h.server.requestCount());
        assertEquals(List.of("Aarav Kumar"), names());
    }

    private void sortBy(int which) {
        activity.findViewById(R.id.fab).performClick();
        h.settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, which, which);
        h.settle();
    }

    private void filter(String text) {
        ((EditText) activity.findViewById(R.id.edtSearch)).setText(text);
        h.settle();
    }

    @Test
    public void studentListSortsAndFilters() {
        studentList("Dashboard");
        assertEquals("RollNo", h.server.lastRequest("getStudentList").get("SortBy").getAsString());
        assertEquals(BY_ROLL, names());
        sortBy(1);
        assertEquals(List.of("Aarav Kumar", "Diya Patel", "Isha Verma", "Kabir Singh"), names());

        // Filtering ignores case: "SINGH" matches "Kabir Singh".
        filter("SINGH");
        assertEquals(List.of("Kabir Singh"), names());
        filter("zzz");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.emptyTxtView).getVisibility());
        filter("");
        // Clearing the filter brings back all four rows.
        assertEquals(4, list().getAdapter().getItemCount());

        int calls = h.server.requestCount();
        sortBy(0);
        // Sorting back by roll number sends one more request.
        assertEquals(calls + 1, h.server.requestCount());
        assertEquals(BY_ROLL, names());
    }

    @Test
    public void studentListRowActionsAndRowTap() {
        studentList("Dashboard");
        assertEquals(1001, click(R.id.btn_attandance).getIntExtra(X + "STUDENT_ID", 0));
        assertEquals("PreviousHomeworkFragment", click(R.id.btn_homework).getStringExtra(X + "frag_tag"));
        assertEquals("501", click(R.id.btn_notice).getStringExtra(X + "PARENT_ID"));

        assertEquals(1, option(1).getIntExtra(X + "CLASS_ID", 0));
        assertEquals("GalleryActivity", screen(option(2)));
        assertEquals("PreviousWarningCardFragment", option(3).getStringExtra(X + "frag_tag"));
        // With leave off, menu id 4 starts nothing and shows the "not available" toast; after
        // LeaveEnabled is set it opens the leave screen.
        assertNull(option(4));
        assertEquals(activity.getString(R.string.this_feature_not_available), ShadowToast.getTextOfLatestToast());
        flag("LeaveEnabled");
        assertEquals("LeaveApplicationsActivity", screen(option(4)));
        assertEquals("FeeDetailsActivity", screen(option(5)));
        assertEquals("1001", option(7).getStringExtra(X + "STUDENT_ID"));

        // The phone icon follows the same ask, grant, call sequence as option 6, and calls
        // directly once the permission is held.
        assertEquals(ASKED, click(R.id.imgPhone).getAction());
        grant(shadowOf(activity).getLastRequestedPermission());
        assertEquals(Intent.ACTION_CALL, next().getAction());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        Intent call = click(R.id.imgPhone);
        assertEquals(Intent.ACTION_CALL + " tel:9876500501", call.getAction() + " " + call.getDataString());
        assertEquals(Intent.ACTION_CALL, option(6).getAction());

        // From Dashboard a row tap opens the profile for a result with that row's student id; from
        // Report it plainly starts the academic report screen.
        row(1).performClick();
        assertEquals(1002, shadowOf(activity).getNextStartedActivityForResult().intent.getIntExtra(X + "STUDENT_ID", 0));
        studentList("Report");
        row(1).performClick();
        assertEquals("StudentAcademicReportActivity", screen(next()));
        // A subject id but no CALL_FROM: a row opens the profile.
        activity = h.start(FragmentHolderActivity.class, Harness.intent(FragmentHolderActivity.class,
                X + "frag_tag", "StudentLisFragment", X + "CLASS_ID", 1, X + "SUBID", 2));
        row(1).performClick();
        assertEquals("ProfileActivityNew", screen(shadowOf(activity).getNextStartedActivityForResult().intent));
    }

    @Test
    public void aStudentListLeftWhileItLoadsShowsNothing() throws Exception {
        // Harness leaves the screen while its list request is pending; no toast means the late
        // response is dropped.
        h.leaveWhileCalling(FragmentHolderActivity.class, Harness.intent(FragmentHolderActivity.class,
                X + "frag_tag", "StudentLisFragment", X + "CLASS_ID", 1));
        assertNull(ShadowToast.getLatestToast());
    }

    private Fragment hosted() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.contentFrame);
    }

    /**
     * Tag, hosted fragment ("": as the tag, null: none), title (null: none set), then extras as
     * key, value pairs ("extra_" keys unprefixed); the last extra must reach the fragment.
     */
    private static final Object[][] TAGS = {
            {"AttendanceReport", "AttendanceReportFragment", "Attendance - Aarav", "name", "Aarav", "STUDENT_ID", 1001},
            {"PreviousHomeworkFragment", "PreviousWorkFragment", "Homework - Aarav", "name", "Aarav", "extra_activity_from", "Admin Student List", "STUDENT_ID", 1001},
            {"PreviousNoticeFragment", "", "Notice - Aarav", "name", "Aarav", "PARENT_ID", "501"},
            {"AllTeacherTimeTableFragment", "", "Timetable", "CLASS_ID", "1"},
            {"NewNoticeFragment", "", "Notice - VI-A", "CLASS_NAME", "VI-A", "CLASS_ID", 1},
            {"CreateDiaryFragment", "", "Planner - VI-A", "CLASS_NAME", "VI-A"},
            {"AdminNoteFragment", "AdminContactFragment", "Admin Note"},
            {"StudentLeaveFragment", "StudentLeaveSummaryFragment", "Student Leaves"},
            {"TeacherLeaveFragment", "TeacherLeaveSummaryFragment", "Teacher Leaves"},
            {"NewHomeworkFragment", "", "Work - VI-A", "CLASS_NAME", "VI-A", "TEACHER_CLASS_ID", 1},
            {"NewNoticeFragmentCoordinator", "", "Notice - VI-A", "CLASS_NAME", "VI-A", "TEACHER_CLASS_ID", 1},
            {"PreviousWarningCardFragment", "", "Appreciation Cards", "card_type", "A"},
            {"StudentAttendanceCalendarFargment", "", "Attendance", "name", "Attendance", "STUDENT_ID", 1001},
            {"NewWarningCardFragment", "", "Warning Cards", "CLASS_ID", 1},
            {"StudentLisFragment", "StudentListFragment", "Student List", "CLASS_ID", 1},
            {"HomeworkNoticeFragment", "", null, "extra_activity_from", "Homework", "CALL_FROM", "ALL", "STUDENT_ID", 1001},
            {"NoSuchFragment", null, null},
    };

    @Test
    public void tagsHostTheirFragmentsUnknownNone() {
        for (Object[] tag : TAGS) {
            // Every start sends the tag under the prefixed "frag_tag" key.
            List<Object> extras = new ArrayList<>(List.of(X + "frag_tag", tag[0]));
            for (int i = 3; i < tag.length; i += 2) {
                // Keys already starting with "extra_" are passed as they are; all others get the X
                // prefix.
                extras.add(((String) tag[i]).startsWith("extra_") ? tag[i] : X + tag[i]);
                extras.add(tag[i + 1]);
            }
            activity = h.start(FragmentHolderActivity.class, Harness.intent(FragmentHolderActivity.class, extras.toArray()));
            String name = (String) tag[0];
            // A null fragment entry means an unknown tag hosts nothing.
            if (tag[1] == null) {
                assertNull(hosted());
                continue;
            }
            // "" means the fragment's simple class name equals the tag; the tag is the assertion
            // message so a failing entry names itself.
            assertEquals(name, "".equals(tag[1]) ? name : tag[1], hosted().getClass().getSimpleName());
            if (tag[2] != null)
                assertEquals(name, tag[2], activity.getSupportActionBar().getTitle());
            // Only entries with extras check arguments: the last key and value pair must reach the
            // fragment's arguments unchanged.
            if (tag.length > 3) {
                // The timetable branch hands CLASS_ID on as an int.
                Object arg = hosted().getArguments().get(X + tag[tag.length - 2]);
                // String.valueOf turns the int 1 into "1" to match the table's string value.
                assertEquals(name, tag[tag.length - 1], name.startsWith("AllTeacher") ? String.valueOf(arg) : arg);
            }
        }
    }

    /** Claims back presses while told to. */
    public static class Catcher extends core.base.ui.BaseFragment {
        /**
         * consume decides whether onBackPressed claims the press; presses counts every call.
         */
        boolean consume = true;
        int presses;

        @Override
        public boolean onBackPressed() {
            presses++;
            return consume;
        }
    }

    @Test
    public void upAndBackGoFirstToAHandlingFragment() {
        studentList("Dashboard");
        Catcher catcher = new Catcher();
        // commitNow adds the fragment at once, so it is in the manager before back is pressed.
        activity.getSupportFragmentManager().beginTransaction().add(catcher, "catcher").commitNow();
        activity.onBackPressed();
        shadowOf(activity).clickMenuItem(android.R.id.home);
        // Both back and up reach the fragment first, and while it claims them the activity keeps
        // running.
        assertEquals(2, catcher.presses);
        assertFalse(activity.isFinishing());
        catcher.consume = false;
        shadowOf(activity).clickMenuItem(android.R.id.home);
        // Once the fragment declines, up finishes the activity.
        assertTrue(activity.isFinishing());
    }
}
