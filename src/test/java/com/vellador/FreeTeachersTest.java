/*
 * Exercises the free-teachers screen under Robolectric. Each test seeds the server's bells and
 * timetable for chosen days, starts the activity through Harness and sometimes picks another day
 * in the spinner. It then checks the day id of the last getFreeTeachers request and whether the
 * list or the no-record panel is showing. Days are ids 1 to 7, Monday first, as java.time numbers
 * them, so DAYS is indexed by id minus one.
 */
package com.vellador;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.vellador.ui.FreeTeachersActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.Arrays;

/** FreeTeachersActivity against the stand-in: today's list, another day, a day with none. */
@RunWith(RobolectricTestRunner.class)
public class FreeTeachersTest {

    private static final String[] DAYS = {"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"};

    /** Day ids as the screen sends them: 1 = Monday .. 7 = Sunday. */
    private final int today = LocalDate.now().getDayOfWeek().getValue();
    /**
     * The day after today, with Sunday wrapping to Monday: today 7 gives 7 % 7 + 1 = 1, and today
     * 3 gives 4. It always differs from today, which the day-switching tests need.
     */
    private final int other = today % 7 + 1;
    /**
     * A new harness, and so a new server, for every test: setUp creates it and tearDown stops it.
     */
    private Harness h;

    @Before
    public void setUp() throws Exception {
        h = new Harness("teacher");
    }

    @After
    public void tearDown() {
        h.stop();
    }

    /** On the day, Anita (VI-A) and Vikram (VII-A) teach the one 08:00 bell and Meera is free; with none, no bells. */
    private void arrange(int day, boolean none) {
        String name = DAYS[day - 1];
        JsonObject data = h.server.data();
        // With none the day's bells become an empty array, otherwise a single bell. add replaces
        // an existing key, so when a day is arranged twice the last call decides.
        data.getAsJsonObject("Bells").add(name, JsonParser.parseString(none ? "[]" : "[\"08:00 AM-08:45 AM\"]"));
        // The timetable rows are written the same way whatever none is, so only the bells decide
        // whether the day lists anyone.
        data.getAsJsonObject("Timetable").getAsJsonObject("1").add(name, JsonParser.parseString("[1]"));
        data.getAsJsonObject("Timetable").getAsJsonObject("2").add(name, JsonParser.parseString("[4]"));
    }

    private FreeTeachersActivity start() {
        return h.start(FreeTeachersActivity.class, Harness.intent(FreeTeachersActivity.class));
    }

    private void choose(FreeTeachersActivity a, int day) {
        ((Spinner) a.findViewById(R.id.spinDays)).setSelection(day - 1);
        // Settles after the selection so the reload it triggers has answered before anything is
        // asserted.
        h.settle();
    }

    private void assertListed(FreeTeachersActivity a, int day) {
        RecyclerView list = a.findViewById(R.id.recyclerFreeTeachers);
        // Checks the day id of the latest request, so an answer that arrives for an earlier day
        // cannot pass.
        assertEquals(day, h.server.lastRequest("getFreeTeachers").get("Id").getAsInt());
        // One free teacher followed by the single bell, in layout order. Hidden views add no text.
        assertEquals(Arrays.asList("Meera Iyer", "08:00 AM-08:45 AM"), Harness.texts(list));
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.relative_no_record).getVisibility());
    }

    @Test
    public void listsTodaysFreeTeachersOnce() {
        arrange(today, false);
        FreeTeachersActivity a = start();
        // The spinner position is the day id minus one.
        assertEquals(DAYS[today - 1], ((Spinner) a.findViewById(R.id.spinDays)).getSelectedItem());
        assertListed(a, today);
        // The spinner reporting today's preselection does not load it a second time.
        assertEquals(1, h.server.requestCount());
    }

    @Test
    public void anotherDayReloadsThatDay() {
        arrange(today, true);
        arrange(other, false);
        FreeTeachersActivity a = start();
        // Today has no bells, so the first load shows the no-record panel before the switch.
        assertEquals(View.VISIBLE, a.findViewById(R.id.relative_no_record).getVisibility());
        choose(a, other);
        assertListed(a, other);
    }

    @Test
    public void dayWithNoneShowsNoRecord() {
        arrange(today, false);
        arrange(other, true);
        FreeTeachersActivity a = start();
        choose(a, other);
        // A request still goes out for a day with no bells. Only the result changes.
        assertEquals(other, h.server.lastRequest("getFreeTeachers").get("Id").getAsInt());
        assertEquals(View.VISIBLE, a.findViewById(R.id.relative_no_record).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.recyclerFreeTeachers).getVisibility());
    }
}
