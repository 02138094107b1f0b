/*
 * Shows one paged, scrollable list of either homework items or notices, chosen by the
 * extra_activity_from argument, and opens ViewDetailsActivity with a detail Bundle when a row is
 * tapped. onCreateView reads the arguments, sets the empty-state art, builds both adapters and a
 * scroll listener, then starts the first request; loadWorks and loadNotices post JSON bodies
 * through ApiClient and fill the attached adapter from their callbacks. Paging is driven by two
 * shared fields: chunkStart, a cursor holding the WorkId of the last row received (-1 before the
 * first page), and canLoadMore, which blocks new requests while one is running or after the last
 * page. In homework mode loadSubjects also fills a subject list that the floating button offers as
 * a filter, which resets the cursor and reloads. One LoadingDialog is shown before each request
 * and dismissed by whichever callback finishes.
 */
package com.vellador.Fragment;

import android.annotation.SuppressLint;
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

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.vellador.R;
import com.vellador.adapter.BooleanTypeAdapter;
import com.vellador.adapter.PreviousNoticeAdapter;
import com.vellador.adapter.PreviousWorkAdapterNew;
import com.vellador.api.ApiClient;
import com.vellador.dialog.SubjectPickerDialog;
import com.vellador.model.HomeworkItem;
import com.vellador.model.Notice;
import com.vellador.model.OptionItem;
import com.vellador.model.Subject;
import com.vellador.ui.ViewDetailsActivity;
import com.vellador.ui.widget.ChoiceDialog;
import com.vellador.utils.AppUtils;
import com.vellador.utils.DateUtils;
import com.vellador.utils.EndlessScrollListener;
import com.vellador.utils.LoadingDialog;
import com.vellador.utils.SessionPrefs;

import core.network.NetworkUtils;
import core.base.ui.BaseFragment;

import java.util.ArrayList;
import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * sourceType must be set through the extra_activity_from argument, because onCreateView calls
 * equalsIgnoreCase on it right after reading the arguments.
 */
public class HomeworkNoticeFragment extends BaseFragment {
    @BindView(R.id.img_hw)
    ImageView mImgNoRecord;
    @BindView(R.id.layout_no_record)
    RelativeLayout mLayoutNoRecord;
    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;
    @BindView(R.id.txt_empty)
    TextView mTxtEmpty;
    @BindView(R.id.fab)
    FloatingActionButton fab;
    /**
     * sourceType selects homework mode when it equals Homework, ignoring case, and notice mode for
     * any other value. effectiveText comes from CALL_FROM; it is sent to the server and also
     * decides the date offset. selectedDate is overwritten on each notice click.
     */
    private String selectedDate, sourceType, effectiveText;
    private Context context;
    private PreviousWorkAdapterNew workAdapter;
    private PreviousNoticeAdapter noticeAdapter;
    /**
     * Paging cursor. A value of -1 asks for the first page. After that it holds the WorkId of the
     * last row of the latest non-empty page and is sent as ChunkStart. Only a subject change puts
     * it back to -1.
     */
    private int chunkStart = -1;
    /**
     * Cleared before a page request and set again by that request's callback, so it also keeps the
     * scroll listener from starting overlapping requests.
     */
    private boolean canLoadMore = true;
    private LoadingDialog loadingDialog;
    /**
     * Holds the fragment arguments while onCreateView runs, then is replaced by a fresh Bundle on
     * each row click to carry the detail extras.
     */
    private Bundle arguments;
    private int studentId;
    private String noticeDate;
    /**
     * Returns true for strings of 0 to 18 characters. The notice click handlers use it to choose
     * between parsing a bare date and converting a date-time. text must not be null.
     */
    private boolean isShortText(String text) {
        return text.length() <= 18;
    }
    /**
     * Subject choices for the filter dialog. Each successful subjects response replaces the whole
     * list. When the server returns any subject, an All entry with id -1 comes first; when it
     * returns none, the list is left empty.
     */
    ArrayList<Subject> subjects = new ArrayList<>();

    /**
     * -1 means no subject filter, which is the All entry; loadWorks sends the value as SubjectId.
     */
    private int subjectId = -1;

    /**
     * Fetches the subjects of the session's class for the filter picker. The request carries DbCon
     * and ClassId; students (user type 2) use a different endpoint and also send their StudentId.
     * Only the callback fills subjects, so the list stays empty until the answer arrives.
     */
    private void  loadSubjects() {

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("DbCon", SessionPrefs.getDbCon(getActivity()));
        jsonObject.addProperty("ClassId", SessionPrefs.getClassId(getActivity()));
        Call<JsonObject> call = ApiClient.getInstance(getActivity()).getApiService().getSubjects(AppUtils.getAuthToken(getActivity()),jsonObject);
        // For user type 2 the first call object is replaced rather than enqueued, so only one
        // request is sent.
        if(SessionPrefs.getUserType(getActivity())==2)
        {
            jsonObject.addProperty("StudentId", SessionPrefs.getStudentId(getActivity()));
            call = ApiClient.getInstance(getActivity()).getApiService().getSubjectsForStudent(AppUtils.getAuthToken(getActivity()),jsonObject);
        }
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // A screen left while the call ran has no context for the answer.
                if (!isAdded())
                    return;
                if (response.isSuccessful() && response.body() != null) {
                    String status = response.body().get("Status").getAsString();
                    if (status.equalsIgnoreCase("Success")) {
                        // A null Subjects value keeps whatever list was there before.
                        if (!response.body().get("Subjects").isJsonNull()) {
                            JsonArray jsonArray = response.body().getAsJsonArray("Subjects");
                            GsonBuilder gsonBuilder = new GsonBuilder();
                            gsonBuilder.setLenient();
                            gsonBuilder.registerTypeAdapter(boolean.class, new BooleanTypeAdapter());
                            Gson gson = gsonBuilder.create();
                            subjects = new ArrayList<>();

                            if (jsonArray.size() > 0) {
                                // The All entry sits at position 0, so picker positions map
                                // straight to subjects indices, and its id -1 is parsed back into
                                // subjectId as no filter.
                                subjects.add(new Subject("-1", "All"));
                                for (int i = 0; i < jsonArray.size(); i++) {
                                    JsonObject entryObject = jsonArray.get(i).getAsJsonObject();
                                    Subject subject = gson.fromJson(entryObject, Subject.class);
                                    // Every subject from the server starts unselected ("0").
                                    subject.setSelected("0");
                                    subjects.add(subject);
                                }
                            }
                        }
                    } else {
                        Toast.makeText(getActivity(), response.body().get("Message").getAsString(), Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(getActivity(), response.message(), Toast.LENGTH_SHORT).show();
                }

                // onCreateView shows this same dialog once for both loadSubjects and loadWorks, so
                // whichever of the two callbacks returns first dismisses it.
                if (loadingDialog != null) {
                    loadingDialog.dismissDialog(getActivity());
                }

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if (!isAdded())
                    return;
                Toast.makeText(getActivity(), getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
                if (loadingDialog != null) {
                    loadingDialog.dismissDialog(getActivity());
                }

            }
        });
    }



    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Needed for onCreateOptionsMenu and onOptionsItemSelected to be called for this fragment.
        setHasOptionsMenu(true);
    }

    /**
     * Builds both adapters even though only the one matching sourceType is attached, then sets the
     * click listeners, the layout manager and the endless-scroll listener. The adapters must exist
     * before any load callback runs, since the callbacks fill them.
     */
    private void setupRecyclerView() {
        mRecyclerView.setHasFixedSize(true);

        workAdapter = new PreviousWorkAdapterNew(new PreviousWorkAdapterNew.WorkClickListener() {
            @Override
            public void onItemClick(View v, HomeworkItem homeworkItem, int position) {
                // A new Bundle is built for each click, so extras from an earlier row cannot carry
                // over into this one.
                arguments = new Bundle();
                arguments.putString("vellador.intent.extra.TYPE", homeworkItem.getType());
                // Tests and assignments keep the time of day: an input of MM/dd/yyyy HH:mm:ss
                // becomes MMM dd yyyy hh:mma, while other types keep only the date as MMM dd,
                // yyyy. If parsing throws, the DATE extra is not put and the detail screen opens
                // without it.
                try {
                    if(homeworkItem.getType().equalsIgnoreCase("Test") || homeworkItem.getType().equalsIgnoreCase("Assignment"))
                        arguments.putString("vellador.intent.extra.DATE", DateUtils.convertDateFormat("MM/dd/yyyy HH:mm:ss", homeworkItem.getDate(), "MMM dd yyyy hh:mma"));
                    else
                        arguments.putString("vellador.intent.extra.DATE", DateUtils.convertDateFormat("MM/dd/yyyy HH:mm:ss", homeworkItem.getDate(), "MMM dd, yyyy"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The selected date follows the same formatting rule. A failure here likewise
                // drops only this one extra.
                try {
                    if(homeworkItem.getType().equalsIgnoreCase("Test") || homeworkItem.getType().equalsIgnoreCase("Assignment"))
                        arguments.putString("vellador.intent.extra.SELECTED_DATE", DateUtils.convertDateFormat("MM/dd/yyyy HH:mm:ss", homeworkItem.getSelectedDate(), "MMM dd yyyy hh:mma"));
                    else
                        arguments.putString("vellador.intent.extra.SELECTED_DATE", DateUtils.convertDateFormat("MM/dd/yyyy HH:mm:ss", homeworkItem.getSelectedDate(), "MMM dd, yyyy"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                arguments.putString(AppUtils.EXTRA_ID, homeworkItem.getId());
                arguments.putString("vellador.intent.extra.DESCRIPTION", homeworkItem.getDescription());
                arguments.putString("vellador.intent.extra.SUBJECT", homeworkItem.getSubject());
                arguments.putString("vellador.intent.extra.TEACHER", homeworkItem.getTeacher());
                arguments.putString("vellador.intent.extra.CLASS_NAME", homeworkItem.getClassName());
                arguments.putInt("vellador.intent.extra.WORK_ID", homeworkItem.getWorkId());
                arguments.putBoolean("vellador.intent.extra.is_work_submitted", homeworkItem.isSubmitted());
                arguments.putInt("vellador.intent.extra.APPROVAL_STATUS", homeworkItem.getApprovalStatus());
                // CALL_FROM carries this screen's mode (sourceType) rather than a class name,
                // unlike the notice path.
                arguments.putString("vellador.intent.extra.CALL_FROM", sourceType);
                arguments.putBoolean("vellador.intent.extra.enable_comment", homeworkItem.isCommentEnabled());
                arguments.putBoolean("vellador.intent.extra.is_solution", homeworkItem.isSolution());
                arguments.putString(AppUtils.EXTRA_FILE_URL, homeworkItem.getFileUrl());
                arguments.putString(AppUtils.EXTRA_ID, homeworkItem.getId());
                arguments.putParcelableArrayList("vellador.intent.extra.IMAGES", homeworkItem.getImages());
                arguments.putString("vellador.intent.extra.TEACHER_ID", "");
                arguments.putBoolean("vellador.intent.extra.is_admin", false);
                // The solution file and video id extras are added only when non-empty, so the
                // detail screen sees them as absent rather than blank.
                if (!TextUtils.isEmpty(homeworkItem.getSolutionFile()))
                    arguments.putString(AppUtils.EXTRA_SOLUTION_FILE, homeworkItem.getSolutionFile());
                if (!TextUtils.isEmpty(homeworkItem.getYoutubeId()))
                    arguments.putString(AppUtils.EXTRA_VIDEO_ID, homeworkItem.getYoutubeId());
                startActivity(new Intent(context, ViewDetailsActivity.class).putExtras(arguments));
            }
        });

        // Notice rows send the NOTICE type, dates reduced to MMM dd, yyyy, images, attachments and
        // the entity. CALL_FROM names PreviousNoticeFragment for the detail screen.
        noticeAdapter = new PreviousNoticeAdapter(context, new PreviousNoticeAdapter.NoticeClickListener() {
            @Override
            public void onNoticeClick(View v, Notice notice, int position) {
                arguments = new Bundle();
                arguments.putString("vellador.intent.extra.TYPE", "NOTICE");
                arguments.putString(AppUtils.EXTRA_ID, notice.getId());

                // An empty or null notice date skips the DATE extra entirely. The selected date
                // below has no such check and is always read.
                if (!TextUtils.isEmpty(notice.getNoticeDate())) {
                    // Values of at most 18 characters after collapsing repeated spaces are a bare
                    // MM/dd/yyyy (10 characters); a longer value, such as MM/dd/yyyy HH:mm:ss (19
                    // characters), carries a time, and only its leading date is read.
                    if(isShortText(notice.getNoticeDate().replaceAll(" +", " "))) {
                        noticeDate = DateUtils.formatDate("MMM dd, yyyy", DateUtils.parseDate("MM/dd/yyyy", notice.getNoticeDate().replace("\"", "")));
                    } else
                        noticeDate = DateUtils.convertDateFormat("MM/dd/yyyy", notice.getNoticeDate(), "MMM dd, yyyy");

                    arguments.putString("vellador.intent.extra.DATE", noticeDate);
                }

                // Same 18-character rule as above.
                if(isShortText(notice.getSelectedDate().replaceAll(" +", " "))) {
                    selectedDate = DateUtils.formatDate("MMM dd, yyyy", DateUtils.parseDate("MM/dd/yyyy", notice.getSelectedDate().replace("\"", "")));
                } else
                    selectedDate = DateUtils.convertDateFormat("MM/dd/yyyy", notice.getSelectedDate(), "MMM dd, yyyy");
                arguments.putString("vellador.intent.extra.SELECTED_DATE", selectedDate);
                arguments.putString("vellador.intent.extra.DESCRIPTION", notice.getDescription());
                arguments.putString("vellador.intent.extra.CALL_FROM", PreviousNoticeFragment.class.getSimpleName());
                arguments.putParcelableArrayList("vellador.intent.extra.IMAGES", notice.getImages());
                arguments.putString("extra_entity_for", notice.getEntity());
                arguments.putBoolean("vellador.intent.extra.enable_comment", notice.isCommentEnabled());
                arguments.putBoolean("vellador.intent.extra.is_solution", false);
                arguments.putBoolean("vellador.intent.extra.is_admin", false);
                arguments.putParcelableArrayList(AppUtils.EXTRA_ATTACHMENTS, notice.getAttachments());
                arguments.putString("extra_entity_for", notice.getEntity());
                arguments.putString("vellador.intent.extra.TEACHER_ID", "");
                arguments.putInt("vellador.intent.extra.WORK_ID", notice.getWorkId());
                // For user type 3, a boolean true is put under the approval-status key; other
                // users get no value under that key from this path.
                if (SessionPrefs.getUserType(context) == 3) {
                    arguments.putBoolean("vellador.intent.extra.APPROVAL_STATUS", true);
                }
                startActivity(new Intent(context, ViewDetailsActivity.class).putExtras(arguments));
            }
        });

        final LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        // Only the adapter for the current mode is attached; the other one is built but not shown.
        if (sourceType.equalsIgnoreCase("Homework")) {
            mRecyclerView.setAdapter(workAdapter);
        } else {
            mRecyclerView.setAdapter(noticeAdapter);
        }
        // onLoadMore asks for the next page starting from the cursor in chunkStart. canLoadMore is
        // cleared before the request, so further scroll events do nothing until a callback sets it
        // again.
        mRecyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                if (canLoadMore) {
                    canLoadMore = false;
                    if (NetworkUtils.isNetworkAvailable(context)) {
                        loadingDialog.show();
                        if (sourceType.equalsIgnoreCase("Homework")) {
                            loadWorks();
                        } else {
                            loadNotices();
                        }
                    } else {
                        // With no network nothing was sent, so the flag is restored at once to let
                        // a later scroll try again.
                        canLoadMore = true;
                        Toast.makeText(context, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the adapters, dialogs, toasts and API calls; onDetach clears it.
        this.context = context;
    }

    @Override
    @SuppressLint("AlwaysShowAction")
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds a single info icon with item id 1, always shown in the action bar;
        // onOptionsItemSelected matches that id.
        menu.add(Menu.NONE, 1, 1, "").setIcon(R.drawable.info).setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
    }

    /**
     * Steps run in this order: read the arguments, style the empty state, create the dialog, set
     * up the list, then start the first load.
     */
    @Override
    @SuppressLint("SetTextI18n")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        bindView(view);
        // Each extra is optional on its own. sourceType and effectiveText stay null when their
        // keys are missing, and studentId becomes 0, the Bundle.getInt default.
        arguments = getArguments();
        if (arguments != null) {
            if (arguments.containsKey("extra_activity_from"))
                sourceType = arguments.getString("extra_activity_from");
            if (arguments.containsKey("vellador.intent.extra.CALL_FROM"))
                effectiveText = arguments.getString("vellador.intent.extra.CALL_FROM");

            studentId = arguments.getInt("vellador.intent.extra.STUDENT_ID");
        }
        if (sourceType.equalsIgnoreCase("Homework")) {
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.homework);
            // Drawables loaded from the same resource share state. newDrawable().mutate() gives
            // this copy its own state, so the colour filter does not tint other uses of the icon.
            drawable = drawable.getConstantState().newDrawable().mutate();
            drawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#aa6eab"), PorterDuff.Mode.MULTIPLY));
            mImgNoRecord.setBackground(drawable);
            mTxtEmpty.setText("Work not found.");
        } else {
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.notice);
            drawable = drawable.getConstantState().newDrawable().mutate();
            drawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#aa6eab"), PorterDuff.Mode.MULTIPLY));
            mImgNoRecord.setBackground(drawable);
            mTxtEmpty.setText("Notice not found.");
        }

        // Created before setupRecyclerView, because the scroll listener shows this dialog when it
        // loads more.
        loadingDialog = new LoadingDialog(context, "Please wait...");

        setupRecyclerView();

        // Without network, no request is sent from here; only a toast reports it.
        if (NetworkUtils.isNetworkAvailable(context)) {
            loadingDialog.show();
            // Homework mode also loads the subjects for the filter and shows the filter button.
            // Both requests share the one dialog shown above.
            if (sourceType.equalsIgnoreCase("Homework")) {
                loadSubjects();
                loadWorks();
                fab.setVisibility(View.VISIBLE);
            } else {
                loadNotices();
            }
        } else {
            Toast.makeText(context, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A dialog still showing when the view is destroyed is closed here, so its window is not
        // left on the activity.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After detach isAdded returns false, so network callbacks that arrive late return before
        // they use the null context.
        context = null;
    }

    /**
     * Butter Knife binds this to the filter button; only the fab id is handled.
     */
    @OnClick(R.id.fab)
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.fab:

                // The picker opens only after loadSubjects has delivered at least one subject.
                // Before that, or when the class has no subjects, a tap does nothing.
                if (subjects != null && subjects.size() > 0) {
                    FragmentManager fm = getActivity().getSupportFragmentManager();

                    SubjectPickerDialog filterDialog = new SubjectPickerDialog(getActivity(), subjects, subjectId, new SubjectPickerDialog.SubjectSelectListener() {
                        @Override
                        public void onSubjectSelected(int position, String text) {
                            if (NetworkUtils.isNetworkAvailable(context)) {
                                loadingDialog.show();
                                // The picked subject's id (All: -1) is stored as subjectId and sent
                                // as SubjectId on the next works request. It is also passed back to
                                // the picker as the current selection.
                                subjectId=Integer.parseInt(subjects.get(position).getSubjectId());
                                // Changing the filter restarts paging: the list is cleared and the
                                // cursor reset to -1, so loadWorks fetches the first page for the
                                // new subject.
                                workAdapter.clear();
                                chunkStart= -1;
                                loadWorks();
                            } else {
                                Toast.makeText(context, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    filterDialog.show(fm, "");
                }

                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Id 1 is the info icon added in onCreateOptionsMenu. The dialog lists the work types in
        // homework mode, the calendar entry in both modes, and the approval states for every user
        // type except 2.
        if (id == 1) {
            FragmentManager fm = ((AppCompatActivity) context).getSupportFragmentManager();
            ArrayList<OptionItem> items = new ArrayList<>();
            if (sourceType.equalsIgnoreCase("Homework")) {
                items.add(new OptionItem(R.drawable.ic_homework, "Homework", ""));
                items.add(new OptionItem(R.drawable.ic_test, "Test", ""));
                items.add(new OptionItem(R.drawable.ic_assignment, "Assignment", ""));
            }
            items.add(new OptionItem(R.drawable.add_event, "Save to Calender", ""));
            if (SessionPrefs.getUserType(context) != 2) {
                items.add(new OptionItem(R.drawable.ic_waiting, "Pending for approval", ""));
                items.add(new OptionItem(R.drawable.ic_approved, "Approved", ""));
                items.add(new OptionItem(R.drawable.ic_not_approved, "Not Approved", ""));
            }
            ChoiceDialog choiceDialog = new ChoiceDialog(context, items);
            choiceDialog.show(fm, "");
        }

        return super.onOptionsItemSelected(item);
    }

    // Load notice from server
    public void loadNotices() {
        // Requests the next chunk of up to 20 notices, starting from chunkStart. EffectiveDate is
        // today, or tomorrow when effectiveText is anything other than ALL (ignoring case),
        // formatted as MMM dd, yyyy. Entity and EntityId come from the session.
        JsonObject json = new JsonObject();

        Calendar calendar = Calendar.getInstance();

        if (!effectiveText.equalsIgnoreCase("ALL"))
            calendar.add(Calendar.DAY_OF_YEAR, 1);

        String currentDate = DateUtils.formatDate("MMM dd, yyyy", calendar.getTimeInMillis());

        // Notices send ChunkSize as the string "20"; works send it as the number 20.
        json.addProperty("ChunkSize", "20");
        json.addProperty("ChunkStart", chunkStart);
        json.addProperty("DbCon", SessionPrefs.getDbCon(context));
        json.addProperty("EffectiveDate", currentDate);
        json.addProperty("EffectiveText", effectiveText);
        json.addProperty("StudentId", studentId);
        json.addProperty("Entity", SessionPrefs.getEntity(context));
        json.addProperty("EntityId", SessionPrefs.getEntityId(context));

        ApiClient.getInstance(context).getApiService().getNotices(AppUtils.getAuthToken(getActivity()),json).enqueue(new Callback<JsonObject>() {

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // A screen left while the call ran has no context for the answer.
                if (!isAdded())
                    return;
                // Paging stays on unless this page ends it below, so a page that is refused or
                // fails is asked for again on the next scroll.
                canLoadMore = true;

                if (response.isSuccessful() && response.body() != null) {

                    String status = response.body().get("Status").getAsString();

                    if (status.equalsIgnoreCase("Success")) {

                        // A null Notices value leaves the list and the cursor as they were.
                        if (!response.body().get("Notices").isJsonNull()) {
                            JsonArray jsonArray = response.body().getAsJsonArray("Notices");
                            GsonBuilder gsonBuilder = new GsonBuilder();
                            gsonBuilder.setLenient();
                            gsonBuilder.registerTypeAdapter(boolean.class, new BooleanTypeAdapter());
                            Gson gson = gsonBuilder.create();
                            ArrayList<Notice> noticeList = new ArrayList<>();

                            if (jsonArray.size() > 0) {
                                for (int i = 0; i < jsonArray.size(); i++) {
                                    JsonObject entryObject = jsonArray.get(i).getAsJsonObject();
                                    Notice notice = gson.fromJson(entryObject, Notice.class);
                                    noticeList.add(notice);

                                    // This runs for every row, but only the last row's result
                                    // counts. On the first page the cursor is still -1 here,
                                    // because it changes only after this test on the last row, so
                                    // paging ends when fewer than 10 notices arrive. For example,
                                    // a first page of 7 ends with size 7 < 10 and canLoadMore
                                    // false, while a first page of 12, or any later non-empty
                                    // page, leaves it true.
                                    if (chunkStart == -1 && noticeList.size() < 10) {
                                        canLoadMore = false;
                                    } else {
                                        canLoadMore = true;
                                    }

                                    // The last row's WorkId becomes the cursor for the next
                                    // request.
                                    if (i == jsonArray.size() - 1) {
                                        chunkStart = notice.getWorkId();
                                    }
                                }
                                // The new page is passed to the adapter as a new list, and
                                // notifyDataSetChanged redraws every row.
                                noticeAdapter.setItems(noticeList);
                                noticeAdapter.notifyDataSetChanged();
                            } else {

                                // An empty page ends paging. When it is the first page, the
                                // no-record view replaces the list.
                                canLoadMore = false;

                                if (chunkStart == -1) {
                                    mLayoutNoRecord.setVisibility(View.VISIBLE);
                                    mRecyclerView.setVisibility(View.GONE);
                                }
                            }
                        }
                    } else {
                        // A refused status shows the server's Message and leaves the list and the
                        // cursor unchanged.
                        Toast.makeText(context, response.body().get("Message").getAsString(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, response.message(), Toast.LENGTH_SHORT).show();
                }

                // Reached on every path through onResponse after the isAdded check, whether the
                // status was success, refused or an HTTP error.
                if (loadingDialog != null) {
                    loadingDialog.dismissDialog(context);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if (!isAdded())
                    return;
                // A network failure restores paging, so the same cursor is tried again on the next
                // scroll.
                canLoadMore = true;
                Toast.makeText(context, getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
                if (loadingDialog != null) {
                    loadingDialog.dismissDialog(context);
                }
            }
        });
    }

    // Load previous work from server
    public void loadWorks() {
        // Uses the same paging scheme as loadNotices, but for homework items. The body adds
        // SubjectId from the filter (-1 for all) and uses the session's teacher id as EntityId.
        JsonObject json = new JsonObject();

        Calendar calendar = Calendar.getInstance();

        // Same date rule as for notices: tomorrow unless effectiveText is ALL.
        if (!effectiveText.equalsIgnoreCase("ALL"))
            calendar.add(Calendar.DAY_OF_YEAR, 1);

        String currentDate = DateUtils.formatDate("MMM dd, yyyy", calendar.getTimeInMillis());

        json.addProperty("ChunkSize", 20);
        json.addProperty("ChunkStart", chunkStart);
        json.addProperty("DbCon", SessionPrefs.getDbCon(context));
        json.addProperty("EffectiveDate", currentDate);
        json.addProperty("StudentId", studentId);
        json.addProperty("Entity", SessionPrefs.getEntity(context));
        json.addProperty("EntityId", SessionPrefs.getTeacherId(context));
        json.addProperty("SubjectId", subjectId);

        ApiClient.getInstance(context).getApiService().getWorks(AppUtils.getAuthToken(getActivity()),json).enqueue(new Callback<JsonObject>() {

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // A screen left while the call ran has no context for the answer.
                if (!isAdded())
                    return;
                // Paging stays on unless this page ends it below, so a page that is refused or
                // fails is asked for again on the next scroll.
                canLoadMore = true;

                if (response.isSuccessful() && response.body() != null) {

                    String status = response.body().get("Status").getAsString();

                    if (status.equalsIgnoreCase("Success")) {
                        if (!response.body().get("Works").isJsonNull()) {
                            JsonArray jsonArray = response.body().getAsJsonArray("Works");
                            GsonBuilder gsonBuilder = new GsonBuilder();
                            gsonBuilder.setLenient();
                            gsonBuilder.registerTypeAdapter(boolean.class, new BooleanTypeAdapter());
                            Gson gson = gsonBuilder.create();
                            ArrayList<HomeworkItem> previousWorkList = new ArrayList<>();

                            if (jsonArray.size() > 0) {
                                for (int i = 0; i < jsonArray.size(); i++) {
                                    JsonObject entryObject = jsonArray.get(i).getAsJsonObject();
                                    HomeworkItem work = gson.fromJson(entryObject, HomeworkItem.class);

                                    previousWorkList.add(work);

                                    // Same rule as for notices: a first page with fewer than 10
                                    // items ends paging, so a first page of 9 works leaves
                                    // canLoadMore false.
                                    if (chunkStart == -1 && previousWorkList.size() < 10) {
                                        canLoadMore = false;
                                    } else {
                                        canLoadMore = true;
                                    }

                                    // The WorkId of the last work in the page becomes ChunkStart
                                    // for the next request.
                                    if (i == jsonArray.size() - 1) {
                                        chunkStart = work.getWorkId();
                                    }
                                }
                                workAdapter.setItems(previousWorkList);
                                workAdapter.notifyDataSetChanged();

                                // Any non-empty page shows the list and hides the empty state.
                                // This matters after a subject change, when an earlier filter may
                                // have shown the no-record view.
                                mLayoutNoRecord.setVisibility(View.GONE);
                                mRecyclerView.setVisibility(View.VISIBLE);
                            } else {
                                canLoadMore = false;

                                // Only an empty first page shows the no-record view. An empty
                                // later page just stops paging and keeps the rows already shown.
                                if (chunkStart == -1) {
                                    mLayoutNoRecord.setVisibility(View.VISIBLE);
                                    mRecyclerView.setVisibility(View.GONE);
                                }
                            }
                        }
                    } else {
                        // A refused status shows the server's Message and leaves the list and the
                        // cursor as they were.
                        Toast.makeText(context, response.body().get("Message").getAsString(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, response.message(), Toast.LENGTH_SHORT).show();
                }

                if (loadingDialog != null) {
                    loadingDialog.dismissDialog(context);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if (!isAdded())
                    return;
                // On failure the cursor stays as it was and paging stays on.
                canLoadMore = true;
                Toast.makeText(context, getString(R.string.not_responding), Toast.LENGTH_SHORT).show();

                if (loadingDialog != null) {
                    loadingDialog.dismissDialog(context);
                }
            }
        });
    }
}
