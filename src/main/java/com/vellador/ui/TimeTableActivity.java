/*
 * Shows a teacher's timetable for one day and opens related screens (attendance, homework,
 * notices, syllabus, diary, cards, performance, student list) for a chosen class entry. onCreate
 * wires the views, reads the teacher id from the intent, sets the date label to today and, when a
 * network is available, starts loadTimetable. That request fills timetableEntries with every entry
 * the server returns, and showWeekDays then builds a seven-day strip around the chosen date and
 * calls filterEntriesByDay to list that day's entries sorted by time. The date picker and taps on
 * the day strip rewrite mTxtDate and isToday and then rebuild the strip. Screen launches read
 * mTxtDate and isToday when the tap happens, so they follow the last date chosen.
 */
package com.vellador.ui;

import android.annotation.SuppressLint;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vellador.Fragment.StudentListFragment;
import com.vellador.R;
import com.vellador.adapter.AdapterHorizontalList;
import com.vellador.adapter.BooleanTypeAdapter;
import com.vellador.adapter.TimetableAdapter;
import com.vellador.api.ApiClient;
import com.vellador.dialog.TeacherTimetableDialog;
import com.vellador.model.OptionItem;
import com.vellador.model.TimetableEntry;
import com.vellador.model.WeekDay;
import com.vellador.ui.widget.ChoiceDialog;
import com.vellador.utils.AppUtils;
import com.vellador.utils.DateUtils;
import com.vellador.utils.LoadingDialog;
import com.vellador.utils.SessionPrefs;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import core.base.ui.BaseActivity;
import core.network.NetworkUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The full timetable is fetched only once, from onCreate; changing the day filters the in-memory
 * list rather than calling the server again.
 */
public class TimeTableActivity extends BaseActivity {

    
    /**
     * Single adapter for the vertical list; filterEntriesByDay clears it and refills it for each
     * day shown.
     */
    private TimetableAdapter timetableAdapter;
    /**
     * Sent to other screens as the "DATE" extra. onCreate sets it to true, and every date change
     * resets it to true for today or an earlier day and false for a later one. The attendance
     * branches also force it to true for user type 1, and it stays true until the date changes
     * again.
     */
    boolean isToday = false;
    /**
     * Teacher id from the launching intent. It is 0 when there are no extras or the key is absent,
     * because getInt defaults to 0. It is used as TeacherId in the request only for user type 1,
     * and it is also passed as an extra.
     */
    int teacherId;
    /**
     * Parsed from the date label in onCreate and read only when the timetable response arrives, to
     * build the first week strip; later date changes pass their date straight to showWeekDays
     * instead.
     */
    private Date selectedDate;
    private LoadingDialog loadingDialog;
    /**
     * Stays null until a successful response with a non-null TimeTableData array;
     * filterEntriesByDay handles null by showing the empty text.
     */
    private ArrayList<TimetableEntry> timetableEntries;
    /**
     * Reused by the date picker. Its fields keep the last picked date, including one rejected as
     * outside the session, so the picker reopens on that date.
     */
    private Calendar calendar = Calendar.getInstance();
    /**
     * Today's label text and parsed date, both computed once in onCreate and not refreshed while
     * the activity lives.
     */
    String todayText;
    Date today = null;

    /**
     * Vertical list of the selected day's entries.
     */
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.txt_date)
    TextView mTxtDate;
    /**
     * Horizontal strip of the seven days of the selected week.
     */
    @BindView(R.id.recycler_view_time)
    RecyclerView mRecyclerViewTime;
    /**
     * Shown when the selected day has no entries or the server returned an empty array.
     */
    @BindView(R.id.txt_empty)
    TextView mTxtEmpty;

    @Override
    @SuppressLint("SetTextI18n")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the annotated views; it must run before any of mRecyclerView, mTxtDate,
        // mRecyclerViewTime or mTxtEmpty is touched below.
        ButterKnife.bind(this);

        //Setup toolbar.

        if (isToolbarEnabled()) {
            setSupportActionBar(getToolbar());
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(AppUtils.getDrawable(this, R.drawable.ic_up));
        }

        mRecyclerView.setHasFixedSize(true);
        mRecyclerViewTime.setHasFixedSize(true);
        // The day strip scrolls horizontally; the entry list gets its vertical manager further
        // down, together with its adapter.
        mRecyclerViewTime.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        // Tapping the date label opens the date picker, which can change the day being shown.
        mTxtDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });

        //Setup timetable list.

        timetableAdapter = new TimetableAdapter(new TimetableAdapter.OnTimetableActionListener() {
            @Override
            public void onAction(View view, TimetableEntry timetableEntry, int position) {
                Intent intent = null;
                Bundle bundle = new Bundle();

                switch (view.getId()) {
                    case R.id.btn_attendance:
                        intent = new Intent(TimeTableActivity.this, AttendanceActivity.class);
                        bundle.putInt("vellador.intent.extra.TEACHER_CLASS_ID", timetableEntry.getTeacherClassId());
                        // The label text itself, in "MMM dd, yyyy" form, is what the next screen
                        // receives as the selected date.
                        bundle.putString("vellador.intent.extra.SELECTED_DATE", mTxtDate.getText().toString());
                        bundle.putString("vellador.intent.extra.CLASS_NAME", timetableEntry.getClassName());
                        bundle.putInt("vellador.intent.extra.CLASS_ID", timetableEntry.getClassId());
                        bundle.putString("vellador.intent.extra.SUBID", String.valueOf(timetableEntry.getSubjectId()));
                        // User type 1 always gets isToday true for attendance. This writes the
                        // field, so later launches also see true until the next date change
                        // recomputes it.
                        if (SessionPrefs.getUserType(TimeTableActivity.this) == 1) {
                            isToday = true;
                        }
                        bundle.putBoolean("vellador.intent.extra.DATE", isToday);

                        // extra_activity_from is false for user type 1 and true for every other
                        // type.
                        if (SessionPrefs.getUserType(TimeTableActivity.this) == 1) {
                            bundle.putBoolean("extra_activity_from", false);
                        } else {
                            bundle.putBoolean("extra_activity_from", true);
                        }

                        bundle.putString("vellador.intent.extra.CALL_FROM", "Dashboard");
                        break;
                    case R.id.btn_homework:
                        intent = new Intent(TimeTableActivity.this, HomeworkTabActivity.class);
                        bundle.putInt("vellador.intent.extra.TEACHER_CLASS_ID", timetableEntry.getTeacherClassId());
                        bundle.putString("vellador.intent.extra.CLASS_NAME", timetableEntry.getClassName());
                        bundle.putString("vellador.intent.extra.TEACHER_ID", String.valueOf(teacherId));
                        break;
                    case R.id.btn_notice:
                        intent = new Intent(TimeTableActivity.this, NoticeTabActivity.class);
                        bundle.putInt("vellador.intent.extra.TEACHER_CLASS_ID", timetableEntry.getTeacherClassId());
                        bundle.putInt("vellador.intent.extra.CLASS_ID", timetableEntry.getClassId());
                        bundle.putString("vellador.intent.extra.SELECTED_DATE", mTxtDate.getText().toString());
                        bundle.putString("vellador.intent.extra.CLASS_NAME", timetableEntry.getClassName());
                        bundle.putString("vellador.intent.extra.TEACHER_ID", String.valueOf(teacherId));
                        bundle.putString("vellador.intent.extra.USer_TEACHER_ID", String.valueOf(timetableEntry.getUserTeacherId()));
                        break;
                    case R.id.btn_syllabus:
                        intent = new Intent(TimeTableActivity.this, SyllabusCoveredNextScreen.class);
                        bundle.putInt("vellador.intent.extra.TEACHER_CLASS_ID", timetableEntry.getTeacherClassId());
                        bundle.putInt("vellador.intent.extra.CLASS_ID", timetableEntry.getClassId());
                        bundle.putInt("vellador.intent.extra.SUBJECT", timetableEntry.getSubjectId());
                        bundle.putString("vellador.intent.extra.CLASS_NAME", timetableEntry.getClassName() + "-" + timetableEntry.getSubjectName());
                        break;
                    // Option numbers 1, 2, 3, 5, 6 and 7 launch a screen; any other number, for
                    // example 4, hits the default and returns without launching.
                    case R.id.img_dot:
                        switch (position) {
                            case 1: // Syllabus

                                intent = new Intent(TimeTableActivity.this, SyllabusCoveredNextScreen.class);
                                bundle.putInt("vellador.intent.extra.TEACHER_CLASS_ID", timetableEntry.getTeacherClassId());
                                bundle.putInt("vellador.intent.extra.CLASS_ID", timetableEntry.getClassId());
                                bundle.putInt("vellador.intent.extra.SUBJECT", timetableEntry.getSubjectId());
                                bundle.putString("vellador.intent.extra.CLASS_NAME", timetableEntry.getClassName() + "-" + timetableEntry.getSubjectName());
                                break;

                            case 2: // Notice Board

                                intent = new Intent(TimeTableActivity.this, NoticeTabActivity.class);
                                bundle.putInt("vellador.intent.extra.TEACHER_CLASS_ID", timetableEntry.getTeacherClassId());
                                bundle.putInt("vellador.intent.extra.CLASS_ID", timetableEntry.getClassId());
                                bundle.putString("vellador.intent.extra.SELECTED_DATE", mTxtDate.getText().toString());
                                bundle.putString("vellador.intent.extra.CLASS_NAME", timetableEntry.getClassName());
                                bundle.putString("vellador.intent.extra.SUBID", String.valueOf(timetableEntry.getSubjectId()));
                                bundle.putString("vellador.intent.extra.TEACHER_ID", String.valueOf(teacherId));
                                bundle.putString("vellador.intent.extra.USer_TEACHER_ID", String.valueOf(timetableEntry.getUserTeacherId()));
                                // Passes the entry's enabled state under AppUtils.KEY_FLAG.
                                bundle.putBoolean(AppUtils.KEY_FLAG, timetableEntry.isEnabled());
                                bundle.putString("extra_activity_from", "AdminTeacher");
                                // Same key as the line above, so the receiver sees
                                // "AdminTeacherNotice".
                                bundle.putString("extra_activity_from", "AdminTeacherNotice");
                                break;

                            case 3: // Diary

                                intent = new Intent(TimeTableActivity.this, DiaryActivity.class);
                                bundle.putInt("vellador.intent.extra.CLASS_ID", timetableEntry.getClassId());
                                bundle.putString("vellador.intent.extra.CLASS_NAME", timetableEntry.getClassName());
                                bundle.putInt("vellador.intent.extra.SUBJECT", timetableEntry.getSubjectId());
                                bundle.putInt("vellador.intent.extra.TEACHER_CLASS_ID", timetableEntry.getTeacherClassId());
                                break;

                            case 5: // Behaviour card.

                                // Cases 5 and 7 put their extras on the intent directly; the
                                // bundle merged at the tail then only adds the DATE flag.
                                intent = new Intent(TimeTableActivity.this, StudentWarningCardListActivity.class);
                                intent.putExtra("vellador.intent.extra.card_type", "W");
                                intent.putExtra("vellador.intent.extra.TEACHER_ID", teacherId);
                                break;

                            case 6: // Achievement card.
                                // Fills a separate bundle and copies it into the shared one with
                                // putAll, so the tail still adds DATE to the same set of extras.
                                Bundle bundle1 = new Bundle();
                                intent = new Intent(TimeTableActivity.this, PerformanceTabActivity.class);
                                bundle1.putString("vellador.intent.extra.SUBJECT", timetableEntry.getSubjectName());
                                bundle1.putString("vellador.intent.extra.CLASS_NAME", timetableEntry.getClassName());
                                bundle1.putString("vellador.intent.extra.CLASS_ID", String.valueOf(timetableEntry.getClassId()));
                                bundle1.putString("vellador.intent.extra.SUBID", String.valueOf(timetableEntry.getSubjectId()));
                                bundle1.putString("extra_activity_from", "teacherPerformance");
                                bundle.putAll(bundle1);
                                break;

                            case 7: // Student attendance card.
                                intent = new Intent(TimeTableActivity.this, StudentWarningCardListActivity.class);
                                intent.putExtra("vellador.intent.extra.card_type", "A");
                                intent.putExtra("vellador.intent.extra.TEACHER_ID", teacherId);
                                break;

                            default:
                                return;
                        }
                        break;
                    case R.id.img_menu:
                        // The menu icon opens the options dialog, which does its own launching, so
                        // this returns before the shared tail.
                        showOptionsDialog(timetableEntry);
                        return;
                    default:
                        return;
                }

                // Puts DATE for every branch that reaches the tail, overwriting the value the
                // attendance branch already put under the same key.
                bundle.putBoolean("vellador.intent.extra.DATE", isToday);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        // With no extras, teacherId stays 0 and the title is not set here.
        if (getIntent().getExtras() != null) {
            teacherId = getIntent().getExtras().getInt("vellador.intent.extra.TEACHER_ID");
            if (getIntent().getExtras().containsKey("vellador.intent.extra.name")) {
                // Appends the caller's name extra to the title, e.g. a name "Grade 5" gives "Time
                // Table - Grade 5".
                getSupportActionBar().setTitle("Time Table" + " - " + getIntent().getExtras().getString("vellador.intent.extra.name"));
            } else {
                getSupportActionBar().setTitle("Time Table");
            }
        }
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(timetableAdapter);
        // The label is both displayed and parsed back with the same "MMM dd, yyyy" pattern, so
        // every formatDate and parseDate call in this class must use that pattern.
        mTxtDate.setText(DateUtils.getCurrentDate("MMM dd, yyyy"));

        todayText = DateUtils.getCurrentDate("MMM dd, yyyy");
        // Going through the date-only text gives a Date that compares consistently with the other
        // dates parsed from the label in the same way.
        today = DateUtils.parseDate("MMM dd, yyyy", DateUtils.getCurrentDate("MMM dd, yyyy"));
        isToday = todayText.equalsIgnoreCase(mTxtDate.getText().toString());
        // Overwrites the value from the line above; both compare today with today, so isToday
        // starts true.
        isToday = today.equals(DateUtils.parseDate("MMM dd, yyyy", DateUtils.getCurrentDate("MMM dd, yyyy")));
        selectedDate = DateUtils.parseDate("MMM dd, yyyy", mTxtDate.getText().toString());
        loadingDialog = new LoadingDialog(this, "Please wait...");
        // Without a network, no request is made, the loading dialog is never shown, and the list
        // stays empty until the activity is recreated.
        if (NetworkUtils.isNetworkAvailable(this)) {
            loadingDialog.show();
            loadTimetable();
        } else {
            Toast.makeText(this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_timetable;
    }

    //Load timetable from server and show into list.
    private void loadTimetable() {
        // Request body: the session's DbCon value plus the TeacherId chosen below.
        JsonObject params = new JsonObject();
        params.addProperty("DbCon", SessionPrefs.getDbCon(this));
        // role 1 uses the teacher passed in the intent, other roles their own user id.
        if (SessionPrefs.getUserType(this) == 1) {
            params.addProperty("TeacherId", teacherId);
        } else {
            params.addProperty("TeacherId", SessionPrefs.getUserId(this));
        }

        // The call runs asynchronously, and Retrofit on Android delivers the callbacks on the main
        // thread, so the views can be updated from them directly.
        ApiClient.getInstance(this).getApiService().postTimetable(AppUtils.getAuthToken(this), params).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // Status is compared with "Success" ignoring case; any other status shows the
                    // server's Message as a toast and leaves the list unchanged.
                    if (response.body().get("Status").getAsString().equalsIgnoreCase("Success")) { // if success.
                        // If TimeTableData is JSON null, nothing is shown, not even the empty
                        // text.
                        if (!response.body().get("TimeTableData").isJsonNull()) {
                            JsonArray jsonTimetableData = response.body().getAsJsonArray("TimeTableData");
                            // Lenient parsing, with boolean fields of TimetableEntry going through
                            // BooleanTypeAdapter.
                            GsonBuilder builder = new GsonBuilder();
                            builder.setLenient();
                            builder.registerTypeAdapter(boolean.class, new BooleanTypeAdapter());
                            Gson gson = builder.create(); // create gson object for parsing.
                            // A new list replaces any earlier one, so entries are never kept
                            // twice.
                            timetableEntries = new ArrayList<>(); // create timetable list.
                            if (jsonTimetableData.size() > 0) {  // if time table data is available.
                                for (int i = 0; i < jsonTimetableData.size(); i++) { // get all timetable data and convert into TimetableEntry object.
                                    TimetableEntry timetableEntry = gson.fromJson(jsonTimetableData.get(i).getAsJsonObject(), TimetableEntry.class);
                                    timetableEntries.add(timetableEntry);
                                }
                                // Builds the week strip for selectedDate, which also filters and
                                // shows that day's entries. An empty array skips the strip and
                                // only shows the empty text.
                                showWeekDays(TimeTableActivity.this, selectedDate);

                            } else { // if time table data is not available.
                                mTxtEmpty.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        Toast.makeText(TimeTableActivity.this, response.body().get("Message").getAsString(), Toast.LENGTH_SHORT).show();

                    }
                } else {
                    Toast.makeText(TimeTableActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                }
                // The dialog is dismissed on every onResponse path and in onFailure, so it never
                // stays open after the request ends.
                if (loadingDialog != null) {
                    loadingDialog.dismissDialog(TimeTableActivity.this);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Toast.makeText(TimeTableActivity.this, getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
                if (loadingDialog != null) {
                    loadingDialog.dismissDialog(TimeTableActivity.this);
                }
            }
        });
    }

    // filter time table entry by the given day text.
    private void filterEntriesByDay(String day) {
        // Collects the matching entries; it stays empty when there is no data, which triggers the
        // empty text at the end.
        ArrayList<TimetableEntry> timetableEntriesFiltered = new ArrayList<>();
        if (timetableAdapter != null) {
            // Clearing first makes the previous day's rows disappear even when this day has no
            // matches.
            timetableAdapter.clear(); // clear adapter.
            timetableAdapter.notifyDataSetChanged();
        }
        // When timetableEntries is null or empty, the adapter stays cleared and the empty text is
        // shown below.
        if (timetableEntries != null && timetableEntries.size() > 0) {  // loop through whole list to filter the given day's entries.

            for (int i = 0; i < timetableEntries.size(); i++) {
                String day1 = timetableEntries.get(i).getDay();
                // Logs the three-letter prefix of each entry's day at error level.
                Log.e("TimetableActivity", "" + day1.substring(0, Math.min(day1.length(), 3)));
                // match on the first three letters of the entry's day.
                if (day.contains(day1.substring(0, Math.min(day1.length(), 3)))) {
                    timetableEntriesFiltered.add(timetableEntries.get(i));
                }
            }
            // create comparator for comparing entries.
            Collections.sort(timetableEntriesFiltered, new Comparator<TimetableEntry>() {
                @Override
                public int compare(TimetableEntry timetableEntry1, TimetableEntry timetableEntry2) {

                    if (timetableEntry1.getStartTime() != null && timetableEntry2.getStartTime() != null) {
                        return timetableEntry1.getSortTime().compareTo(timetableEntry2.getSortTime());
                    } else {
                        return 0;
                    }
                }
            });
            // The filtered list replaces the adapter's items and the empty text is hidden; the
            // check below shows it again if nothing matched.
            timetableAdapter.setItems(timetableEntriesFiltered); // add items into adapter.
            timetableAdapter.notifyDataSetChanged(); // notify adapter changes.
            mTxtEmpty.setVisibility(View.GONE);
        }
        if (timetableEntriesFiltered.size() == 0) {
            mTxtEmpty.setVisibility(View.VISIBLE);
        }

    }

    // dialog for showing options.
    private void showOptionsDialog(TimetableEntry timetableEntry) {
        FragmentManager fm = getSupportFragmentManager();
        // The dialog reports a numeric option. 1 opens attendance, 2 homework, 3 notices, 4
        // syllabus, 5 diary, 6 and 7 the card list with types "W" and "A", 8 performance and 10
        // the student list. Any other number leaves the intent null and nothing starts.
        TeacherTimetableDialog callDialog = new TeacherTimetableDialog(this, timetableEntry.getTeacherName(), new TeacherTimetableDialog.OptionListener() {
            @Override
            public void onOptionSelected(int callType) {
                Intent intent = null;
                Bundle bundle = new Bundle();
                switch (callType) {
                    case 1:
                        intent = new Intent(TimeTableActivity.this, AttendanceActivity.class);
                        bundle.putInt("vellador.intent.extra.TEACHER_CLASS_ID", timetableEntry.getTeacherClassId());
                        bundle.putString("vellador.intent.extra.SELECTED_DATE", mTxtDate.getText().toString());
                        bundle.putString("vellador.intent.extra.CLASS_NAME", timetableEntry.getClassName());
                        bundle.putInt("vellador.intent.extra.CLASS_ID", timetableEntry.getClassId());
                        bundle.putString("vellador.intent.extra.SUBID", String.valueOf(timetableEntry.getSubjectId()));

                        // Same user-type-1 override as the list's attendance button; it also
                        // changes the isToday field itself.
                        if (SessionPrefs.getUserType(TimeTableActivity.this) == 1) {
                            isToday = true;
                        }
                        bundle.putBoolean("vellador.intent.extra.DATE", isToday);

                        if (SessionPrefs.getUserType(TimeTableActivity.this) == 1) {

                            bundle.putBoolean("extra_activity_from", false);
                        } else {
                            bundle.putBoolean("extra_activity_from", true);
                        }

                        bundle.putString("vellador.intent.extra.CALL_FROM", "Dashboard");
                        break;
                    case 2:
                        intent = new Intent(TimeTableActivity.this, HomeworkTabActivity.class);
                        bundle.putInt("vellador.intent.extra.TEACHER_CLASS_ID", timetableEntry.getTeacherClassId());
                        bundle.putString("vellador.intent.extra.CLASS_NAME", timetableEntry.getClassName());
                        bundle.putString("vellador.intent.extra.TEACHER_ID", String.valueOf(teacherId));
                        bundle.putBoolean("vellador.intent.extra.DATE", isToday);
                        break;
                    case 3:
                        intent = new Intent(TimeTableActivity.this, NoticeTabActivity.class);
                        bundle.putInt("vellador.intent.extra.TEACHER_CLASS_ID", timetableEntry.getTeacherClassId());
                        bundle.putInt("vellador.intent.extra.CLASS_ID", timetableEntry.getClassId());
                        bundle.putString("vellador.intent.extra.SELECTED_DATE", mTxtDate.getText().toString());
                        bundle.putString("vellador.intent.extra.CLASS_NAME", timetableEntry.getClassName());
                        bundle.putString("vellador.intent.extra.SUBID", String.valueOf(timetableEntry.getSubjectId()));
                        bundle.putString("vellador.intent.extra.TEACHER_ID", String.valueOf(teacherId));
                        bundle.putString("vellador.intent.extra.USer_TEACHER_ID", String.valueOf(timetableEntry.getUserTeacherId()));
                        bundle.putBoolean(AppUtils.KEY_FLAG, timetableEntry.isEnabled());

                        bundle.putString("extra_activity_from", "AdminTeacher");
                        // Overwrites the "AdminTeacher" value put just above under the same key.
                        bundle.putString("extra_activity_from", "AdminTeacherNotice");
                        bundle.putBoolean("vellador.intent.extra.DATE", isToday);

                        break;
                    case 4:
                        intent = new Intent(TimeTableActivity.this, SyllabusCoveredNextScreen.class);
                        bundle.putInt("vellador.intent.extra.TEACHER_CLASS_ID", timetableEntry.getTeacherClassId());
                        bundle.putInt("vellador.intent.extra.CLASS_ID", timetableEntry.getClassId());
                        // Unlike the list's syllabus paths, this also passes the entry's own
                        // teacher id.
                        bundle.putInt("vellador.intent.extra.TEACHER_ID", timetableEntry.getTeacherId());
                        bundle.putInt("vellador.intent.extra.SUBJECT", timetableEntry.getSubjectId());
                        bundle.putString("vellador.intent.extra.CLASS_NAME", timetableEntry.getClassName() + "-" + timetableEntry.getSubjectName());
                        bundle.putBoolean("vellador.intent.extra.DATE", isToday);
                        break;

                    case 5:

                        intent = new Intent(TimeTableActivity.this, DiaryActivity.class);
                        bundle.putInt("vellador.intent.extra.CLASS_ID", timetableEntry.getClassId());
                        bundle.putString("vellador.intent.extra.CLASS_NAME", timetableEntry.getClassName());
                        bundle.putInt("vellador.intent.extra.SUBJECT", timetableEntry.getSubjectId());
                        bundle.putInt("vellador.intent.extra.TEACHER_CLASS_ID", timetableEntry.getTeacherClassId());
                        break;
                    case 6:

                        intent = new Intent(TimeTableActivity.this, StudentWarningCardListActivity.class);
                        // Cards use the activity's teacherId plus the entry's subject and class.
                        // is_admin is true only for user type 1.
                        intent.putExtra("vellador.intent.extra.TEACHER_ID", teacherId);
                        intent.putExtra("vellador.intent.extra.SUBID", timetableEntry.getSubjectId());
                        intent.putExtra("vellador.intent.extra.CLASS_ID", timetableEntry.getClassId());
                        intent.putExtra("vellador.intent.extra.card_type", "W");
                        intent.putExtra("vellador.intent.extra.is_admin", SessionPrefs.getUserType(TimeTableActivity.this) == 1);
                        break;

                    case 7:

                        intent = new Intent(TimeTableActivity.this, StudentWarningCardListActivity.class);
                        intent.putExtra("vellador.intent.extra.TEACHER_ID", teacherId);
                        intent.putExtra("vellador.intent.extra.SUBID", timetableEntry.getSubjectId());
                        intent.putExtra("vellador.intent.extra.CLASS_ID", timetableEntry.getClassId());
                        intent.putExtra("vellador.intent.extra.card_type", "A");
                        intent.putExtra("vellador.intent.extra.is_admin", SessionPrefs.getUserType(TimeTableActivity.this) == 1);
                        break;
                    case 8:

                        intent = new Intent(TimeTableActivity.this, PerformanceTabActivity.class);
                        bundle.putString("vellador.intent.extra.SUBJECT", timetableEntry.getSubjectName());
                        bundle.putString("vellador.intent.extra.CLASS_NAME", timetableEntry.getClassName());
                        bundle.putString("vellador.intent.extra.CLASS_ID", String.valueOf(timetableEntry.getClassId()));
                        bundle.putString("vellador.intent.extra.SUBID", String.valueOf(timetableEntry.getSubjectId()));
                        bundle.putString("extra_activity_from", "teacherPerformance");
                        break;
                    case 10:

                        // Opens the generic holder activity showing StudentListFragment for this
                        // class and subject, with CALL_FROM "Report".
                        intent = new Intent(TimeTableActivity.this, FragmentHolderActivity.class);
                        intent.putExtra("vellador.intent.extra.frag_tag", StudentListFragment.TAG);
                        intent.putExtra("vellador.intent.extra.CLASS_ID", timetableEntry.getClassId());
                        intent.putExtra("vellador.intent.extra.SUBID", timetableEntry.getSubjectId());
                        intent.putExtra("vellador.intent.extra.CALL_FROM", "Report");
                        break;
                }

                // Skips launching for unmapped option numbers; otherwise the bundle's extras are
                // added to the intent before starting.
                if (intent != null) {
                    startActivity(intent.putExtras(bundle));
                }
            }

        });

        callDialog.show(fm, "");
    }

    // when user selects any date.
    private void showDatePicker() {
        // Removes any date dialog already added under the same tag, so only one picker is shown.
        // The transaction is added to the back stack, so back dismisses it.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag("date_dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        DatePickerDialog dialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {

                // Writes the picked date into the shared calendar before the session check, so a
                // rejected date is still the picker's next starting point.
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                // Formats and parses again, so dateSelected carries only the day and matches dates
                // parsed from the label.
                String date = DateUtils.formatDate("MMM dd, yyyy", calendar.getTimeInMillis());
                Date dateSelected = DateUtils.parseDate("MMM dd, yyyy", date);
                // Only dates inside the current session (checked by AppUtils.isInSession) change
                // the label and the list; others show a toast and leave both as they were.
                if (AppUtils.isInSession(dateSelected, TimeTableActivity.this)) {
                    mTxtDate.setText(date);
                    isToday = todayText.equalsIgnoreCase(mTxtDate.getText().toString());
                    // Overwrites the line above. isToday becomes true for today or any earlier
                    // day: with today the 10th, picking the 9th gives true and picking the 11th
                    // gives false.
                    isToday = (today.equals(DateUtils.parseDate("MMM dd, yyyy", mTxtDate.getText().toString()))) || today.after(DateUtils.parseDate("MMM dd, yyyy", mTxtDate.getText().toString()));
                    // Rebuilds the strip for the picked week and filters the list to the picked
                    // weekday.
                    showWeekDays(TimeTableActivity.this, dateSelected);

                } else {
                    Toast.makeText(TimeTableActivity.this, "Time table is not available for this session.", Toast.LENGTH_SHORT).show();
                }


            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.show(ft, "date_dialog");
        // Styling is applied after show, to the dialog instance already shown.
        AppUtils.styleDatePicker(this, dialog);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Any menu items come from the base class; returning true keeps the menu shown.
        super.onCreateOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // Item id 1 shows a ChoiceDialog built with two options, each with an icon, a label
            // and a colour.
            case 1:
                FragmentManager fm = getSupportFragmentManager();
                ArrayList<OptionItem> optionItems = new ArrayList<>();
                optionItems.add(new OptionItem(R.drawable.attendance, "Attendance", "#FA8072"));
                optionItems.add(new OptionItem(R.drawable.homework, "Work", "#aa6eab"));
                ChoiceDialog callDialog = new ChoiceDialog(this, optionItems);
                callDialog.show(fm, "");
                break;
            case android.R.id.home:
                // Up closes the screen; the base handler below still runs for every item.
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    // add all days of week in the list and pass it to the adapter to show it horizontally.
    public void showWeekDays(final Context context, Date dateSelected) {
        List<WeekDay> weekDays = new ArrayList<>();
        // Seven days, starting from the first day of the week of dateSelected under the default
        // locale. With Sunday first and dateSelected a Wednesday, cal1 moves back to that Sunday
        // and j = 0..6 gives Sunday through Saturday.
        for (int j = 0; j <= 6; j++) {
            Calendar cal1 = Calendar.getInstance();
            cal1.setTime(dateSelected);
            cal1.set(Calendar.DAY_OF_WEEK, cal1.getFirstDayOfWeek());
            cal1.add(Calendar.DAY_OF_YEAR, j);
            Date d1 = cal1.getTime();

            // Each WeekDay gets the short day name, its day of month, the selected day of month
            // (the same for all seven) and the day's time in milliseconds.
            String dayName = (String) DateFormat.format("EEE", d1);
            String date = (String) DateFormat.format("dd", d1);
            String selectedDayOfMonth = (String) DateFormat.format("dd", dateSelected);
            weekDays.add(new WeekDay(dayName, date, selectedDayOfMonth, cal1.getTimeInMillis()));
        }
        // Filters the list to the selected weekday before the strip is shown, using the same "EEE"
        // pattern that filterEntriesByDay matches against.
        filterEntriesByDay((String) DateFormat.format("EEE", dateSelected));
        AdapterHorizontalList adapterHorizontalList = new AdapterHorizontalList(context, mRecyclerViewTime, new AdapterHorizontalList.OnDateItemClickListener() {
            @Override
            public void onDateItemClick(View view, WeekDay weekDay, int position) {

                // A tapped day becomes the label text and isToday is recomputed with the same
                // today-or-earlier rule used by the date picker.
                mTxtDate.setText(DateUtils.formatDate("MMM dd, yyyy", weekDay.timeInMillis));
                isToday = todayText.equalsIgnoreCase(mTxtDate.getText().toString());
                isToday = (today.equals(DateUtils.parseDate("MMM dd, yyyy", mTxtDate.getText().toString()))) || today.after(DateUtils.parseDate("MMM dd, yyyy", mTxtDate.getText().toString()));
                // Marks the tapped cell with white text on the theme's primary colour.
                TextView textView = view.findViewById(R.id.txtDate);
                textView.setTextColor(AppUtils.getColor(context, android.R.color.white));
                textView.setBackgroundColor(AppUtils.getColor(context, R.color.theme_primary));

                // Filters for the tapped day; the rebuild on the next line filters again for the
                // same date, so the list is set twice per tap.
                filterEntriesByDay(weekDay.dayName); // filter time table by day.
                // Rebuilds the strip around the tapped day, giving the new adapter the application
                // context rather than the activity.
                showWeekDays(getApplicationContext(), new Date(weekDay.timeInMillis)); // rebuild the week around the clicked day.

            }
        });
        adapterHorizontalList.setItems(weekDays); // add week days list.
        // Setting a new adapter drops the previous strip and its click listener.
        mRecyclerViewTime.setAdapter(adapterHorizontalList);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismiss loading dialog if it is visible.
        if (loadingDialog != null) {
            loadingDialog.dismissDialog(this);
        }
    }
}
