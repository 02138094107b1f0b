/*
 * Shows one class's weekly timetable as a horizontal strip of seven day cells above a vertical
 * list of that day's periods, and opens other screens for a tapped period. Creating the view reads
 * the class id and the mode from the arguments, then starts two requests: one for the timetable
 * entries and one for the classes offered by the class picker. When the timetable arrives, the
 * whole week's entries are kept in one list. Each later change of day, whether from the strip, the
 * date picker or a class switch, rebuilds the strip and filters that list again by weekday, sorted
 * by start time. The shown date text and the isToday flag derived from it are shared state that
 * the launch bundles read, so each date change updates both.
 */
package com.vellador.Fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.OnClick;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.vellador.R;
import com.vellador.adapter.AdapterHorizontalList;
import com.vellador.adapter.AdminTecherTimeTableAdapter;
import com.vellador.adapter.BooleanTypeAdapter;
import com.vellador.api.ApiClient;
import com.vellador.dialog.ClassSelectDialog;
import com.vellador.dialog.ClassTimetableDialog;
import com.vellador.model.ClassInfo;
import com.vellador.model.OptionItem;
import com.vellador.model.TimetableEntry2;
import com.vellador.model.WeekDay;
import com.vellador.ui.AllTeacherTimeTableActivity;
import com.vellador.ui.AttendanceActivity;
import com.vellador.ui.DiaryActivity;
import com.vellador.ui.FragmentHolderActivity;
import com.vellador.ui.GalleryActivity;
import com.vellador.ui.HomeworkTabActivity;
import com.vellador.ui.LeaveApplicationsActivity;
import com.vellador.ui.NoticeTabActivity;
import com.vellador.ui.PerformanceTabActivity;
import com.vellador.ui.StudentWarningCardListActivity;
import com.vellador.ui.SyllabusCoveredNextScreen;
import com.vellador.ui.TeacherProfileActivity;
import com.vellador.ui.widget.ChoiceDialog;
import com.vellador.utils.AppUtils;
import com.vellador.utils.DateUtils;
import com.vellador.utils.LoadingDialog;
import com.vellador.utils.SessionPrefs;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import core.base.ui.BaseFragment;
import core.network.NetworkUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Also serves as the date picker's listener, so onDateSet receives the day chosen in the dialog
 * that showDatePicker opens.
 */
public class AllTeacherTimeTableFragment extends BaseFragment implements
        DatePickerDialog.OnDateSetListener {
    public static String TAG = "AllTeacherTimeTableFragment";
    /**
     * Read from the arguments and replaced when a class is chosen in the class picker. It is sent
     * as ClassId by loadTimetable and marks the current class in the picker; it stays 0 when no
     * arguments are given.
     */
    private int classId;
    /**
     * timeRecycler holds the horizontal seven-day strip, and previousWorkRecycler holds the
     * vertical list of the selected day's periods.
     */
    RecyclerView timeRecycler, previousWorkRecycler;
    TextView emptyView;
    TextView dateView;
    /**
     * Set once in onCreateView with the "MMM dd, yyyy" pattern and compared without case against
     * the date label to derive isToday.
     */
    String todayDateString;
    FloatingActionButton addButton;
    /**
     * True while the date label shows the same text as todayDateString. The homework and notice
     * bundles pass it as the DATE extra, so every path that changes the label also recomputes it.
     */
    boolean isToday = false;
    /**
     * Set in onAttach and cleared in onDetach; the request callbacks return early when the
     * fragment is no longer added, before they would use it.
     */
    private Context context;
    private AdminTecherTimeTableAdapter timetableAdapter;
    /**
     * The whole week's entries for the current class, replaced on each successful timetable load.
     * It stays null until then, and filterTimetableByDay picks the selected day's entries from it.
     */
    private ArrayList<TimetableEntry2> timetableEntries;
    /**
     * Set to the creation time in onCreateView and passed to buildDateStrip after each timetable
     * load, so every load shows the week that contains this moment. Taps and picked dates do not
     * change it.
     */
    private Date currentDate;
    /**
     * Holds the creation time until onDateSet sets it to a picked date; only onDateSet reads it.
     */
    private final Calendar calendar = Calendar.getInstance();
    /**
     * Built in onCreateView and shown by both requests; buildDateStrip also dismisses it, which
     * closes it after a timetable load that has entries.
     */
    private LoadingDialog progressDialog;
    /**
     * Filled only when the classes request reports Success; the floating button opens the class
     * picker only when this list is non-null and non-empty.
     */
    private ArrayList<ClassInfo> teacherClasses;
    /**
     * Cleared when the arguments contain the USER_TYPE key, whatever its value; when false,
     * loadTimetable calls the student endpoint and adds StudentId.
     */
    private boolean isTeacherMode = true;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_all_teacher_timetable, container, false);
        addButton = view.findViewById(R.id.fab);
        // The button's clicks go to onClick(View), which only acts on the R.id.fab id.
        addButton.setOnClickListener(v -> onClick(v));

        dateView = view.findViewById(R.id.date);
        // Tapping the date label opens the date picker through the no-argument onClick.
        dateView.setOnClickListener(v -> onClick());
        emptyView = view.findViewById(android.R.id.empty);
        timeRecycler = view.findViewById(R.id.recyclerTime);
        previousWorkRecycler = view.findViewById(R.id.recyclerPreviousWork);
        // context is already set here because onAttach runs before onCreateView.
        progressDialog = new LoadingDialog(context, "Please wait...");

        Bundle args = getArguments();
        if (args != null) {
            // Bundle.getInt returns 0 when the key is absent.
            classId = args.getInt("vellador.intent.extra.CLASS_ID");
            // Only the presence of the key is checked, not its value.
            if (args.containsKey("vellador.intent.extra.USER_TYPE"))
                isTeacherMode = false;
        }
        // User type 2 gets no floating button, so that user type cannot reach the class picker.
        if (SessionPrefs.getUserType(getActivity()) == 2) {
            addButton.setVisibility(View.GONE);
        } else {
            addButton.setVisibility(View.VISIBLE);
        }
        // The label and todayDateString use the same pattern, so isToday starts out true.
        dateView.setText(DateUtils.getCurrentDate("MMM dd, yyyy"));
        todayDateString = DateUtils.getCurrentDate("MMM dd, yyyy");
        isToday = todayDateString.equalsIgnoreCase(dateView.getText().toString());
        // The week anchor for the strip built after the first timetable load.
        currentDate = new Date();
        // Sets up both lists and starts the timetable and classes requests.
        setupRecyclerViews();
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        context = null;
    }

    @Override
    @SuppressLint("AlwaysShowAction")
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (SessionPrefs.getUserType(context) == 1) {

            menu.add(Menu.NONE, 1, 1, "")
                    .setIcon(R.drawable.info)
                    .setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        }
    }
    @Override
    public void onDestroyView() {
        if (progressDialog != null)
            progressDialog.dismissDialog(context);
        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 1:
                // The cast requires the host context to be an AppCompatActivity.
                FragmentManager fm = ((AppCompatActivity) context).getSupportFragmentManager();
                ArrayList<OptionItem> data = new ArrayList<>();
                data.add(new OptionItem(R.drawable.syllabus, "Syllbus", "#bcbc51"));
                data.add(new OptionItem(R.drawable.homework, "Work", "#aa6eab"));
                ChoiceDialog choiceDialog = new ChoiceDialog(context, data);
                choiceDialog.show(fm, "");
                break;
        }
        // Falls through to the superclass result even after handling id 1.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the seven day cells of the week that contains date, filters the list to date's
     * weekday, and installs a fresh strip adapter on each call. For each i from 0 to 6, a copy of
     * date is moved to the locale's first day of the week and then forward i days. For example,
     * when date is a Wednesday and the week starts on Sunday, i = 0 gives the Sunday before it and
     * i = 6 the Saturday after. Any exception is printed and dropped, which leaves the strip and
     * the dialog as they were.
     */
    private void buildDateStrip(final Context context, Date date) {
        try {
            List<WeekDay> data = new ArrayList<>();
            for (int i = 0; i <= 6; i++) {
                Calendar cal = Calendar.getInstance();
                cal.setTime(date);
                // Setting DAY_OF_WEEK keeps the same week, so this lands on the week's first day,
                // not on the same weekday in another week.
                cal.set(Calendar.DAY_OF_WEEK, cal.getFirstDayOfWeek());
                cal.add(Calendar.DAY_OF_YEAR, i);
                Date date1 = cal.getTime();
                String day = (String) DateFormat.format("EEE", date1);
                String dateNumber = (String) DateFormat.format("dd", date1);
                // Every cell gets the day number of the selected date, the same for all seven.
                String selectedDayOfMonth = (String) DateFormat.format("dd", date);
                data.add(new WeekDay(day, dateNumber, selectedDayOfMonth, cal.getTimeInMillis()));
            }
            // The "EEE" short name, such as "Wed", is what filterTimetableByDay matches against
            // the first three letters of each entry's day.
            String currentDay = (String) DateFormat.format("EEE", date);
            filterTimetableByDay(currentDay);
            // Each tap updates the label and isToday, marks the tapped cell, filters the list and
            // rebuilds the whole strip around the tapped day.
            AdapterHorizontalList adapter = new AdapterHorizontalList(context, timeRecycler, new AdapterHorizontalList.OnDateItemClickListener() {
                @Override
                public void onDateItemClick(View view, WeekDay item, int position) {
                    dateView.setText(DateUtils.formatDate("MMM dd, yyyy", item.timeInMillis));
                    // Recomputed here because the homework and notice bundles read the field.
                    isToday = todayDateString.equalsIgnoreCase(dateView.getText().toString());
                    TextView txtDate = view.findViewById(R.id.txtDate);
                    // Colors the tapped cell before the strip is replaced by the rebuild below.
                    txtDate.setTextColor(AppUtils.getColor(context, android.R.color.white));
                    txtDate.setBackgroundColor(AppUtils.getColor(context, R.color.theme_primary));
                    filterTimetableByDay(item.dayName);
                    // A day in the same week yields the same seven days, now with the tapped day's
                    // number as the selected one; the rebuild also runs the filter again.
                    buildDateStrip(context, new Date(item.timeInMillis));
                }
            });
            adapter.setItems(data);
            timeRecycler.setAdapter(adapter);
            // Closes the dialog shown by loadTimetable when the strip is built after a load with
            // entries.
            if (progressDialog != null) {
                progressDialog.dismissDialog(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the list with the entries whose day starts with the given short name, ordered by start
     * time, and shows the empty view when none match. The adapter is cleared first on every call,
     * so a day with no entries leaves the list empty instead of showing the previous day.
     */
    private void filterTimetableByDay(String day) {
        try {
            ArrayList<TimetableEntry2> dayEntries = new ArrayList<>();
            if (timetableAdapter != null) {
                timetableAdapter.clearItems();
                timetableAdapter.refresh();
            }
            // When entries exist, timetableAdapter must already be set; setupRecyclerViews creates
            // it before it starts the timetable request.
            if (timetableEntries != null && timetableEntries.size() > 0) {
                timetableAdapter.clearItems();
                for (int i = 0; i < timetableEntries.size(); i++) {
                    String dayOfWeek = timetableEntries.get(i).getDay();
                    // Compares at most the first three letters without case, so a day of "Monday"
                    // or "MON" matches "Mon", while a shorter day such as "Mo" is compared whole
                    // and fails.
                    if (dayOfWeek.substring(0, Math.min(dayOfWeek.length(), 3)).equalsIgnoreCase(day)) {
                        dayEntries.add(timetableEntries.get(i));
                    }
                }

                // Order the periods of the day by their start time
                Collections.sort(dayEntries, (timetableEntry, t1) -> {

                    // The start time is the text before the first "-", so "09:30 AM-10:15 AM"
                    // sorts by "09:30 AM". A text after that time, such as a trailing space, is
                    // ignored by parse, and the English locale keeps "AM"/"PM" readable on any
                    // device.
                    try {
                        return new SimpleDateFormat("hh:mm a", Locale.ENGLISH)
                                .parse(timetableEntry.getTiming().split("-")[0])
                                .compareTo(new SimpleDateFormat("hh:mm a", Locale.ENGLISH)
                                        .parse(t1.getTiming().split("-")[0]));
                    } catch (ParseException ignored) {

                    }
                    // A timing that does not parse counts as equal to the other entry, so it keeps
                    // no defined place in the order.
                    return 0;

                });
                // Hidden here and shown again below when no entry matched the day.
                emptyView.setVisibility(View.GONE);
                timetableAdapter.addItems(dayEntries);
                timetableAdapter.refresh();
            }
            // Covers both a day with no matches and a timetable that has not loaded or is empty.
            if (dayEntries.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the options dialog for one period and starts the screen for the chosen option id with
     * extras taken from the entry. The ids differ from the btn_dot action numbers in
     * setupRecyclerViews: attendance is 6 here and 4 there, and gallery is 4 here and 2 there. Ids
     * with no case here do nothing.
     */
    private void showClassOptions(TimetableEntry2 timetableEntry) {
        // getActivity is used without a null check, so this runs only while the fragment is
        // attached.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        // The entry's class-teacher flag is handed to the dialog along with the listener.
        ClassTimetableDialog dialog = new ClassTimetableDialog(getActivity(), timetableEntry.isClassTeacher(), new ClassTimetableDialog.OnOptionSelectedListener() {

            @Override
            public void onOptionSelected(int id) {
                Bundle bundle = null;
                Intent intent = null;
                switch (id) {
                    case 1:
                        // Syllabus: the class name is sent as "class-subject", and DATE is always
                        // false on this path.
                        bundle = new Bundle();
                        intent = new Intent(context, SyllabusCoveredNextScreen.class);
                        bundle.putInt("vellador.intent.extra.TEACHER_CLASS_ID", timetableEntry.getTeacherClassId());
                        bundle.putInt("vellador.intent.extra.CLASS_ID", timetableEntry.getClassId());
                        bundle.putInt("vellador.intent.extra.SUBJECT", timetableEntry.getSubjectId());
                        bundle.putString("vellador.intent.extra.CLASS_NAME", timetableEntry.getClassName() + "-" + timetableEntry.getSubjectName());
                        bundle.putBoolean("vellador.intent.extra.DATE", false);
                        break;
                    case 2:
                        // Homework: DATE comes from the isToday field, which the last date change
                        // set.
                        bundle = new Bundle();
                        intent = new Intent(context, HomeworkTabActivity.class);
                        bundle.putInt("vellador.intent.extra.TEACHER_CLASS_ID", timetableEntry.getTeacherClassId());
                        bundle.putString("vellador.intent.extra.CLASS_NAME", timetableEntry.getClassName());
                        bundle.putString("vellador.intent.extra.TEACHER_ID", String.valueOf(timetableEntry.getTeacherId()));
                        bundle.putBoolean("vellador.intent.extra.DATE", isToday);
                        break;
                    case 3:
                        // Notice: the shown date text goes as SELECTED_DATE, and the entry's
                        // teacher and user-teacher ids go as strings.
                        bundle = new Bundle();
                        intent = new Intent(context, NoticeTabActivity.class);
                        bundle.putInt("vellador.intent.extra.TEACHER_CLASS_ID", timetableEntry.getTeacherClassId());
                        bundle.putString("vellador.intent.extra.TEACHER_ID", String.valueOf(timetableEntry.getTeacherId()));
                        bundle.putString("vellador.intent.extra.USer_TEACHER_ID", String.valueOf(timetableEntry.getUserTeacherId()));
                        bundle.putInt("vellador.intent.extra.CLASS_ID", timetableEntry.getClassId());
                        bundle.putString("vellador.intent.extra.SELECTED_DATE", dateView.getText().toString());
                        bundle.putString("vellador.intent.extra.CLASS_NAME", timetableEntry.getClassName());
                        bundle.putString("extra_activity_from", "AdminTeacherNotice");
                        bundle.putBoolean("vellador.intent.extra.DATE", isToday);
                        break;
                    case 9:
                        // Leave applications open only when leave is enabled in the session;
                        // otherwise a toast is shown and return skips the launch below.
                        if (!SessionPrefs.isLeaveEnabled(getActivity())) {
                            Toast.makeText(getActivity(), getString(R.string.this_feature_not_available), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        bundle = new Bundle();
                        intent = new Intent(context, LeaveApplicationsActivity.class);
                        bundle.putInt("vellador.intent.extra.TEACHER_ID", timetableEntry.getTeacherId());
                        break;
                    case 6:
                        // Attendance: the subject id goes as a string, and the two booleans tell
                        // the class-teacher and coordinator cases apart.
                        bundle = new Bundle();
                        intent = new Intent(context, AttendanceActivity.class);
                        bundle.putInt("vellador.intent.extra.TEACHER_CLASS_ID", timetableEntry.getTeacherClassId());
                        bundle.putString("vellador.intent.extra.SELECTED_DATE", dateView.getText().toString());
                        bundle.putString("vellador.intent.extra.CLASS_NAME", timetableEntry.getClassName());
                        bundle.putString("vellador.intent.extra.SUBID", String.valueOf(timetableEntry.getSubjectId()));
                        String today = DateUtils.formatDate("MMM dd, yyyy", System.currentTimeMillis());
                        // This local isToday shadows the field. It compares the shown date with
                        // today's date, so a picked or clicked past day is not today.
                        boolean isToday = today.equalsIgnoreCase(dateView.getText().toString());
                        bundle.putBoolean("vellador.intent.extra.DATE", isToday);
                        // extra_activity_from carries a boolean here, while other paths store a
                        // string under the same key.
                        if (timetableEntry.isClassTeacher())
                            bundle.putBoolean("extra_activity_from", true);
                        else bundle.putBoolean("extra_activity_from", false);
                        // Coordinators get CALL_FROM set to "coordinateClass"; others get no
                        // CALL_FROM extra.
                        if (SessionPrefs.isCoordinator(context))
                            bundle.putString("vellador.intent.extra.CALL_FROM", "coordinateClass");
                        break;

                    case 4:
                        bundle = new Bundle();
                        // Gallery for the period's teacher, keyed by teacher id and name.
                        intent = new Intent(context, GalleryActivity.class);
                        bundle.putString("extra_activity_from", "GalleryAdmin");
                        bundle.putInt("vellador.intent.extra.ID", timetableEntry.getTeacherId());
                        bundle.putString("extra_entity_for", "Teacher");
                        bundle.putString("vellador.intent.extra.name", timetableEntry.getTeacherName());
                        break;
                    case 5:
                        bundle = new Bundle();
                        // Diary for the class and subject of this period.
                        intent = new Intent(context, DiaryActivity.class);
                        bundle.putInt("vellador.intent.extra.CLASS_ID", timetableEntry.getClassId());
                        bundle.putString("vellador.intent.extra.CLASS_NAME", timetableEntry.getClassName());
                        bundle.putInt("vellador.intent.extra.TEACHER_CLASS_ID", timetableEntry.getTeacherClassId());
                        bundle.putInt("vellador.intent.extra.SUBJECT", timetableEntry.getSubjectId());
                        break;
                    case 7:
                        // Card list with card_type "W", starting directly, so intent stays null
                        // and the launch below is skipped. is_admin is true only for user type 1.
                        startActivity(new Intent(context, StudentWarningCardListActivity.class)
                                .putExtra("vellador.intent.extra.TEACHER_ID", timetableEntry.getTeacherId())
                                .putExtra("vellador.intent.extra.SUBID", timetableEntry.getSubjectId())
                                .putExtra("vellador.intent.extra.CLASS_ID", timetableEntry.getClassId())
                                .putExtra("vellador.intent.extra.card_type", "W")
                                .putExtra("vellador.intent.extra.is_admin", SessionPrefs.getUserType(getActivity()) == 1));
                        break;
                    case 8:
                        // The same card list with card_type "A".
                        startActivity(new Intent(context, StudentWarningCardListActivity.class)
                                .putExtra("vellador.intent.extra.TEACHER_ID", timetableEntry.getTeacherId())
                                .putExtra("vellador.intent.extra.SUBID", timetableEntry.getSubjectId())
                                .putExtra("vellador.intent.extra.CLASS_ID", timetableEntry.getClassId())
                                .putExtra("vellador.intent.extra.card_type", "A")
                                .putExtra("vellador.intent.extra.is_admin", SessionPrefs.getUserType(getActivity()) == 1));
                        break;
                    case 10:
                        bundle = new Bundle();
                        // Performance: class id and subject id go as strings here, so the receiver
                        // has to read these keys as strings.
                        intent = new Intent(context, PerformanceTabActivity.class);
                        bundle.putString("vellador.intent.extra.SUBJECT", timetableEntry.getSubjectName());
                        bundle.putString("vellador.intent.extra.CLASS_NAME", timetableEntry.getClassName());
                        bundle.putString("vellador.intent.extra.CLASS_ID", String.valueOf(timetableEntry.getClassId()));
                        bundle.putString("vellador.intent.extra.SUBID", String.valueOf(timetableEntry.getSubjectId()));
                        bundle.putString("extra_activity_from", "teacherPerformance");
                        break;
                    case 12:
                        bundle = new Bundle();
                        // The student list opens inside FragmentHolderActivity, chosen by the
                        // fragment tag, with CALL_FROM set to "Report".
                        intent = new Intent(context, FragmentHolderActivity.class);
                        bundle.putString("vellador.intent.extra.frag_tag", StudentListFragment.TAG);
                        bundle.putInt("vellador.intent.extra.CLASS_ID", timetableEntry.getClassId());
                        bundle.putInt("vellador.intent.extra.SUBID", timetableEntry.getSubjectId());
                        bundle.putString("vellador.intent.extra.CALL_FROM", "Report");
                        break;
                }
                // Ids with no case and the card list ids leave intent null, so nothing more is
                // launched.
                if (intent != null)
                    startActivity(intent.putExtras(bundle));

            }
        });
        dialog.show(fragmentManager, "");
    }

    /**
     * Sets both layout managers and creates the period adapter with a listener that routes by the
     * id of the tapped view. It then starts both requests, so the adapter exists before a
     * timetable response can reach filterTimetableByDay.
     */
    private void setupRecyclerViews() {
        timeRecycler.setHasFixedSize(true);
        timeRecycler.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        previousWorkRecycler.setHasFixedSize(true);
        timetableAdapter = new AdminTecherTimeTableAdapter(new AdminTecherTimeTableAdapter.OnItemActionListener() {
            @Override
            public void onItemAction(View view, TimetableEntry2 timetableEntry, int action) {
                Bundle bundle = null;
                Intent intent = null;
                // img_category opens the options dialog; btn_dot routes by the action number from
                // the adapter; btn_homework and btn_syllabus launch directly; any other view opens
                // the teacher profile, but only for user type 1.
                switch (view.getId()) {
                    case R.id.img_category:
                        showClassOptions(timetableEntry);
                        break;
                    case R.id.btn_dot:
                        // These action numbers differ from the option ids in showClassOptions,
                        // although several of them open the same screens with the same extras.
                        switch (action) {
                            case 1:
                                bundle = new Bundle();
                                intent = new Intent(context, NoticeTabActivity.class);
                                bundle.putInt("vellador.intent.extra.TEACHER_CLASS_ID", timetableEntry.getTeacherClassId());
                                bundle.putString("vellador.intent.extra.TEACHER_ID", String.valueOf(timetableEntry.getTeacherId()));
                                bundle.putString("vellador.intent.extra.USer_TEACHER_ID", String.valueOf(timetableEntry.getUserTeacherId()));
                                bundle.putInt("vellador.intent.extra.CLASS_ID", timetableEntry.getClassId());
                                bundle.putString("vellador.intent.extra.SELECTED_DATE", dateView.getText().toString());
                                bundle.putString("vellador.intent.extra.CLASS_NAME", timetableEntry.getClassName());
                                bundle.putString("extra_activity_from", "AdminTeacherNotice");
                                // Uses the isToday field as set by the last date change.
                                bundle.putBoolean("vellador.intent.extra.DATE", isToday);
                                break;
                            case 2:
                                bundle = new Bundle();
                                intent = new Intent(context, GalleryActivity.class);
                                bundle.putString("extra_activity_from", "GalleryAdmin");
                                bundle.putInt("vellador.intent.extra.ID", timetableEntry.getTeacherId());
                                bundle.putString("extra_entity_for", "Teacher");
                                bundle.putString("vellador.intent.extra.name", timetableEntry.getTeacherName());
                                break;
                            case 3:
                                bundle = new Bundle();
                                intent = new Intent(context, DiaryActivity.class);
                                bundle.putInt("vellador.intent.extra.CLASS_ID", timetableEntry.getClassId());
                                bundle.putString("vellador.intent.extra.CLASS_NAME", timetableEntry.getClassName());
                                bundle.putInt("vellador.intent.extra.TEACHER_CLASS_ID", timetableEntry.getTeacherClassId());
                                bundle.putInt("vellador.intent.extra.SUBJECT", timetableEntry.getSubjectId());
                                break;
                            case 4:
                                bundle = new Bundle();
                                intent = new Intent(context, AttendanceActivity.class);
                                bundle.putInt("vellador.intent.extra.TEACHER_CLASS_ID", timetableEntry.getTeacherClassId());
                                bundle.putString("vellador.intent.extra.SELECTED_DATE", dateView.getText().toString());
                                bundle.putString("vellador.intent.extra.CLASS_NAME", timetableEntry.getClassName());
                                bundle.putString("vellador.intent.extra.SUBID", String.valueOf(timetableEntry.getSubjectId()));
                                // Recomputed from the current clock, unlike the isToday field used
                                // by the notice and homework paths.
                                String today = DateUtils.formatDate("MMM dd, yyyy", System.currentTimeMillis());
                                // Same rule as the class options dialog: the comparison is against
                                // today's date.
                                boolean isToday = today.equalsIgnoreCase(dateView.getText().toString());
                                bundle.putBoolean("vellador.intent.extra.DATE", isToday);
                                if (timetableEntry.isClassTeacher())
                                    bundle.putBoolean("extra_activity_from", true);
                                else bundle.putBoolean("extra_activity_from", false);
                                if (SessionPrefs.isCoordinator(context))
                                    bundle.putString("vellador.intent.extra.CALL_FROM", "coordinateClass");
                                break;
                            case 5: //Warning Card
                                // Unlike options 7 and 8 in showClassOptions, these card list
                                // launches send only the teacher id and card type.
                                startActivity(new Intent(context, StudentWarningCardListActivity.class)
                                        .putExtra("vellador.intent.extra.TEACHER_ID", timetableEntry.getTeacherId())
                                        .putExtra("vellador.intent.extra.card_type", "W"));
                                break;
                            case 6: //Leave Application

                                // The same leave gate as in showClassOptions; return skips the
                                // launch at the end.
                                if (!SessionPrefs.isLeaveEnabled(getActivity())) {
                                    Toast.makeText(getActivity(), getString(R.string.this_feature_not_available), Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                bundle = new Bundle();
                                intent = new Intent(context, LeaveApplicationsActivity.class);
                                bundle.putInt("vellador.intent.extra.TEACHER_ID", timetableEntry.getTeacherId());
                                break;
                            case 8:
                                startActivity(new Intent(context, StudentWarningCardListActivity.class)
                                        .putExtra("vellador.intent.extra.TEACHER_ID", timetableEntry.getTeacherId())
                                        .putExtra("vellador.intent.extra.card_type", "A"));
                                break;
                            case 7:
                                bundle = new Bundle();
                                intent = new Intent(context, PerformanceTabActivity.class);
                                bundle.putString("vellador.intent.extra.SUBJECT", timetableEntry.getSubjectName());
                                bundle.putString("vellador.intent.extra.CLASS_NAME", timetableEntry.getClassName());
                                bundle.putString("vellador.intent.extra.CLASS_ID", String.valueOf(timetableEntry.getClassId()));
                                bundle.putString("vellador.intent.extra.SUBID", String.valueOf(timetableEntry.getSubjectId()));
                                bundle.putString("extra_activity_from", "teacherPerformance");
                                break;
                        }
                        break;
                    case R.id.btn_homework:
                        bundle = new Bundle();
                        intent = new Intent(context, HomeworkTabActivity.class);
                        bundle.putInt("vellador.intent.extra.TEACHER_CLASS_ID", timetableEntry.getTeacherClassId());
                        bundle.putString("vellador.intent.extra.CLASS_NAME", timetableEntry.getClassName());
                        bundle.putString("vellador.intent.extra.TEACHER_ID", String.valueOf(timetableEntry.getTeacherId()));
                        // DATE takes the isToday field, so a past day picked in the strip sends
                        // false.
                        bundle.putBoolean("vellador.intent.extra.DATE", isToday);
                        break;
                    case R.id.btn_syllabus:
                        bundle = new Bundle();
                        intent = new Intent(context, SyllabusCoveredNextScreen.class);
                        bundle.putInt("vellador.intent.extra.TEACHER_CLASS_ID", timetableEntry.getTeacherClassId());
                        bundle.putInt("vellador.intent.extra.CLASS_ID", timetableEntry.getClassId());
                        bundle.putInt("vellador.intent.extra.SUBJECT", timetableEntry.getSubjectId());
                        bundle.putString("vellador.intent.extra.CLASS_NAME", timetableEntry.getClassName() + "-" + timetableEntry.getSubjectName());
                        // Syllabus always sends DATE as false, whatever day is shown.
                        bundle.putBoolean("vellador.intent.extra.DATE", false);
                        break;
                    default:
                        // Other user types get no action for taps outside the named views.
                        if (SessionPrefs.getUserType(getActivity()) == 1) {
                            startActivity(new Intent(getActivity(), TeacherProfileActivity.class)
                                    .putExtra("vellador.intent.extra.TEACHER_ID", String.valueOf(timetableEntry.getTeacherId())));
                        }
                }

                // bundle is always set when intent is, so putExtras receives the bundle built in
                // the same case.
                if (intent != null)
                    startActivity(intent.putExtras(bundle));
            }
        });
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context,
                RecyclerView.VERTICAL, false);
        previousWorkRecycler.setLayoutManager(layoutManager);
        previousWorkRecycler.setAdapter(timetableAdapter);
        // Both requests start back to back and show the same dialog.
        loadTimetable();
        loadTeacherClasses();
    }

    /**
     * Fetches the classes shown by the class picker. Without a network it only shows a toast and
     * returns, before the dialog is shown. On Success the list is rebuilt from "Classes"; on any
     * other outcome the previous list stays and a toast shows the server or HTTP message.
     */
    private void loadTeacherClasses() {
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            return;
        }
        progressDialog.show();
        try {
            JsonObject obj = new JsonObject();
            obj.addProperty("DbCon", SessionPrefs.getDbCon(getActivity()));
            // Only a coordinator of user type 3 sends their own user id; every other user sends
            // -1.
            if (SessionPrefs.getUserType(getActivity()) == 3 && SessionPrefs.isCoordinator(getActivity())) {
                obj.addProperty("Id", SessionPrefs.getUserId(getActivity()));
            } else {
                obj.addProperty("Id", -1);
            }
            ApiClient.getInstance(getActivity()).getApiService().getClasses(AppUtils.getAuthToken(getActivity()),
                    obj)
                    .enqueue(new Callback<JsonObject>() {
                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                            // A screen left while the call ran has no context for the answer.
                            if (!isAdded())
                                return;
                            // Error responses carry a null body, so they reach the outer else and
                            // show the HTTP status message.
                            if (response.body() != null) {
                                if (response.isSuccessful()) {
                                    if (response.body().get("Status").getAsString().equalsIgnoreCase("Success")) {
                                        JsonArray array = response.body().getAsJsonArray("Classes");
                                        teacherClasses = new ArrayList<>();
                                        // Lenient parsing, with the registered adapter used for
                                        // primitive boolean fields, converts each element to a
                                        // ClassInfo.
                                        GsonBuilder builder = new GsonBuilder();
                                        builder.setLenient();
                                        builder.registerTypeAdapter(boolean.class, new BooleanTypeAdapter());
                                        Gson gson = builder.create();
                                        if (array.size() > 0) {
                                            for (int i = 0; i < array.size(); i++) {
                                                ClassInfo classInfo = gson.fromJson(array.get(i).getAsJsonObject(), ClassInfo.class);
                                                teacherClasses.add(classInfo);
                                            }
                                        }
                                        if (progressDialog != null) {
                                            progressDialog.dismissDialog(getActivity());
                                        }
                                    } else {
                                        if (progressDialog != null) {
                                            progressDialog.dismissDialog(getActivity());
                                        }
                                        Toast.makeText(getActivity(), response.body().get("Message").getAsString(), Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    if (progressDialog != null) {
                                        progressDialog.dismissDialog(getActivity());
                                    }
                                    Toast.makeText(getActivity(), response.message(), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                if (progressDialog != null) {
                                    progressDialog.dismissDialog(getActivity());
                                }
                                Toast.makeText(getActivity(), response.message(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable t) {
                            // Returns before any toast or dismiss once the fragment is no longer
                            // added.
                            if (!isAdded())
                                return;
                            if (progressDialog != null) {
                                progressDialog.dismissDialog(getActivity());
                            }
                            Toast.makeText(getActivity(), getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the timetable of classId and, when it holds entries, stores them and builds the
     * strip around currentDate. Without a network it only shows a toast and returns. The teacher
     * endpoint is used by default; student mode switches the endpoint and adds StudentId.
     */
    private void loadTimetable() {
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            return;
        }
        progressDialog.show();
        try {
            JsonObject obj = new JsonObject();
            obj.addProperty("DbCon", SessionPrefs.getDbCon(context));
            obj.addProperty("ClassId", classId);
            // Student mode adds the StudentId stored in the session.
            if (!isTeacherMode)
                obj.addProperty("StudentId", SessionPrefs.getStudentId(context));

            // Both endpoints take the same auth token and the same body.
            Call<JsonObject> call = isTeacherMode ? ApiClient.getInstance(context).getApiService().getTimeTable(
                    AppUtils.getAuthToken(getActivity()),
                    obj) :
                    ApiClient.getInstance(context).getApiService().getStudentTimeTable(
                            AppUtils.getAuthToken(getActivity()),
                            obj);
            call.enqueue(new Callback<JsonObject>() {
                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                            // A screen left while the call ran has no context for the answer.
                            if (!isAdded())
                                return;
                            if (response.isSuccessful()) {
                                if (response.body() != null) {
                                    if (response.body().get("Status").getAsString().equalsIgnoreCase("Success")) {
                                        // isJsonNull is true when the server sends TimeTableData
                                        // as null; that case falls through to the dismiss at the
                                        // end with the list unchanged.
                                        if (!response.body().get("TimeTableData").isJsonNull()) {
                                            JsonArray array = response.body().getAsJsonArray("TimeTableData");
                                            GsonBuilder builder = new GsonBuilder();
                                            builder.setLenient();
                                            builder.registerTypeAdapter(boolean.class, new BooleanTypeAdapter());
                                            Gson gson = builder.create();
                                            // A fresh list replaces the previous class's entries
                                            // before parsing.
                                            timetableEntries = new ArrayList<>();
                                            if (array.size() > 0) {
                                                for (int i = 0; i < array.size(); i++) {
                                                    TimetableEntry2 entry = gson.fromJson(array.get(i).getAsJsonObject(), TimetableEntry2.class);
                                                    timetableEntries.add(entry);
                                                }
                                                // buildDateStrip filters for currentDate's weekday
                                                // and dismisses the dialog, so the early return
                                                // skips the dismiss at the end.
                                                buildDateStrip(context, currentDate);
                                                previousWorkRecycler.setVisibility(View.VISIBLE);
                                                emptyView.setVisibility(View.GONE);
                                                return;
                                            } else {
                                                if (progressDialog != null) {
                                                    progressDialog.dismissDialog(context);
                                                }
                                                // An empty array leaves timetableEntries empty,
                                                // hides the list and shows the empty view.
                                                previousWorkRecycler.setVisibility(View.GONE);
                                                emptyView.setVisibility(View.VISIBLE);
                                                return;
                                            }
                                        } else {
                                            // This branch only returns when there is no dialog;
                                            // otherwise it falls through to the dismiss below.
                                            if (progressDialog == null)
                                                return;
                                        }
                                    } else {
                                        Toast.makeText(context, response.body().get("Message").getAsString(), Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(context, response.message(), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(context, response.message(), Toast.LENGTH_SHORT).show();
                            }

                            // Reached after every non-Success status, HTTP error, null body or
                            // JSON-null TimeTableData.
                            if (progressDialog == null)
                                return;
                            progressDialog.dismissDialog(context);
                        }

                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable t) {
                            if (!isAdded())
                                return;
                            // Network failures show a generic not-responding toast and close the
                            // dialog.
                            Toast.makeText(context, getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
                            if (progressDialog != null) {
                                progressDialog.dismissDialog(context);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick
    void onClick() {
        showDatePicker();
    }

    /**
     * Opens the date picker on today's date, because the local calendar shadows the field and is
     * always new.
     */
    private void showDatePicker() {
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(this,
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        // The cast requires the host context to be an AppCompatActivity; the styling is applied
        // after show.
        datePickerDialog.show(((AppCompatActivity) context).getSupportFragmentManager(), "Datepickerdialog");
        AppUtils.styleDatePicker(context, datePickerDialog);
    }

    /**
     * Accepts a picked day only if AppUtils.isInSession accepts it; then it sets isToday, rebuilds
     * the strip and sets the label, and otherwise it only shows a toast and changes nothing.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {

        // The calendar field keeps the picked date.
        calendar.set(Calendar.YEAR, year);
        // monthOfYear goes straight into Calendar.MONTH, which counts January as 0.
        calendar.set(Calendar.MONTH, monthOfYear);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        // Formatting to "MMM dd, yyyy" and parsing it back keeps only what that pattern holds, so
        // time is the picked day with the creation time of day dropped.
        String date = DateUtils.formatDate("MMM dd, yyyy", calendar.getTimeInMillis());
        Date time = DateUtils.parseDate("MMM dd, yyyy", date);
        if (AppUtils.isInSession(time, context)) {
            // Compares the same pattern text that todayDateString uses.
            isToday = todayDateString.equalsIgnoreCase(date);
            // Rebuilding the strip also filters the list to the picked weekday.
            buildDateStrip(context, time);
            dateView.setText(date);
        } else {
            Toast.makeText(context, "Time table is not available for this session.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle state) {
        super.onViewCreated(view, state);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call onCreateOptionsMenu would not be called for this fragment.
        setHasOptionsMenu(true);

    }

    @OnClick
    public void onClick(View view) {
        // Only R.id.fab is handled. The button does nothing until the classes request has produced
        // a non-empty list.
        switch (view.getId()) {
            case R.id.fab:
                if (teacherClasses != null && teacherClasses.size() > 0) {
                    FragmentManager fm = getActivity().getSupportFragmentManager();
                    // The dialog gets the loaded classes, the current classId and the "TimeTable"
                    // mode string.
                    ClassSelectDialog dialog = new ClassSelectDialog(getActivity(), teacherClasses, classId, "TimeTable", new ClassSelectDialog.OnClassSelectedListener() {
                        @Override
                        public void onClassSelected(int id, String className) {
                            // The cast requires the host activity to be
                            // AllTeacherTimeTableActivity.
                            AllTeacherTimeTableActivity activity = (AllTeacherTimeTableActivity) getActivity();
                            activity.getSupportActionBar().setTitle(className);
                            // Both the field and the activity's static selectedClassId take the
                            // new id before the timetable is reloaded for it.
                            classId = id;
                            AllTeacherTimeTableActivity.selectedClassId = id;
                            if (NetworkUtils.isNetworkAvailable(context)) {
                                progressDialog.show();
                                // The reload rebuilds the strip around currentDate, and the date
                                // label keeps the text it had.
                                loadTimetable();
                            } else {
                                Toast.makeText(context, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onClassCleared(int id) {

                        }
                    });
                    dialog.show(fm, "");
                }
                break;
        }
    }
}
