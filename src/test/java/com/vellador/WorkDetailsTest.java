/*
 * Each test builds a Harness for one session (parent, teacher or admin), opens ViewDetailsActivity
 * straight from an intent or by tapping a list row and reopening the intent that tap started, then
 * clicks views and menu items and checks the screen, the started intents and the live data of
 * h.server. The field h is shared by every helper: byId and previousWork create it when it is
 * still null, and otherwise the test creates it, so it must be set before open, click, menuItem or
 * work run. Because a test keeps one harness throughout, changes made through one screen are still
 * there when a later screen of the same test reads them.
 */
package com.vellador;

import static com.vellador.Harness.EXTRA;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.vellador.ui.FragmentHolderActivity;
import com.vellador.ui.HomeworkTabActivity;
import com.vellador.ui.ViewDetailsActivity;
import com.vellador.utils.AppUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Locale;

/** ViewDetailsActivity for works: by id, from the lists, the changes teachers and admins make, attachments. */
@RunWith(RobolectricTestRunner.class)
public class WorkDetailsTest {

    /**
     * Set once per test and reused by every helper, so all screens of a test talk to the same
     * h.server.
     */
    private Harness h;

    @After
    public void tearDown() {
        // Every test sets h before its first screen, so this stops the harness that test made.
        h.stop();
    }

    private ViewDetailsActivity byId(String session, int workId) throws Exception {
        // Only the first call of a test builds the harness. Later calls keep it, so earlier
        // changes carry over: teacherUpdatesOnlyAPendingWorksDescription reopens work 304 and sees
        // the text it saved.
        if (h == null)
            h = new Harness(session);
        // The session is switched on the kept harness, which is how commentsAndSeenMenus looks at
        // the teacher's changes again as a parent.
        h.session(session);
        // This path passes the work under the key ID with CALL_FROM "Work". The approval and video
        // tests use WORK_ID with other CALL_FROM values instead.
        return open(Harness.intent(ViewDetailsActivity.class, EXTRA + "ID", workId, EXTRA + "CALL_FROM", "Work"));
    }

    /**
     * Takes either an intent built here or one captured from a list tap, so both ways of reaching
     * the screen go through the same start.
     */
    private ViewDetailsActivity open(Intent intent) {
        return h.start(ViewDetailsActivity.class, intent);
    }

    /** What a tap on a teacher's PREVIOUS tab opens: in teacher class 1 row 0 is work 304 (pending), row 1 work 301. */
    private Intent previousWork(int teacherClassId, int row) throws Exception {
        // A teacher session is made only when no harness exists yet; an existing one keeps its
        // current session.
        if (h == null)
            h = new Harness("teacher");
        HomeworkTabActivity tabs = h.start(HomeworkTabActivity.class, Harness.intent(HomeworkTabActivity.class,
                EXTRA + "TEACHER_CLASS_ID", teacherClassId, EXTRA + "CLASS_NAME", "VI-A"));
        ((TabLayout) tabs.findViewById(R.id.tab_layout)).getTabAt(1).select();
        // The row must be laid out before the tap, because findViewHolderForAdapterPosition gives
        // null for a row that has no view holder yet, and tap would then throw.
        h.settle();
        return tap(tabs, R.id.recyclerPreviousWork, row);
    }

    /**
     * Returns the intent the row's click started, so the caller can open the detail screen exactly
     * as the list would.
     */
    private static Intent tap(Activity list, int recyclerId, int row) {
        ((RecyclerView) list.findViewById(recyclerId)).findViewHolderForAdapterPosition(row).itemView.performClick();
        return next(list);
    }

    private static Intent next(Activity a) {
        // Robolectric removes the intent it returns from the queue, so every started activity is
        // read once. The two pdf opens in a row each need their own call, and the result is null
        // when nothing was started.
        return shadowOf(a).getNextStartedActivity();
    }

    private void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // The checks after a click read the result code, the finishing state and server data, so
        // the harness is settled first.
        h.settle();
    }

    private void menuItem(Activity a, int id, int dialogButton) {
        // The item is run by its menu id: 1 deletes, 2 handles comments, 3 opens the seen list, as
        // the tests below use them.
        menu(a).performIdentifierAction(id, 0);
        // A dialogButton of 0 means no dialog is expected. Any other value presses that button on
        // the latest dialog, which must be the one this item opened.
        if (dialogButton != 0)
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(dialogButton).performClick();
        h.settle();
    }

    private static Menu menu(Activity a) {
        return ((Toolbar) a.findViewById(R.id.toolbar)).getMenu();
    }

    /** A seeded work (ids 301 to 308, in order) as the stand-in keeps it. */
    private JsonObject work(int id) {
        // Looks the work up by its position, id minus 301, so it depends on the seeded order and
        // would point at the wrong row once a work was removed earlier in the same test. It
        // returns the live object, so changes to it, such as the attachments added in
        // imageAndAudioAttachmentsOpenWhatTheyPointTo, reach the next load.
        return h.server.data().getAsJsonArray("Works").get(id - 301).getAsJsonObject();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String day(int fromToday, String time) {
        // Gives the shown form of a day relative to today: day(-2, "09:40AM") is the date two days
        // back in "MMM dd yyyy" form, then a space and the time. The seed dates are moved so that
        // their anchor day is today, which is why relative days match them. Locale.ENGLISH keeps
        // the month abbreviation the same on any device locale.
        return LocalDate.now().plusDays(fromToday).format(DateTimeFormatter.ofPattern("MMM dd yyyy", Locale.ENGLISH)) + " " + time;
    }

    /**
     * Each child of llImage is one attachment row, and its first child is the part that takes the
     * click.
     */
    private static void clickAttachment(Activity a, int index) {
        ((ViewGroup) ((ViewGroup) a.findViewById(R.id.llImage)).getChildAt(index)).getChildAt(0).performClick();
    }

    /** Installs an app that views pdf files, so the screen has one to open them with. */
    private static void pdfViewer() throws Exception {
        // Without an activity that takes ACTION_VIEW for application/pdf, no app resolves the pdf
        // view intent. This one registers such an activity under a made-up package.
        ComponentName viewer = new ComponentName("org.example.pdf", "org.example.pdf.View");
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(viewer);
        pm.addIntentFilterForActivity(viewer, new IntentFilter(Intent.ACTION_VIEW, "application/pdf"));
    }

    /** Saved under StJospehMukerian/ as the stand-in serves it, and opened through the FileProvider. */
    private static void assertSavedAndOpened(Activity a, String served, String name) throws Exception {
        // The downloaded copy must be byte for byte the file h.server serves, under the
        // StJospehMukerian folder of external storage.
        File saved = new File(Environment.getExternalStorageDirectory(), "StJospehMukerian/" + name);
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/files/" + served).toPath()), Files.readAllBytes(saved.toPath()));
        // The open comes after the save, and each call consumes one started intent.
        Intent view = next(a);
        assertEquals("application/pdf", view.getType());
        // The content URI uses the provider authority and the external root, followed by the same
        // relative path the file was saved under.
        assertEquals("content://com.vellador.provider/external/StJospehMukerian/" + name, view.getData().toString());
    }

    @Test
    public void workByIdShowsItsDetailsAndAParentMarksItSeen() throws Exception {
        // Opening as a parent is what records the child as having seen the work. The check on
        // SeenBy below relies on this.
        ViewDetailsActivity a = byId("parent", 302);
        assertEquals("Work detail", a.getSupportActionBar().getTitle());
        List<String> texts = Harness.texts(a.findViewById(android.R.id.content));
        for (String shown : new String[]{"Essay: My school", "Write 300 words about your school.", "English", "Vikram Singh", "VI-A",
                day(2, "05:00PM"), day(-2, "09:40AM"), "Click here to download solution", "Submit Homework"})
            assertTrue(shown + " in " + texts, texts.contains(shown));
        // The copy icon puts the shown description on the clipboard.
        click(a, R.id.img_copy);
        ClipboardManager clipboard = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Write 300 words about your school.", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Work 302 has one attachment, so llImage holds one row.
        assertEquals(1, ((ViewGroup) a.findViewById(R.id.llImage)).getChildCount());
        // updateWorkSeen adds the student only once, so reopening the work would still leave the
        // single id 1001.
        assertEquals("[1001]", work(302).get("SeenBy").toString());
    }

    @Test
    public void workFromTheStudentsListShowsTheListsExtrasAndIsMarkedSeen() throws Exception {
        h = new Harness("parent");
        FragmentHolderActivity list = h.start(FragmentHolderActivity.class, Harness.intent(FragmentHolderActivity.class,
                EXTRA + "frag_tag", "HomeworkNoticeFragment", "extra_activity_from", "Homework",
                EXTRA + "CALL_FROM", "ALL", EXTRA + "STUDENT_ID", 1001));
        // Row 1 of the student's list is work 303, as the SeenBy check at the end confirms.
        ViewDetailsActivity a = open(tap(list, R.id.recyclerview, 1));
        assertEquals("Test", a.getSupportActionBar().getTitle());
        assertEquals("Quiz on chapter 2; listen to the lesson first.", text(a, R.id.txtContent));
        assertEquals(day(-1, "11:00AM"), text(a, R.id.txtDummyDate));
        assertEquals(View.VISIBLE, a.findViewById(R.id.btnSubmitHomework).getVisibility());
        assertEquals("[1001]", work(303).get("SeenBy").toString());
    }

    @Test
    public void teacherUpdatesOnlyAPendingWorksDescription() throws Exception {
        // Row 0 of teacher class 1 is work 304, which is still pending, so the screen offers
        // Update.
        ViewDetailsActivity a = open(previousWork(1, 0));
        assertEquals("Update", text(a, R.id.btnSave));
        ((EditText) a.findViewById(R.id.edtContent)).setText("Questions 1 to 5 only.");
        click(a, R.id.btnSave);
        // A successful update finishes the screen with RESULT_OK for the list to act on.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
        // Reopening by id on the same harness shows the text that updateWorkDescription stored.
        assertEquals("Questions 1 to 5 only.", text(byId("teacher", 304), R.id.txtContent));

        // Row 1 is work 301, already approved, so neither the save button nor the edit box is
        // shown.
        ViewDetailsActivity approved = open(previousWork(1, 1));
        assertEquals(View.GONE, approved.findViewById(R.id.btnSave).getVisibility());
        assertEquals(View.GONE, approved.findViewById(R.id.edtContent).getVisibility());
    }

    @Test
    public void approveAndRejectAreKept() throws Exception {
        h = new Harness("admin");
        for (int id : new int[]{304, 301}) {
            // The intent carries WORK_ID with CALL_FROM "Approval", which turns the two buttons
            // into Approve and Reject.
            ViewDetailsActivity a = open(Harness.intent(ViewDetailsActivity.class, EXTRA + "WORK_ID", id, EXTRA + "CALL_FROM", "Approval"));
            assertEquals("Approve Reject", text(a, R.id.btnSave) + " " + text(a, R.id.btnCancel));
            // Work 304 is approved through the save button and work 301 is rejected through the
            // cancel button.
            click(a, id == 304 ? R.id.btnSave : R.id.btnCancel);
            assertTrue(a.isFinishing());
        }
        // approveWork stores status 1 and rejectWork stores 2, so the two values join to "1 2".
        assertEquals("1 2", work(304).get("ApprovalStatus") + " " + work(301).get("ApprovalStatus"));
    }

    @Test
    public void deleteAsksFirstThenRemovesTheWork() throws Exception {
        ViewDetailsActivity a = open(previousWork(1, 0));
        assertTrue(menu(a).findItem(1).isVisible());
        // Pressing the negative button must not call deleteWork at all. lastRequest is null only
        // because this harness never received that call.
        menuItem(a, 1, AlertDialog.BUTTON_NEGATIVE);
        assertNull(h.server.lastRequest("deleteWork"));
        menuItem(a, 1, AlertDialog.BUTTON_POSITIVE);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
        // After the delete, getWorkDetails answers "No such work.", and the screen shows that
        // message as a toast.
        byId("teacher", 304);
        assertEquals("No such work.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void commentsAndSeenMenus() throws Exception {
        ViewDetailsActivity a = open(previousWork(1, 0));
        // Work 304 starts with comments off, so item 2 asks first. The positive button calls
        // enableComments, which sets IsCommentEnabled on the work.
        menuItem(a, 2, AlertDialog.BUTTON_POSITIVE); // comments are off: enable them
        assertTrue(work(304).get("IsCommentEnabled").getAsBoolean());
        // With comments on, the same item opens CommentActivity at once, with no dialog, so no
        // button is pressed.
        menuItem(a, 2, 0);
        Intent comments = next(a);
        assertEquals(".ui.CommentActivity", comments.getComponent().getShortClassName());
        assertEquals(304, comments.getIntExtra(EXTRA + "WORK_ID", 0));
        assertTrue(menu(a).findItem(3).isVisible());
        menuItem(a, 3, 0);
        Intent seen = next(a);
        assertEquals(".ui.WorkSeenActivity", seen.getComponent().getShortClassName());
        assertEquals(304, seen.getIntExtra(EXTRA + "ID", 0));

        // a parent gets the comments item where comments are on, as the next load shows, and no seen list
        ViewDetailsActivity parent = byId("parent", 304);
        // The new parent load reads IsCommentEnabled as set above, so the comments item shows.
        assertTrue(menu(parent).findItem(2).isVisible());
        assertFalse(menu(parent).findItem(3).isVisible());
        // Work 303 has comments off, so a parent gets no comments item for it.
        assertFalse(menu(byId("parent", 303)).findItem(2).isVisible());
    }

    @Test
    public void imageAndAudioAttachmentsOpenWhatTheyPointTo() throws Exception {
        h = new Harness("parent");
        // Gson's parseString is lenient, so the unquoted keys and single quotes are accepted.
        // Adding the array replaces any attachments 301 had before the screen loads it.
        work(301).add("Attachments", JsonParser.parseString("[{FileName:'essay_guide.pdf',FileType:'pdf'},{FileName:'worksheet.png',FileType:'png'}]"));
        ViewDetailsActivity a = byId("parent", 301);
        clickAttachment(a, 1);
        Intent slides = next(a);
        assertEquals(".ui.ImageSlideActivtiy", slides.getComponent().getShortClassName());
        // Only the image attachment goes to the slide screen, so the list holds one URL and
        // position 0 points at it, even though the image is the second attachment.
        assertEquals("[" + h.server.baseUrl() + "WorkImages/VEL01/worksheet.png]", slides.getStringArrayListExtra(EXTRA + "IMAGES").toString());
        assertEquals(0, slides.getIntExtra(AppUtils.EXTRA_IMAGE_POSITION, -1));

        a = byId("parent", 303);
        clickAttachment(a, 0);
        h.settle();
        Intent play = next(a);
        assertEquals("audio/*", play.getType());
        assertEquals(h.server.baseUrl() + "WorkImages/VEL01/lesson.m4a", play.getDataString());
    }

    @Test
    public void pdfAndSolutionAreDownloadedOnceAndOpenedThroughTheFileProvider() throws Exception {
        pdfViewer();
        ViewDetailsActivity a = byId("parent", 302);
        clickAttachment(a, 0);
        h.settle();
        assertSavedAndOpened(a, "WorkImages/VEL01/essay_guide.pdf", "essay_guide.pdf");
        // requestCount counts answered requests. It stays the same on the second click, so the
        // file already saved is opened again without downloading it.
        int calls = h.server.requestCount();
        clickAttachment(a, 0);
        assertEquals(calls, h.server.requestCount());
        assertSavedAndOpened(a, "WorkImages/VEL01/essay_guide.pdf", "essay_guide.pdf");

        // The solution link downloads from UploadedPdf instead of the work's attachment folder.
        click(a, R.id.textDownload);
        assertSavedAndOpened(a, "UploadedPdf/essay_solution.pdf", "essay_solution.pdf");
        // Once the solution is saved, a fresh load of the work offers to view it instead of
        // downloading it.
        assertEquals("Click here to view solution", text(byId("parent", 302), R.id.textDownload));
    }

    @Test
    public void solutionLinkOfAPreviousWorkDownloadsTheSolution() throws Exception {
        pdfViewer();
        // The same solution link works when the screen is opened from the teacher's list, not by
        // id.
        ViewDetailsActivity a = open(previousWork(3, 0)); // work 302
        click(a, R.id.textDownload);
        assertSavedAndOpened(a, "UploadedPdf/essay_solution.pdf", "essay_solution.pdf");
    }

    @Test
    public void videoStudyLinkAndCopyIconsDoWhatTheySay() throws Exception {
        h = new Harness("parent");
        // The description, video id and study link come from the intent extras, not from a loaded
        // work.
        ViewDetailsActivity a = open(Harness.intent(ViewDetailsActivity.class, EXTRA + "WORK_ID", 307, EXTRA + "CALL_FROM", "Homework",
                EXTRA + "DESCRIPTION", "Watch the video.", AppUtils.EXTRA_VIDEO_ID, "vid0000001", AppUtils.EXTRA_STUDY_LINK, "https://example.org/light"));
        click(a, R.id.imgYouTube);
        // The YouTube icon passes the video id under the key con_is_video_id.
        assertEquals("vid0000001", next(a).getStringExtra("con_is_video_id"));
        click(a, R.id.imgStudyLink);
        assertEquals("https://example.org/light", next(a).getDataString());
        click(a, R.id.img_copy);
        ClipboardManager clipboard = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Watch the video.", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
