/*
 * Tests the homework screens under Robolectric. Each test builds its own Harness because the
 * signed-in role (teacher, admin or parent) differs, and tearDown stops it. Screens are opened
 * with intents that carry EXTRA-prefixed keys. Assertions compare what the views show with the
 * last request the server recorded for a named call, including the ChunkStart paging cursor. The
 * helpers find list rows, dialogs shown as fragments, and the fragment in the pager container.
 */
package com.vellador;

import static com.vellador.Harness.EXTRA;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.vellador.Fragment.NewHomeworkFragment;
import com.vellador.Fragment.PreviousWorkFragment;
import com.vellador.dialog.SubjectPickerDialog;
import com.vellador.model.OptionItem;
import com.vellador.ui.FragmentHolderActivity;
import com.vellador.ui.HomeworkTabActivity;
import com.vellador.ui.widget.ChoiceDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Work lists: HomeworkTabActivity's tabs, PreviousWorkFragment, HomeworkNoticeFragment in homework mode. */
@RunWith(RobolectricTestRunner.class)
public class HomeworkTest {

    /**
     * Every test assigns this before anything else, because tearDown stops it.
     */
    private Harness h;

    @After
    public void tearDown() {
        h.stop();
    }

    private HomeworkTabActivity tabs(int teacherClassId) {
        // DATE false reaches NewHomeworkFragment's arguments unchanged, as the first test checks.
        return h.start(HomeworkTabActivity.class, Harness.intent(HomeworkTabActivity.class, EXTRA + "TEACHER_CLASS_ID", teacherClassId,
                EXTRA + "CLASS_NAME", "VI-A", EXTRA + "TEACHER_ID", "101", EXTRA + "DATE", false));
    }

    /** HomeworkNoticeFragment in homework mode for the signed-in user; studentId 0 sends none. */
    private FragmentHolderActivity homework(int studentId) {
        Intent intent = Harness.intent(FragmentHolderActivity.class, EXTRA + "frag_tag", "HomeworkNoticeFragment",
                "extra_activity_from", "Homework", EXTRA + "CALL_FROM", "ALL");
        // Only a positive id is put, so 0 leaves STUDENT_ID out of the intent entirely.
        if (studentId > 0)
            intent.putExtra(EXTRA + "STUDENT_ID", studentId);
        return h.start(FragmentHolderActivity.class, intent);
    }

    /** Twenty approved works of teacher class 1 dated yesterday, ids 401 to 420. */
    private void addTwentyWorks() {
        // LocalDate prints as ISO yyyy-MM-dd, and a time is added to make the stored date text.
        String day = LocalDate.now().minusDays(1) + " 09:00";
        // The paging tests expect 401, the lowest of these ids, as the cursor once all twenty rows
        // are shown.
        for (int id = 401; id <= 420; id++)
            h.server.data().getAsJsonArray("Works").add(JsonParser.parseString("{WorkId:" + id + ",TeacherClassId:1,Type:'Homework',"
                    + "Title:'Drill',Description:'Drill',Date:'" + day + "',Due:'" + day + "',Created:'" + day + "',ApprovalStatus:1,"
                    + "IsCommentEnabled:false,Attachments:[],SubmittedBy:[],SeenBy:[]}"));
    }

    private static List<String> row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so only
        // on-screen rows can be read.
        return Harness.texts(list.findViewHolderForAdapterPosition(position).itemView);
    }

    private static int rows(Activity a, int id) {
        return ((RecyclerView) a.findViewById(id)).getAdapter().getItemCount();
    }

    /**
     * Scrolls to the top first so that the large scroll always produces a new scroll to the end.
     * The returned ChunkStart is from the latest recorded request, which stays the old one if no
     * new call was made.
     */
    private int scrollToEnd(Activity a, int id, String call) {
        ((RecyclerView) a.findViewById(id)).scrollToPosition(0);
        h.settle();
        ((RecyclerView) a.findViewById(id)).scrollBy(0, 100000);
        h.settle();
        return h.server.lastRequest(call).get("ChunkStart").getAsInt();
    }

    private static Menu menu(Activity a) {
        return ((Toolbar) a.findViewById(R.id.toolbar)).getMenu();
    }

    private static ListView dialogList(AppCompatActivity a, Class<? extends DialogFragment> type) {
        // Uses the first fragment of the given type; its dialog must be an AlertDialog.
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (type.isInstance(f))
                return ((AlertDialog) ((DialogFragment) f).getDialog()).getListView();
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static Fragment shown(HomeworkTabActivity a) {
        // pagerNew holds whichever tab's fragment is current.
        return a.getSupportFragmentManager().findFragmentById(R.id.pagerNew);
    }

    @Test
    public void teacherTabsSwapCreateAndPreviousInPagerNew() throws Exception {
        h = new Harness("teacher");
        HomeworkTabActivity a = tabs(8); // a class without works
        assertEquals("Work - VI-A", a.getSupportActionBar().getTitle());
        TabLayout tabLayout = a.findViewById(R.id.tab_layout);
        assertTrue(shown(a) instanceof NewHomeworkFragment);
        assertEquals(8, shown(a).getArguments().getInt(EXTRA + "TEACHER_CLASS_ID"));
        // The default is true, so this fails when the argument is missing as well as when it is
        // true.
        assertFalse(shown(a).getArguments().getBoolean(EXTRA + "DATE", true));

        tabLayout.getTabAt(1).select();
        h.settle();
        assertTrue(shown(a) instanceof PreviousWorkFragment);
        assertEquals(8, h.server.lastRequest("getPreviousWorks").get("TeacherClassId").getAsInt());
        assertEquals(View.GONE, a.findViewById(R.id.recyclerPreviousWork).getVisibility());
        assertEquals("[Work not found.]", Harness.texts(a.findViewById(R.id.relative_no_record)).toString());
        assertNull(menu(a).findItem(2)); // only the admin adds works from here
    }

    @Test
    public void adminGetsOnlyPreviousWorkWithLegendAndAdd() throws Exception {
        h = new Harness("admin");
        HomeworkTabActivity a = tabs(1);
        TabLayout tabLayout = a.findViewById(R.id.tab_layout);
        // The admin gets a single tab, and the tab strip is hidden.
        assertEquals(1, tabLayout.getTabCount());
        assertEquals(View.GONE, tabLayout.getVisibility());
        assertTrue(shown(a).getArguments().getBoolean(EXTRA + "is_admin"));

        menu(a).performIdentifierAction(1, 0);
        h.settle();
        ListAdapter legend = dialogList(a, ChoiceDialog.class).getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < legend.getCount(); i++)
            titles.add(((OptionItem) legend.getItem(i)).getTitle());
        // Legend entries in the order ChoiceDialog lists them.
        assertEquals("[Homework, Test, Assignment, Save to Calender, Pending for approval, Approved, Not Approved]", titles.toString());

        menu(a).performIdentifierAction(2, 0);
        Intent add = shadowOf(a).getNextStartedActivity();
        // The short class name starts with a dot because the class lies under the app's package.
        assertEquals(".ui.FragmentHolderActivity", add.getComponent().getShortClassName());
        assertEquals(NewHomeworkFragment.TAG, add.getStringExtra(EXTRA + "frag_tag"));
        assertEquals(1, add.getIntExtra(EXTRA + "TEACHER_CLASS_ID", 0));
        assertEquals("VI-A", add.getStringExtra(EXTRA + "CLASS_NAME"));
    }

    @Test
    public void previousWorksShowOpenDetailsAndReloadOnResult() throws Exception {
        h = new Harness("admin");
        HomeworkTabActivity a = tabs(1);
        RecyclerView recycler = a.findViewById(R.id.recyclerPreviousWork);
        assertTrue(row(recycler, 0).containsAll(Arrays.asList("Homework", "Maths - VI-A", "Exercise 4.1, questions 1 to 10.", "Pending for approval")));
        assertTrue(row(recycler, 1).contains("Approved"));

        recycler.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Opened for a result, which the reload step below depends on.
        Intent details = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(".ui.ViewDetailsActivity", details.getComponent().getShortClassName());
        assertEquals(304, details.getIntExtra(EXTRA + "WORK_ID", 0));
        // The -1 default tells a missing extra apart from status 0.
        assertEquals(0, details.getIntExtra(EXTRA + "APPROVAL_STATUS", -1));
        assertEquals("PreviousWorkFragment", details.getStringExtra(EXTRA + "CALL_FROM"));
        // DATE carries the same text the row shows second.
        assertEquals(row(recycler, 0).get(1), details.getStringExtra(EXTRA + "DATE"));
        assertTrue(details.getBooleanExtra(EXTRA + "is_delete", false));

        // the details screen changed work 304: RESULT_OK reloads page 1 in place of the list
        h.server.data().getAsJsonArray("Works").get(3).getAsJsonObject().addProperty("Description", "Exercise 4.2 instead.");
        shadowOf(a).receiveResult(details, Activity.RESULT_OK, null);
        h.settle();
        // ChunkStart -1 means page one. After RESULT_OK the list is loaded again from the start
        // and still holds two rows, rather than appending.
        assertEquals(-1, h.server.lastRequest("getPreviousWorks").get("ChunkStart").getAsInt());
        assertEquals(2, rows(a, R.id.recyclerPreviousWork));
        assertTrue(row(recycler, 0).contains("Exercise 4.2 instead."));
    }

    @Test
    public void previousWorksPageByTheLastWorkIdUntilAShortPage() throws Exception {
        h = new Harness("admin");
        addTwentyWorks();
        HomeworkTabActivity a = tabs(1);
        // A full first page is 20 rows.
        assertEquals(20, rows(a, R.id.recyclerPreviousWork));
        h.failing(() -> scrollToEnd(a, R.id.recyclerPreviousWork, "getPreviousWorks")); // a failed page is asked for again
        // The failed page added nothing.
        assertEquals(20, rows(a, R.id.recyclerPreviousWork));
        // The next page is asked for after the last shown work, 401. It brings two rows (20 + 2 =
        // 22). That page is short, so further scrolling makes no request.
        assertEquals(401, scrollToEnd(a, R.id.recyclerPreviousWork, "getPreviousWorks"));
        assertEquals(22, rows(a, R.id.recyclerPreviousWork));
        int calls = h.server.requestCount();
        scrollToEnd(a, R.id.recyclerPreviousWork, "getPreviousWorks");
        assertEquals(calls, h.server.requestCount());
    }

    @Test
    public void adminStudentListShowsTheStudentsPendingWorks() throws Exception {
        h = new Harness("admin");
        FragmentHolderActivity a = h.start(FragmentHolderActivity.class, Harness.intent(FragmentHolderActivity.class,
                EXTRA + "frag_tag", PreviousWorkFragment.TAG, EXTRA + "STUDENT_ID", 1002, EXTRA + "name", "Diya Patel",
                "extra_activity_from", "Admin Student List"));
        assertEquals("Homework - Diya Patel", a.getSupportActionBar().getTitle());
        JsonObject sent = h.server.lastRequest("getStudentDayReport");
        // get() returns JSON, so a number prints bare and a string would print quoted. This also
        // checks that StudentId goes out as a number.
        assertEquals("1002 PENDING", sent.get("StudentId") + " " + sent.get("EffectiveText").getAsString());
        assertEquals(2, rows(a, R.id.recyclerPreviousWork)); // works 303 and 302
        assertNull(h.server.lastRequest("getPreviousWorks")); // no class works beside them
    }

    @Test
    public void studentWorksPageAndReloadFromPageOneForAPickedSubject() throws Exception {
        h = new Harness("parent");
        addTwentyWorks();
        FragmentHolderActivity a = homework(1001);
        // The parent's student id is sent when loading subjects.
        assertEquals("1001", h.server.lastRequest("getSubjectsForStudent").get("StudentId").getAsString());
        assertEquals(20, rows(a, R.id.recyclerview));
        Harness.network(false); // a page not asked for offline is asked for on the next scroll
        // Offline, the scroll makes no getWorks call, so the last request is still page one's -1.
        assertEquals(-1, scrollToEnd(a, R.id.recyclerview, "getWorks"));
        Harness.network(true);
        assertEquals(401, scrollToEnd(a, R.id.recyclerview, "getWorks"));
        // The second page brings four rows: 20 + 4 = 24.
        assertEquals(24, rows(a, R.id.recyclerview));

        a.findViewById(R.id.fab).performClick();
        h.settle();
        ListView subjects = dialogList(a, SubjectPickerDialog.class);
        // Five entries with All at position 0, so Science is at position 3.
        assertEquals(5, subjects.getCount());
        assertEquals("Science", subjects.getAdapter().getItem(3));
        // A click with a null view, at position 3 with id 3.
        subjects.performItemClick(null, 3, 3);
        h.settle();
        JsonObject sent = h.server.lastRequest("getWorks");
        // Both values print bare, so they are numbers. A picked subject restarts paging from page
        // one.
        assertEquals("3 -1", sent.get("SubjectId") + " " + sent.get("ChunkStart"));
        assertEquals(1, rows(a, R.id.recyclerview)); // WorkDetailsTest opens a row of this list
    }

    @Test
    public void aPickedSubjectIsSentByItsIdAndCheckedWhenThePickerOpensAgain() throws Exception {
        h = new Harness("parent");
        // Edits the seeded parent session, then writes the preferences again so the app sees the
        // new student and class.
        JsonObject rohan = h.server.data().getAsJsonObject("Sessions").getAsJsonObject("parent");
        rohan.addProperty("StudentId", "1005");
        rohan.addProperty("ClassId", "2");
        h.session("parent");
        String day = LocalDate.now().minusDays(1) + " 09:00";
        // Work 309 belongs to teacher class 8. The Social Studies list below must show it.
        h.server.data().getAsJsonArray("Works").add(JsonParser.parseString("{WorkId:309,TeacherClassId:8,Type:'Homework',Title:'Map work',"
                + "Description:'Mark the rivers.',Date:'" + day + "',Due:'" + day + "',Created:'" + day + "',ApprovalStatus:1,"
                + "IsCommentEnabled:false,Attachments:[],SubmittedBy:[],SeenBy:[]}"));
        FragmentHolderActivity a = homework(1005); // VII-A: All, English 1, Maths 2, Science 3, Social Studies 5
        a.findViewById(R.id.fab).performClick();
        h.settle();
        ListView subjects = dialogList(a, SubjectPickerDialog.class);
        assertEquals("Social Studies", subjects.getAdapter().getItem(4));
        subjects.performItemClick(null, 4, 4);
        h.settle();
        // Position 4 becomes subject id 5, so the id is sent, not the position.
        assertEquals(5, h.server.lastRequest("getWorks").get("SubjectId").getAsInt());
        assertTrue(row(a.findViewById(R.id.recyclerview), 0).contains("Mark the rivers."));

        a.findViewById(R.id.fab).performClick();
        h.settle();
        // Opening the picker again checks the earlier pick.
        assertEquals(4, dialogList(a, SubjectPickerDialog.class).getCheckedItemPosition());
    }

    @Test
    public void withoutExtrasTheTeacherGetsTheCreateTab() throws Exception {
        h = new Harness("teacher");
        // With no extras, the title has no class name.
        HomeworkTabActivity a = h.start(HomeworkTabActivity.class, Harness.intent(HomeworkTabActivity.class));
        assertEquals("Work", a.getSupportActionBar().getTitle());
        assertTrue(shown(a) instanceof NewHomeworkFragment);
    }

    @Test
    public void workListsLeftWhileTheyLoadShowNothing() throws Exception {
        h = new Harness("admin");
        // Each screen goes through its whole lifecycle while its calls hang, and the calls fail
        // only after it is destroyed. Those late failures must raise no toast.
        h.leaveWhileCalling(HomeworkTabActivity.class, Harness.intent(HomeworkTabActivity.class, EXTRA + "TEACHER_CLASS_ID", 1));
        h.leaveWhileCalling(FragmentHolderActivity.class, Harness.intent(FragmentHolderActivity.class, EXTRA + "frag_tag", "HomeworkNoticeFragment",
                "extra_activity_from", "Homework", EXTRA + "CALL_FROM", "ALL"));
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void teacherGetsTheClassSubjectsAndOwnWorks() throws Exception {
        h = new Harness("teacher");
        FragmentHolderActivity a = homework(0);
        // Without STUDENT_ID, the subjects come from the class and the works are asked for by the
        // teacher's entity id.
        assertEquals("1", h.server.lastRequest("getSubjects").get("ClassId").getAsString());
        assertNull(h.server.lastRequest("getSubjectsForStudent"));
        assertEquals("101", h.server.lastRequest("getWorks").get("EntityId").getAsString());
        assertEquals(3, rows(a, R.id.recyclerview));
    }
}
