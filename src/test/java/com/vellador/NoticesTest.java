/*
 * Robolectric tests for the notice screens, each run against a Harness whose server keeps notices
 * in a shared JSON data object and records the last request of each call. A test starts a screen
 * with intent extras, lets pending work finish with settle, then checks the request the screen
 * sent, the rows it drew and the intent it started. Where a result matters, it is fed back with
 * receiveResult so the reload can be checked. Helpers read rows from a RecyclerView, add or look
 * up notices in the server data, and format dates the way the rows show them.
 */
package com.vellador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.vellador.Fragment.NewNoticeFragment;
import com.vellador.Fragment.PreviousNoticeFragment;
import com.vellador.ui.FragmentHolderActivity;
import com.vellador.ui.NoticeSeenActivity;
import com.vellador.ui.NoticeTabActivity;
import com.vellador.ui.ViewDetailsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** Issue 7 jobs 1-4: NoticeTabActivity, PreviousNoticeFragment, HomeworkNoticeFragment (notices), ViewDetailsActivity. */
@RunWith(RobolectricTestRunner.class)
public class NoticesTest {

    /**
     * Prefix for most extra keys, which are built as X plus a name; the key extra_activity_from is
     * always used bare.
     */
    private static final String X = Harness.EXTRA;
    /**
     * Created fresh by each test with the user type it needs, so the logged-in role differs from
     * test to test.
     */
    private Harness h;

    @After
    public void tearDown() {
        // h stays null if a test fails before assigning it; the check keeps tearDown from throwing
        // and hiding the first error.
        if (h != null)
            h.stop();
    }

    // ---------------------------------------------------------------- helpers

    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        // Only rows with a bound view holder are read, so rows off screen are skipped and the
        // result can be shorter than the adapter's item count; the lists it is used on hold at
        // most three rows.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++)
            if (list.findViewHolderForAdapterPosition(i) != null)
                titles.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.txtNoticeTitle)).getText().toString());
        return titles;
    }

    /** The screen's action bar menu (its items as the toolbar shows them). */
    private static Menu menu(AppCompatActivity a) {
        // Items are then looked up on the toolbar by id, as the tests do with ids 1, 2 and 3, so a
        // visibility check reads the toolbar's own menu.
        return ((Toolbar) a.findViewById(R.id.toolbar)).getMenu();
    }

    /** Adds school-wide notices 301.. dated the given day, each with one attachment. */
    private void addSchoolNotices(int count, LocalDate day) {
        JsonArray notices = h.server.data().getAsJsonArray("Notices");
        // Writes happen under the lock on the data object, the same lock notice() and the tests
        // take, so other code locking it never sees the array halfway through a change.
        synchronized (h.server.data()) {
            // For count 17 this adds ids 301 to 317, titled Notice 1 to Notice 17; each has Date
            // day, Created one day earlier and one attachment, which is why a row shows a Created
            // date and Attachments: 1.
            for (int k = 1; k <= count; k++)
                notices.add(JsonParser.parseString("{NoticeId: " + (300 + k) + ", Type: 'Notice', Title: 'Notice " + k + "', Description: 'Text "
                        + k + "', Date: '" + day + "', Created: '" + day.minusDays(1) + "', For: 'School', ClassIds: [], StudentIds: [], CreatedBy: '1',"
                        + " IsCommentEnabled: false, Attachments: [{FileName: 'sports.png', FileType: 'png'}], SeenBy: []}"));
        }
    }

    /**
     * Linear search of the live Notices array by NoticeId; the object returned is the stored one,
     * so a change made to it changes the server data.
     */
    private JsonObject notice(int id) {
        synchronized (h.server.data()) {
            for (JsonElement e : h.server.data().getAsJsonArray("Notices"))
                if (e.getAsJsonObject().get("NoticeId").getAsInt() == id)
                    return e.getAsJsonObject();
        }
        // Null when no notice has the id, which the delete test uses to show the notice is gone.
        return null;
    }

    /**
     * Gives text such as Jun 12, 2024; Locale.US keeps the month abbreviation English whatever the
     * JVM's default locale is.
     */
    private static String shown(LocalDate day) {
        return day.format(DateTimeFormatter.ofPattern("MMM dd, yyyy", Locale.US));
    }

    /**
     * The stored Date and Created fields are ISO strings such as 2024-06-12, which LocalDate.parse
     * reads as they are; an unknown id throws, because notice returns null.
     */
    private LocalDate dateOf(int id, String key) {
        return LocalDate.parse(notice(id).get(key).getAsString());
    }

    // ---------------------------------------------------------------- NoticeTabActivity

    @Test
    public void adminFromTeacherTimetableSeesOnlyThatTeachersPreviousNoticesAndCanAddOne() throws Exception {
        // An admin coming from a teacher's timetable: the extras name teacher 101 and teacher
        // class 1, and extra_activity_from marks the entry.
        h = new Harness("admin");
        NoticeTabActivity a = h.start(NoticeTabActivity.class, Harness.intent(NoticeTabActivity.class, X + "TEACHER_CLASS_ID", 1,
                X + "TEACHER_ID", "101", X + "USer_TEACHER_ID", "101", X + "CLASS_ID", 1, X + "SELECTED_DATE", "Jun 12, 2024",
                X + "CLASS_NAME", "VI-A", "extra_activity_from", "AdminTeacherNotice", X + "DATE", true));

        // The class name from CLASS_NAME is appended to the title.
        assertEquals("Announcements - VI-A", a.getSupportActionBar().getTitle());
        // In this mode there are no tabs; the Previous list sits alone in the pagerNew container.
        assertEquals(View.GONE, a.findViewById(R.id.tab_layout).getVisibility());
        Fragment f = a.getSupportFragmentManager().findFragmentById(R.id.pagerNew);
        assertTrue(f instanceof PreviousNoticeFragment);
        assertTrue(f.getArguments().getBoolean(X + "is_admin"));
        // The string extra AdminTeacherNotice reaches the fragment as a true boolean under the
        // same key.
        assertTrue(f.getArguments().getBoolean("extra_activity_from"));
        // The list is fetched for teacher 101 rather than for the admin; an admin without this
        // entry instead gets getUserNotices with its own UserId 1, as a later test shows.
        JsonObject request = h.server.lastRequest("getTeacherClassNotices");
        assertEquals(101, request.get("UserId").getAsInt());
        assertEquals(1, request.get("TeacherClassId").getAsInt());
        assertEquals(Arrays.asList("Uniform check", "Parent teacher meeting"), titles(a.findViewById(R.id.list)));

        // Item 2 is the add action; performIdentifierAction runs it as a tap would.
        assertTrue(menu(a).findItem(2).isVisible());
        menu(a).performIdentifierAction(2, 0);
        Intent add = shadowOf(a).getNextStartedActivity();
        assertEquals(NewNoticeFragment.TAG, add.getStringExtra(X + "frag_tag"));
        assertEquals("101", add.getStringExtra(X + "TEACHER_ID"));
        // Starting the holder with the captured intent checks that the add screen gets the class
        // id and the admin flag from the extras the tab screen passed on.
        FragmentHolderActivity holder = h.start(FragmentHolderActivity.class, add);
        assertEquals("Notice - VI-A", holder.getSupportActionBar().getTitle());
        Fragment created = holder.getSupportFragmentManager().findFragmentByTag(NewNoticeFragment.TAG);
        assertEquals(1, created.getArguments().getInt(X + "CLASS_ID"));
        assertTrue(created.getArguments().getBoolean(X + "is_admin"));
    }

    @Test
    public void withoutExtrasTheTeacherGetsTheCreateTab() throws Exception {
        // With no extras, a teacher gets only the create form and a title with no class suffix.
        h = new Harness("teacher");
        NoticeTabActivity a = h.start(NoticeTabActivity.class, Harness.intent(NoticeTabActivity.class));
        assertEquals("Announcements", a.getSupportActionBar().getTitle());
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.pagerNew) instanceof NewNoticeFragment);
    }

    @Test
    public void teacherGetsCreateAndPreviousTabsAndAnEmptyClassShowsNoRecord() throws Exception {
        h = new Harness("teacher");
        // The same kind of extras as the admin case, plus SUBID and CALL_FROM, but with a teacher
        // login, which brings the tab row.
        NoticeTabActivity a = h.start(NoticeTabActivity.class, Harness.intent(NoticeTabActivity.class, X + "TEACHER_CLASS_ID", 2,
                X + "CLASS_ID", 2, X + "SELECTED_DATE", "Jun 12, 2024", X + "CLASS_NAME", "VII-A", X + "SUBID", "2",
                X + "TEACHER_ID", "101", X + "USer_TEACHER_ID", "101", "extra_activity_from", "AdminTeacherNotice", X + "CALL_FROM", "Dashboard"));

        TabLayout tabs = a.findViewById(R.id.tab_layout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Create", tabs.getTabAt(0).getText());
        assertEquals("Previous", tabs.getTabAt(1).getText());
        // Both tabs show their fragment in the same pagerNew container, so the fragment found
        // there is the one for the selected tab.
        Bundle create = a.getSupportFragmentManager().findFragmentById(R.id.pagerNew).getArguments();
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.pagerNew) instanceof NewNoticeFragment);
        assertEquals("2", create.getString(X + "SUBID"));
        assertEquals(2, create.getInt(X + "TEACHER_CLASS_ID"));

        // Selecting tab 1 swaps in the Previous fragment; settle lets the fragment transaction and
        // its request finish before the checks.
        tabs.getTabAt(1).select();
        h.settle();
        Fragment previous = a.getSupportFragmentManager().findFragmentById(R.id.pagerNew);
        assertTrue(previous instanceof PreviousNoticeFragment);
        assertTrue(previous.getArguments().getBoolean(X + "APPROVAL_STATUS"));
        // The SUBID given to the Create tab is not passed on to the Previous tab.
        assertFalse(previous.getArguments().containsKey(X + "SUBID"));
        JsonObject request = h.server.lastRequest("getTeacherClassNotices");
        assertEquals(101, request.get("UserId").getAsInt());
        assertEquals(2, request.get("TeacherClassId").getAsInt());
        // Teacher class 2 has no notices, so the no-record layout replaces the list and shows the
        // not-found text.
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_no_record).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.list).getVisibility());
        assertEquals("Notice not found.", ((TextView) a.findViewById(R.id.text_view)).getText().toString());
    }

    // ---------------------------------------------------------------- PreviousNoticeFragment

    @Test
    public void parentNoticesArePagedByTheLastWorkIdAndReloadFromPageOneAfterAChange() throws Exception {
        h = new Harness("teacher");
        // Adds 17 notices dated today to the notices the harness already holds, so the list needs
        // more than one page.
        addSchoolNotices(17, LocalDate.now());
        FragmentHolderActivity a = h.start(FragmentHolderActivity.class, Harness.intent(FragmentHolderActivity.class,
                X + "frag_tag", "PreviousNoticeFragment", X + "PARENT_ID", "502", X + "name", "Diya Patel"));

        // The name extra is appended to the title.
        assertEquals("Notice - Diya Patel", a.getSupportActionBar().getTitle());
        JsonObject request = h.server.lastRequest("getParentNotices");
        assertEquals("502", request.get("Id").getAsString());
        assertEquals(2, request.get("UserTypeId").getAsInt());
        // ChunkStart -1 asks for the first page; later pages send the id of the last row already
        // shown.
        assertEquals(-1, request.get("ChunkStart").getAsInt());
        RecyclerView list = a.findViewById(R.id.list);
        // A page holds 20 rows; the first is Notice 17, id 317, and its texts are title, date,
        // description, created date and attachment count, in that order.
        assertEquals(20, list.getAdapter().getItemCount());
        assertEquals(Arrays.asList("Notice 17", shown(LocalDate.now()), "Text 17", "Created " + shown(LocalDate.now().minusDays(1)), "Attachments: 1"),
                Harness.texts(list.findViewHolderForAdapterPosition(0).itemView));

        h.failing(() -> list.scrollBy(0, 100000)); // a failed page is asked for again on the next scroll
        // failing ran the scroll while server calls failed, so no rows were added and the count is
        // still 20.
        assertEquals(20, list.getAdapter().getItemCount());
        // Scrolling back to the top first lets the next long scroll reach the end again and start
        // the load anew.
        list.scrollToPosition(0);
        h.settle();
        list.scrollBy(0, 100000);
        h.settle();
        // 205 is the id of the 20th row of the first page, so paging goes by id rather than by
        // offset; the three notices left bring the count to 23.
        assertEquals(205, h.server.lastRequest("getParentNotices").get("ChunkStart").getAsInt());
        assertEquals(23, list.getAdapter().getItemCount());

        list.scrollToPosition(0);
        h.settle();
        // The top row is id 317; tapping it starts details for a result.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(317, open.getIntExtra(X + "WORK_ID", 0));
        // Returning RESULT_OK reloads from the first page: ChunkStart is -1 again, and the list
        // goes back to 20 rows instead of keeping the 23 already loaded.
        shadowOf(a).receiveResult(open, Activity.RESULT_OK, null);
        h.settle();
        assertEquals(-1, h.server.lastRequest("getParentNotices").get("ChunkStart").getAsInt());
        // A parent's list never calls the teacher-class endpoint, even when it reloads.
        assertNull(h.server.lastRequest("getTeacherClassNotices"));
        assertEquals(20, list.getAdapter().getItemCount());
    }

    @Test
    public void noticesLeftWhileTheyLoadShowNothing() throws Exception {
        h = new Harness("teacher");
        // leaveWhileCalling leaves the screen while its first notice request is still pending.
        h.leaveWhileCalling(FragmentHolderActivity.class, Harness.intent(FragmentHolderActivity.class,
                X + "frag_tag", "PreviousNoticeFragment", X + "PARENT_ID", "502"));
        // No toast appears for a reply that arrives after the screen is gone.
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void adminOpensOwnNoticeDeletesItAndTheListReloads() throws Exception {
        // An admin without extra_activity_from: the tab screen lists the admin's own notices.
        h = new Harness("admin");
        NoticeTabActivity a = h.start(NoticeTabActivity.class, Harness.intent(NoticeTabActivity.class, X + "TEACHER_CLASS_ID", 1,
                X + "CLASS_ID", 1, X + "SELECTED_DATE", "Jun 12, 2024", X + "CLASS_NAME", "VI-A", X + "TEACHER_ID", "101", X + "USer_TEACHER_ID", "101"));
        // UserId here is the admin's own id, 1, not the TEACHER_ID extra.
        assertEquals("1", h.server.lastRequest("getUserNotices").get("UserId").getAsString());
        RecyclerView list = a.findViewById(R.id.list);
        assertEquals(Arrays.asList("Fee reminder", "Sports day", "Summer vacation"), titles(list));

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        // Only the low 16 bits are compared, so bits the framework adds above them when a fragment
        // starts the request don't affect the check; 102 is the code this list uses for notice
        // details.
        assertEquals(102, started.requestCode & 0xffff);
        Intent open = started.intent;
        assertEquals("NOTICE", open.getStringExtra(X + "TYPE"));
        assertEquals(206, open.getIntExtra(X + "WORK_ID", 0));
        // The DATE extra carries the notice's stored Date in the row format.
        assertEquals(shown(dateOf(206, "Date")), open.getStringExtra(X + "DATE"));

        // Details is started as a separate activity from the captured intent; there the admin sees
        // item 1, the delete action, on this notice.
        ViewDetailsActivity details = h.start(ViewDetailsActivity.class, open);
        assertEquals("Announcements", details.getSupportActionBar().getTitle());
        assertEquals("Last date for the quarterly fee is the 20th.", ((TextView) details.findViewById(R.id.txtContent)).getText().toString());
        assertEquals("Fee reminder", ((TextView) details.findViewById(R.id.txtTitleDetail)).getText().toString());
        assertTrue(menu(details).findItem(1).isVisible());
        menu(details).performIdentifierAction(1, 0);
        // Delete asks for confirmation first; the positive button sends deleteNotice.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        h.settle();
        assertEquals(206, h.server.lastRequest("deleteNotice").get("NoticeId").getAsInt());
        // Null here shows the server removed the notice from its data.
        assertNull(notice(206));
        assertEquals("Notice deleted successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(details.isFinishing());
        // Details finishes with RESULT_OK, which is the signal the list reloads on.
        assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());

        // The list is handed the same result by hand, as it would get it on return from details.
        shadowOf(a).receiveResult(open, Activity.RESULT_OK, null);
        h.settle();
        // The reload starts from the first page and no longer holds Fee reminder.
        assertEquals(-1, h.server.lastRequest("getUserNotices").get("ChunkStart").getAsInt());
        assertEquals(Arrays.asList("Sports day", "Summer vacation"), titles(list));
    }

    // ---------------------------------------------------------------- HomeworkNoticeFragment (notices)

    private FragmentHolderActivity noticeList(String effectiveText) {
        // Opens HomeworkNoticeFragment in notice mode for student 1001; effectiveText goes in as
        // CALL_FROM and comes back in the request as EffectiveText.
        return h.start(FragmentHolderActivity.class, Harness.intent(FragmentHolderActivity.class, X + "frag_tag", "HomeworkNoticeFragment",
                "extra_activity_from", "Notice", X + "CALL_FROM", effectiveText, X + "STUDENT_ID", 1001));
    }

    @Test
    public void upcomingNoticesFromTomorrowOpenDetailsThatMarkTheNoticeSeen() throws Exception {
        h = new Harness("parent");
        FragmentHolderActivity a = noticeList("Upcoming");

        JsonObject request = h.server.lastRequest("getNotices");
        // Upcoming sends tomorrow's date as EffectiveDate, in the shown format; ALL sends today's
        // instead.
        assertEquals(shown(LocalDate.now().plusDays(1)), request.get("EffectiveDate").getAsString());
        assertEquals("Upcoming", request.get("EffectiveText").getAsString());
        assertEquals(1001, request.get("StudentId").getAsInt());
        RecyclerView list = a.findViewById(R.id.recyclerview);
        assertEquals(Arrays.asList("Uniform check", "Sports day"), titles(list));

        // This list starts details with a plain startActivity, not for a result as the Previous
        // list does.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(ViewDetailsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(207, open.getIntExtra(X + "WORK_ID", 0));
        assertEquals(shown(dateOf(207, "Date")), open.getStringExtra(X + "DATE"));

        // Opening details as a parent sends updateNoticeSeen with the student id and adds
        // Student:1001 to the notice's SeenBy array.
        ViewDetailsActivity details = h.start(ViewDetailsActivity.class, open);
        assertEquals("Announcements", details.getSupportActionBar().getTitle());
        assertEquals("NOTICE", ((TextView) details.findViewById(R.id.txtType)).getText().toString());
        assertEquals("Uniform check tomorrow in the first period.", ((TextView) details.findViewById(R.id.txtContent)).getText().toString());
        assertEquals(shown(dateOf(207, "Date")), ((TextView) details.findViewById(R.id.txtDummyDate)).getText().toString());
        assertEquals("1001", h.server.lastRequest("updateNoticeSeen").get("Id").getAsString());
        assertEquals("Student:1001", notice(207).getAsJsonArray("SeenBy").get(0).getAsString());
    }

    @Test
    public void allSendsTodayAndPagesByTheLastWorkId() throws Exception {
        h = new Harness("parent");
        // Adds 17 notices dated five days ago, enough to fill more than one page under ALL.
        addSchoolNotices(17, LocalDate.now().minusDays(5));
        FragmentHolderActivity a = noticeList("ALL");

        JsonObject request = h.server.lastRequest("getNotices");
        assertEquals(shown(LocalDate.now()), request.get("EffectiveDate").getAsString());
        assertEquals(-1, request.get("ChunkStart").getAsInt());
        RecyclerView list = a.findViewById(R.id.recyclerview);
        // The first page holds 20 rows.
        assertEquals(20, list.getAdapter().getItemCount());

        list.scrollBy(0, 100000);
        h.settle();
        // 202 is the id of the 20th row shown, and one notice remains, giving 21 rows.
        assertEquals(202, h.server.lastRequest("getNotices").get("ChunkStart").getAsInt());
        assertEquals(21, list.getAdapter().getItemCount());
    }

    // ---------------------------------------------------------------- ViewDetailsActivity by id

    @Test
    public void noticeByIdShowsItsDetailsAttachmentsAndRecipientsAndOpensWhoSawIt() throws Exception {
        h = new Harness("admin");
        // Adds two attachments to notice 204, one with no FileType, under the data lock.
        synchronized (h.server.data()) {
            notice(204).getAsJsonArray("Attachments").add(JsonParser.parseString("{FileName: 'holiday.png', FileType: 'png'}"));
            notice(204).getAsJsonArray("Attachments").add(JsonParser.parseString("{FileName: 'minutes'}")); // a file of no known type
        }
        // Opened by ID rather than by WORK_ID, details fetches the notice with getNoticeDetails
        // before filling its views.
        ViewDetailsActivity a = h.start(ViewDetailsActivity.class, Harness.intent(ViewDetailsActivity.class, X + "ID", 204, X + "CALL_FROM", "Notice"));

        assertEquals(204, h.server.lastRequest("getNoticeDetails").get("NoticeId").getAsInt());
        // Opened this way, the title is NOTICE, not Announcements as when details is opened from a
        // list.
        assertEquals("NOTICE", a.getSupportActionBar().getTitle());
        assertEquals("Reminder", ((TextView) a.findViewById(R.id.txtType)).getText().toString());
        assertEquals("Please return the library books by Friday.", ((TextView) a.findViewById(R.id.edtContent)).getText().toString());
        assertEquals(shown(dateOf(204, "Date")), ((TextView) a.findViewById(R.id.txtDummyDate)).getText().toString());
        assertEquals(shown(dateOf(204, "Created")), ((TextView) a.findViewById(R.id.txtDummyDateCreated)).getText().toString());
        assertEquals(2, ((ViewGroup) a.findViewById(R.id.llImage)).getChildCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.text_detail_2).getVisibility());

        assertEquals("Sent to Students", ((TextView) a.findViewById(R.id.text_send_to)).getText().toString());
        ViewGroup sentTo = a.findViewById(R.id.layout_send_to);
        // There is one row per recipient: Aarav Kumar's row has a photo, while Diya Patel's falls
        // back to the person_image_empty drawable.
        assertEquals(2, sentTo.getChildCount());
        assertEquals(Arrays.asList("Aarav Kumar"), Harness.texts(sentTo.getChildAt(0)));
        assertNotNull(((ImageView) sentTo.getChildAt(0).findViewById(R.id.imgKid)).getDrawable());
        assertEquals(Arrays.asList("Diya Patel"), Harness.texts(sentTo.getChildAt(1)));
        assertEquals(R.drawable.person_image_empty,
                shadowOf(((ImageView) sentTo.getChildAt(1).findViewById(R.id.imgKid)).getDrawable()).getCreatedFromResId());

        // Item 1, delete, is hidden here, while item 3 opens the list of who has seen notice 204.
        assertFalse(menu(a).findItem(1).isVisible());
        assertTrue(menu(a).findItem(3).isVisible());
        menu(a).performIdentifierAction(3, 0);
        Intent seen = shadowOf(a).getNextStartedActivity();
        assertEquals(NoticeSeenActivity.class.getName(), seen.getComponent().getClassName());
        assertEquals(204, seen.getIntExtra(X + "ID", 0));
    }

    @Test
    public void noticeByIdThatIsGoneShowsTheServersMessage() throws Exception {
        h = new Harness("teacher");
        h.start(ViewDetailsActivity.class, Harness.intent(ViewDetailsActivity.class, X + "ID", 999, X + "CALL_FROM", "Notice"));
        // Id 999 is not in the data; the server's error message is shown as a toast.
        assertEquals("No such notice.", ShadowToast.getTextOfLatestToast());
    }
}
