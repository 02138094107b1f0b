/*
 * Shows the signed-in user's notifications in a paged list and opens the screen each one points
 * to. Every load posts the current filters (category from the menu, read status from the filter
 * dialog) and a cursor to the server. Each answer moves the cursor to the last item's id and
 * decides whether endless scrolling may ask for more. Changing either filter resets the cursor and
 * clears the adapter before reloading. Tapping an unread item also sends a mark-as-read request,
 * which runs alongside the navigation it starts.
 */
package com.vellador.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.vellador.Fragment.PreviousWarningCardFragment;
import com.vellador.Fragment.StudentAttendanceCalendarFargment;
import com.vellador.R;
import com.vellador.adapter.BooleanTypeAdapter;
import com.vellador.adapter.NotificationAdapter;
import com.vellador.dialog.NotificationFilterDialog;
import com.vellador.model.NotificationItem;
import com.vellador.api.ApiClient;
import com.vellador.utils.AppUtils;
import com.vellador.utils.EndlessScrollListener;
import com.vellador.utils.LoadingDialog;
import com.vellador.utils.SessionPrefs;

import core.base.ui.BaseActivity;
import core.network.NetworkUtils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationActivity extends BaseActivity {

    private LoadingDialog loadingDialog;
    private NotificationAdapter adapter;
    @BindView(R.id.relative_no_record)
    RelativeLayout mLayoutNoRecord;
    @BindView(R.id.recyclerNotification)
    RecyclerView mRecyclerNotification;

    /**
     * Paging cursor sent as ChunkStart: -1 asks for the first page, and after each non-empty page
     * it holds the id of that page's last item.
     */
    private int chunkStart = -1;
    /**
     * Category sent as CategoryId, set only by the options menu: -1 for all, or 1 to 4 for the
     * single categories.
     */
    private int categoryId = -1;
    /**
     * Gate for endless scrolling. onLoadMore clears it before requesting, and every answer sets it
     * again unless a page shorter than 20 ends paging, so repeated scroll callbacks fire at most
     * one request per page.
     */
    private boolean hasMore = true;
    /**
     * Read-status filter sent as StatusId; 0 is the default and matches the Unread title set in
     * onCreate, while the filter dialog may also choose -1 (all) or 1 (read).
     */
    private int statusId = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_notification;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        if (isToolbarEnabled()) {
            setSupportActionBar(getToolbar());
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // This title matches the initial statusId of 0; the filter dialog changes it
            // afterwards.
            getSupportActionBar().setTitle("Notifications(Unread)");
        }
        // Must exist before setupRecyclerView, because that method starts the first load, and the
        // first thing a load does once the network is up is show this dialog.
        loadingDialog = new LoadingDialog(this, "Please wait...");

        setupRecyclerView();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        // The menu items inflated here are the category filters handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.menu_notification_categories, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Each category item sets its CategoryId, rewinds the cursor and empties the list before
        // reloading, so the new category starts at its first page and old rows are not mixed in.
        switch (id) {
            case R.id.action_all:
                categoryId = -1;
                chunkStart = -1;
                adapter.clear();
                loadNotifications();
                break;
            case R.id.action_cards:
                categoryId = 1;
                chunkStart = -1;
                adapter.clear();
                loadNotifications();
                break;
            case R.id.action_leave:
                categoryId = 2;
                chunkStart = -1;
                adapter.clear();
                loadNotifications();
                break;
            case R.id.action_messages:
                categoryId = 3;
                chunkStart = -1;
                adapter.clear();
                loadNotifications();
                break;
            case R.id.action_other:
                categoryId = 4;
                chunkStart = -1;
                adapter.clear();
                loadNotifications();
                break;
            // The toolbar's up arrow simply closes this screen.
            case android.R.id.home:
                finish();
                break;
        }

        // The superclass result is returned even for the items handled above.
        return super.onOptionsItemSelected(item);
    }

    private void setupRecyclerView() {
        // The click handler does all navigation; the adapter only reports which item was tapped.
        adapter = new NotificationAdapter(new NotificationAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, NotificationItem item, int position, boolean isLongClick) {
                // The mark-as-read call is asynchronous and does not hold up the navigation below;
                // already-read items send nothing.
                if (!item.isRead())
                    markAsRead(item);
                Intent intent = null;
                // The item's type id selects the target screen and its extras; most cases build an
                // intent that is started once after the switch.
                switch (item.getData().getTypeId()) {
                    // Types 1 and 2 open the same detail screen and differ only in the card type,
                    // W or A.
                    case 1:
                        intent = new Intent(NotificationActivity.this, WarningCardDetailActivity.class);
                        intent.putExtra("vellador.intent.extra.card_type", "W");
                        intent.putExtra("vellador.intent.extra.CALL_FROM", AppUtils.CALL_FROM_NOTIFICATION);
                        intent.putExtra("vellador.intent.extra.ID", item.getData().getRefId());
                        break;
                    case 2:
                        intent = new Intent(NotificationActivity.this, WarningCardDetailActivity.class);
                        intent.putExtra("vellador.intent.extra.card_type", "A");
                        intent.putExtra("vellador.intent.extra.CALL_FROM", AppUtils.CALL_FROM_NOTIFICATION);
                        intent.putExtra("vellador.intent.extra.ID", item.getData().getRefId());
                        break;
                    case 3:
                        intent = new Intent(NotificationActivity.this, FragmentHolderActivity.class);
                        intent.putExtra("vellador.intent.extra.frag_tag", "StudentLeaveFragment");
                        intent.putExtra("vellador.intent.extra.STUDENT_ID", item.getData().getRefId());
                        intent.putExtra("extra_activity_from", AppUtils.CALL_FROM_NOTIFICATION);
                        break;
                    case 4:
                        intent = new Intent(NotificationActivity.this, FragmentHolderActivity.class);
                        intent.putExtra("vellador.intent.extra.frag_tag", "TeacherLeaveFragment");
                        intent.putExtra("vellador.intent.extra.STUDENT_ID", item.getData().getRefId());
                        intent.putExtra("extra_activity_from", AppUtils.CALL_FROM_NOTIFICATION);
                        break;
                    case 5:
                        intent = new Intent(NotificationActivity.this, AdminNoteCommentActivity.class);
                        intent.putExtra("vellador.intent.extra.CALL_FROM", AppUtils.CALL_FROM_NOTIFICATION);
                        intent.putExtra("vellador.intent.extra.STUDENT_ID", String.valueOf(item.getData().getRefId()));
                        break;
                    // Types 26 and 27 open the appointment list with no extras.
                    case 26:
                    case 27:
                        intent = new Intent(NotificationActivity.this, AppointmentListActivity.class);
                        break;

                    case 7:
                    case 8:
                    case 16:
                    case 17:
                    case 18:
                    case 24:
                        // Notice-style types pass the item's reference id with the call source
                        // Notice.
                        intent = new Intent(NotificationActivity.this, ViewDetailsActivity.class);
                        intent.putExtra("vellador.intent.extra.ID", item.getData().getRefId());
                        intent.putExtra("vellador.intent.extra.CALL_FROM", "Notice");
                        break;
                    // Types 9, 19, 10, 11 and 20 start the leave list right here and leave intent
                    // null, so the check after the switch does not start a second screen.
                    case 9:
                    case 19:
                        startActivity(new Intent(NotificationActivity.this, LeaveApplicationsActivity.class));
                        break;
                    case 10:
                    case 11:
                        startActivity(new Intent(NotificationActivity.this, LeaveApplicationsActivity.class));
                        break;
                    case 12:
                        intent = new Intent(NotificationActivity.this, FragmentHolderActivity.class);
                        // Types 12 and 13 show the signed-in student's previous cards, taking the
                        // id from the session rather than from the notification.
                        intent.putExtra("vellador.intent.extra.frag_tag", PreviousWarningCardFragment.TAG);
                        intent.putExtra("vellador.intent.extra.card_type", "W");
                        intent.putExtra("vellador.intent.extra.STUDENT_ID", SessionPrefs.getStudentId(NotificationActivity.this));
                        intent.putExtra("vellador.intent.extra.CALL_FROM", "Student");
                        break;
                    case 13:
                        intent = new Intent(NotificationActivity.this, FragmentHolderActivity.class);
                        intent.putExtra("vellador.intent.extra.frag_tag", PreviousWarningCardFragment.TAG);
                        intent.putExtra("vellador.intent.extra.STUDENT_ID", SessionPrefs.getStudentId(NotificationActivity.this));
                        intent.putExtra("vellador.intent.extra.card_type", "A");
                        intent.putExtra("vellador.intent.extra.CALL_FROM", "Student");
                        break;
                    case 14:
                        // putExtra returns the same intent, so the chain still assigns a ready
                        // intent.
                        intent = new Intent(NotificationActivity.this, AdminNoteCommentActivity.class)
                                .putExtra("vellador.intent.extra.STUDENT_ID", SessionPrefs.getStudentId(NotificationActivity.this))
                                .putExtra("vellador.intent.extra.PARENT_ID", SessionPrefs.getParentId(NotificationActivity.this));
                        break;

                    case 15:
                        intent = new Intent(NotificationActivity.this, FragmentHolderActivity.class);
                        intent.putExtra("vellador.intent.extra.frag_tag", StudentAttendanceCalendarFargment.TAG);
                        // Here the session's student id is parsed and passed as an int, whereas
                        // cases 12 and 13 pass the stored value unchanged; the receiving screen
                        // reads whichever type it expects.
                        intent.putExtra("vellador.intent.extra.STUDENT_ID", Integer.parseInt(SessionPrefs.getStudentId(NotificationActivity.this)));
                        intent.putExtra("vellador.intent.extra.name", "Attendance");
                        break;
                    case 20:
                        startActivity(new Intent(NotificationActivity.this, LeaveApplicationsActivity.class));
                        break;
                    case 21:
                        // Types 21 and 22 mirror 12 and 13 for a teacher, passing the teacher id
                        // under a TEACHER_ID extra instead.
                        intent = new Intent(NotificationActivity.this, FragmentHolderActivity.class);
                        intent.putExtra("vellador.intent.extra.frag_tag", PreviousWarningCardFragment.TAG);
                        intent.putExtra("vellador.intent.extra.card_type", "W");
                        intent.putExtra("vellador.intent.extra.TEACHER_ID", SessionPrefs.getTeacherId(NotificationActivity.this));
                        intent.putExtra("vellador.intent.extra.CALL_FROM", "Teacher");
                        break;
                    case 22:
                        intent = new Intent(NotificationActivity.this, FragmentHolderActivity.class);
                        intent.putExtra("vellador.intent.extra.frag_tag", PreviousWarningCardFragment.TAG);
                        intent.putExtra("vellador.intent.extra.card_type", "A");
                        intent.putExtra("vellador.intent.extra.TEACHER_ID", SessionPrefs.getTeacherId(NotificationActivity.this));
                        intent.putExtra("vellador.intent.extra.CALL_FROM", "Teacher");
                        break;
                    case 23:
                        intent = new Intent(NotificationActivity.this, NoticeDashboardTabActivity.class);
                        break;
                    case 25:
                        intent = new Intent(NotificationActivity.this, ViewDetailsActivity.class);
                        intent.putExtra("vellador.intent.extra.ID", item.getData().getRefId());
                        intent.putExtra("vellador.intent.extra.CALL_FROM", "Notice");
                        break;
                    case 28:
                    case 30:
                        intent = new Intent(NotificationActivity.this, ViewDetailsActivity.class);
                        intent.putExtra("vellador.intent.extra.ID", item.getData().getRefId());
                        intent.putExtra("vellador.intent.extra.CALL_FROM", "Work");
                        break;
                    case 31:
                        // For type 31 the reference extra carries the video id, passed together
                        // with the reference id.
                        intent = new Intent(NotificationActivity.this, VideoActivity.class);
                        intent.putExtra("con_is_video_id", item.getData().getRefExtra());
                        intent.putExtra("vellador.intent.extra.ID", item.getData().getRefId());
                        intent.putExtra("vellador.intent.extra.IS_SCHOOL_VIDEO", true);
                        break;
                    case 29:
                        intent = new Intent(NotificationActivity.this, ViewDetailsActivity.class);
                        intent.putExtra("extra_activity_from", "Notification");
                        intent.putExtra("vellador.intent.extra.ID", item.getData().getRefId());
                        intent.putExtra("vellador.intent.extra.CALL_FROM", "work");
                        break;
                    case 32:
                        // For type 32 the reference id is the work id and the reference extra must
                        // hold the student id as digits, since it is parsed to an int.
                        intent = new Intent(NotificationActivity.this, SubmitHomeworkActivity.class);
                        intent.putExtra("vellador.intent.extra.WORK_ID", item.getData().getRefId());
                        intent.putExtra("vellador.intent.extra.STUDENT_ID", Integer.parseInt(item.getData().getRefExtra()));
                        break;
                    case 33:
                        intent = new Intent(NotificationActivity.this, ViewDetailsActivity.class);
                        intent.putExtra("vellador.intent.extra.CALL_FROM", "Work");
                        intent.putExtra("vellador.intent.extra.ID", item.getData().getRefId());
                        break;
                    case 35:
                        intent = new Intent(NotificationActivity.this, SubmitHomeworkActivity.class);
                        intent.putExtra("vellador.intent.extra.WORK_ID", item.getData().getRefId());
                        break;
                }
                // Type ids not listed above leave intent null, so tapping such an item only marks
                // it as read.
                if (intent != null)
                    startActivity(intent);
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerNotification.setLayoutManager(layoutManager);
        mRecyclerNotification.setAdapter(adapter);
        // When the scroll listener asks for more, the hasMore gate lets only one page request
        // through until an answer arrives.
        mRecyclerNotification.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                if (hasMore) {
                    hasMore = false;

                    loadNotifications();
                }
            }
        });
        // The first page loads as soon as the list is set up.
        loadNotifications();
    }

    @OnClick({R.id.fab})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.fab:
                FragmentManager fragmentManager = getSupportFragmentManager();
                // The dialog gets the current status so it can show what is selected, and reports
                // the new choice back through the listener.
                NotificationFilterDialog dialogFragment = new NotificationFilterDialog(this, statusId, new NotificationFilterDialog.OnFilterSelectedListener() {
                    @Override
                    public void onFilterSelected(int selectedId) {
                        statusId = selectedId;
                        // Rewinding the cursor and clearing the list make the new status start
                        // from its first page.
                        chunkStart = -1;
                        adapter.clear();
                        loadNotifications();
                        // The title follows the chosen status; any other value leaves the title as
                        // it was.
                        switch (selectedId) {
                            case -1:
                                getSupportActionBar().setTitle("Notifications(All)");
                                break;
                            case 0:
                                getSupportActionBar().setTitle("Notifications(Unread)");
                                break;
                            case 1:
                                getSupportActionBar().setTitle("Notifications(Read)");
                                break;
                        }
                    }
                });
                dialogFragment.show(fragmentManager, "");
                break;
        }

    }

    /**
     * Posts one page request built from the current cursor and filters, then merges the answer
     * into the list and updates the cursor and hasMore.
     */
    private void loadNotifications() {

        // Returns before the loading dialog is shown, so there is nothing to dismiss. Nothing was
        // sent, so paging is turned back on for the next scroll.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            hasMore = true;
            Toast.makeText(NotificationActivity.this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            return;
        }

        loadingDialog.show();

        // User type 2 sends the parent id, type 1 sends "-1", any other type the teacher id
        String userId;
        if (SessionPrefs.getUserType(NotificationActivity.this) == 2)
            userId = SessionPrefs.getParentId(NotificationActivity.this);
        else if (SessionPrefs.getUserType(NotificationActivity.this) == 1)
            userId = "-1";
        else
            userId = SessionPrefs.getTeacherId(NotificationActivity.this);

        JsonObject requestObject = new JsonObject();
        requestObject.addProperty("DbCon", SessionPrefs.getDbCon(NotificationActivity.this));
        requestObject.addProperty("UserId", userId);
        requestObject.addProperty("UserTypeId", SessionPrefs.getUserType(NotificationActivity.this));

        // The page size of 20 must stay in step with the size check in the response handler that
        // decides whether more pages exist.
        requestObject.addProperty("ChunkSize", 20);
        requestObject.addProperty("ChunkStart", chunkStart);
        requestObject.addProperty("StatusId", statusId);
        requestObject.addProperty("CategoryId", categoryId);

        Call<JsonObject> call = ApiClient.getInstance(NotificationActivity.this)
                .getApiService()
                .getNotifications(AppUtils.getAuthToken(NotificationActivity.this), requestObject);
        // Retrofit on Android runs these callbacks on the main thread, so the views and fields can
        // be changed directly.
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Paging stays on unless this page ends it below, so a page that is refused or
                // fails is asked for again on the next scroll.
                hasMore = true;
                if (response.isSuccessful() && response.body() != null) {
                    // Status is compared without regard to case; any other value shows the
                    // server's Message text instead.
                    if (response.body().get("Status").getAsString().equalsIgnoreCase("Success")) {
                        // If the array is JSON null, nothing changes: the list and the cursor keep
                        // their values.
                        if (!response.body().get("RetreiveNotification").isJsonNull()) {
                            JsonArray jsonArray = response.body().getAsJsonArray("RetreiveNotification");

                            // The parser is lenient and uses the project's boolean adapter for
                            // boolean fields; it is built again for each answer.
                            GsonBuilder builder = new GsonBuilder();
                            builder.setLenient();
                            builder.registerTypeAdapter(boolean.class, new BooleanTypeAdapter());
                            Gson gson = builder.create();

                            ArrayList<NotificationItem> items = new ArrayList<>();
                            if (jsonArray.size() > 0) {
                                for (int i = 0; i < jsonArray.size(); i++) {
                                    NotificationItem item = gson.fromJson(jsonArray.get(i).getAsJsonObject(), NotificationItem.class);
                                    items.add(item);
                                    if (i == jsonArray.size() - 1) {
                                        // Only the last item's id moves the cursor: for a full
                                        // page whose last item has id 57, the next request sends
                                        // ChunkStart 57.
                                        chunkStart = item.getId();
                                    }

                                    // Evaluated on every pass, with the same result each time. A
                                    // full page (20) means more may follow; a shorter one means the end was
                                    // reached. If exactly 20 items exist in total, one further
                                    // request returns an empty page and ends paging.
                                    if (jsonArray.size() == 20)
                                        hasMore = true;
                                    else
                                        hasMore = false;
                                }

                                // The adapter receives the items parsed from this page.
                                adapter.setItems(items);
                                adapter.notifyDataSetChanged();
                                mLayoutNoRecord.setVisibility(View.GONE);
                                mRecyclerNotification.setVisibility(View.VISIBLE);
                            } else {
                                // An empty page ends paging; the no-records view is shown only
                                // when this was a first-page request, so reaching the end of a
                                // list that already has rows keeps it on screen.
                                hasMore = false;
                                if (chunkStart == -1) {
                                    mLayoutNoRecord.setVisibility(View.VISIBLE);
                                    mRecyclerNotification.setVisibility(View.GONE);
                                }
                            }
                        }
                    } else {
                        Toast.makeText(NotificationActivity.this, response.body().get("Message").getAsString(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // An HTTP error or an empty body shows the HTTP status message.
                    Toast.makeText(NotificationActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                }

                // The loading dialog is dismissed on every response path, including refused and
                // empty answers.
                if (loadingDialog != null)
                    loadingDialog.dismissDialog(NotificationActivity.this);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // A failed call turns paging back on, so the next scroll retries the same cursor.
                hasMore = true;
                Toast.makeText(NotificationActivity.this, getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
                if (loadingDialog != null)
                    loadingDialog.dismissDialog(NotificationActivity.this);
            }
        });

    }

    /**
     * Asks the server to mark one notification read by its id; the item is changed on screen only
     * after the server accepts.
     */
    private void markAsRead(NotificationItem item) {

        JsonObject requestObject = new JsonObject();
        requestObject.addProperty("DbCon", SessionPrefs.getDbCon(NotificationActivity.this));
        requestObject.addProperty("Id", item.getId());

        Call<JsonObject> call = ApiClient.getInstance(NotificationActivity.this)
                .getApiService()
                .markNotificationAsRead(AppUtils.getAuthToken(NotificationActivity.this), requestObject);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Only the HTTP status is checked here; the body is not inspected.
                if (response.isSuccessful()) {
                    item.setRead(true);
                    // The adapter is given the changed item and then told to redraw the whole
                    // list.
                    adapter.updateItem(item);
                    adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(NotificationActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                }

                if (loadingDialog != null)
                    loadingDialog.dismissDialog(NotificationActivity.this);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Toast.makeText(NotificationActivity.this, getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
                if (loadingDialog != null)
                    loadingDialog.dismissDialog(NotificationActivity.this);
            }
        });

    }
}
