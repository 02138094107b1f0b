/*
 * Drives CommentActivity under Robolectric against a Harness whose server holds the thread data
 * and records every request. Each test opens the screen for a session role, acts on rows or the
 * toolbar, and calls settle so server calls and UI updates finish. It then checks the last request
 * of a kind, the server's stored data, toasts and the intents of started screens.
 */
package com.vellador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.vellador.ui.CommentActivity;
import com.vellador.ui.NotificationViewActivity;
import com.vellador.ui.ReplyCommentActivity;
import com.vellador.utils.AppUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** CommentActivity against the stand-in: the thread, posting, deleting, reply/edit and the info item. */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest {

    /**
     * Prefix joined to every extra name; the screen is given, and passes on, its extras under
     * these full keys.
     */
    private static final String X = Harness.EXTRA;
    private Harness h;

    @After
    public void tearDown() {
        // h is null when a test fails before opening the screen; otherwise the one Harness the
        // test used is stopped.
        if (h != null)
            h.stop();
    }

    /**
     * Extras come as alternating names and values. Each call creates a new Harness signed in with
     * the named session ("teacher", "parent" or "admin").
     */
    private CommentActivity open(String session, Object... extras) throws IOException {
        h = new Harness(session);
        return h.start(CommentActivity.class, Harness.intent(CommentActivity.class, extras));
    }

    /** Work 301's thread: comment 1 (Rajesh, with Anita's reply 1), 2 (Anita), 3 (Sunil, private). */
    private CommentActivity work301(String session, Object... more) throws IOException {
        // copyOf pads the four fixed entries with nulls up to the full length, then arraycopy
        // fills the tail; with two more entries the array holds six items.
        Object[] extras = Arrays.copyOf(new Object[]{X + "CALL_FROM", "work", X + "WORK_ID", 301}, 4 + more.length);
        System.arraycopy(more, 0, extras, 4, more.length);
        return open(session, extras);
    }

    private RecyclerView list(CommentActivity a) {
        return a.findViewById(R.id.recycler_view);
    }

    /** The thread's row at the position, scrolled into view. */
    private View row(CommentActivity a, int position) {
        // A RecyclerView binds only rows near the screen, and findViewHolderForAdapterPosition
        // gives null for unbound positions, so the row is scrolled to and laid out first.
        list(a).scrollToPosition(position);
        h.settle();
        return list(a).findViewHolderForAdapterPosition(position).itemView;
    }

    /** Author and text of the thread's last row. */
    private List<String> lastComment(CommentActivity a) {
        // In a row's texts, index 0 is the author, 1 the date and 2 the comment text, as the
        // expected list in showsWorkThreadTitledComments shows.
        List<String> texts = Harness.texts(row(a, list(a).getAdapter().getItemCount() - 1));
        return Arrays.asList(texts.get(0), texts.get(2));
    }

    private void post(CommentActivity a, String text) {
        ((EditText) a.findViewById(R.id.edtAddComment)).setText(text);
        a.findViewById(R.id.imgAddComment).performClick();
        // Lets the addComment call and the list refresh finish before the caller asserts.
        h.settle();
    }

    /** Taps the view, checks the confirm dialog and answers it. */
    private void confirm(View view, boolean yes) {
        view.performClick();
        // The confirmation is taken as the most recent dialog, so the click must open it before
        // this line runs.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Do you want to delete comment ?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(yes ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
        h.settle();
    }

    private boolean stored(String text) {
        // toString covers the whole stored comment, replies included, so a reply's text is found
        // as well.
        for (JsonElement c : h.server.data().getAsJsonArray("Comments"))
            if (c.toString().contains(text))
                return true;
        return false;
    }

    @Test
    public void showsWorkThreadTitledComments() throws IOException {
        CommentActivity a = open("teacher", X + "CALL_FROM", "PreviousWorkFragment", X + "WORK_ID", 301);
        assertEquals("Comments", a.getSupportActionBar().getTitle().toString());
        // A CALL_FROM of PreviousWorkFragment is sent to the server as CommentOn "work".
        assertEquals("work", h.server.lastRequest("getComments").get("CommentOn").getAsString());
        assertEquals(3, list(a).getAdapter().getItemCount());
        // The expected date is four days ago at 18:10 in the screen's format, with two spaces
        // before the time, so the check holds on any day the test runs.
        String date = LocalDate.now().minusDays(4).atTime(18, 10).format(DateTimeFormatter.ofPattern("MMM dd, yyyy  hh:mma", Locale.ENGLISH));
        // Row 0 holds the first comment with its reply inline: author, date, text and the Reply,
        // Edit and Delete actions, then the reply's author, text, Edit and Delete.
        assertEquals(Arrays.asList("Rajesh Kumar", date, "Is question 5 of exercise 3.2 required?", "Reply", "Edit", "Delete",
                "Anita Sharma", "Yes, all questions are required.", "Edit", "Delete"), Harness.texts(row(a, 0)));
        // No comment_from: no info item.
        assertNull(((Toolbar) a.findViewById(R.id.toolbar)).getMenu().findItem(1));
    }

    @Test
    public void emptyNoticeThreadShowsNoRecordAndPullReloads() throws Exception {
        CommentActivity a = open("parent", X + "CALL_FROM", "NoticeFragment", X + "WORK_ID", 202);
        // NoticeFragment is sent as "notice". Work 202 has no comments, so the empty layout
        // replaces the list.
        assertEquals("notice", h.server.lastRequest("getComments").get("CommentOn").getAsString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.layoutNoRecord).getVisibility());
        assertEquals("Comments not found.", ((TextView) a.findViewById(R.id.txtEmpty)).getText().toString());
        assertEquals(View.GONE, list(a).getVisibility());

        // The comment is added on the server side only. The screen shows it only after reloading,
        // which the pull below triggers.
        h.server.data().getAsJsonArray("Comments").add(JsonParser.parseString("{\"Id\":\"9\",\"On\":\"notice\",\"RefId\":202,"
                + "\"Text\":\"Which room?\",\"Date\":\"2024-06-11 10:00\",\"IsPublic\":true,\"ByType\":2,\"ById\":\"502\",\"Replies\":[]}"));
        // A pull ends in the library calling the screen's OnRefreshListener once its spinner
        // animation is over; Robolectric runs no view animations, so the listener is called here.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(a.findViewById(R.id.swipe_layout))).onRefresh();
        h.settle();
        assertEquals(View.GONE, a.findViewById(R.id.layoutNoRecord).getVisibility());
        assertEquals(Arrays.asList("Sunil Patel", "Which room?"), lastComment(a));
    }

    @Test
    public void unknownThreadShowsServerMessage() throws IOException {
        open("teacher", X + "CALL_FROM", "Homework", X + "WORK_ID", 999);
        // An unknown work id makes the server answer with a message, which the screen shows as a
        // toast.
        assertEquals("No such work.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void postsCommentAndShowsIt() throws IOException {
        CommentActivity a = work301("teacher");
        post(a, "Answers are on page 40.");
        JsonObject sent = h.server.lastRequest("addComment");
        // The teacher session posts as id 5101 with user type 3, and IsPublic is true without any
        // checkbox being changed.
        assertEquals("5101", sent.get("LoggedInId").getAsString());
        assertEquals(3, sent.get("UserTypeId").getAsInt());
        assertTrue(sent.get("IsPublic").getAsBoolean());
        assertTrue(stored("Answers are on page 40."));
        // The field is emptied after a successful post, and the new comment becomes the last row.
        assertEquals("", ((EditText) a.findViewById(R.id.edtAddComment)).getText().toString());
        assertEquals(Arrays.asList("Anita Sharma", "Answers are on page 40."), lastComment(a));
    }

    @Test
    public void blankOrRefusedCommentIsNotPosted() throws IOException {
        CommentActivity a = work301("teacher");
        // Whitespace-only text is rejected before any request is sent.
        post(a, "   ");
        assertEquals("Please enter the comment.", ShadowToast.getTextOfLatestToast());
        assertNull(h.server.lastRequest("addComment"));

        // Turning comments off on the first work makes the server refuse the next post. The typed
        // text stays in the field and nothing is stored.
        h.server.data().getAsJsonArray("Works").get(0).getAsJsonObject().addProperty("IsCommentEnabled", false);
        post(a, "Hello");
        assertEquals("Comments are not enabled here.", ShadowToast.getTextOfLatestToast());
        assertEquals("Hello", ((EditText) a.findViewById(R.id.edtAddComment)).getText().toString());
        assertFalse(stored("Hello"));
    }

    @Test
    public void parentChoosesVisibility() throws IOException {
        CommentActivity a = work301("parent");
        CheckBox box = a.findViewById(R.id.chkIsPublic);
        assertEquals(View.VISIBLE, box.getVisibility());
        // The box starts checked, so this single click makes the comment private.
        box.performClick();
        post(a, "Only for the teacher.");
        JsonObject sent = h.server.lastRequest("addComment");
        assertFalse(sent.get("IsPublic").getAsBoolean());
        // The parent session posts as id 501 with user type 2.
        assertEquals("501", sent.get("LoggedInId").getAsString());
        assertEquals(2, sent.get("UserTypeId").getAsInt());
        assertEquals(Arrays.asList("Rajesh Kumar", "Only for the teacher."), lastComment(a));
    }

    @Test
    public void adminPostsAsTheTeacher() throws IOException {
        // is_admin together with TEACHER_ID hides the visibility box and sends the post as that
        // teacher, id 102 with user type 3.
        CommentActivity a = work301("admin", X + "is_admin", true, X + "TEACHER_ID", "102");
        assertEquals(View.GONE, a.findViewById(R.id.chkIsPublic).getVisibility());
        post(a, "Noted by the class teacher.");
        JsonObject sent = h.server.lastRequest("addComment");
        assertEquals("102", sent.get("LoggedInId").getAsString());
        assertEquals(3, sent.get("UserTypeId").getAsInt());
        assertEquals(Arrays.asList("Vikram Singh", "Noted by the class teacher."), lastComment(a));
    }

    @Test
    public void deletesCommentAndReplyAfterConfirming() throws IOException {
        CommentActivity a = work301("teacher");
        // Row 1 is comment 2. After the confirmed delete the server no longer holds its text, and
        // the list shrinks from three rows to two.
        confirm(row(a, 1).findViewById(R.id.textDeleteComment), true);
        assertEquals("2", h.server.lastRequest("deleteComment").get("CommentId").getAsString());
        assertEquals("Comment deleted successfully.", ShadowToast.getTextOfLatestToast());
        assertFalse(stored("Submit by tomorrow 9 AM."));
        assertEquals(2, list(a).getAdapter().getItemCount());

        // The reply under comment 1 has its own delete action and its own request,
        // deleteSubComment, and then disappears from row 0.
        confirm(row(a, 0).findViewById(R.id.textDeleteCommentRep), true);
        assertEquals("1", h.server.lastRequest("deleteSubComment").get("SubCommentId").getAsString());
        assertFalse(stored("Yes, all questions are required."));
        assertFalse(Harness.texts(row(a, 0)).contains("Yes, all questions are required."));
    }

    @Test
    public void declinedOrRefusedDeleteKeepsComment() throws IOException {
        CommentActivity a = work301("parent");
        View delete = row(a, 1).findViewById(R.id.textDeleteComment);
        // Declining sends no request.
        confirm(delete, false);
        assertNull(h.server.lastRequest("deleteComment"));

        // Accepting sends the request, but the server refuses a parent deleting another user's
        // comment. The toast shows its message and the text stays stored.
        confirm(delete, true);
        assertEquals("You can delete only your own comments.", ShadowToast.getTextOfLatestToast());
        assertTrue(stored("Submit by tomorrow 9 AM."));
    }

    @Test
    public void replyAndEditsStartReplyCommentActivity() throws IOException {
        // Each action puts the row's fields into the started intent, and the admin extras and
        // dbcon are passed on with the reply.
        CommentActivity a = work301("admin", X + "is_admin", true, X + "TEACHER_ID", "102", X + "dbcon", "VelladorDb");
        row(a, 0).findViewById(R.id.textReplyComment).performClick();
        // comment_from true marks a reply to a comment; the first comment's photo extra is the
        // empty string.
        Bundle e = started(a, ReplyCommentActivity.class);
        assertTrue(e.getBoolean(X + "comment_from"));
        assertEquals("Rajesh Kumar", e.getString(X + "name"));
        assertEquals("Is question 5 of exercise 3.2 required?", e.getString(X + "comment_name"));
        assertEquals("", e.getString(AppUtils.EXTRA_PHOTO));
        assertEquals("work", e.getString(X + "CALL_FROM"));
        assertEquals("VelladorDb", e.getString(X + "dbcon"));
        assertEquals("1", e.getString(X + "ID"));
        assertTrue(e.getBoolean(X + "is_admin"));
        assertEquals("102", e.getString(X + "TEACHER_ID"));

        // Editing a comment sends comment_from false, the author's photo as a full URL under the
        // server's base, and no is_admin key.
        row(a, 1).findViewById(R.id.textUpdateComment).performClick();
        e = started(a, ReplyCommentActivity.class);
        assertFalse(e.getBoolean(X + "comment_from", true));
        assertEquals("Anita Sharma", e.getString(X + "name"));
        assertEquals(h.server.baseUrl() + "Pics/VEL01/t101.png", e.getString(AppUtils.EXTRA_PHOTO));
        assertEquals("2", e.getString(X + "ID"));
        assertFalse(e.containsKey(X + "is_admin"));

        // Editing a reply sets is_subcomment and passes the reply's photo as the bare file name,
        // unlike the comment photo above, together with the reply's own id.
        row(a, 0).findViewById(R.id.textEditCommentRep).performClick();
        e = started(a, ReplyCommentActivity.class);
        assertTrue(e.getBoolean(X + "is_subcomment"));
        assertEquals("Anita Sharma", e.getString(X + "name"));
        assertEquals("Yes, all questions are required.", e.getString(X + "comment_name"));
        assertEquals("t101.png", e.getString(AppUtils.EXTRA_PHOTO));
        assertEquals("1", e.getString(X + "ID"));
        assertEquals("102", e.getString(X + "TEACHER_ID"));
    }

    @Test
    public void infoItemStartsNotificationView() throws IOException {
        // A comment_from of "notification" adds the info item with id 1 to the toolbar, which
        // showsWorkThreadTitledComments finds missing without it. performIdentifierAction then
        // runs that item as if it were chosen from the menu.
        CommentActivity a = open("parent", X + "CALL_FROM", "notice", X + "WORK_ID", 201, X + "comment_from", "notification", X + "CLASS_ID", "1");
        ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(1, 0);
        Bundle e = started(a, NotificationViewActivity.class);
        assertEquals("1", e.getString(X + "ID"));
        assertEquals("Notice", e.getString(X + "NOTICE_TYPE"));
        assertEquals("message", e.getString(X + "comment_from"));
        assertEquals("1", e.getString(X + "CLASS_ID"));
        assertEquals("1", e.getString(X + "SUBID"));
        assertEquals("1001", e.getString(X + "STUDENT_ID"));
    }

    private static Bundle started(CommentActivity a, Class<?> screen) {
        // getNextStartedActivity takes the oldest intent not yet read, so successive calls see the
        // screens in the order they were started. With none left it returns null and the test
        // fails here.
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent.getExtras();
    }
}
