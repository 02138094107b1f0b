/*
 * Shows a scrolling list of notices fetched from the server twenty at a time, and opens either a
 * notice's details or a new-notice screen from it. Each load goes through one of three request
 * methods, chosen by the same test in onCreateView, the scroll listener and onActivityResult: a
 * non-empty parent id first, then user type 1 with or without a teacher user id, then any other
 * user type. All three send lastWorkId as the chunk start, store the last returned notice's work
 * id back into it and update hasMore, so the next scroll continues from where the previous page
 * ended. A qualifying result from either child screen sets the cursor back to -1, clears the
 * adapter and loads from the start.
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.vellador.R;
import com.vellador.adapter.BooleanTypeAdapter;
import com.vellador.adapter.PreviousNoticeAdapter;
import com.vellador.api.ApiClient;
import com.vellador.model.Notice;
import com.vellador.model.OptionItem;
import com.vellador.ui.FragmentHolderActivity;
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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Reads its setup from the fragment arguments: class id and name, teacher class id, and optionally
 * a parent id, teacher id, teacher user id and two admin flags. Missing keys leave the fields at
 * their Java defaults.
 */
public class PreviousNoticeFragment extends BaseFragment {

    /**
     * Filled in by bindView in onCreateView. setupViews reads all four views, so it must run after
     * that call.
     */
    @BindView(R.id.list)
    RecyclerView mRecyclerView;
    @BindView(R.id.layout_no_record)
    RelativeLayout mLayoutNoRecord;
    /**
     * Holds the empty-state icon, which setupViews sets as a tinted background rather than as
     * image content.
     */
    @BindView(R.id.input_layout)
    ImageView mImgNoRecord;
    @BindView(R.id.text_view)
    TextView mTxtEmpty;

    /**
     * Created once in setupViews. Each response hands it a page of notices, and every reload
     * clears it first.
     */
    private PreviousNoticeAdapter adapter;
    /**
     * Set in onAttach and nulled in onDetach. The response callbacks return early when the
     * fragment is no longer added, so they do not use it after detach.
     */
    private Context context;
    /**
     * Used here only to pass on to the new-notice screen opened from the add menu item.
     */
    private int classId;
    private String className;
    /**
     * Sent as TeacherClassId to the teacher-class endpoint and also passed on to the new-notice
     * screen.
     */
    private int teacherClassId;
    /**
     * Created in onCreateView. For the two user-id loads the caller shows it before the request;
     * loadNoticesByParentId shows it itself. The handled responses close it with dismissDialog.
     */
    private LoadingDialog loadingDialog;
    /**
     * Written on each tap only to fill the details bundle, so it keeps the value from the last
     * notice tapped.
     */
    private String noticeDate;
    private String selectedDate;
    /**
     * When non-empty, every load goes to the parent endpoint, ahead of the user-type checks.
     */
    private String parentId;
    private String teacherId;
    /**
     * Parsed with Integer.parseInt, so when present it must be a decimal integer. If it is null
     * and the user type is 1, the user-notice endpoint is used instead.
     */
    private String userTeacherId;
    /**
     * Together with fromAdmin it decides whether the add item appears. It is also passed to the
     * details screen.
     */
    private boolean isAdmin;

    /**
     * Starts true, and nothing in this class assigns it again. It is checked before the non-parent
     * loads.
     */
    private boolean loadEnabled = true;
    private boolean fromAdmin = false;
    /**
     * Paging cursor sent as ChunkStart. The value -1 means the first page; after a non-empty page
     * it holds the work id of that page's last notice.
     */
    private int lastWorkId = -1;
    /**
     * Gate for EndlessScrollListener. onLoadMore clears it before starting a request, and every
     * answer sets it again unless a short or empty page ends paging.
     */
    private boolean hasMore = true;

    /**
     * Keeps the host context for toasts, the loading dialog, session preferences and the API
     * client.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Without this call Android would not invoke onCreateOptionsMenu or onOptionsItemSelected for
     * this fragment.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    /**
     * Works in this order: bind views, build the list, create the dialog, read arguments, then
     * start the first load. That order matters because setupViews needs the bound views and the
     * first load needs the dialog and the arguments.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_list, container, false);
        bindView(v);

        setupViews();

        loadingDialog = new LoadingDialog(context, "Please wait...");

        // Bundle.getInt returns 0 and getString returns null for an absent key, so missing ids end
        // up as 0 or null rather than failing.
        if (getArguments() != null) {
            classId = getArguments().getInt("vellador.intent.extra.CLASS_ID");
            className = getArguments().getString("vellador.intent.extra.CLASS_NAME");

            if (getArguments().containsKey("vellador.intent.extra.PARENT_ID")) {
                parentId = getArguments().getString("vellador.intent.extra.PARENT_ID");
            }

            if (getArguments().containsKey("vellador.intent.extra.TEACHER_ID")) {
                teacherId = getArguments().getString("vellador.intent.extra.TEACHER_ID");
            }

            if (getArguments().containsKey("vellador.intent.extra.USer_TEACHER_ID")) {
                userTeacherId = getArguments().getString("vellador.intent.extra.USer_TEACHER_ID");
            }

            if (getArguments().containsKey("vellador.intent.extra.is_admin"))
                isAdmin = getArguments().getBoolean("vellador.intent.extra.is_admin");

            if (getArguments().containsKey("extra_activity_from"))
                fromAdmin = getArguments().getBoolean("extra_activity_from");

            teacherClassId = getArguments().getInt("vellador.intent.extra.TEACHER_CLASS_ID");
        }

        // A parent id of "" counts as empty and falls through to the user-type branches.
        // loadNoticesByParentId does its own network check and shows its own dialog.
        if (!TextUtils.isEmpty(parentId))
            loadNoticesByParentId(parentId);
        else if (loadEnabled) {
            if (NetworkUtils.isNetworkAvailable(context)) {
                loadingDialog.show();
                // Example: user type 1 with no teacher user id loads the user's own notices. User
                // type 1 with teacher user id "42" loads teacher-class notices for 42. Any other
                // user type loads teacher-class notices for the session's user id.
                if (SessionPrefs.getUserType(context) == 1) {
                    if (userTeacherId == null) {
                        loadNoticesForUser();
                        // Returning here gives the same result as falling through, since nothing
                        // else is left to do before returning the view.
                        return v;
                    }
                    loadNoticesByUserId(Integer.parseInt(userTeacherId));
                } else {
                    loadNoticesByUserId(Integer.parseInt(SessionPrefs.getUserId(context)));
                }
            } else {
                // With no network nothing is requested, the cursor stays at -1 and hasMore stays
                // true.
                Toast.makeText(context, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            }
        }
        return v;
    }

    /**
     * Closes a dialog that is still showing when the view goes, so it is not left on screen
     * without its list.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
    }

    /**
     * Dropping the reference here is why the callbacks check isAdded before they touch context.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        context = null;
    }

    /**
     * Item 2, the add icon, appears only when both isAdmin and fromAdmin are true. Item 1, the
     * info icon, is always added. The ids must match those tested in onOptionsItemSelected.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (isAdmin) {
            if (fromAdmin) {
                MenuItem menuItem = menu.add(Menu.NONE, 2, 2, "").
                        setIcon(getResources().getDrawable(R.drawable.plus));
                menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            }
        }

        menu.add(Menu.NONE, 1, 1, "").
                setIcon(R.drawable.info).
                setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Item 2 exists only when fromAdmin is true, so the is_admin extra sent below is always
        // true here. The new-notice screen reports back to onActivityResult under request code
        // 101.
        if (id == 2) {
            Bundle bundle = new Bundle();
            bundle.putInt("vellador.intent.extra.CLASS_ID", classId);
            bundle.putBoolean("vellador.intent.extra.DATE", true);
            bundle.putBoolean("vellador.intent.extra.is_admin", fromAdmin);
            bundle.putString("vellador.intent.extra.frag_tag", NewNoticeFragment.TAG);
            bundle.putString("vellador.intent.extra.CLASS_NAME", className);
            bundle.putInt("vellador.intent.extra.TEACHER_CLASS_ID", teacherClassId);
            bundle.putString("vellador.intent.extra.TEACHER_ID", teacherId);
            startActivityForResult(new Intent(context, FragmentHolderActivity.class).putExtras
                    (bundle), 101);
            return true;
        }

        else if (id == 1) {
            FragmentManager fm = ((AppCompatActivity) context).getSupportFragmentManager();
            ArrayList<OptionItem> items = new ArrayList<>();
            items.add(new OptionItem(R.drawable.add_event, "Save to Calender", ""));
            new ChoiceDialog(context, items).show(fm, "");
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Unlike the other two loaders, this one checks the network and shows the dialog itself. It
     * always sends UserTypeId 2, plus the session's entity and entity id, and asks for 20 notices
     * after the cursor.
     */
    private void loadNoticesByParentId(String id) {
        if (NetworkUtils.isNetworkAvailable(context)) {
            loadingDialog.show();

            JsonObject params = new JsonObject();
            params.addProperty("DbCon", SessionPrefs.getDbCon(context));
            params.addProperty("Id", id);
            params.addProperty("UserTypeId", 2);
            params.addProperty("ChunkSize", 20);
            params.addProperty("ChunkStart", lastWorkId);
            params.addProperty("Entity", SessionPrefs.getEntity(context));
            params.addProperty("EntityId", SessionPrefs.getEntityId(context));

            ApiClient.getInstance(context).getApiService().getParentNotices(AppUtils.getAuthToken(getActivity()), params)
                    .enqueue(new Callback<JsonObject>() {
                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                            // A screen left while the call ran has no context for the answer.
                            if (!isAdded())
                                return;
                            // Paging stays on unless this page ends it below; a refused or
                            // failed page is asked for again on the next scroll.
                            hasMore = true;
                            // An HTTP error or empty body shows the HTTP message and leaves the
                            // list and cursor unchanged.
                            if (!response.isSuccessful() || response.body() == null) {
                                Toast.makeText(context, response.message(), Toast.LENGTH_SHORT).show();
                                if (loadingDialog != null)
                                    loadingDialog.dismissDialog(context);
                                return;
                            }
                            // Status is compared case-insensitively. Any value other than Success
                            // shows the body's Message and leaves the list and cursor as they
                            // were.
                            String status = response.body().get("Status").getAsString();
                            if (status.equalsIgnoreCase("Success")) {
                                JsonElement jsonElement = response.body().get("ShowNotices");
                                // A null ShowNotices returns without touching the list or the
                                // cursor.
                                if (jsonElement.isJsonNull()) {
                                    if (loadingDialog != null)
                                        loadingDialog.dismissDialog(context);
                                    return;
                                }

                                JsonArray jsonArray = response.body().getAsJsonArray("ShowNotices");
                                // Built anew for each response: lenient parsing, with
                                // BooleanTypeAdapter handling primitive boolean fields of Notice.
                                GsonBuilder builder = new GsonBuilder();
                                builder.setLenient();
                                builder.registerTypeAdapter(boolean.class, new BooleanTypeAdapter());
                                Gson gson = builder.create();

                                ArrayList<Notice> notices = new ArrayList<>();
                                if (jsonArray.size() > 0) {
                                    for (int i = 0; i < jsonArray.size(); i++) {
                                        Notice model = gson.fromJson(jsonArray.get(i).getAsJsonObject(), Notice.class);
                                        notices.add(model);

                                        // The test runs for every element, but lastWorkId changes
                                        // only after it on the last pass, so every pass sees the
                                        // cursor the request was sent with. Example: a first page
                                        // of 7 ends paging, while a first page of 20 keeps it on.
                                        // Any later page keeps it on whatever its size, so only an
                                        // empty page ends paging after the first.
                                        if (lastWorkId == -1 && jsonArray.size() < 10)
                                            hasMore = false;
                                        else
                                            hasMore = true;

                                        // The cursor moves to the last notice's work id, which the
                                        // next request sends as ChunkStart.
                                        if (i == jsonArray.size() - 1)
                                            lastWorkId = model.getWorkId();
                                    }

                                    adapter.setItems(notices);
                                    adapter.notifyDataSetChanged();
                                    mLayoutNoRecord.setVisibility(View.GONE);
                                    mRecyclerView.setVisibility(View.VISIBLE);
                                } else {
                                    // The no-record view appears only when the very first page is
                                    // empty. An empty later page just stops paging and leaves the
                                    // rows already shown.
                                    hasMore = false;

                                    if (lastWorkId == -1) {
                                        mLayoutNoRecord.setVisibility(View.VISIBLE);
                                        mRecyclerView.setVisibility(View.GONE);
                                    }
                                }
                            } else {
                                Toast.makeText(context, response.body().get("Message").getAsString(),
                                        Toast.LENGTH_SHORT).show();
                            }

                            if (loadingDialog != null)
                                loadingDialog.dismissDialog(context);
                        }

                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable t) {
                            if (!isAdded())
                                return;
                            // A failed call re-opens the gate so the next scroll asks for the same
                            // page again, because the cursor did not move.
                            hasMore = true;
                            Toast.makeText(context, getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
                            if (loadingDialog != null)
                                loadingDialog.dismissDialog(context);
                        }
                    });
        } else {
            // With no network no dialog was shown and no request was made, so only the gate is
            // restored.
            hasMore = true;
            Toast.makeText(context, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Needs the context from onAttach and the views bound in onCreateView. It wires the adapter's
     * tap handling, the layout manager, the empty-state look and the paging scroll listener.
     */
    @SuppressLint("SetTextI18n")
    private void setupViews() {
        // Tells RecyclerView that adapter changes do not change its own size, so it can skip a
        // full layout pass when items change.
        mRecyclerView.setHasFixedSize(true);

        // A tap packs the notice into extras for ViewDetailsActivity. Request code 102 brings a
        // RESULT_OK back to onActivityResult for a full reload.
        adapter = new PreviousNoticeAdapter(context, new PreviousNoticeAdapter.NoticeClickListener() {
            @Override
            public void onNoticeClick(View view, Notice notice, int i) {
                Bundle bun = new Bundle();
                bun.putString("vellador.intent.extra.TYPE", "NOTICE");
                bun.putString(AppUtils.EXTRA_TITLE, notice.getTitle());
                // The notice date is added only when it is non-empty and short enough. Quote
                // characters are stripped before it is parsed as MM/dd/yyyy and reformatted as MMM
                // dd, yyyy.
                if (!TextUtils.isEmpty(notice.getNoticeDate()) && isShortEnough(notice.getNoticeDate().replaceAll(" +", " "))) {
                    noticeDate = DateUtils.formatDate("MMM dd, yyyy",
                            DateUtils.parseDate("MM/dd/yyyy", notice.getNoticeDate().replace("\"", "")));
                    bun.putString("vellador.intent.extra.DATE", noticeDate);
                }
                // Unlike the notice date, the selected date is always sent and is read without an
                // empty check. The short form goes through parse and format; the long form goes
                // through convertDateFormat.
                if (isShortEnough(notice.getSelectedDate().replaceAll(" +", " ")))
                    selectedDate = DateUtils.formatDate("MMM dd, yyyy",
                            DateUtils.parseDate("MM/dd/yyyy", notice.getSelectedDate().replace("\"", "")));
                else
                    // A longer value carries a time after the date; only the date is read.
                    selectedDate = DateUtils.convertDateFormat("MM/dd/yyyy", notice.getSelectedDate(), "MMM dd, yyyy");
                bun.putString("vellador.intent.extra.SELECTED_DATE", selectedDate);
                bun.putString("vellador.intent.extra.DESCRIPTION", notice.getDescription());
                bun.putString("vellador.intent.extra.CALL_FROM", PreviousNoticeFragment.class.getSimpleName());
                bun.putParcelableArrayList("vellador.intent.extra.IMAGES", notice.getImages());
                bun.putString("extra_entity_for", notice.getEntityFor());
                bun.putBoolean("vellador.intent.extra.enable_comment", notice.isCommentEnabled());
                bun.putBoolean("vellador.intent.extra.is_solution", false);
                bun.putBoolean("vellador.intent.extra.is_admin", isAdmin);
                bun.putParcelableArrayList(AppUtils.EXTRA_FILES, notice.getFiles());
                bun.putString("extra_entity_for", notice.getEntityFor());
                bun.putString("vellador.intent.extra.TEACHER_ID", teacherId);
                bun.putBoolean("vellador.intent.extra.is_delete", true);
                bun.putInt("vellador.intent.extra.WORK_ID", notice.getWorkId());

                // Approval status is true only for user type 1 and false for every other type.
                if (SessionPrefs.getUserType(context) == 1)
                    bun.putBoolean("vellador.intent.extra.APPROVAL_STATUS", true);
                else
                    bun.putBoolean("vellador.intent.extra.APPROVAL_STATUS", false);

                startActivityForResult(new Intent(context, ViewDetailsActivity.class)
                        .putExtras(bun), 102);
            }
        });

        // The same manager instance is handed to EndlessScrollListener, which uses it to judge
        // when the end of the list is near.
        LinearLayoutManager manager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(adapter);

        // Copying the drawable from its constant state and calling mutate keeps the color filter
        // off other drawables loaded from the same resource, which would otherwise share its
        // state.
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.notice).getConstantState().newDrawable().mutate();
        drawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#97afc3"), PorterDuff.Mode.MULTIPLY));
        mImgNoRecord.setBackground(drawable);
        mTxtEmpty.setText("Notice not found.");

        // The page and totalItemsCount arguments are ignored. Where the next page starts comes
        // only from lastWorkId.
        mRecyclerView.addOnScrollListener(new EndlessScrollListener(manager) {

            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                if (hasMore) {
                    // Cleared before the request so further scroll callbacks are ignored until a
                    // response arrives, or the no-network branch below, sets it again.
                    hasMore = false;
                    // Uses the same loader choice as onCreateView. The parent path restores
                    // hasMore itself when there is no network.
                    if (!TextUtils.isEmpty(parentId)) {
                        loadNoticesByParentId(parentId);
                    } else if (loadEnabled) {
                        if (NetworkUtils.isNetworkAvailable(context)) {
                            loadingDialog.show();
                            if (SessionPrefs.getUserType(context) == 1) {
                                if (userTeacherId == null) {
                                    loadNoticesForUser();
                                    return;
                                }
                                loadNoticesByUserId(Integer.parseInt(userTeacherId));
                            } else {
                                loadNoticesByUserId(Integer.parseInt(SessionPrefs.getUserId(context)));
                            }
                        } else {
                            // The gate was cleared above, and no request will come back to reset
                            // it, so it is restored here.
                            hasMore = true;
                            Toast.makeText(context, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });
    }

    /**
     * Limit of 18 characters. A MM/dd/yyyy value is 10 characters and passes; the same value
     * followed by a space and hh:mm:ss a is 22 and fails. Callers first collapse runs of spaces
     * into one, so extra padding does not push a plain date past the limit.
     */
    private boolean isShortEnough(String str) {
        return str.length() <= 18;
    }

    /**
     * Sends only the session user id and the cursor, with no teacher class id. The caller must
     * show the loading dialog first, because the response handlers only dismiss it.
     */
    private void loadNoticesForUser() {
        JsonObject params = new JsonObject();
        params.addProperty("DbCon", SessionPrefs.getDbCon(context));
        params.addProperty("UserId", SessionPrefs.getUserId(context));
        params.addProperty("ChunkSize", 20);
        params.addProperty("ChunkStart", lastWorkId);

        ApiClient.getInstance(context).getApiService().getUserNotices(AppUtils.getAuthToken(getActivity()), params).
                enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        // A screen left while the call ran has no context for the answer.
                        if (!isAdded())
                            return;
                        // Paging stays on unless this page ends it below; a refused or
                        // failed page is asked for again on the next scroll.
                        hasMore = true;
                        if (!response.isSuccessful() || response.body() == null) {
                            Toast.makeText(context, response.message(), Toast.LENGTH_SHORT).show();
                            if (loadingDialog != null)
                                loadingDialog.dismissDialog(context);
                            return;
                        }

                        String status = response.body().get("Status").getAsString();
                        if (status.equalsIgnoreCase("Success")) {
                            JsonElement jsonElement = response.body().get("ShowNotices");
                            if (jsonElement.isJsonNull()) {
                                if (loadingDialog != null)
                                    loadingDialog.dismissDialog(context);
                                return;
                            }
                            // Only this loader guards parsing and list updates. An exception there
                            // is printed, then control reaches the dismiss below, so the dialog
                            // still closes.
                            try {
                                JsonArray jsonArray = response.body().getAsJsonArray("ShowNotices");

                                GsonBuilder builder = new GsonBuilder();
                                builder.setLenient();
                                builder.registerTypeAdapter(boolean.class, new BooleanTypeAdapter());
                                Gson gson = builder.create();

                                ArrayList<Notice> notices = new ArrayList<>();
                                if (jsonArray.size() > 0) {
                                    for (int i = 0; i < jsonArray.size(); i++) {
                                        Notice model = gson.fromJson(jsonArray.get(i).getAsJsonObject(), Notice.class);
                                        notices.add(model);

                                        if (lastWorkId == -1 && jsonArray.size() < 10)
                                            hasMore = false;
                                        else
                                            hasMore = true;

                                        if (i == jsonArray.size() - 1)
                                            lastWorkId = model.getWorkId();
                                    }

                                    adapter.setItems(notices);
                                    adapter.notifyDataSetChanged();
                                    mRecyclerView.setVisibility(View.VISIBLE);
                                    mLayoutNoRecord.setVisibility(View.GONE);
                                } else {
                                    hasMore = false;

                                    if (lastWorkId == -1) {
                                        mLayoutNoRecord.setVisibility(View.VISIBLE);
                                        mRecyclerView.setVisibility(View.GONE);
                                    }
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        } else
                            Toast.makeText(context, response.body().get("Message").getAsString(),
                                    Toast.LENGTH_SHORT).show();

                        if (loadingDialog != null)
                            loadingDialog.dismissDialog(context);
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        if (!isAdded())
                            return;
                        hasMore = true;
                        Toast.makeText(context, getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
                        if (loadingDialog != null)
                            loadingDialog.dismissDialog(context);
                    }
                });
    }

    /**
     * Sends the fragment's teacher class id together with the given user id. The caller passes
     * either the parsed teacher user id or the session user id, and must show the loading dialog
     * first.
     */
    private void loadNoticesByUserId(int id) {
        JsonObject params = new JsonObject();
        params.addProperty("DbCon", SessionPrefs.getDbCon(context));
        params.addProperty("TeacherClassId", teacherClassId);
        params.addProperty("UserId", id);
        params.addProperty("ChunkSize", 20);
        params.addProperty("ChunkStart", lastWorkId);

        ApiClient.getInstance(context).getApiService().getTeacherClassNotices(AppUtils.getAuthToken(getActivity()), params).
                enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        // A screen left while the call ran has no context for the answer.
                        if (!isAdded())
                            return;
                        // Paging stays on unless this page ends it below; a refused or
                        // failed page is asked for again on the next scroll.
                        hasMore = true;
                        if (!response.isSuccessful() || response.body() == null) {
                            Toast.makeText(context, response.message(), Toast.LENGTH_SHORT).show();
                            if (loadingDialog != null)
                                loadingDialog.dismissDialog(context);
                            return;
                        }

                        String status = response.body().get("Status").getAsString();
                        if (status.equalsIgnoreCase("Success")) {
                            JsonElement jsonElement = response.body().get("ShowNotices");
                            if (jsonElement.isJsonNull()) {
                                if (loadingDialog != null)
                                    loadingDialog.dismissDialog(context);
                                return;
                            }

                            JsonArray jsonArray = response.body().getAsJsonArray("ShowNotices");

                            GsonBuilder builder = new GsonBuilder();
                            builder.setLenient();
                            builder.registerTypeAdapter(boolean.class, new BooleanTypeAdapter());
                            Gson gson = builder.create();

                            ArrayList<Notice> notices = new ArrayList<>();
                            if (jsonArray.size() > 0) {
                                for (int i = 0; i < jsonArray.size(); i++) {
                                    Notice model = gson.fromJson(jsonArray.get(i).getAsJsonObject(), Notice.class);
                                    notices.add(model);

                                    if (lastWorkId == -1 && jsonArray.size() < 10)
                                        hasMore = false;
                                    else
                                        hasMore = true;

                                    if (i == jsonArray.size() - 1)
                                        lastWorkId = model.getWorkId();
                                }

                                if (lastWorkId == -1)
                                    adapter.clear();

                                adapter.setItems(notices);
                                adapter.notifyDataSetChanged();
                                mLayoutNoRecord.setVisibility(View.GONE);
                                mRecyclerView.setVisibility(View.VISIBLE);
                            } else {
                                hasMore = false;

                                if (lastWorkId == -1) {
                                    mLayoutNoRecord.setVisibility(View.VISIBLE);
                                    mRecyclerView.setVisibility(View.GONE);
                                }
                            }
                        } else
                            Toast.makeText(context, response.body().get("Message").getAsString(),
                                    Toast.LENGTH_SHORT).show();

                        if (loadingDialog != null)
                            loadingDialog.dismissDialog(context);
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        if (!isAdded())
                            return;
                        hasMore = true;
                        Toast.makeText(context, getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
                        if (loadingDialog != null)
                            loadingDialog.dismissDialog(context);
                    }
                });
    }

    /**
     * All branches sit inside one try block. Any exception raised while handling a result,
     * including one from a null data intent on code 101, is printed and the reload is skipped.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);

            if (requestCode == 101) {
                // Code 101 reloads only when the returned extras contain EXTRA_RESULT; resultCode
                // is not checked.
                if (!data.getExtras().containsKey(AppUtils.EXTRA_RESULT))
                    return;

                if (!TextUtils.isEmpty(parentId)) {
                    // Putting the cursor back to -1 before reloading restarts from the first page.
                    // It also brings back the first-page rules: a short first page ends paging,
                    // and an empty one shows the no-record view.
                    lastWorkId = -1;
                    adapter.clear();
                    loadNoticesByParentId(parentId);
                    return;
                }

                if (!loadEnabled)
                    return;

                if (NetworkUtils.isNetworkAvailable(context)) {
                    loadingDialog.show();
                    if (SessionPrefs.getUserType(context) == 1) {
                        if (userTeacherId == null) {
                            lastWorkId = -1;
                            adapter.clear();
                            loadNoticesForUser();
                            return;
                        }
                        lastWorkId = -1;
                        adapter.clear();
                        loadNoticesByUserId(Integer.parseInt(userTeacherId));
                    } else {
                        lastWorkId = -1;
                        adapter.clear();
                        loadNoticesByUserId(Integer.parseInt(SessionPrefs.getUserId(context)));
                    }
                } else
                    Toast.makeText(context, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            } else if (requestCode == 102) {
                // Only RESULT_OK from the details screen triggers a reload.
                if (resultCode == Activity.RESULT_OK) {
                    // This reset comes before the network check, so a result received offline
                    // leaves the list empty until a later load succeeds.
                    lastWorkId = -1;
                    adapter.clear();
                    if (!TextUtils.isEmpty(parentId)) {
                        loadNoticesByParentId(parentId);
                        return;
                    }

                    if (NetworkUtils.isNetworkAvailable(context)) {
                        loadingDialog.show();
                        if (SessionPrefs.getUserType(context) == 1) {
                            if (userTeacherId == null) {
                                loadNoticesForUser();
                                return;
                            }
                            loadNoticesByUserId(Integer.parseInt(userTeacherId));
                        } else {
                            loadNoticesByUserId(Integer.parseInt(SessionPrefs.getUserId(context)));
                        }
                    } else
                        Toast.makeText(context, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
