/*
 * Robolectric tests for the notification list and the push-notification router.
 * NotificationActivity is opened under a Harness session, and helpers scroll, read rows, tap them
 * and read the parameters of the last getNotifications request. notification(id) reaches into the
 * server's data to read or change an entry before or after a screen uses it. The router tests
 * start NotificationDetailActivity with push extras and check which screen it starts, and that it
 * finishes either way.
 */
package com.vellador;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.vellador.ui.NotificationActivity;
import com.vellador.ui.NotificationDetailActivity;
import com.vellador.utils.AppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    private static final String X = Harness.EXTRA;
    private Harness h;
    /**
     * Set by open(); the helpers read from whichever activity was started last.
     */
    private NotificationActivity activity;

    @Before
    public void setUp() throws Exception {
        // Every test starts as a teacher; a test that needs another role switches with session
        // before opening.
        h = new Harness("teacher");
    }

    @After
    public void tearDown() {
        h.stop();
    }

    private CharSequence title() {
        return activity.getSupportActionBar().getTitle();
    }

    private void open() {
        activity = h.start(NotificationActivity.class, Harness.intent(NotificationActivity.class));
    }

    private RecyclerView list() {
        return activity.findViewById(R.id.recyclerNotification);
    }

    private int rows() {
        return list().getAdapter().getItemCount();
    }

    /**
     * Scrolls the row into view and settles first, since a view holder exists only for rows laid
     * out on screen.
     */
    private View row(int position) {
        list().scrollToPosition(position);
        h.settle();
        return list().findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Going back to the top before the long scroll makes each call cross the list's end again,
     * which is what asks for the next page.
     */
    private void scrollToEnd() {
        list().scrollToPosition(0);
        h.settle();
        list().scrollBy(0, 100000);
        h.settle();
    }

    /**
     * Values are read as strings, so numbers are compared as "7" and "-1".
     */
    private String sent(String key) {
        return h.server.lastRequest("getNotifications").get(key).getAsString();
    }

    /** Unread rows have a bold title. */
    private boolean bold(int position) {
        Typeface typeface = ((TextView) row(position).findViewById(R.id.txtNotificationTitle)).getTypeface();
        // A null typeface counts as not bold; otherwise the BOLD bit of the style decides.
        return typeface != null && (typeface.getStyle() & Typeface.BOLD) != 0;
    }

    /** The seed lists notifications by id from 1. */
    private JsonObject notification(int id) {
        // Uses index id minus 1, so this holds only while the seed keeps ids in order from 1.
        return h.server.data().getAsJsonArray("Notifications").get(id - 1).getAsJsonObject();
    }

    private Intent tap(int position) {
        row(position).performClick();
        h.settle();
        // Null when the tap started nothing, as with an unknown type.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void firstPageThenNextFromLastIdThenPagingEnds() throws Exception {
        open();
        assertEquals("101", sent("UserId"));
        // The first page sends ChunkStart -1, StatusId 0, which the title shows as Unread, and
        // CategoryId -1.
        assertEquals("-1", sent("ChunkStart"));
        assertEquals("0", sent("StatusId"));
        assertEquals("-1", sent("CategoryId"));
        assertEquals("Notifications(Unread)", title());
        assertEquals(20, rows());
        List<String> texts = Harness.texts(row(0));
        // Rows come newest first, so row 0 is id 36; the first two texts are its title and
        // message, and the third is a numeric date followed by a time with seconds.
        assertEquals(List.of("New notice", notification(36).get("Message").getAsString()), texts.subList(0, 2));
        assertTrue(texts.get(2).matches("\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d:\\d\\d"));
        assertTrue(bold(0));

        h.failing(this::scrollToEnd); // a failed page is asked for again on the next scroll
        // The failed load added nothing.
        assertEquals(20, rows());
        scrollToEnd();
        // The 20th unread item is id 7; the two left are appended and end paging.
        assertEquals("7", sent("ChunkStart"));
        assertEquals(22, rows());
        // Paging has ended, so another scroll to the end sends no request.
        int calls = h.server.requestCount();
        scrollToEnd();
        assertEquals(calls, h.server.requestCount());
    }

    private void filter(int which) {
        activity.findViewById(R.id.fab).performClick();
        h.settle();
        ListView options = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Clicks option which of the filter dialog; option 0 sets All and option 2 sets Read, as
        // the titles that follow show.
        options.performItemClick(null, which, which);
        h.settle();
    }

    @Test
    public void categoryAndStatusFiltersRestartFromFirstPage() {
        open();
        scrollToEnd();
        // The cards menu item sets CategoryId 1 and restarts from the first page even after
        // scrolling, leaving 5 rows.
        shadowOf(activity).clickMenuItem(R.id.action_cards);
        h.settle();
        assertEquals("1", sent("CategoryId"));
        assertEquals("-1", sent("ChunkStart"));
        assertEquals(5, rows());

        filter(2);
        assertEquals("Notifications(Read)", title());
        assertEquals("1", sent("StatusId"));
        // Within cards, the read filter sends StatusId 1.
        assertEquals("Appreciation card", Harness.texts(row(0)).get(0));

        filter(0);
        assertEquals("Notifications(All)", title());
        assertEquals("-1", sent("StatusId"));
        // All statuses within cards gives 6 rows.
        assertEquals(6, rows());
    }

    @Test
    public void userTypePicksUserIdAndNoneShowsNoRecord() {
        // A parent session sends the parent's id, 501.
        h.session("parent");
        open();
        assertEquals("501", sent("UserId"));
        // The leave category returns nothing for this parent, so the no-record layout replaces the
        // list.
        shadowOf(activity).clickMenuItem(R.id.action_leave);
        h.settle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.relative_no_record).getVisibility());
        assertEquals(View.GONE, list().getVisibility());

        h.session("admin");
        open();
        // An admin sends UserId -1.
        assertEquals("-1", sent("UserId"));
        assertEquals(3, rows());
    }

    @Test
    public void tapMarksReadAndStartsTypesScreen() {
        // Sets types 3, 10 and 99 on ids 35, 33 and 32; with newest first, these are rows 1, 3 and
        // 4.
        notification(35).addProperty("TypeId", 3);
        notification(33).addProperty("TypeId", 10);
        notification(32).addProperty("TypeId", 99);
        open();
        // Row 5 is id 31, type 28 (work), RefId 303.
        Intent work = tap(5);
        // Tapping marks that notification read on the server and drops the bold title.
        assertEquals(31, h.server.lastRequest("markNotificationAsRead").get("Id").getAsInt());
        assertTrue(notification(31).get("IsRead").getAsBoolean());
        assertFalse(bold(5));
        // The row's RefId becomes the ID extra of the details screen.
        assertEquals(".ui.ViewDetailsActivity", work.getComponent().getShortClassName());
        assertEquals(303, work.getIntExtra(X + "ID", 0));
        assertEquals("Work", work.getStringExtra(X + "CALL_FROM"));

        Intent leave = tap(1);
        // Type 3 opens a student leave list, passing the RefId as STUDENT_ID.
        assertEquals("StudentLeaveFragment", leave.getStringExtra(X + "frag_tag"));
        assertEquals(302, leave.getIntExtra(X + "STUDENT_ID", 0));
        assertEquals("Notification", leave.getStringExtra("extra_activity_from"));
        assertEquals(".ui.NoticeDashboardTabActivity", tap(2).getComponent().getShortClassName());
        // Type 10 starts its screen itself, once.
        assertEquals(".ui.LeaveApplicationsActivity", tap(3).getComponent().getShortClassName());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Type 99 starts nothing, yet the notification is still marked read.
        assertNull(tap(4));
        assertTrue(notification(32).get("IsRead").getAsBoolean());

        // Row 5 is already read, so tapping it again sends no further request.
        int calls = h.server.requestCount();
        tap(5);
        assertEquals(calls, h.server.requestCount());
    }

    /**
     * Starts the router with extras given as alternating keys and values.
     */
    private Activity push(Object... extras) {
        return h.start(NotificationDetailActivity.class, Harness.intent(NotificationDetailActivity.class, extras));
    }

    @Test
    public void pushTypesStartScreensUnknownOrMissingNone() {
        // Each pair maps a push type to the short class name of the screen it should open; null
        // means no screen.
        String[][] routes = {{"Notice", "NotificationViewActivity"}, {"Work", "NotificationViewActivity"},
                {"WCardApproval", "AdminWaningCardActivity"}, {"WCardParent", "FragmentHolderActivity"},
                {"ParentNoteComment", "AdminNoteDetailActivity"}, {"Outpass", "OutpassActivity"}, {"Birthday", null}};
        for (String[] route : routes) {
            // The id extras are sent as strings, and each one reaches the started screen under the
            // same key.
            Activity detail = push(AppUtils.KEY_NOTIFICATION_TYPE, route[0], AppUtils.KEY_NOTIFICATION_ID, "77",
                    AppUtils.KEY_CLASS_ID, "1", AppUtils.KEY_SECTION_ID, "A", AppUtils.KEY_STUDENT_ID, "1001");
            Intent started = shadowOf(detail).getNextStartedActivity();
            // The router finishes whether or not it starts a screen.
            assertTrue(detail.isFinishing());
            if (route[1] == null) {
                assertNull(started);
                continue;
            }
            assertEquals(route[0], ".ui." + route[1], started.getComponent().getShortClassName());
            // The five keys come through to the started screen as the same strings.
            for (String key : new String[]{"ID", "NOTICE_TYPE", "CLASS_ID", "SECTION_ID", "STUDENT_ID"})
                assertEquals(detail.getIntent().getStringExtra(X + key), started.getStringExtra(X + key));
            assertEquals("Notification", started.getStringExtra("extra_activity_from"));
            if (route[0].equals("WCardParent"))
                assertEquals("PreviousWarningCardFragment", started.getStringExtra(X + "frag_tag"));
        }
        // With no notification type the router starts nothing and still finishes.
        Activity missing = push(AppUtils.KEY_STUDENT_ID, "1001");
        assertNull(shadowOf(missing).getNextStartedActivity());
        assertTrue(missing.isFinishing());
    }
}
