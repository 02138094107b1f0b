/*
 * Shows a class's students in a searchable list and turns taps on a row into visits to attendance,
 * homework, notices, performance, gallery, warning cards, leave, fees, outpass, a phone call or
 * the profile. The list comes either from a parcelable list in the arguments or from the
 * getStudentList request made with the class id. In both cases it lands in the students field,
 * which both search listeners filter and the sort dialog reorders or reloads. Every row tap stores
 * the student in selectedStudent, and onSaveInstanceState keeps it, so a call can still be placed
 * once the permission request with code 4 returns. onCreateView must run before loadStudents,
 * because loadStudents uses the adapter and loadingDialog built there.
 */
package com.vellador.Fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.vellador.R;
import com.vellador.adapter.AllStudentAdapterNew;
import com.vellador.adapter.BooleanTypeAdapter;
import com.vellador.api.ApiClient;
import com.vellador.db.DbHelper;
import com.vellador.dialog.SortStudentDialog;
import com.vellador.model.OptionItem;
import com.vellador.model.Student;
import com.vellador.ui.AdminEasyFeeDetailsActivity;
import com.vellador.ui.FeeDetailsActivity;
import com.vellador.ui.FragmentHolderActivity;
import com.vellador.ui.GalleryActivity;
import com.vellador.ui.LeaveApplicationsActivity;
import com.vellador.ui.OutpassActivity;
import com.vellador.ui.PerformanceActivity;
import com.vellador.ui.ProfileActivityNew;
import com.vellador.ui.StudentAcademicReportActivity;
import com.vellador.ui.widget.ChoiceDialog;
import com.vellador.utils.AppUtils;
import com.vellador.utils.LoadingDialog;
import com.vellador.utils.PermissionHelper;
import com.vellador.utils.SessionPrefs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import core.network.NetworkUtils;
import core.base.ui.BaseFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StudentListFragment extends BaseFragment {
    public static String TAG = "StudentLisFragment";
    /**
     * The timetable list and the date label belong to the shared layout. onCreateView hides them
     * because this screen uses only the student list.
     */
    @BindView(R.id.recyclerTime)
    RecyclerView mRecyclerTime;
    @BindView(R.id.tvDate)
    TextView mTxtDate;

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    private AllStudentAdapterNew adapter;
    private Context context;
    /**
     * Holds the full list from the last load or from the arguments. Search results go only to the
     * adapter, so filtering never shrinks this list, and clearing the search box restores it.
     */
    private ArrayList<Student> students;
    @BindView(R.id.emptyTxtView)
    TextView mTxtEmpty;

    @BindView(R.id.edtSearch)
    EditText edtSearch;
    private LoadingDialog loadingDialog;

    @BindView(R.id.fab)
    FloatingActionButton fab;
    /**
     * Set at the start of every row tap, before the switch runs. It is saved in
     * onSaveInstanceState so that callStudent, run after a permission grant, knows whom to dial.
     */
    private Student selectedStudent;

    /**
     * Read from the CLASS_ID argument and 0 when the arguments lack it. It is sent to
     * getStudentList and passed on to the performance, report and profile screens.
     */
    private int classId;
    /**
     * Cleared when the list arrives in the arguments, which keeps menu item 1 out of the options
     * menu.
     */
    private boolean showAddMenu = true;
    /**
     * Sent as SortBy on each load. Choosing Name sorts only on the device, yet it leaves this
     * field at Name, so a later reload, for example after the profile returns, asks the server for
     * Name.
     */
    private String sortBy = "RollNo";
    /**
     * Passed to SortStudentDialog as the current choice: 1 after RollNo, 2 after Name.
     */
    private int sortMode = 1;
    /**
     * Used only as an extra for StudentAcademicReportActivity. The list request always sends
     * SubjectId -1.
     */
    private int subjectId;
    /**
     * When this equals Report, ignoring case, a plain row tap opens the academic report instead of
     * the profile.
     */
    private String callFrom = "";

    /**
     * Fetches the class's students and replaces the adapter content with them. Without a network
     * it only shows a toast and returns before the dialog appears, so there is nothing to dismiss.
     * Both callbacks dismiss the dialog after handling the answer, unless the fragment is no
     * longer added.
     */
    private void loadStudents() {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            Toast.makeText(context, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            return;
        }
        loadingDialog.show();
        try {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("DbCon", SessionPrefs.getDbCon(context));
            jsonObject.addProperty("ClassId", classId);
            jsonObject.addProperty("SortBy", sortBy);
            // SubjectId is fixed at -1 here, whatever subjectId holds.
            jsonObject.addProperty("SubjectId", -1);

            ApiClient.getInstance(context).getApiService().getStudentList(
                    AppUtils.getAuthToken(getActivity()),
                    jsonObject).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    // A screen left while the call ran has no context for the answer.
                    if (!isAdded())
                        return;
                    // A non-2xx reply or an empty body toasts the HTTP message. A 2xx body whose
                    // Status is not Success toasts its Message field.
                    if (response.isSuccessful() && response.body() != null) {
                        String status = response.body().get("Status").getAsString();
                        if (status.equalsIgnoreCase("Success")) {
                            // A JSON null Students field leaves both the students field and the
                            // adapter as they were; only the dialog is dismissed.
                            if (!response.body().get("Students").isJsonNull()) {

                                JsonArray array = response.body().getAsJsonArray("Students");
                                // Each response builds a lenient Gson that uses BooleanTypeAdapter
                                // for primitive booleans, and reads every array element into a
                                // Student with it.
                                GsonBuilder builder = new GsonBuilder();
                                builder.setLenient();
                                builder.registerTypeAdapter(Boolean.TYPE, new BooleanTypeAdapter());
                                Gson gson = builder.create();
                                // The students field is replaced, not appended to, so each reload
                                // drops the previous list and any local Name sort.
                                students = new ArrayList<>();
                                if (array.size() > 0) {
                                    for (int i = 0; i < array.size(); i++) {
                                        Student student = gson.fromJson(array.get(i).getAsJsonObject(), Student.class);
                                        // Every loaded student starts out marked as selected.
                                        student.setSelected(true);
                                        students.add(student);
                                    }
                                    // The adapter is cleared before the new list goes in. Any
                                    // earlier search filter is dropped even though edtSearch may
                                    // still show its text.
                                    adapter.clearItems();
                                    adapter.addItems(students);
                                    adapter.notifyDataSetChanged();
                                    mTxtEmpty.setVisibility(View.GONE);

                                } else {
                                    // An empty array empties the list and reveals the empty text.
                                    adapter.clearItems();
                                    mTxtEmpty.setVisibility(View.VISIBLE);
                                }
                            }
                        } else {
                            Toast.makeText(context, response.body().get("Message").getAsString(), Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        Toast.makeText(context, response.message(), Toast.LENGTH_SHORT).show();
                    }
                    // Dismissed after every response that got this far, whether it succeeded or
                    // not.
                    if (loadingDialog != null) {
                        loadingDialog.dismissDialog(context);
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    // Same guard as in onResponse: the toast and the dismiss below need context,
                    // which onDetach sets to null.
                    if (!isAdded())
                        return;
                    Toast.makeText(context, getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
                    if (loadingDialog != null) {
                        loadingDialog.dismissDialog(context);
                    }
                }
            });

        } catch (Exception e) {
            // An exception thrown while building or enqueuing the request is only printed to the
            // stack trace.
            e.printStackTrace();
        }
    }

    /**
     * onRequestPermissionsResult matches request code 4 and then places the call to
     * selectedStudent.
     */
    private void requestCallPermission() {
        requestPermissions(PermissionHelper.PHONE_PERMISSIONS, 4);
    }

    /**
     * Opens SortStudentDialog marked with the current sortMode. Choosing Name sorts the loaded
     * list in place by lower-cased name. Choosing RollNo reloads from the server with SortBy set
     * to RollNo and leaves the ordering to the server.
     */
    private void showSortDialog() {
        FragmentManager manager = getActivity().getSupportFragmentManager();

        SortStudentDialog dialog = new SortStudentDialog(sortMode, new SortStudentDialog.OnSortListener() {
            @Override
            public void onSort(String sortBy) {
                // Any value other than Name or RollNo matches no case and changes nothing.
                switch (sortBy) {
                    case "Name":
                        StudentListFragment.this.sortBy = sortBy;
                        sortMode = 2;
                        // nothing to sort before the list has been loaded
                        if (students != null) {
                            Collections.sort(students, new Comparator<Student>() {
                                @Override
                                public int compare(Student student, Student other) {
                                    // Both names are lower-cased before comparing, so case is
                                    // ignored: for example, alan sorts before Bob because a comes
                                    // before b.
                                    return student.getName().toLowerCase().compareTo(other.getName().toLowerCase());
                                }
                            });
                            // The adapter receives the full sorted list, so any search filter that
                            // was active is dropped.
                            adapter.clearItems();
                            adapter.addItems(students);
                        }

                        break;
                    case "RollNo":
                        sortMode = 1;
                        StudentListFragment.this.sortBy = sortBy;
                        loadStudents();
                        break;

                }

            }
        });
        dialog.show(manager, "");

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for toasts, dialogs and intents. onDetach sets it back to null.
        this.context = context;
    }

    @Override
    @SuppressLint("AlwaysShowAction")
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Menu item id 1 is added only for user type 1 and only while the list was not passed in.
        // onOptionsItemSelected reacts to the same id 1.
        if (SessionPrefs.getUserType(context) == 1 && showAddMenu) {
            // The item is added with no group, id 1, order 1 and an empty title, and always shows
            // as its icon in the bar.
            menu.add(Menu.NONE, 1, 1, "")
                    .setIcon(R.drawable.info)
                    .setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS
                            | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                   Bundle savedInstanceState) {

        // Reuses the timetable layout. The lines below hide the timetable views and show the
        // search box and the sort button.
        View layout = inflater.inflate(R.layout.activity_all_teacher_timetable, container, false);
        bindView(layout);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerTime.setVisibility(View.GONE);
        mTxtDate.setVisibility(View.GONE);
        edtSearch.setVisibility(View.VISIBLE);
        fab.setVisibility(View.VISIBLE);
        AppUtils.setLeftDrawable(edtSearch, R.drawable.ic_search_black_24dp, getActivity());
        // A call permitted after the screen was recreated goes to the student tapped before.
        if (savedInstanceState != null)
            selectedStudent = savedInstanceState.getParcelable("selectedStudent");

        // The arguments supply the class id, an optional subject id and the caller. If there are
        // no arguments, all three keep their defaults.
        if (getArguments() != null) {
            classId = getArguments().getInt("vellador.intent.extra.CLASS_ID");
            if (getArguments().containsKey("vellador.intent.extra.SUBID")) {
                subjectId = getArguments().getInt("vellador.intent.extra.SUBID");
            }
            if (getArguments().containsKey("vellador.intent.extra.SUBID")) {
                // An int SUBID is no String, and callFrom then keeps its value.
                callFrom = getArguments().getString("vellador.intent.extra.SUBID", callFrom);
            }
            // CALL_FROM, when present, overrides whatever was read from SUBID.
            if (getArguments().containsKey("vellador.intent.extra.CALL_FROM")) {
                callFrom = getArguments().getString("vellador.intent.extra.CALL_FROM");
            }

        }
        mRecyclerView.setHasFixedSize(true);

        // Each tap reports the child view that was hit and a position, and the switch on the view
        // id picks the target. Cases that build intent and bundle fall through to the shared start
        // at the end. Cases that start a screen or refuse on their own return early.
        adapter = new AllStudentAdapterNew(new AllStudentAdapterNew.OnItemClickListener() {
            @Override
            public void onItemClick(View v, Student student, int position) {
                // Stored before the switch so that a later permission result can still dial this
                // student.
                selectedStudent = student;
                Intent intent;
                Bundle bundle;
                switch (v.getId()) {
                    // The attendance report opens in FragmentHolderActivity, and the frag_tag
                    // string chooses which fragment it shows.
                    case R.id.btn_attandance:
                        bundle = new Bundle();
                        intent = new Intent(context, FragmentHolderActivity.class);
                        bundle.putString("vellador.intent.extra.frag_tag", "AttendanceReport");
                        bundle.putInt("vellador.intent.extra.STUDENT_ID", student.getStudentId());
                        bundle.putString("vellador.intent.extra.name", student.getName());
                        bundle.putString("extra_activity_from", "Admin Student List");
                        break;
                    // If phone permission is already granted, the call starts at once. Otherwise
                    // permission is requested, after a rationale snackbar when the system asks for
                    // one, and the call then follows in onRequestPermissionsResult.
                    case R.id.imgPhone:
                        if (PermissionHelper.hasPermissions(getActivity(), PermissionHelper.PHONE_PERMISSIONS)) {
                            callStudent(selectedStudent);

                        } else {
                            if (PermissionHelper.shouldShowRationale(getActivity(), PermissionHelper.PHONE_PERMISSIONS)) {
                                // Show an explanation to the user *asynchronously* -- don't block
                                // this thread waiting for the user's response! After the user
                                // sees the explanation, try again to request the permission.
                                Snackbar.make(mTxtEmpty, R.string.permission_email_rationale,
                                        Snackbar.LENGTH_INDEFINITE)
                                        .setAction(android.R.string.ok, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                requestCallPermission();
                                            }
                                        })
                                        .show();
                            } else {
                                requestCallPermission();
                            }
                        }
                        // A null intent makes the shared start at the end of the listener do
                        // nothing.
                        intent = null;
                        bundle = null;
                        break;

                    case R.id.btn_homework: {
                        bundle = new Bundle();
                        intent = new Intent(context, FragmentHolderActivity.class);
                        bundle.putString("vellador.intent.extra.frag_tag", PreviousWorkFragment.TAG);
                        bundle.putInt("vellador.intent.extra.STUDENT_ID", student.getStudentId());
                        bundle.putString("vellador.intent.extra.name", student.getName());
                        bundle.putString("extra_activity_from", "Admin Student List");
                    }
                    break;
                    // Notices are looked up by the parent id, not by the student id.
                    case R.id.btn_notice: {
                        bundle = new Bundle();
                        intent = new Intent(context, FragmentHolderActivity.class);
                        bundle.putString("vellador.intent.extra.frag_tag", "PreviousNoticeFragment");
                        bundle.putString("vellador.intent.extra.PARENT_ID", student.getParentId());
                        bundle.putString("vellador.intent.extra.name", student.getName());
                    }
                    break;

                    // For the dot button, the position value picks the action: 1 performance, 2
                    // gallery, 3 warning cards, 4 leave, 5 fees, 6 call, 7 outpass. Any other
                    // value does nothing.
                    case R.id.btn_dot:

                        switch (position) {
                            case 1:
                                intent = new Intent(context, PerformanceActivity.class);
                                bundle = new Bundle();
                                bundle.putInt("vellador.intent.extra.STUDENT_ID", student.getStudentId());
                                bundle.putInt("vellador.intent.extra.CLASS_ID", classId);
                                bundle.putString("extra_activity_from", "ParentPerformance");
                                // The student's name is passed in the CLASS_NAME extra.
                                bundle.putString("vellador.intent.extra.CLASS_NAME", student.getName());
                                break;
                            case 2:
                                intent = new Intent(context, GalleryActivity.class);
                                bundle = new Bundle();
                                bundle.putString("extra_activity_from", "GalleryAdmin");
                                bundle.putInt("vellador.intent.extra.ID", student.getStudentId());
                                bundle.putString("extra_entity_for", "Student");
                                bundle.putString("vellador.intent.extra.name", student.getName());
                                break;

                            case 3:
                                intent = new Intent(context, FragmentHolderActivity.class);
                                bundle = new Bundle();
                                bundle.putString("vellador.intent.extra.frag_tag", PreviousWarningCardFragment.TAG);
                                // Here STUDENT_ID is sent as a String, while the attendance,
                                // homework, performance and leave screens get an int.
                                bundle.putString("vellador.intent.extra.STUDENT_ID", String.valueOf(student.getStudentId()));
                                bundle.putString("vellador.intent.extra.CALL_FROM", "Dashboard");
                                break;

                            case 4:
                                // When leave is disabled for the session, a toast replaces the
                                // navigation and the listener returns.
                                if (SessionPrefs.isLeaveEnabled(getContext())) {
                                    intent = new Intent(context, LeaveApplicationsActivity.class);
                                    bundle = new Bundle();
                                    bundle.putInt("vellador.intent.extra.STUDENT_ID", student.getStudentId());
                                    bundle.putString("vellador.intent.extra.CALL_FROM", "StudentLeaves");
                                } else {
                                    Toast.makeText(getActivity(), getString(R.string.this_feature_not_available), Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                break;
                            case 5:
                                bundle = new Bundle();
                                // The IsEasyFee flag read through DbHelper picks one of the two
                                // fee screens. Both receive only the admission code.
                                DbHelper databaseHelper = new DbHelper();
                                if (databaseHelper.getBoolean(context, "IsEasyFee")) {
                                    intent = new Intent(context, AdminEasyFeeDetailsActivity.class);
                                } else {
                                    intent = new Intent(context, FeeDetailsActivity.class);
                                }
                                bundle.putString("vellador.intent.extra.Student Admission Code", student.getAdmissionCode());
                                break;


                            // Same permission and call flow as the phone icon.
                            case 6:
                                if (PermissionHelper.hasPermissions(getActivity(), PermissionHelper.PHONE_PERMISSIONS)) {
                                    callStudent(selectedStudent);

                                } else {
                                    if (PermissionHelper.shouldShowRationale(getActivity(), PermissionHelper.PHONE_PERMISSIONS)) {
                                        // Show an explanation to the user *asynchronously* -- don't block
                                        // this thread waiting for the user's response! After the user
                                        // sees the explanation, try again to request the permission.
                                        Snackbar.make(mTxtEmpty, R.string.permission_email_rationale,
                                                Snackbar.LENGTH_INDEFINITE)
                                                .setAction(android.R.string.ok, new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        requestCallPermission();
                                                    }
                                                })
                                                .show();
                                    } else {
                                        requestCallPermission();
                                    }
                                }
                                intent = null;
                                bundle = null;
                                break;
                            // The outpass screen starts right here, with STUDENT_ID as a String,
                            // and the listener returns without reaching the shared start.
                            case 7:
                                intent = new Intent(getActivity(),
                                        OutpassActivity.class)
                                        .putExtra("vellador.intent.extra.STUDENT_ID", "" + student.getStudentId())
                                        .putExtra("vellador.intent.extra.CALL_FROM", "Student");
                                startActivity(intent);
                                return;


                            default:
                                intent = null;
                                bundle = null;
                        }
                        break;

                    // Any other view id opens the academic report when callFrom is Report, and the
                    // profile otherwise. Both return without reaching the shared start.
                    default:
                        if (callFrom.equalsIgnoreCase("Report")) {
                            startActivity(new Intent(getActivity(),
                                    StudentAcademicReportActivity.class)
                                    .putExtra("vellador.intent.extra.CLASS_ID", classId)
                                    .putExtra("vellador.intent.extra.SUBID", subjectId)
                                    .putExtra("vellador.intent.extra.STUDENT_ID", student.getStudentId()));
                        } else {

                            // Request code 200 is matched in onActivityResult, which reloads the list when the
                            // profile returns RESULT_OK.
                            startActivityForResult(new Intent(getActivity(),
                                    ProfileActivityNew.class)
                                            .putExtra("vellador.intent.extra.STUDENT_ID", student.getStudentId())
                                            .putExtra("vellador.intent.extra.CLASS_ID", classId)
                                            .putExtra("vellador.intent.extra.diary_item", student),
                                    200);
                        }
                        return;
                }


                // Starts the intent built above, adding the bundle to it when one was made.
                if (intent != null) {
                    if (bundle != null) {
                        intent.putExtras(bundle);
                    }
                    startActivity(intent);
                }

            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(adapter);

        // Created after the adapter, because the loadStudents call below needs both of them.
        loadingDialog = new LoadingDialog(context, "Please wait...");
        // A list passed in the arguments is shown as it is, with no server call.
        // invalidateOptionsMenu redraws the menu, now without item 1 because showAddMenu is false.
        if (getArguments().containsKey("vellador.intent.extra.diary_item")) {
            showAddMenu = false;
            students = getArguments().getParcelableArrayList("vellador.intent.extra.diary_item");
            // An empty passed list leaves the adapter empty and shows only the empty text.
            if (students.size() > 0) {
                adapter.addItems(students);
                adapter.notifyDataSetChanged();

            } else {
                mTxtEmpty.setVisibility(View.VISIBLE);
            }
            getActivity().invalidateOptionsMenu();
        } else {
            loadStudents();
        }


        // The keyboard search action filters by a name substring, ignoring case. With no students
        // loaded nothing changes, but the action is still consumed by returning true.
        edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent event) {
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    ArrayList<Student> searchStudents = new ArrayList<>();
                    if (students != null && students.size() > 0) {
                        for (int k = 0; k < students.size(); k++) {
                            // Both sides are lower-cased, so the query an matches both Anand and
                            // Hannah.
                            if (students.get(k).getName().toLowerCase().contains(edtSearch.getText().toString().toLowerCase())) {
                                searchStudents.add(students.get(k));
                            }
                        }
                        adapter.clearItems();
                        if (searchStudents.size() > 0) {
                            adapter.addItems(searchStudents);
                            mTxtEmpty.setVisibility(View.GONE);
                        } else {
                            mTxtEmpty.setVisibility(View.VISIBLE);
                        }
                    }
                    return true;
                }
                return false;
            }
        });
        // The same filter runs on every text change, so the list follows typing without waiting
        // for the search key.
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Emptying the box puts the full students list back into the adapter.
                if (charSequence.length() > 0) {
                    ArrayList<Student> searchStudents = new ArrayList<>();
                    if (students != null && students.size() > 0) {
                        for (int k = 0; k < students.size(); k++) {
                            if (students.get(k).getName().toLowerCase().contains(charSequence.toString().toLowerCase())) {
                                searchStudents.add(students.get(k));
                            }
                        }
                        adapter.clearItems();
                        if (searchStudents.size() > 0) {
                            adapter.addItems(searchStudents);
                            mTxtEmpty.setVisibility(View.GONE);
                        } else {
                            mTxtEmpty.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    adapter.clearItems();
                    adapter.addItems(students);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        return layout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (loadingDialog != null) {
            loadingDialog.dismissDialog(context);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("selectedStudent", selectedStudent);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        context = null;
    }

    /**
     * Dials at once through ACTION_CALL, which needs the phone permission checked before this
     * runs. Colons are removed, the number is trimmed, and only the first of several
     * comma-separated numbers is kept: for example, ": 98765, 12345" becomes "98765".
     */
    public void callStudent(Student student) {
        Intent intent = new Intent(Intent.ACTION_CALL);
        String number = student.getContactNumber().replace(":", "").trim();
        if (number.contains(",")) {
            String[] no = number.split(",");
            number = no[0];
        }
        intent.setData(Uri.parse("tel:" + number));
        startActivity(intent);
    }

    /**
     * ButterKnife routes the sort button to this handler. The id check accepts only that same
     * button.
     */
    @OnClick(R.id.fab)
    public void OnClick(View view) {
        if (view.getId() == R.id.fab) {
            showSortDialog();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 1) {

            FragmentManager manager = getActivity().getSupportFragmentManager();
            ArrayList<OptionItem> optionItems = new ArrayList<>();
            optionItems.add(new OptionItem(R.drawable.attendance, "Attendance", "#FA8072"));

            optionItems.add(new OptionItem(R.drawable.notice, "Notice", "#97afc3"));
            ChoiceDialog dialog = new ChoiceDialog(context, optionItems);
            dialog.show(manager, "");
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 4) {

            if (PermissionHelper.verifyPermissions(grantResults)) {
                Snackbar.make(mTxtEmpty, "Permission granted.", Snackbar.LENGTH_SHORT)
                        .addCallback(new Snackbar.Callback() {
                            @Override
                            public void onShown(Snackbar transientBottomBar) {
                                super.onShown(transientBottomBar);
                                callStudent(selectedStudent);
                            }
                        })
                        .show();
            } else {
                Snackbar.make(mTxtEmpty, "Permissions not granted. ", Snackbar.LENGTH_LONG)
                        .addCallback(new Snackbar.Callback() {
                            @Override
                            public void onDismissed(Snackbar transientBottomBar, int event) {
                                super.onDismissed(transientBottomBar, event);

                            }
                        })
                        .show();

            }

        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
            loadStudents();
        }
    }

}
