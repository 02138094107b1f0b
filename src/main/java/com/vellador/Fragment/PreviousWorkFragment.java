/*
 * Shows a list of works (homework, tests, assignments) for one teacher class or one student, with
 * a no-record image when there are none. onCreateView reads the arguments to pick the source:
 * works passed in as JSON, a student's pending day report through loadStudentWorks, or the class's
 * works fetched 20 at a time through loadPreviousWorks. Both loaders hand their JSON arrays to
 * showWorks, which builds HomeworkItem objects, fills the adapter and updates chunkStart and
 * hasMore. The scroll listener, the request callbacks and showWorks share those two fields to
 * drive paging, and onActivityResult resets chunkStart to -1 so the list is fetched again from the
 * start. Tapping a row opens the detail screen, and the plus menu item opens the new-work screen,
 * both with request code 101.
 */
package com.vellador.Fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vellador.R;
import com.vellador.adapter.BooleanTypeAdapter;
import com.vellador.adapter.PreviousWorkAdapterNew;
import com.vellador.api.ApiClient;
import com.vellador.model.HomeworkItem;
import com.vellador.model.OptionItem;
import com.vellador.ui.FragmentHolderActivity;
import com.vellador.ui.ViewDetailsActivity;
import com.vellador.ui.widget.ChoiceDialog;
import com.vellador.utils.AppUtils;
import com.vellador.utils.DateUtils;
import com.vellador.utils.EndlessScrollListener;
import com.vellador.utils.LoadingDialog;
import com.vellador.utils.SessionPrefs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import core.network.NetworkUtils;

import java.util.ArrayList;
import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PreviousWorkFragment extends Fragment {

    public static String TAG = "PreviousHomeworkFragment";
    RecyclerView recyclerView;
    TextView emptyText;
    RelativeLayout noRecordLayout;
    ImageView noRecordImage;
    /**
     * isAdmin stays false unless the arguments carry it, loadOnCreate stays true unless an
     * argument branch supplies the works itself, and hasMore stays false until showWorks receives
     * a full chunk.
     */
    private boolean isAdmin, loadOnCreate = true, hasMore;
    // chunkStart holds the id of the last loaded work; -1 loads from the beginning
    private int teacherClassId, chunkStart = -1, studentId;
    /**
     * Set in onAttach and cleared in onDetach; the loadPreviousWorks callbacks use it only after
     * their isAdded check.
     */
    private Context context;
    private LoadingDialog loadingDialog;
    private String teacherId, className;
    private PreviousWorkAdapterNew adapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // invoked.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // Only user type 1 gets the plus item (id 2), which onOptionsItemSelected turns into the
        // new-work screen; every user gets the info item (id 1), and its lower order value places
        // it first.
        if (SessionPrefs.getUserType(getActivity()) == 1) {
            menu.add(Menu.NONE, 2, 2, "").setIcon(getResources().getDrawable(R.drawable.plus)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        menu.add(Menu.NONE, 1, 1, "").setIcon(R.drawable.info).setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
    }


    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fragment_list, container, false);
        recyclerView = view.findViewById(R.id.recyclerPreviousWork);
        emptyText = view.findViewById(R.id.empty_text);
        noRecordLayout = view.findViewById(R.id.relative_no_record);
        noRecordImage = view.findViewById(R.id.image_no_record);

        // mutate works on a private copy of the drawable state, so the color filter tints this
        // image without changing other views that use the same resource.
        Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.homework).getConstantState().newDrawable().mutate();

        drawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#97afc3"), PorterDuff.Mode.MULTIPLY));
        noRecordImage.setBackground(drawable);
        emptyText.setText("Work not found.");

        // Copies the tapped item's fields into a bundle for the detail screen, together with this
        // fragment's teacherId and isAdmin.
        adapter = new PreviousWorkAdapterNew(new PreviousWorkAdapterNew.WorkClickListener() {
            @Override
            public void onItemClick(View view, HomeworkItem data, int pos) {
                Bundle bundle = new Bundle();
                bundle.putString("vellador.intent.extra.TYPE", data.getType());
                try {
                    // Works other than Test and Assignment show only the day ("MMM dd, yyyy");
                    // Test and Assignment also show the time with AM/PM ("MMM dd yyyy hh:mma"). If
                    // the conversion or the type check throws, the extra is left out and the
                    // detail screen still opens.
                    bundle.putString("vellador.intent.extra.DATE", !data.getType().equalsIgnoreCase("Test") && !data.getType().equalsIgnoreCase("Assignment") ? DateUtils.convertDateFormat("MM/dd/yyyy HH:mm:ss", data.getDate(), "MMM dd, yyyy") :
                            DateUtils.convertDateFormat("MM/dd/yyyy HH:mm:ss", data.getDate(), "MMM dd yyyy hh:mma"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // The selected date follows the same Test/Assignment rule and, like the date
                    // above, is simply omitted when it cannot be converted.
                    bundle.putString("vellador.intent.extra.SELECTED_DATE", !data.getType().equalsIgnoreCase("Test") && !data.getType().equalsIgnoreCase("Assignment") ? DateUtils.convertDateFormat("MM/dd/yyyy HH:mm:ss", data.getSelectedDate(), "MMM dd, yyyy") :
                            DateUtils.convertDateFormat("MM/dd/yyyy HH:mm:ss", data.getSelectedDate(), "MMM dd yyyy hh:mma"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                bundle.putString(AppUtils.CLASS_ID, data.getClassId());
                bundle.putString("vellador.intent.extra.DESCRIPTION", data.getDescription());
                bundle.putString("vellador.intent.extra.SUBJECT", data.getSubject());
                bundle.putString("vellador.intent.extra.TEACHER", data.getTeacher());
                bundle.putString("vellador.intent.extra.CLASS_NAME", data.getClassName());
                bundle.putInt("vellador.intent.extra.WORK_ID", data.getWorkId());
                bundle.putInt("vellador.intent.extra.APPROVAL_STATUS", data.getApprovalStatus());
                bundle.putString("vellador.intent.extra.CALL_FROM", PreviousWorkFragment.class.getSimpleName());
                bundle.putParcelableArrayList("vellador.intent.extra.IMAGES", data.getImages());
                bundle.putBoolean("vellador.intent.extra.enable_comment", data.isCommentEnabled());
                bundle.putBoolean("vellador.intent.extra.is_solution", data.isSolution());
                bundle.putString(AppUtils.EXTRA_SOLUTION_FILE, data.getSolutionFile());
                bundle.putString(AppUtils.CLASS_SECTION, data.getClassSection());
                bundle.putString(AppUtils.CLASS_ID, data.getClassId());
                bundle.putString("vellador.intent.extra.TEACHER_ID", String.valueOf(teacherId));
                bundle.putBoolean("vellador.intent.extra.is_admin", isAdmin);
                bundle.putBoolean("vellador.intent.extra.is_delete", true);
                // These two extras are added only when non-empty, so the detail screen sees the
                // key as absent rather than empty.
                if (!TextUtils.isEmpty(data.getExtraInfo()))
                    bundle.putString(AppUtils.EXTRA_INFO, data.getExtraInfo());
                if (!TextUtils.isEmpty(data.getAdditionalInfo()))
                    bundle.putString(AppUtils.ADDITIONAL_INFO, data.getAdditionalInfo());

                // Request code 101 is also used by the plus menu item, so a RESULT_OK from either
                // screen triggers the reload in onActivityResult.
                startActivityForResult(new Intent(getActivity(), ViewDetailsActivity.class).putExtras(bundle), 101);
            }
        });
        // LinearLayoutManager is passed to the scroll listener below, which uses it to track the
        // visible rows.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new EndlessScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                if (hasMore) {
                    // Clear the flag before requesting so repeated scroll callbacks start no
                    // second load while one is running. showWorks sets it back to true only when a
                    // full chunk of 20 arrives, so a short or empty page ends paging; a refused or
                    // failed one sets it back too.
                    hasMore = false;
                    loadPreviousWorks();
                }
            }
        });

        // Created before the arguments are read, because the student branch shows the dialog right
        // away.
        loadingDialog = new LoadingDialog(getActivity(), "Please wait...");

        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("extra_activity_from")) {
                if (bundle.getString("extra_activity_from").equalsIgnoreCase("Admin Student List")) {
                    // studentId is set only on this path, and loadStudentWorks is its only reader.
                    // The student's works replace the class works, which are not loaded.
                    loadOnCreate = false;
                    studentId = bundle.getInt("vellador.intent.extra.STUDENT_ID");
                    if (NetworkUtils.isNetworkAvailable(getActivity())) {
                        loadingDialog.show();
                        loadStudentWorks();
                    } else
                        Toast.makeText(getActivity(), getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                }
            } else if (bundle.containsKey("vellador.intent.extra.JSON")) {
                // Works passed in as JSON are shown as they are, and the server load below is
                // skipped, as on the student branch above.
                loadOnCreate = false;
                // chunkStart is still -1 here, so showWorks clears the adapter and leaves
                // chunkStart at the last item's id; a full chunk of 20 also enables scroll paging
                // through loadPreviousWorks.
                showWorks(new JsonParser().parse(bundle.getString("vellador.intent.extra.JSON")).getAsJsonArray());
            }
            // Read on every argument path, including the student and JSON ones; a missing key
            // leaves 0, as Bundle.getInt defaults to it.
            teacherClassId = bundle.getInt("vellador.intent.extra.TEACHER_CLASS_ID");
            teacherId = bundle.getString("vellador.intent.extra.TEACHER_ID");
            className = bundle.getString("vellador.intent.extra.CLASS_NAME");

            if (bundle.containsKey("vellador.intent.extra.is_admin"))
                isAdmin = bundle.getBoolean("vellador.intent.extra.is_admin");
        }

        // Reached only when no argument branch supplied the works; the dialog is shown only if the
        // request is actually sent.
        if (loadOnCreate) {
            if (NetworkUtils.isNetworkAvailable(getActivity())) {
                loadingDialog.show();
                loadPreviousWorks();
            } else
                Toast.makeText(getActivity(), getString(R.string.no_network), Toast.LENGTH_SHORT).show();
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The dialog belongs to the destroyed view; callbacks that arrive later return early
        // through their isAdded check.
        if (loadingDialog != null)
            loadingDialog.dismissDialog(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        context = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Bundle bundle = new Bundle();

        switch (item.getItemId()) {
            case 1:
                // User type 2 gets four options; every other user type also gets the three
                // approval statuses, seven in all.
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

                ArrayList<OptionItem> optionItems = new ArrayList<>();
                optionItems.add(new OptionItem(R.drawable.ic_homework, "Homework", ""));
                optionItems.add(new OptionItem(R.drawable.ic_test_color, "Test", ""));
                optionItems.add(new OptionItem(R.drawable.ic_assignment, "Assignment", ""));
                optionItems.add(new OptionItem(R.drawable.add_event, "Save to Calender", ""));
                if (SessionPrefs.getUserType(getActivity()) != 2) {
                    optionItems.add(new OptionItem(R.drawable.ic_waiting, "Pending for approval", ""));
                    optionItems.add(new OptionItem(R.drawable.ic_approved, "Approved", ""));
                    optionItems.add(new OptionItem(R.drawable.ic_not_approved, "Not Approved", ""));
                }

                new ChoiceDialog(getActivity(), optionItems).show(fragmentManager, "");


                break;
            case 2:

                // Opens the holder activity with the new-work fragment's tag plus this class's
                // name and id; its result arrives in onActivityResult under 101.
                bundle.putBoolean("vellador.intent.extra.DATE", true);
                bundle.putString("vellador.intent.extra.frag_tag", NewHomeworkFragment.TAG);
                bundle.putString("vellador.intent.extra.CLASS_NAME", className);
                bundle.putInt("vellador.intent.extra.TEACHER_CLASS_ID", teacherClassId);
                startActivityForResult(new Intent(getActivity(), FragmentHolderActivity.class)
                        .putExtras(bundle), 101);

                // Case 1 falls through to super.onOptionsItemSelected after the break; case 2 reports the item as
                // handled.
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any screen started with 101 that returns RESULT_OK makes the fragment fetch the class
        // works again, whichever source filled the list first.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            // Back to -1 so the request starts from the beginning and showWorks clears the list
            // before adding the new chunk.
            chunkStart = -1;
            if (NetworkUtils.isNetworkAvailable(getActivity())) {
                loadingDialog.show();
                loadPreviousWorks();
            } else
                Toast.makeText(getActivity(), getString(R.string.no_network), Toast.LENGTH_SHORT).show();
        }
    }

    private void loadStudentWorks() {
        JsonObject request = new JsonObject();

        // The report is asked for one day ahead of now, formatted "MMM dd, yyyy", with the PENDING
        // filter.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, 1);
        String date = DateUtils.formatDate("MMM dd, yyyy", c.getTimeInMillis());

        request.addProperty("DbCon", SessionPrefs.getDbCon(getActivity()));
        request.addProperty("EffectiveDate", date);
        request.addProperty("EffectiveText", "PENDING");
        request.addProperty("StudentId", studentId);

        ApiClient.getInstance(getActivity()).getApiService().getStudentDayReport(AppUtils.getAuthToken(getActivity()), request).enqueue(new Callback<JsonObject>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // A screen left while the call ran has no context for the answer.
                if (!isAdded())
                    return;
                if (response.isSuccessful() && response.body() != null) {
                    // An "OK" status only closes the dialog and leaves the list as it is;
                    // "Success" shows DayReport.Works, and any other status shows the server's
                    // Message.
                    if (response.body().get("Status").getAsString().equalsIgnoreCase("OK")) {
                        if (loadingDialog != null)
                            loadingDialog.dismissDialog(getActivity());
                        return;
                    } else if (response.body().get("Status").getAsString().equalsIgnoreCase("Success")) {
                        JsonObject dayReport = response.body().getAsJsonObject("DayReport");
                        // chunkStart is -1 on this first load, so showWorks clears the adapter,
                        // then moves chunkStart to the last work's id.
                        showWorks(dayReport.getAsJsonArray("Works"));
                        // The day report comes whole, so its works are not paged.
                        hasMore = false;
                    } else
                        Toast.makeText(getActivity(), response.body().get("Message").getAsString(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), response.message(), Toast.LENGTH_SHORT).show();
                }
                // Reached after "Success" and after every error branch; the "OK" branch has
                // already returned.
                if (loadingDialog != null)
                    loadingDialog.dismissDialog(getActivity());
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if (!isAdded())
                    return;
                Toast.makeText(getActivity(), getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
                if (loadingDialog != null)
                    loadingDialog.dismissDialog(getActivity());
            }
        });
    }

    /**
     * The server gets ChunkSize 20 and ChunkStart, which is -1 for the first page and afterwards
     * the id of the last work shown.
     */
    private void loadPreviousWorks() {
        JsonObject request = new JsonObject();
        request.addProperty("DbCon", SessionPrefs.getDbCon(getActivity()));
        request.addProperty("TeacherClassId", teacherClassId);
        request.addProperty("ChunkSize", 20);
        request.addProperty("ChunkStart", chunkStart);

        ApiClient.getInstance(context).getApiService().getPreviousWorks(AppUtils.getAuthToken(getActivity()), request).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // A screen left while the call ran has no context for the answer.
                if (!isAdded())
                    return;
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().get("Status").getAsString().equalsIgnoreCase("Success")) {
                        // A JSON null list shows nothing and leaves hasMore false, so scrolling
                        // stops asking for more.
                        if (!response.body().get("PrevWorks").isJsonNull()) {
                            JsonArray array = response.body().getAsJsonArray("PrevWorks");
                            showWorks(array);
                        }
                    } else {
                        // A refused or failed page is asked for again on the next scroll.
                        hasMore = true;
                        Toast.makeText(context, response.body().get("Message").getAsString(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    hasMore = true;
                    Toast.makeText(context, response.message(), Toast.LENGTH_SHORT).show();
                }
                // Closes the dialog shown by onCreateView or onActivityResult; for scroll loads,
                // which show no dialog, this has no visible effect.
                if (loadingDialog != null)
                    loadingDialog.dismissDialog(context);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if (!isAdded())
                    return;
                // Restoring the flag lets the next scroll try the same chunk again, since
                // chunkStart did not move.
                hasMore = true;
                Toast.makeText(context, getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
                if (loadingDialog != null)
                    loadingDialog.dismissDialog(context);
            }
        });
    }

    /**
     * Used by both loaders and the JSON argument path; it decides whether to clear the list, how
     * far paging has reached and whether the empty view shows.
     */
    private void showWorks(JsonArray results) {
        GsonBuilder builder = new GsonBuilder();
        builder.setLenient();
        // Lenient parsing plus the custom adapter for primitive boolean fields lets the Gson
        // instance read each array element into a HomeworkItem.
        builder.registerTypeAdapter(boolean.class, new BooleanTypeAdapter());
        Gson gson = builder.create();
        ArrayList<HomeworkItem> workItemArrayList = new ArrayList<>();
        if (results.size() > 0) {
            // a fresh load replaces the current list instead of appending to it
            if (chunkStart == -1)
                adapter.clear();
            for (int j = 0; j < results.size(); j++) {
                HomeworkItem workItem = gson.fromJson(results.get(j).getAsJsonObject(), HomeworkItem.class);
                // Every item shown here is marked as a previous work, whatever source it came
                // from.
                workItem.setPreviousWork(true);
                workItemArrayList.add(workItem);
                // After the loop chunkStart holds the id of the last element; for example, if the
                // 20th item has id 39, the next request sends ChunkStart 39.
                chunkStart = workItem.getWorkId();
            }

            // On pages after the first the adapter is not cleared before these items are handed to
            // setItems.
            adapter.setItems(workItemArrayList);
            adapter.notifyDataSetChanged();
            noRecordLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // a full chunk means the server may have more works to page in
            if (results.size() >= 20)
                hasMore = true;
        } else {
            // Any empty array hides the list and shows the no-record view, even when the adapter
            // still holds works from earlier chunks.
            noRecordLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }
}
