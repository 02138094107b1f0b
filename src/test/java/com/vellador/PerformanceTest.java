/*
 * Robolectric tests for the performance screens: a grid of subjects, and a results table for a
 * student, a class or a term. Each test picks a role with a Harness, starts a screen with extras
 * naming the entry, class, subject and student, then reads the request sent and the table's
 * visible texts row by row. Returning RESULT_OK from the add-test screen reloads the table. With
 * the network off, the table is built from a JSON extra and no request is sent.
 */
package com.vellador;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.vellador.ui.AddTestActivity;
import com.vellador.ui.PerformanceActivity;
import com.vellador.ui.PerformanceTabActivity;
import com.vellador.utils.AppUtils;
import com.vellador.utils.DateUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Issue 9: PerformanceActivity, PerformanceTabActivity and TestSubjectDetailFragment against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PerformanceTest {

    /**
     * FROM is the bare entry key; its value, together with the user type, picks which call a
     * screen makes.
     */
    private static final String X = Harness.EXTRA, FROM = "extra_activity_from";
    private Harness h;

    @After
    public void tearDown() {
        h.stop();
    }

    /**
     * Reads one parameter of the last request of the named call, as a string.
     */
    private String sent(String call, String key) {
        return h.server.lastRequest(call).get(key).getAsString();
    }

    private PerformanceActivity subjects(Object... extras) {
        return h.start(PerformanceActivity.class, Harness.intent(PerformanceActivity.class, extras));
    }

    private PerformanceTabActivity results(Object... extras) {
        return h.start(PerformanceTabActivity.class, Harness.intent(PerformanceTabActivity.class, extras));
    }

    @Test
    public void parentGridListsTheStudentsSubjectsAndATapOpensTheirResults() throws Exception {
        h = new Harness("parent");
        // A parent's entry for student 1001 in class 1; the title is the class name.
        PerformanceActivity a = subjects(FROM, "ParentPerformance", X + "CLASS_ID", 1, X + "STUDENT_ID", 1001, X + "CLASS_NAME", "VI-A");
        assertEquals("VI-A", a.getSupportActionBar().getTitle());
        assertEquals("1001", sent("getStudentSubjects", "StudentId"));
        RecyclerView grid = a.findViewById(R.id.recyclerPreviousWork);
        // The grid has two columns, and its texts are read in adapter order.
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(asList("English", "Maths", "Science", "Hindi"), Harness.texts(grid));

        // Position 1 is Maths, subject 2; its id, class and student are passed on as strings,
        // although class and student came in as ints.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(PerformanceTabActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("2", intent.getStringExtra(X + "SUBID"));
        assertEquals("1", intent.getStringExtra(X + "CLASS_ID"));
        assertEquals("1001", intent.getStringExtra(X + "STUDENT_ID"));
    }

    @Test
    public void subjectsFollowTheEntryAndUserTypeAndNoneShowsNotFound() throws Exception {
        h = new Harness("teacher");
        PerformanceActivity a = subjects(FROM, "teacherPerformance", X + "CLASS_ID", 1);
        // A teacher's entry asks for the teacher's own subjects by TeacherId.
        assertEquals("101", sent("getTeacherSubjects", "TeacherId"));
        assertEquals(asList("Maths"), Harness.texts(a.findViewById(R.id.recyclerPreviousWork)));

        h.session("admin");
        // Emptying the second class's SubjectIds leaves the admin's request for class 2 with no
        // subjects.
        h.server.data().getAsJsonArray("Classes").get(1).getAsJsonObject().add("SubjectIds", new JsonArray());
        PerformanceActivity none = subjects(FROM, "TestAdmin", X + "CLASS_ID", 2);
        assertEquals("2", sent("getSubjects", "ClassId"));
        assertEquals(View.VISIBLE, none.findViewById(R.id.relative_no_record).getVisibility());
        assertEquals("Performance not found.", Harness.texts(none.findViewById(R.id.relative_no_record)).get(0));
    }

    @Test
    public void studentResultsShowOneRowPerTestAndTheTermSummary() throws Exception {
        h = new Harness("teacher");
        // Student 1003's results in Maths, from the parent entry but with a teacher session.
        PerformanceTabActivity a = results(FROM, "ParentPerformance", X + "STUDENT_ID", "1003", X + "SUBID", "2", X + "CLASS_ID", "1", X + "SUBJECT", "Maths");
        assertEquals("1003", sent("getAllTests", "StudentId"));
        // Unit Test 1: absent; Unit Test 2: 16.5, second of four; Surprise Test has no marks yet and is left out.
        assertEquals(asList(
                asList("Test Date", "Test Name", "Marks Obt.", "Highest Marks", "Rank", "Total Marks"),
                asList(testDate(5), "Unit Test 1.", "Ab", "22", "-", "25"),
                asList(testDate(6), "Unit Test 2.", "16.5", "19", "2", "20")), table(a));
        assertNull(((Toolbar) a.findViewById(R.id.toolbar)).getMenu().findItem(1)); // no add item on a student's results

        h.session("parent");
        // The Term type under a parent session sends IsParent true to getTermAllTests.
        PerformanceTabActivity term = results(FROM, "ParentPerformance", X + "SUBID", "2", X + "CLASS_ID", "1", X + "TYPE", "Term");
        assertEquals("true", sent("getTermAllTests", "IsParent"));
        // The summary adds up the rows: 54.5 + 55 = 109.5 out of 80 + 100 = 180, and 109.5 / 180
        // is 60.83%.
        assertEquals(asList(
                asList("Subject", "Marks Obt.", "Total Marks"),
                asList("Term 1.", "54.5", "80"),
                asList("Half Yearly.", "55", "100"),
                asList("Obtained Marks = 109.5(60.83%)", "Total Marks = 180.0")), table(term));
    }

    @Test
    public void classResultsShowStatisticsAndTheAddItemReloadsOnReturn() throws Exception {
        h = new Harness("teacher");
        PerformanceTabActivity a = results(FROM, "teacherPerformance", X + "CLASS_ID", "1", X + "SUBID", "2", X + "SUBJECT", "Maths", X + "CLASS_NAME", "VI-A");
        // The teacher's entry loads class-wide results for class 1.
        assertEquals("1", sent("getClassResults", "ClassId"));
        List<List<String>> rows = table(a);
        // Class rows show average, total, lowest and highest marks: Unit Test 1 averaged 19.83 out
        // of 25, with 18.5 lowest and 22 highest.
        assertEquals(asList(testDate(5), "Unit Test 1.", "19.83", "25", "18.5", "22"), rows.get(1));
        assertEquals(asList(testDate(7), "\u25cf Surprise Test.", "0", "10"), rows.get(3)); // not public, no marks yet

        ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(1, 0);
        // The add item, id 1, starts AddTestActivity for a result.
        Intent add = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(AddTestActivity.class.getName(), add.getComponent().getClassName());
        assertEquals("1", add.getStringExtra(X + "CLASS_ID"));
        // Marks entered there for the Surprise Test show once it returns RESULT_OK.
        h.server.data().getAsJsonArray("Tests").get(6).getAsJsonObject().add("Marks", AppUtils.parseJson("{\"1001\":8,\"1002\":6}"));
        shadowOf(a).receiveResult(add, Activity.RESULT_OK, new Intent());
        // Test 7 sits at index 6 and now has marks 8 and 6, so its row shows the average (8 + 6) /
        // 2 = 7.00, the total 10, the lowest 6 and the highest 8.
        assertEquals(asList(testDate(7), "\u25cf Surprise Test.", "7.00", "10", "6", "8"), table(a).get(3));

        h.session("admin");
        // An admin's Term view has its own headings and still offers the add item.
        PerformanceTabActivity term = results(FROM, "TestAdmin", X + "CLASS_ID", "1", X + "SUBID", "2", X + "TYPE", "Term");
        // A Term row hides its date cell, as the header hides the date heading.
        assertEquals(asList(asList("Subject", "Avg.Marks Obt.", "Maximum Marks", "Lowest Marks", "Highest Marks"),
                asList("Term 1.", "54.75", "80", "44", "65.5")), table(term).subList(0, 2));
        assertNotNull(((Toolbar) term.findViewById(R.id.toolbar)).getMenu().findItem(1));
    }

    @Test
    public void withoutNetworkTheResultsPassedInAreShown() throws Exception {
        h = new Harness("teacher");
        // With the network off, the screen reads results from the RESULTS_JSON_KEY extra, shows
        // the no-network toast and sends nothing.
        Harness.network(false);
        String saved = "{\"ClassResults\":[{\"TestID\":\"9\",\"TestTitle\":\"Saved Test\",\"TotalMarks\":\"50\",\"HighestMarks\":\"45\","
                + "\"LowestMarks\":\"20\",\"AvgMarksObtained\":\"33.50\",\"IsFinalize\":true,\"IsPublic\":true,\"DateOfTest\":\"03/01/2024\"}]}";
        PerformanceTabActivity a = results(FROM, "teacherPerformance", X + "CLASS_ID", "1", X + "SUBID", "2", AppUtils.RESULTS_JSON_KEY, saved);
        // DateOfTest 03/01/2024 shows as Mar 01, 2024, and the cells follow the class order of
        // average, total, lowest and highest.
        assertEquals(asList("Mar 01, 2024", "Saved Test.", "33.50", "50", "20", "45"), table(a).get(1));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
        assertEquals(0, h.server.requestCount());
    }

    @Test
    public void aStudentsResultsOpenedWithoutAnEntryLoadTheStudentsTestsAgainAfterAnAddedTest() throws Exception {
        h = new Harness("teacher");
        // With no entry extra, a STUDENT_ID still makes the screen load that student's tests and
        // offer the add item.
        PerformanceTabActivity a = results(X + "STUDENT_ID", "1003", X + "SUBID", "2", X + "CLASS_ID", "1");
        assertEquals(asList(testDate(5), "Unit Test 1.", "Ab", "22", "-", "25"), table(a).get(1));
        ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(1, 0);
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        // The table is a header plus the two tests that have marks.
        assertEquals(3, table(a).size());
        assertEquals(2, h.server.requestCount()); // the student's tests, loaded twice
        // The screen does not fall back to class results.
        assertNull(h.server.lastRequest("getClassResults"));
    }

    /** The stand-in's date of test n, as the table shows it. */
    private String testDate(int testId) {
        // Test n sits at index n - 1 in the Tests array; its yyyy-MM-dd date is converted to the
        // table's format.
        String date = h.server.data().getAsJsonArray("Tests").get(testId - 1).getAsJsonObject().get("Date").getAsString();
        return DateUtils.convertDateFormat("yyyy-MM-dd", date, "MMM dd, yyyy");
    }

    /** The visible texts of each row of the results table. */
    private List<List<String>> table(Activity a) {
        // Settles first, so that a pending load or reload has drawn its rows.
        h.settle();
        ViewGroup table = a.findViewById(R.id.tableLayout1);
        List<List<String>> rows = new ArrayList<>();
        // Each child of tableLayout1 is one row.
        for (int i = 0; i < table.getChildCount(); i++)
            rows.add(Harness.texts(table.getChildAt(i)));
        return rows;
    }
}
