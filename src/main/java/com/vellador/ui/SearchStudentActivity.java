/*
 * Lets the user search students by name against a remote service and act on each result. A typed
 * query or an incoming name extra feeds searchStudents. That method builds a JSON request from
 * session values and the query, posts it, and fills the recycler adapter from the Students array.
 * Taps inside a row come back through the adapter's listener and either launch another screen with
 * extras or place a phone call behind the runtime call permission. The tapped student is kept in
 * selectedStudent and saved across recreation, so the permission result can dial the same number;
 * a profile screen returning RESULT_OK reruns the search.
 */
package com.vellador.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.snackbar.Snackbar;
import com.vellador.Fragment.PreviousWarningCardFragment;
import com.vellador.Fragment.PreviousWorkFragment;
import com.vellador.R;
import com.vellador.adapter.BooleanTypeAdapter;
import com.vellador.adapter.SearchStudentAdapter;
import com.vellador.api.ApiClient;
import com.vellador.db.DbHelper;
import com.vellador.model.Student;
import com.vellador.utils.AppUtils;
import com.vellador.utils.LoadingDialog;
import com.vellador.utils.PermissionHelper;
import com.vellador.utils.SessionPrefs;

import core.base.ui.BaseActivity;
import core.network.NetworkUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchStudentActivity extends BaseActivity {
    /**
     * The search field, whose text is both the query sent to the server and what the text watcher
     * checks to show or hide the clear cross.
     */
    @BindView(R.id.edtSearch)
    EditText edtSearch;
    /**
     * Clear button; tapping it empties the search field, after which the text watcher hides the
     * button again.
     */
    @BindView(R.id.imageView)
    ImageView imgCross;
    /**
     * Made visible only when a successful search returns an empty Students array, and hidden again
     * when a search returns students.
     */
    @BindView(R.id.relative_no_record)
    RelativeLayout mLayoutNoRecord;
    @BindView(R.id.recyclerSearchStudent)

    RecyclerView mRecyclerView;

    /**
     * Created in setupRecyclerView; searchStudents clears it before each request, so it must exist
     * before any search can run.
     */
    private SearchStudentAdapter adapter;
    private LoadingDialog progressDialog;


    /**
     * Student of the last tapped row; the call paths and the permission callback read this field
     * rather than a parameter, so it must be set before any call permission is requested.
     */
    private Student selectedStudent;

    /**
     * Request code 4 must match the case handled in onRequestPermissionsResult, where a grant
     * leads to dialing selectedStudent.
     */
    @SuppressLint("NewApi")
    private void requestCallPermission() {
        requestPermissions(PermissionHelper.CALL_PERMISSIONS, 4);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_student;
    }

    /**
     * Both views are routed here, but only the cross has an action; a click on the search field
     * matches no case and does nothing.
     */
    @OnClick({R.id.edtSearch, R.id.imageView})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageView:
                edtSearch.setText("");
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // One dialog is reused for every search; the response callbacks dismiss it whatever the
        // outcome.
        progressDialog= new LoadingDialog(this, "Please wait...");

        if (isToolbarEnabled()) {
            setSupportActionBar(getToolbar());
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(AppUtils.getDrawable(SearchStudentActivity.this,R.drawable.ic_up));
            getSupportActionBar().setTitle("Student Search");
        }

        // A call permitted after the screen was recreated goes to the student tapped before.
        if (savedInstanceState != null)
            selectedStudent = savedInstanceState.getParcelable("selectedStudent");
        AppUtils.setLeftDrawable(edtSearch,R.drawable.ic_search_black_24dp,this);
        edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    searchStudents();
                }
                return true;
            }
        });
        edtSearch.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable editable) {
                // The cross shows only while the field holds at least one character.
                imgCross.setVisibility(editable.length() > 0 ? View.VISIBLE : View.GONE);
            }

            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }
        });


        // Must come before the intent-driven search below, because searchStudents calls
        // adapter.clear() and would fail on a null adapter.
        setupRecyclerView();

        // When the screen is opened with a name extra, the field is filled and searched at once,
        // as if the user had submitted it.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("vellador.intent.extra.name")) {

            edtSearch.setText(getIntent().getExtras().getString("vellador.intent.extra.name"));
            searchStudents();
        }

        // Replaces the editor action listener set above
        edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a query; returning false for other
                // actions leaves them to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchStudents();
                    return true;
                }
                return false;
            }
        });
        // Keeps the keyboard closed when the screen opens, even if the field has focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }


    /**
     * Checks the query and the network, shows the dialog, clears the list and posts the request;
     * since the list is emptied first, an empty, failed or unsuccessful response leaves no rows
     * shown.
     */
    private void searchStudents() {
        hideDialog();
        // Empty text is rejected before the network check; whitespace-only text is not empty to
        // TextUtils.isEmpty and is sent as it is.
        if (TextUtils.isEmpty(edtSearch.getText().toString())) {
            Toast.makeText(SearchStudentActivity.this, "Please enter name to search.", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this,
                    getString(R.string.no_network),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        progressDialog.show();

        adapter.clear();
        JsonObject requestObject = new JsonObject();
        requestObject.addProperty("DbCon", SessionPrefs.getDbCon(this));
        requestObject.addProperty("IsCord", SessionPrefs.isCord(this));
        requestObject.addProperty("Searchstring", edtSearch.getText().toString());
        // Users of type 3 send their own id, parsed from the stored string, as TeacherId, and
        // every other type sends -1; for example type 3 with id "42" sends 42. A stored id that is
        // not a number makes parseInt throw here.
        requestObject.addProperty("TeacherId", SessionPrefs.getUserType(this)==3 ? Integer.parseInt(SessionPrefs.getUserId(SearchStudentActivity.this)) : -1);

        // The call runs asynchronously; on Android, Retrofit delivers these callbacks on the main
        // thread, so they can touch views directly.
        ApiClient.getInstance(this).getApiService().searchStudent(AppUtils.getAuthToken(this), requestObject).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                if (response.isSuccessful()) {
                    if (response.body() != null) {

                        String status = response.body().get("Status").getAsString();

                        // An OK status only closes the dialog and returns, skipping the
                        // dismissDialog call at the end of this branch and leaving the cleared
                        // list empty.
                        if (status.equalsIgnoreCase("OK")) {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            return;
                        } else if (status.equalsIgnoreCase("Success")) {
                            // A JSON null Students value shows a toast but leaves the no-record
                            // layout as it was.
                            if (!response.body().get("Students").isJsonNull()) {
                                JsonArray jsonArray = response.body().getAsJsonArray("Students");
                                ArrayList<Student> students = new ArrayList<>();

                                if(jsonArray.size()>0){
                                    // A lenient Gson with a custom adapter for primitive boolean
                                    // fields maps each array element to a Student; the builder is
                                    // created afresh for every response.
                                    GsonBuilder builder = new GsonBuilder();
                                    builder.setLenient();
                                    builder.registerTypeAdapter(boolean.class, new BooleanTypeAdapter());
                                    Gson gson = builder.create();

                                    for ( int i = 0; i < jsonArray.size(); i++) {
                                        students.add(gson.fromJson(jsonArray.get(i).getAsJsonObject(), Student.class));
                                    }
                                    // The whole list is replaced and redrawn at once, then the
                                    // no-record layout is hidden.
                                    adapter.setItems(students);
                                    adapter.notifyDataSetChanged();
                                    mLayoutNoRecord.setVisibility(View.GONE);
                                } else {
                                    Toast.makeText(SearchStudentActivity.this,
                                            "No record found.", Toast.LENGTH_SHORT).show();

                                    mLayoutNoRecord.setVisibility(View.VISIBLE);
                                }
                            } else {
                                Toast.makeText(SearchStudentActivity.this, "No record found.", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // Any other status shows the HTTP reason phrase from the response, not
                            // a message from the body.
                            Toast.makeText(SearchStudentActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(SearchStudentActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                    }

                    if(progressDialog!=null)
                        progressDialog.dismissDialog(SearchStudentActivity.this);

                } else {
                    if(progressDialog!=null)
                        progressDialog.dismissDialog(SearchStudentActivity.this);
                    Toast.makeText(SearchStudentActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if(progressDialog!=null)
                    progressDialog.dismissDialog(SearchStudentActivity.this);
                Toast.makeText(SearchStudentActivity.this,getString(R.string.not_responding),Toast.LENGTH_SHORT).show();
            }
        });

    }

    private void setupRecyclerView() {
        mRecyclerView.setHasFixedSize(true);
        adapter = new SearchStudentAdapter(new SearchStudentAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Student student, int position) {
                // intent stays null in branches that place a call or start their own activity, so
                // the launch block at the end does nothing for them.
                Intent intent = null;
                Bundle extras = null;
                // Stored before branching, so the call paths and a later permission result all
                // refer to this student.
                selectedStudent = student;

                switch (view.getId()) {
                    case R.id.btn_homework:
                        extras = new Bundle();
                        intent = new Intent(SearchStudentActivity.this, FragmentHolderActivity.class);
                        extras.putString("vellador.intent.extra.frag_tag", PreviousWorkFragment.TAG);
                        extras.putInt("vellador.intent.extra.STUDENT_ID", student.getStudentId());
                        extras.putString("vellador.intent.extra.name", student.getName());
                        extras.putString("extra_activity_from", "Admin Student List");
                        break;
                    case R.id.btn_notice:
                        extras = new Bundle();
                        intent = new Intent(SearchStudentActivity.this, FragmentHolderActivity.class);
                        // The notice screen is keyed by parent id, passed as a string, rather than
                        // by student id.
                        extras.putString("vellador.intent.extra.frag_tag", "PreviousNoticeFragment");
                        extras.putString("vellador.intent.extra.PARENT_ID", String.valueOf(student.getParentId()));
                        extras.putString("vellador.intent.extra.name", student.getName());
                        break;
                    case R.id.btn_attandance:
                        extras = new Bundle();
                        intent = new Intent(SearchStudentActivity.this, FragmentHolderActivity.class);
                        extras.putString("vellador.intent.extra.frag_tag", "AttendanceReport");
                        extras.putInt("vellador.intent.extra.STUDENT_ID", student.getStudentId());
                        extras.putString("vellador.intent.extra.name", student.getName());
                        extras.putString("extra_activity_from", "Admin Student List");
                        break;

                    // Here position selects the action, values 1 through 6; any other value leaves
                    // intent null, so nothing starts.
                    case R.id.btn_dot:
                        switch (position) {
                            case 1:
                                extras = new Bundle();
                                intent = new Intent(SearchStudentActivity.this, PerformanceActivity.class);
                                extras.putInt("vellador.intent.extra.STUDENT_ID", student.getStudentId());
                                extras.putInt("vellador.intent.extra.CLASS_ID", student.getClassId());
                                extras.putString("extra_activity_from", "ParentPerformance");
                                extras.putString("vellador.intent.extra.CLASS_NAME", student.getName());
                                break;
                            case 2:
                                extras = new Bundle();
                                intent = new Intent(SearchStudentActivity.this, GalleryActivity.class);
                                extras.putString("extra_activity_from", "GalleryAdmin");
                                extras.putInt("vellador.intent.extra.ID", student.getStudentId());
                                extras.putString("extra_entity_for", "Student");
                                extras.putString("vellador.intent.extra.name", student.getName());
                                break;
                            case 3:
                                extras = new Bundle();
                                intent = new Intent(SearchStudentActivity.this, FragmentHolderActivity.class);
                                extras.putString("vellador.intent.extra.frag_tag", PreviousWarningCardFragment.TAG);
                                // Unlike the other branches, the student id goes out as a string
                                // here, so the receiving fragment must read it as one.
                                extras.putString("vellador.intent.extra.STUDENT_ID", String.valueOf(student.getStudentId()));
                                extras.putString("vellador.intent.extra.CALL_FROM", "Dashboard");
                                break;
                            case 4:
                                extras = new Bundle();
                                intent = new Intent(SearchStudentActivity.this, LeaveApplicationsActivity.class);
                                extras.putInt("vellador.intent.extra.STUDENT_ID", student.getStudentId());
                                extras.putString("vellador.intent.extra.CALL_FROM", "StudentLeaves");
                                break;
                            case 5:
                                extras = new Bundle();
                                DbHelper dbHelper = new DbHelper();
                                // A stored IsEasyFee flag picks which fee screen opens; both are
                                // handed the student's admission code.
                                if (dbHelper.getBoolean(SearchStudentActivity.this, "IsEasyFee"))
                                    intent = new Intent(SearchStudentActivity.this, AdminEasyFeeDetailsActivity.class);
                                else
                                    intent = new Intent(SearchStudentActivity.this, FeeDetailsActivity.class);
                                extras.putString("vellador.intent.extra.Student Admission Code"
                                        , student.getAdmissionCode());
                                break;
                            case 6:
                                // With the permission held, the call starts at once; otherwise a
                                // rationale snackbar asks first or the request goes out directly,
                                // and a later grant dials through onRequestPermissionsResult
                                // instead of callStudent.
                                if (PermissionHelper.hasPermissions(SearchStudentActivity.this, PermissionHelper.CALL_PERMISSIONS))
                                    callStudent(selectedStudent);
                                else if (PermissionHelper.shouldShowRationale(SearchStudentActivity.this, PermissionHelper.CALL_PERMISSIONS))
                                    Snackbar.make(mRecyclerView, R.string.permission_email_rationale,
                                            Snackbar.LENGTH_INDEFINITE)
                                            .setAction(android.R.string.ok, new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    requestCallPermission();
                                                }
                                            }).show();
                                else
                                    requestCallPermission();

                                break;
                        }
                        break;
                    case R.id.txt_contactNumber:
                        // Same permission flow as the overflow call entry, but it dials through
                        // AppUtils.dialNumber with the raw contact number.
                        if (PermissionHelper.hasPermissions(SearchStudentActivity.this, PermissionHelper.CALL_PERMISSIONS))
                            AppUtils.dialNumber(SearchStudentActivity.this, selectedStudent.getContactNumber());
                        else if (PermissionHelper.shouldShowRationale(SearchStudentActivity.this, PermissionHelper.CALL_PERMISSIONS))
                            Snackbar.make(mRecyclerView, R.string.permission_email_rationale,
                                    Snackbar.LENGTH_INDEFINITE)
                                    .setAction(android.R.string.ok, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            requestCallPermission();
                                        }
                                    }).show();
                        else
                            requestCallPermission();
                        break;
                    default:
                        // Any other view, such as the row itself, opens the profile with request
                        // code 200, which onActivityResult watches to rerun the search.
                        startActivityForResult(new Intent(SearchStudentActivity.this, ProfileActivityNew.class)
                                .putExtra("vellador.intent.extra.STUDENT_ID", student.getStudentId())
                                .putExtra("vellador.intent.extra.diary_item", student),200);
                        break;
                }
                // Extras are attached only when a branch built them; every branch that sets intent
                // also sets extras.
                if (intent != null) {
                    if (extras != null)
                        startActivity(intent.putExtras(extras));
                    else
                        startActivity(intent);
                }
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * Places the call directly with ACTION_CALL instead of opening the dialer; callers check the
     * call permission first.
     */
    @SuppressLint("MissingPermission")
    public void callStudent(Student student) {
        Intent intent = new Intent(Intent.ACTION_CALL);
        // Colons and outer spaces are removed and only the part before the first comma is kept;
        // for example ":98765,43210" becomes "98765".
        String number = student.getContactNumber().replace(":", "").trim();
        if (number.contains(",")) {
            String[] split = number.split(",");
            number = split[0];
        }
        intent.setData(Uri.parse("tel:" + number));
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {

            case 200:
                if (resultCode == RESULT_OK) {
                    searchStudents();
                }
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // selectedStudent is null if no row was tapped yet, and it is restored as null in
        // onCreate.
        outState.putParcelable("selectedStudent", selectedStudent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 4:

                Snackbar snackbar = PermissionHelper.verifyPermissions(grantResults) ?
                        Snackbar.make(mRecyclerView, "Permission granted.", Snackbar.LENGTH_SHORT)
                                .addCallback(new Snackbar.Callback() {
                                    @Override
                                    public void onShown(Snackbar snackBar) {
                                        super.onShown(snackBar);
                                        AppUtils.dialNumber(SearchStudentActivity.this, selectedStudent.getContactNumber());
                                    }
                                })
                        : Snackbar.make(mRecyclerView, "Permissions not granted. "
                        , Snackbar.LENGTH_LONG).addCallback(new Snackbar.Callback() {
                    @Override
                    public void onDismissed(Snackbar snackBar, int event) {
                        super.onDismissed(snackBar, event);
                    }
                });

                snackbar.show();

                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
