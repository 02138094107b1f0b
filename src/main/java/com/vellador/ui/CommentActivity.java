/*
 * Shows the comment thread for one work item or notice, and lets the user post comments, delete
 * comments and sub-comments, and open the reply or edit screen. onCreate reads the intent extras
 * into fields: the work id, the data connection, the admin or teacher identity and whether the
 * thread is "work" or "notice". Every request body reuses those fields. sendComment, deleteComment
 * and deleteSubComment show the shared loading dialog and, on success, call loadComments to
 * rebuild the list from the server. onResume and swipe-to-refresh also call loadComments. onCreate
 * must create the dialog, adapter and checkbox before the first load, because the load callback
 * touches all three.
 */
package com.vellador.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.vellador.Fragment.ApprovedWorkFragment;
import com.vellador.Fragment.PreviousWorkFragment;
import com.vellador.R;
import com.vellador.adapter.BooleanTypeAdapter;
import com.vellador.adapter.CommentAdapter;
import com.vellador.api.ApiClient;
import com.vellador.model.Comment;
import com.vellador.utils.AppUtils;
import com.vellador.utils.DateUtils;
import com.vellador.utils.LoadingDialog;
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

/**
 * Keeps the request context it reads from the intent once in fields, and builds every request from
 * them plus the session preferences.
 */
public class CommentActivity extends BaseActivity {

    /**
     * Filled by ButterKnife.bind in onCreate, so this and the other bound views are null until
     * then; onCreate still checks this one for null before using it.
     */
    @BindView(R.id.toolbar)
    Toolbar mActionBarToolbar;

    @BindView(R.id.swipe_layout)
    SwipeRefreshLayout mSwipeLayout;

    @BindView(R.id.txtEmpty)
    TextView mTxtEmpty;

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    /**
     * Background of the empty-state layout; onCreate gives it a tinted copy of the comments icon.
     */
    @BindView(R.id.imgComment)
    ImageView mImgNoRecord;

    @BindView(R.id.edtAddComment)
    EditText mEdtAddComment;

    @BindView(R.id.imgAddComment)
    ImageView mImgAddComment;

    /**
     * loadComments toggles this layout against the RecyclerView: it is visible when the server
     * returns no comments and hidden otherwise.
     */
    @BindView(R.id.layoutNoRecord)
    RelativeLayout mLayoutNoRecord;

    /**
     * Created in onCreate before the first load. The send and delete methods show it without a
     * null check, while every callback and onDestroy check it before dismissing.
     */
    private LoadingDialog loadingDialog;
    /**
     * Starts empty and is handed to the adapter in setupRecyclerView; each non-empty load replaces
     * it with a new list.
     */
    private ArrayList<Comment> comments;
    private CommentAdapter commentAdapter;
    /**
     * commentOn is either "work" or "notice", derived from callFrom. dbCon comes from an extra or
     * the session, teacherId is used as the poster id for admins, and classId is only forwarded to
     * the info screen.
     */
    private String callFrom = "", teacherId, commentOn = "", dbCon, classId;
    /**
     * Taken from the WORK_ID extra; Bundle.getInt yields 0 when that key is missing.
     */
    private int workId;
    /**
     * isPublic mirrors the checkbox through its listener. commentFrom becomes true when the
     * comment_from extra key is present, whatever its value, and it decides whether the info menu
     * item is added.
     */
    private boolean isPublic = true, isAdmin, commentFrom = false;
    /**
     * Replaced by the intent's extras in onCreate, where it can become null, and by a new bundle
     * in onOptionsItemSelected.
     */
    private Bundle extras = new Bundle();
    /**
     * Looked up by id rather than bound; it is visible only for user type 2, and every successful
     * load resets it to checked.
     */
    private CheckBox isPublicCheckBox;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_comment;
    }

    /**
     * Posts the text field as a new comment on workId. It calls loadingDialog.show
     * unconditionally, so onCreate must already have run. The only caller, onClick, has already
     * rejected blank text.
     */
    public void sendComment() {
        // The network is checked before the dialog is shown, so an offline tap leaves no dialog on
        // screen.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, getString(R.string.no_network),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        loadingDialog.show();

        JsonObject jsonObject = new JsonObject();
        // Sends the text as typed, including surrounding spaces; only onClick's emptiness test
        // trims it.
        jsonObject.addProperty("Comment", mEdtAddComment.getText().toString());
        jsonObject.addProperty("CommentOn", commentOn);
        jsonObject.addProperty("DbCon", dbCon);
        jsonObject.addProperty("Id", workId);
        // Only user type 2 may choose the visibility; everyone else posts publicly
        if (SessionPrefs.getUserType(this) == 2)
            jsonObject.addProperty("IsPublic", isPublic);
        else
            jsonObject.addProperty("IsPublic", true);

        // An admin posts under the teacher id from the intent with user type 3, whatever the
        // session's own user type is.
        if (isAdmin) {
            jsonObject.addProperty("LoggedInId", teacherId);
            jsonObject.addProperty("UserTypeId", 3);
        } else {
            // A type 2 user is identified by user id, and every other type by account id.
            jsonObject.addProperty("LoggedInId", SessionPrefs.getUserType(this) == 2 ? SessionPrefs.getUserId(this) : SessionPrefs.getAccountId(this));
            jsonObject.addProperty("UserTypeId", SessionPrefs.getUserType(this));
        }
        jsonObject.addProperty("SchoolCode", SessionPrefs.getSchoolCode(this));
        jsonObject.addProperty("SchoolId", SessionPrefs.getSchoolId(this));
        jsonObject.addProperty("StudentId", SessionPrefs.getStudentId(this));

        // The session auth token travels alongside the body; enqueue returns at once and Retrofit
        // delivers the callback on the main thread, so the UI calls inside it are allowed.
        Call<JsonObject> call = ApiClient.getInstance(this).getApiService().addComment(AppUtils.getAuthToken(this), jsonObject);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // A non-2xx response, an empty body and a network failure each end by dismissing
                // the dialog and showing a toast.
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        if (loadingDialog != null) {
                            loadingDialog.dismissDialog(CommentActivity.this);
                        }
                        // Success needs both Status equal to "Success" and Message equal to
                        // "SUCCESS", ignoring case. Any other pair shows the server's Message.
                        if (response.body().get("Status").getAsString().equalsIgnoreCase("Success") &&
                                response.body().get("Message").getAsString().equalsIgnoreCase("SUCCESS")) {
                            // Clearing the field fires the TextWatcher, which switches the send
                            // icon back to grey.
                            mEdtAddComment.setText("");
                            // The list is reloaded from the server instead of the new comment
                            // being inserted locally.
                            loadComments();
                        } else
                            Toast.makeText(getApplicationContext(), response.body().get("Message").getAsString(),
                                    Toast.LENGTH_SHORT).show();
                    } else {
                        if (loadingDialog != null) {
                            loadingDialog.dismissDialog(CommentActivity.this);
                        }
                        Toast.makeText(CommentActivity.this, response.message(),
                                Toast.LENGTH_SHORT).show();
                    }

                } else {
                    if (loadingDialog != null) {
                        loadingDialog.dismissDialog(CommentActivity.this);
                    }
                    Toast.makeText(CommentActivity.this, response.message(),
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if (loadingDialog != null) {
                    loadingDialog.dismissDialog(CommentActivity.this);
                }
                Toast.makeText(CommentActivity.this, getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Deletes a top-level comment by id and reloads on success. It has no network check of its
     * own; the confirm dialog in onCommentAction tests connectivity before calling it.
     */
    public void deleteComment(String commentId) {
        loadingDialog.show();

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("CommentId", commentId);
        jsonObject.addProperty("CommentOn", commentOn);
        jsonObject.addProperty("DbCon", dbCon);
        // Chooses the same id as sendComment's non-admin branch, but has no admin branch, so an
        // admin deletes under the session identity.
        jsonObject.addProperty("LoggedInId", SessionPrefs.getUserType(this) == 2 ? SessionPrefs.getUserId(this) : SessionPrefs.getAccountId(this));
        jsonObject.addProperty("UserTypeId", SessionPrefs.getUserType(this));

        Call<JsonObject> call = ApiClient.getInstance(this).getApiService().deleteComment(AppUtils.getAuthToken(this), jsonObject);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        if (loadingDialog != null) {
                            loadingDialog.dismissDialog(CommentActivity.this);
                        }
                        // Unlike sendComment, only Status is tested here; Message is read only to
                        // report a failure.
                        if (response.body().get("Status").getAsString().equalsIgnoreCase("Success")) {
                            Toast.makeText(getApplicationContext(), "Comment deleted successfully.", Toast.LENGTH_SHORT).show();
                            loadComments();
                        } else
                            Toast.makeText(getApplicationContext(), response.body().get("Message").getAsString(),
                                    Toast.LENGTH_SHORT).show();
                    } else {
                        if (loadingDialog != null) {
                            loadingDialog.dismissDialog(CommentActivity.this);
                        }
                        Toast.makeText(CommentActivity.this, response.message(),
                                Toast.LENGTH_SHORT).show();
                    }

                } else {
                    if (loadingDialog != null) {
                        loadingDialog.dismissDialog(CommentActivity.this);
                    }
                    Toast.makeText(CommentActivity.this, response.message(),
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if (loadingDialog != null) {
                    loadingDialog.dismissDialog(CommentActivity.this);
                }
                Toast.makeText(CommentActivity.this, getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Mirrors deleteComment but sends SubCommentId to a separate endpoint. The id is the SubId of
     * a reply, and the dialog in onReplyAction checks the network before calling.
     */
    public void deleteSubComment(String commentId) {
        loadingDialog.show();

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("SubCommentId", commentId);
        jsonObject.addProperty("CommentOn", commentOn);
        jsonObject.addProperty("DbCon", dbCon);
        jsonObject.addProperty("LoggedInId", SessionPrefs.getUserType(this) == 2 ? SessionPrefs.getUserId(this) : SessionPrefs.getAccountId(this));
        jsonObject.addProperty("UserTypeId", SessionPrefs.getUserType(this));

        Call<JsonObject> call = ApiClient.getInstance(this).getApiService().deleteSubComment(AppUtils.getAuthToken(this), jsonObject);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        if (loadingDialog != null) {
                            loadingDialog.dismissDialog(CommentActivity.this);
                        }
                        if (response.body().get("Status").getAsString().equalsIgnoreCase("Success")) {
                            Toast.makeText(getApplicationContext(), "Comment deleted successfully.", Toast.LENGTH_SHORT).show();
                            loadComments();
                        } else
                            Toast.makeText(getApplicationContext(), response.body().get("Message").getAsString(),
                                    Toast.LENGTH_SHORT).show();
                    } else {
                        if (loadingDialog != null) {
                            loadingDialog.dismissDialog(CommentActivity.this);
                        }
                        Toast.makeText(CommentActivity.this, response.message(),
                                Toast.LENGTH_SHORT).show();
                    }

                } else {
                    if (loadingDialog != null) {
                        loadingDialog.dismissDialog(CommentActivity.this);
                    }
                    Toast.makeText(CommentActivity.this, response.message(),
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if (loadingDialog != null) {
                    loadingDialog.dismissDialog(CommentActivity.this);
                }
                Toast.makeText(CommentActivity.this, getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fetches every comment for workId under commentOn and rebuilds the adapter. It never shows
     * the loading dialog itself, but every branch dismisses it and stops the swipe spinner,
     * because either may be active depending on the caller.
     */
    public void loadComments() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            // A swipe may have started this call, so the spinner has to stop even when no request
            // is sent.
            mSwipeLayout.setRefreshing(false);
            Toast.makeText(this, getString(R.string.no_network),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("CommentOn", commentOn);
        jsonObject.addProperty("DbCon", dbCon);
        jsonObject.addProperty("Id", workId);
        // Selects the id the opposite way round from the send and delete bodies: user type 3 sends
        // the account id, and all other types send the user id.
        jsonObject.addProperty("LoggedInId", SessionPrefs.getUserType(this) == 3 ? SessionPrefs.getAccountId(this) : SessionPrefs.getUserId(this));
        jsonObject.addProperty("UserTypeId", SessionPrefs.getUserType(this));

        Call<JsonObject> call = ApiClient.getInstance(this).getApiService().getComments(AppUtils.getAuthToken(this), jsonObject);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        if (response.body().get("Status").getAsString().equalsIgnoreCase("Success")) {
                            // Through the listener, this also sets isPublic back to true, so each
                            // reload restores public posting as the default.
                            isPublicCheckBox.setChecked(true);
                            // Starts as an empty array, so a missing or JSON-null Comments field
                            // falls through to the empty state.
                            JsonArray jsonArray = new JsonArray();

                            if (response.body().has("Comments") && !response.body().get("Comments").isJsonNull())
                                jsonArray = response.body().getAsJsonArray("Comments");

                            if (jsonArray.size() > 0) {
                                comments = new ArrayList<>();

                                // A lenient Gson with BooleanTypeAdapter registered for primitive
                                // boolean fields converts each array element into a Comment.
                                GsonBuilder gsonBuilder = new GsonBuilder();
                                gsonBuilder.setLenient();
                                gsonBuilder.registerTypeAdapter(boolean.class, new BooleanTypeAdapter());
                                Gson gson = gsonBuilder.create();

                                for (int i = 0; i < jsonArray.size(); i++) {
                                    JsonObject commentObj = jsonArray.get(i).getAsJsonObject();
                                    Comment comment = gson.fromJson(commentObj, Comment.class);
                                    // Collapses every run of whitespace to one space, so for
                                    // example a double space becomes single and matches the input
                                    // pattern "MMM dd yyyy hh:mma". It then rewrites the date in
                                    // the display pattern, which has a comma and two spaces before
                                    // the time.
                                    comment.setDate(DateUtils.convertDateFormat("MMM dd yyyy hh:mma",
                                            comment.getDate().replaceAll("\\s+", " "),
                                            "MMM dd, yyyy  hh:mmaa"));
                                    // The Reply array is kept as its raw JSON text on the comment;
                                    // each element must carry a Reply array here.
                                    comment.setReply(commentObj.get("Reply").getAsJsonArray().toString());
                                    comments.add(comment);
                                }
                                // The adapter is cleared before it gets the new list, and
                                // notifyDataSetChanged then redraws it.
                                commentAdapter.clear();
                                commentAdapter.setComments(comments);
                                commentAdapter.notifyDataSetChanged();
                                mLayoutNoRecord.setVisibility(View.GONE);
                                mRecyclerView.setVisibility(View.VISIBLE);
                            } else {
                                // With zero comments the adapter is not cleared; its previous rows
                                // are only hidden behind the empty-state layout.
                                mLayoutNoRecord.setVisibility(View.VISIBLE);
                                mRecyclerView.setVisibility(View.GONE);
                            }

                            if (loadingDialog != null) {
                                loadingDialog.dismissDialog(CommentActivity.this);
                            }
                            mSwipeLayout.setRefreshing(false);
                        } else {
                            // When Status is not "Success", the dialog is dismissed directly and
                            // only if it is showing; the server's Message is then shown.
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            mSwipeLayout.setRefreshing(false);
                            Toast.makeText(getApplicationContext(), response.body().get("Message").getAsString(),
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if (loadingDialog != null) {
                            loadingDialog.dismissDialog(CommentActivity.this);
                        }
                        mSwipeLayout.setRefreshing(false);
                        Toast.makeText(CommentActivity.this, response.message(),
                                Toast.LENGTH_SHORT).show();
                    }

                } else {
                    if (loadingDialog != null) {
                        loadingDialog.dismissDialog(CommentActivity.this);
                    }
                    mSwipeLayout.setRefreshing(false);
                    Toast.makeText(CommentActivity.this, response.message(),
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if (loadingDialog != null) {
                    loadingDialog.dismissDialog(CommentActivity.this);
                }
                mSwipeLayout.setRefreshing(false);
                Toast.makeText(CommentActivity.this, getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Passed to setDistanceToTriggerSync in onCreate; being protected, a subclass can return
     * another distance.
     */
    protected int getRefreshTriggerDistance() {
        return 0;
    }

    /**
     * Only the send button is bound. Text that is empty after trimming gets a prompt; otherwise
     * the keyboard is hidden before sending.
     */
    @OnClick(R.id.imgAddComment)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgAddComment:
                if (!TextUtils.isEmpty(mEdtAddComment.getText().toString().trim())) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mEdtAddComment.getWindowToken(), 0);

                    sendComment();
                } else
                    Toast.makeText(this, "Please enter the comment.", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * The order matters. Views are bound first, the extras are read before commentOn is derived
     * from callFrom, and the dialog, adapter and checkbox exist before loadComments runs.
     */
    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        if (mActionBarToolbar != null) {
            setSupportActionBar(mActionBarToolbar);

            // setSupportActionBar has just installed the toolbar, so getSupportActionBar returns
            // it here.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            mActionBarToolbar.setNavigationIcon(AppUtils.getDrawable(this, R.drawable.ic_up));
            mActionBarToolbar.setTitle("Comments");
        }

        Drawable unwrappedDrawable = ContextCompat.getDrawable(this, R.drawable.comments);
        // Mutates a new drawable from the resource's constant state, so the tint below does not
        // change other users of the same icon.
        Drawable wrappedDrawable = unwrappedDrawable.getConstantState().newDrawable().mutate();
        wrappedDrawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#aa6eab"), PorterDuff.Mode.MULTIPLY));
        // setBackground needs API 16; older devices set the icon as the image instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            mImgNoRecord.setBackground(wrappedDrawable);
        else
            mImgNoRecord.setImageDrawable(wrappedDrawable);

        mTxtEmpty.setText("Comments not found.");

        // If the intent has no extras at all, this block is skipped. dbCon then stays null without
        // the session fallback, workId stays 0 and callFrom stays "", which gives "notice".
        extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("vellador.intent.extra.is_admin"))
                isAdmin = extras.getBoolean("vellador.intent.extra.is_admin");
            if (extras.containsKey("vellador.intent.extra.TEACHER_ID"))
                teacherId = extras.getString("vellador.intent.extra.TEACHER_ID");
            if (extras.containsKey("vellador.intent.extra.dbcon"))
                dbCon = extras.getString("vellador.intent.extra.dbcon");
            else
                dbCon = SessionPrefs.getDbCon(this);

            // Only the key's presence is tested; a false value still turns on the info menu item.
            if (extras.containsKey("vellador.intent.extra.comment_from"))
                commentFrom = true;

            if (extras.containsKey("vellador.intent.extra.CLASS_ID"))
                classId = extras.getString("vellador.intent.extra.CLASS_ID");
            // getString returns null when the key is missing; the commentOn test below copes with
            // null.
            callFrom = extras.getString("vellador.intent.extra.CALL_FROM");
            workId = extras.getInt("vellador.intent.extra.WORK_ID");
        }

        // Because && binds tighter than ||, each emptiness test pairs with its own fragment-name
        // comparison. callFrom matching either fragment's simple name, "work" or "Homework" (any
        // case) gives "work"; anything else, null included, gives "notice". For example "homework"
        // gives work and "Notice" gives notice.
        if (!TextUtils.isEmpty(callFrom) && callFrom.equalsIgnoreCase(PreviousWorkFragment.class.getSimpleName()) ||
                !TextUtils.isEmpty(callFrom) && callFrom.equalsIgnoreCase(ApprovedWorkFragment.class.getSimpleName())
                || "work".equalsIgnoreCase(callFrom) || "Homework".equalsIgnoreCase(callFrom))
            commentOn = "work";
        else
            commentOn = "notice";

        // Must exist before loadComments below, whose callback dismisses it.
        loadingDialog = new LoadingDialog(CommentActivity.this, "Please wait...");
        comments = new ArrayList<>();
        setupRecyclerView();

        // The listener copies every change into isPublic, which sendComment sends only for user
        // type 2.
        isPublicCheckBox = findViewById(R.id.chkIsPublic);
        isPublicCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isPublic = isChecked;
            }
        });

        // Only user type 2 sees the visibility option, the same test sendComment uses to decide
        // whether isPublic is sent.
        if (SessionPrefs.getUserType(this) == 2)
            isPublicCheckBox.setVisibility(View.VISIBLE);
        else
            isPublicCheckBox.setVisibility(View.GONE);

        // The keyboard stays hidden on entry, and the window resizes when it opens so the input
        // row stays in view.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        mEdtAddComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Tests the untrimmed text, so spaces alone light the icon even though onClick
                // rejects them.
                if (s.toString().isEmpty()) {
                    mImgAddComment.setImageResource(R.drawable.ic_approved_grey);
                } else {
                    mImgAddComment.setImageResource(R.drawable.ic_approved);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // onResume also calls loadComments, so a fresh launch sends two load requests.
        loadComments();

        if (mSwipeLayout != null) {
            mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // A swipe reloads through refreshComments, which calls the
                    // prepareRefreshLayout hook first.
                    refreshComments();
                }
            });
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Places the spinner between offsets 0 and 200 pixels from the top on KitKat and
                // later.
                mSwipeLayout.setProgressViewOffset(false, 0, 200);
            }
            mSwipeLayout.setColorSchemeResources(getRefreshColors());
            mSwipeLayout.setDistanceToTriggerSync(getRefreshTriggerDistance());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Adds a single always-visible icon item with id 1, which onOptionsItemSelected turns into
        // opening the info screen.
        if (commentFrom) {
            menu.add(Menu.NONE, 1, 1, "")
                    .setIcon(getResources().getDrawable(R.drawable.info))
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        // Dismisses the dialog before the activity is destroyed, so a request still in flight does
        // not leave it showing.
        if (loadingDialog != null) {
            loadingDialog.dismissDialog(this);
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Opens NotificationViewActivity with a fixed ID of "1", notice type, the class id and
            // session ids. It replaces the extras field with a new bundle.
            case 1:
                Intent i = new Intent(this, NotificationViewActivity.class);
                extras = new Bundle();
                extras.putString("vellador.intent.extra.ID", "1");
                extras.putString("vellador.intent.extra.NOTICE_TYPE", "Notice");
                extras.putString("vellador.intent.extra.comment_from", "message");
                extras.putString("vellador.intent.extra.CLASS_ID", classId);
                extras.putString("vellador.intent.extra.SUBID", SessionPrefs.getSchoolId(this));
                extras.putString("vellador.intent.extra.STUDENT_ID", SessionPrefs.getStudentId(this));
                startActivity(i.putExtras(extras));
                break;

            // The up arrow just finishes this screen; both cases still fall through to the
            // superclass handler.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        // Reloading on every resume picks up replies and edits made in ReplyCommentActivity.
        super.onResume();
        loadComments();
    }

    /**
     * prepareRefreshLayout is an empty hook here; subclasses can prepare the layout before the
     * load.
     */
    protected void refreshComments() {
        prepareRefreshLayout(mSwipeLayout);
        loadComments();
    }

    /**
     * Builds the adapter with a listener that routes row actions to delete dialogs or to
     * ReplyCommentActivity. It is called once, from onCreate, after the fields the listener reads
     * have been set.
     */
    public void setupRecyclerView() {
        mRecyclerView.setHasFixedSize(true);

        commentAdapter = new CommentAdapter(this, new CommentAdapter.CommentActionListener() {
            @Override
            public void onReplyAction(View view, Comment comment, int position, final View subView, String subId,
                                      String subName, final JsonObject subComment) {
                // Stays null for the delete case, which only opens a confirmation dialog, so no
                // activity is started then.
                Intent intent = null;
                switch (view.getId()) {
                    case R.id.textDeleteCommentRep:
                        new AlertDialog.Builder(CommentActivity.this)
                                .setTitle("Confirm")
                                .setMessage("Do you want to delete comment ?")
                                .setNegativeButton("No", null)
                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (NetworkUtils.isNetworkAvailable(CommentActivity.this))
                                            deleteSubComment(subComment.get("SubId").getAsString());
                                        else
                                            Toast.makeText(CommentActivity.this, getString(R.string.no_network),
                                                    Toast.LENGTH_SHORT).show();
                                    }
                                })
                                .create()
                                .show();
                        break;

                    case R.id.textEditCommentRep:
                        // The photo, name and sub-comment id default to "" and are read only when
                        // SubUserDetails is not JSON null, so without user details the id sent is
                        // "".
                        String photo = "", profileName = "", subCommentId = "";
                        if (!subComment.get("SubUserDetails").isJsonNull()) {
                            JsonObject subUserObj = subComment.get("SubUserDetails").getAsJsonObject();
                            if (!subUserObj.get("PhotoPath").isJsonNull())
                                photo = subUserObj.get("PhotoPath").getAsString();

                            if (!subUserObj.get("Name").isJsonNull())
                                profileName = subUserObj.get("Name").getAsString();

                            if (!subComment.get("SubId").isJsonNull())
                                subCommentId = subComment.get("SubId").getAsString();
                        }

                        intent = new Intent(CommentActivity.this, ReplyCommentActivity.class);
                        intent.putExtra("vellador.intent.extra.name", profileName);
                        // The reply text is read without a null check, unlike the fields above.
                        intent.putExtra("vellador.intent.extra.comment_name", subComment.get("SubCommentText").getAsString());
                        intent.putExtra(AppUtils.EXTRA_PHOTO, photo);
                        intent.putExtra("vellador.intent.extra.CALL_FROM", commentOn);
                        intent.putExtra("vellador.intent.extra.ID", subCommentId);
                        // Marks the target as a sub-comment edit; unlike the two cases below, no
                        // dbcon or comment_from extra is sent.
                        intent.putExtra("vellador.intent.extra.is_subcomment", true);
                        intent.putExtra("vellador.intent.extra.is_admin", isAdmin);
                        intent.putExtra("vellador.intent.extra.TEACHER_ID", teacherId);
                        break;

                    case R.id.textReplyComment:
                        intent = new Intent(CommentActivity.this, ReplyCommentActivity.class);
                        // comment_from true means reply to this comment; textUpdateComment sends
                        // false for editing it.
                        intent.putExtra("vellador.intent.extra.comment_from", true);
                        intent.putExtra("vellador.intent.extra.name", comment.getUser().getName());
                        intent.putExtra("vellador.intent.extra.comment_name", comment.getText());
                        intent.putExtra(AppUtils.EXTRA_PHOTO, comment.getUser().getImageUrl(CommentActivity.this));
                        intent.putExtra("vellador.intent.extra.CALL_FROM", commentOn);
                        intent.putExtra("vellador.intent.extra.dbcon", dbCon);
                        intent.putExtra("vellador.intent.extra.ID", comment.getId());
                        intent.putExtra("vellador.intent.extra.is_admin", isAdmin);
                        intent.putExtra("vellador.intent.extra.TEACHER_ID", teacherId);
                        break;

                    case R.id.textUpdateComment:
                        intent = new Intent(CommentActivity.this, ReplyCommentActivity.class);
                        // The edit case omits the admin and teacher extras that a reply carries.
                        intent.putExtra("vellador.intent.extra.comment_from", false);
                        intent.putExtra("vellador.intent.extra.name", comment.getUser().getName());
                        intent.putExtra("vellador.intent.extra.comment_name", comment.getText());
                        intent.putExtra(AppUtils.EXTRA_PHOTO, comment.getUser().getImageUrl(CommentActivity.this));
                        intent.putExtra("vellador.intent.extra.CALL_FROM", commentOn);
                        intent.putExtra("vellador.intent.extra.dbcon", dbCon);
                        intent.putExtra("vellador.intent.extra.ID", comment.getId());
                        break;
                }
                if (intent != null)
                    startActivity(intent);
            }

            @Override
            public void onCommentAction(View view, final Comment comment, int position) {
                switch (view.getId()) {
                    case R.id.textDeleteComment:
                        new AlertDialog.Builder(CommentActivity.this)
                                .setTitle("Confirm")
                                .setMessage("Do you want to delete comment ?")
                                .setNegativeButton("No", null)
                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The network is checked here, because deleteComment
                                        // itself does not check it.
                                        if (NetworkUtils.isNetworkAvailable(CommentActivity.this))
                                            deleteComment(comment.getId());
                                        else
                                            Toast.makeText(CommentActivity.this,
                                                    "No network connection.Please try again.",
                                                    Toast.LENGTH_SHORT).show();
                                    }
                                })
                                .create()
                                .show();
                        break;
                }
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        // Stacking from the end keeps the list anchored at the bottom, so it opens showing the
        // last item.
        linearLayoutManager.setStackFromEnd(true);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // Hands the adapter the initial empty list; loadComments later gives it a new list.
        commentAdapter.setComments(comments);
        mRecyclerView.setAdapter(commentAdapter);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            }
        });
    }

    /**
     * Empty hook that refreshComments calls before each swipe-triggered load.
     */
    protected void prepareRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
    }

    /**
     * Colour resources for the refresh spinner, in the order onCreate passes them to
     * setColorSchemeResources.
     */
    protected int[] getRefreshColors() {
        return new int[]{
                R.color.theme_primary,
                R.color.theme_primary,
                R.color.theme_primary_dark,
                R.color.theme_primary
        };
    }
}
