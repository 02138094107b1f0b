/*
 * Shows one work item or notice and lets the user act on it through the server API. onCreate reads
 * the launching intent: with an ID extra it fetches the record through loadWorkDetails or
 * loadNoticeDetails, otherwise it fills every view straight from intent extras and picks a layout
 * mode from the CALL_FROM extra. The fields itemType, callFrom, workId, canDelete, isApproved,
 * commentsEnabled and hideIfSeen are set during that setup or by the fetch callbacks, and
 * onPrepareOptionsMenu reads them to decide which toolbar icons appear. Approve, reject, update,
 * delete and enable-comment requests all post a JSON body with the session's DbCon value and share
 * one LoadingDialog, which their Retrofit callbacks dismiss. Attachments and solution files appear
 * as thumbnails or links, open in other apps, and are downloaded on demand into a folder on
 * external storage by two AsyncTask subclasses.
 */
package com.vellador.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.vellador.Fragment.ApprovedWorkFragment;
import com.vellador.Fragment.HomeworkNoticeFragment;
import com.vellador.Fragment.PreviousNoticeFragment;
import com.vellador.Fragment.PreviousWorkFragment;
import com.vellador.R;
import com.vellador.adapter.BooleanTypeAdapter;
import com.vellador.api.ApiClient;
import com.vellador.model.Attachment;
import com.vellador.model.HomeworkItem;
import com.vellador.model.Notice;
import com.vellador.model.Recipient;
import com.vellador.ui.widget.CircleImageView;
import com.vellador.utils.AppUtils;
import com.vellador.utils.DateUtils;
import com.vellador.utils.FileDownloader;
import com.vellador.utils.LoadingDialog;
import com.vellador.utils.SessionPrefs;

import core.network.NetworkUtils;
import core.base.ui.BaseActivity;

import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Overrides getLayoutId to name its layout and uses isToolbarEnabled and getToolbar from
 * BaseActivity. Every view field below is bound by ButterKnife.bind in onCreate, so none of them
 * may be touched before that call.
 */
public class ViewDetailsActivity extends BaseActivity {

    /**
     * Static, so it outlives this screen and can be read by other classes after it closes.
     * onCreate resets it to false. It becomes true only after the server answers Success for
     * reject, approve, update or delete. Because all instances share it, opening another details
     * screen clears a value set by an earlier one.
     */
    public static boolean dataChanged = false;
    /**
     * Server id of the work item or notice on display. It comes from the ID extra or the WORK_ID
     * extra and is sent as WorkId, NoticeId or Id depending on the request. It is 0 when the extra
     * it is read from is absent, because Bundle.getInt defaults to 0.
     */
    private int workId;
    /**
     * Caller name, taken from the CALL_FROM extra, or fixed to work or Notice in the ID path. It
     * selects the layout mode in onCreate and the seen-list screen for menu item 3, and it is
     * forwarded to CommentActivity.
     */
    private String callFrom;
    /**
     * Holds work or notice, always compared ignoring case. It picks NoticeImages or WorkImages
     * when attachment URLs are built, picks the delete dialog, and gates the menu items. Every
     * assignment is a string literal and the constructor starts it as an empty string, so it is
     * never null.
     */
    private String itemType;
    @BindView(R.id.txtTitle)
    TextView mTxtTitle;
    @BindView(R.id.txtFromDate)
    TextView mTxtFromDate;
    @BindView(R.id.txtTitleDetail)
    TextView mTxtTitleDetail;
    /**
     * Holds the main date: the due date or day for work, or the notice date. It is hidden together
     * with its label mTxtlblTime whenever that date is empty.
     */
    @BindView(R.id.txtDummyDate)
    TextView mTxtTime;
    @BindView(R.id.txtDummyDateCreated)
    TextView mTxtCreatedDate;
    @BindView(R.id.txtType)
    TextView mTxtType;
    /**
     * Editable copy of the description. It supplies the Description sent by updateWorkDescription
     * and the text copied to the clipboard. It is hidden in favour of mTxtContent whenever the
     * item is shown read-only.
     */
    @BindView(R.id.edtContent)
    EditText mEdtContent;
    /**
     * Read-only description whose links are made tappable with LinkMovementMethod. loadWorkDetails
     * fills it from HTML, while the extras path sets it as plain text.
     */
    @BindView(R.id.txtContent)
    TextView mTxtContent;
    @BindView(R.id.txtSubject)
    TextView mTxtSubject;
    @BindView(R.id.txtTeacher)
    TextView mTxtTeacher;
    @BindView(R.id.txtTClass)
    TextView mTxtClass;
    /**
     * Its caption records its action. Approve calls approveWork and Update calls
     * updateWorkDescription. With any other caption a click does nothing.
     */
    @BindView(R.id.btnSave)
    Button mBtnSave;
    /**
     * When its caption is Reject, a click calls rejectWork. With any other caption it simply
     * closes the screen.
     */
    @BindView(R.id.btnCancel)
    Button mBtnCancel;
    @BindView(R.id.txtDate)
    TextView mTxtlblTime;
    @BindView(R.id.txtDateFrom)
    TextView mTxtDateFrom;
    @BindView(R.id.text_send_to)
    TextView mTxtSendTo;
    /**
     * Link for the solution file. If the file is already in the download folder it opens it,
     * otherwise it starts a SolutionDownloadTask. Its text is chosen by checking the file on disk.
     */
    @BindView(R.id.textDownload)
    TextView mTxtDownloadSolution;
    @BindView(R.id.txtDummyNotice)
    TextView mtxtDummyNoticeFor;
    @BindView(R.id.textNoticeFor)
    TextView mTxtNoticeFor;
    @BindView(R.id.layoutFromDate)
    LinearLayout layoutFromDate;
    @BindView(R.id.layout_send_to)
    LinearLayout mLayoutSendTo;
    /**
     * Container that showImages clears and refills with one thumbnail row per attachment.
     */
    @BindView(R.id.llImage)
    LinearLayout mLinearImage;
    @BindView(R.id.text_detail_2)
    TextView txtDetailsPhoto;
    @BindView(R.id.txtNote)
    TextView txtNote;
    @BindView(R.id.btnSubmitHomework)
    Button btnSubmitHomework;
    @BindView(R.id.imgYouTube)
    ImageView imgYouTube;
    @BindView(R.id.imgStudyLink)
    ImageView imgStudyLink;
    /**
     * The constructor sets it to true. It matters only for user type 3, where it gates the
     * seen-list icon in onPrepareOptionsMenu. A caller can switch it off through the
     * enable_is_seen_hide extra.
     */
    private boolean hideIfSeen;
    /**
     * Chooses between the Submit Homework and View Submitted Homework captions and is passed on to
     * SubmitHomeworkActivity. It is set from the is_work_submitted extra or from the fetched
     * HomeworkItem.
     */
    private boolean isWorkSubmitted;
    /**
     * Solution file name, relative both to the local download folder and to UploadedPdf on the
     * server. Its extension decides whether a download starts. FileDownloadTask compares against
     * it before changing the solution link text.
     */
    private String solutionFile = "";
    /**
     * While false, the scroll touch listener is attached to the content field. When canDelete is
     * false, it also decides whether the delete icon shows. The PreviousWorkFragment path with
     * approval status 0 sets it to true.
     */
    private boolean isApproved;
    /**
     * Decides whether menu item 2 opens CommentActivity directly or first asks to enable comments.
     * It becomes true from the enable_comment extra, from a fetched item's flag, or after
     * enableComments gets an HTTP success.
     */
    private boolean commentsEnabled;
    /**
     * isAdmin and teacherId are read only in the path without an ID extra. They are passed
     * unchanged to CommentActivity, so in the ID path they stay false and null.
     */
    private boolean isAdmin;
    private String teacherId;
    /**
     * Video id handed to VideoActivity. It stays empty unless the video extra is present, and in
     * that case the YouTube icon is also shown.
     */
    private String youtubeId;
    /**
     * Opened in an external viewer only when URLUtil.isValidUrl accepts it. Otherwise a toast says
     * the URL is not valid.
     */
    private String studyLinkUrl;
    /**
     * Recipient group name, such as School or class, that showSendTo uses to build the Sent to
     * caption. showSendTo calls equalsIgnoreCase on it, so both callers check it for null and
     * emptiness first.
     */
    private String entityFor;
    /**
     * One dialog shared by every request and download. It is created in onCreate. The network
     * actions and onPreExecute call show on it without a null check, so they must only run after
     * onCreate.
     */
    private LoadingDialog progressDialog;

    /**
     * Set from the is_delete extra. When true, the delete icon shows for work and notice items
     * whatever isApproved says.
     */
    private boolean canDelete;

    /**
     * Seeds the string fields with empty strings, so the contains and equalsIgnoreCase checks in
     * click handlers and onPrepareOptionsMenu have a value before any extras are read. It also
     * defaults hideIfSeen to true.
     */
    public ViewDetailsActivity() {
        itemType = "";
        solutionFile = "";
        youtubeId = "";
        studyLinkUrl = "";
        hideIfSeen = true;
    }

    /**
     * Reports to the server that the current user has seen the notice held in workId. Both
     * callback bodies are empty, so the reply and any failure are ignored; only a missing network
     * produces a toast. For user type 2 the Id sent is the stored student id, for every other type
     * the user id.
     */
    private void markNoticeSeen() {

        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            return;
        }

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("DbCon", SessionPrefs.getDbCon(this));
        jsonObject.addProperty("NoticeId", workId);
        jsonObject.addProperty("Entity", SessionPrefs.getEntity(this));
        jsonObject.addProperty("Id", SessionPrefs.getUserType(this) == 2 ? SessionPrefs.getStudentId(this) : SessionPrefs.getUserId(this));

        Call<JsonObject> call = ApiClient.getInstance(this)
                .getApiService().updateNoticeSeen(AppUtils.getAuthToken(this), jsonObject);

        call.enqueue(new Callback<JsonObject>() {
            @Override
            @SuppressLint("SetTextI18n")
            public void onResponse(Call<JsonObject> call,
                                   Response<JsonObject> response) {
            }

            @Override
            public void onFailure(Call<JsonObject> call,
                                  Throwable t) {
            }
        });
    }

    /**
     * Posts WorkId to the reject endpoint and branches on the Status field of the reply. OK only
     * dismisses the dialog. Success sets dataChanged and closes the screen. Any other status shows
     * the server's Message. An HTTP error shows the response message, and a transport failure
     * shows the not_responding string.
     */
    private void rejectWork() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            return;
        }

        progressDialog.show();

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("DbCon", SessionPrefs.getDbCon(this));
        jsonObject.addProperty("WorkId", workId);

        Call<JsonObject> call = ApiClient.getInstance(this)
                .getApiService().rejectWork(AppUtils.getAuthToken(this), jsonObject);

        call.enqueue(new Callback<JsonObject>() {
            @Override
            @SuppressLint("SetTextI18n")
            public void onResponse(Call<JsonObject> call,
                                   Response<JsonObject> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // The body is expected to carry a string Status field. JsonObject.get returns
                    // null when the field is absent, so the reply format is a precondition of
                    // every branch below.
                    if (response.body().get("Status").getAsString()
                            .equalsIgnoreCase("OK")) {
                        if (progressDialog != null)
                            progressDialog
                                    .dismissDialog(ViewDetailsActivity.this);
                        // Returning here skips the dismiss at the end of the callback, which is
                        // why the dialog is dismissed just above.
                        return;
                    } else if (response.body().get("Status").getAsString()
                            .equalsIgnoreCase("Success")) {
                        dataChanged = true;
                        Toast.makeText(
                                getApplicationContext(),
                                "Work rejected successfully",
                                Toast.LENGTH_SHORT).show();
                        // No result code is set before finishing. A caller waiting on a result
                        // therefore gets the default RESULT_CANCELED and has to read dataChanged
                        // instead.
                        finish();
                    } else {
                        Toast.makeText(
                                getApplicationContext(),
                                response.body().get("Message")
                                        .getAsString(), Toast.LENGTH_SHORT)
                                .show();
                    }
                } else {
                    Toast.makeText(ViewDetailsActivity.this,
                            response.message(),
                            Toast.LENGTH_SHORT).show();
                }
                // Reached for every outcome except Status OK, which returned earlier. On Success,
                // finish has already been requested, but the dialog is still dismissed here.
                if (progressDialog != null)
                    progressDialog.dismissDialog(ViewDetailsActivity.this);
            }

            @Override
            public void onFailure(Call<JsonObject> call,
                                  Throwable t) {
                Toast.makeText(ViewDetailsActivity.this,
                        getString(R.string.not_responding),
                        Toast.LENGTH_SHORT).show();
                if (progressDialog != null)
                    progressDialog.dismissDialog(ViewDetailsActivity.this);
            }
        });
    }

    /**
     * One-way report that the stored student has seen this work item. The callback bodies are
     * empty, so neither success nor failure changes the screen. onCreate and loadWorkDetails call
     * it only for user type 2.
     */
    private void markHomeworkSeen() {

        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            return;
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("DbCon", SessionPrefs.getDbCon(this));
        jsonObject.addProperty("WorkId", workId);
        jsonObject.addProperty("StudentId", SessionPrefs.getStudentId(this));

        Call<JsonObject> call = ApiClient.getInstance(this)
                .getApiService().updateWorkSeen(AppUtils.getAuthToken(this), jsonObject);

        call.enqueue(new Callback<JsonObject>() {
            @Override
            @SuppressLint("SetTextI18n")
            public void onResponse(Call<JsonObject> call,
                                   Response<JsonObject> response) {

            }

            @Override
            public void onFailure(Call<JsonObject> call,
                                  Throwable t) {

            }
        });
    }

    /**
     * Returns the same calendar day at midnight in the device's default time zone, so comparisons
     * against it ignore the time of day. Example: a moment at 14:35:10.250 becomes 00:00:00.000 of
     * that day.
     */
    public static Date truncateToDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * Rebuilds the attachment strip. It clears mLinearImage, inflates one image_view_home_work row
     * per attachment, marks each row with an icon or a thumbnail by file type, and collects
     * picture URLs in order for the slide viewer. Relative file names are resolved against the
     * base URL plus NoticeImages or WorkImages and the school code; full URLs are used as they
     * are. A null or empty list leaves the container empty and does not touch the photo caption or
     * note views.
     */
    private void showImages(ArrayList<Attachment> attachments) {

        mLinearImage.removeAllViews();
        final ArrayList<String> imageUrls = new ArrayList<>();

        if (attachments != null && attachments.size() > 0) {
            txtDetailsPhoto.setVisibility(View.VISIBLE);
            txtNote.setVisibility(View.VISIBLE);

            int attachmentIndex = 0;
            for (int i = 0; i < attachments.size(); i++) {

                final Attachment attachment = attachments.get(i);
                String url = attachment.getFileName();

                // The match ignores case, so both Notice from the ID path and notice from
                // PreviousNoticeFragment use NoticeImages; every other itemType uses WorkImages.
                // Example: file name a.jpg, base URL B and school code S give B +
                // NoticeImages/S/a.jpg.
                if (itemType.equalsIgnoreCase("Notice")) {
                    if (!URLUtil.isValidUrl(url)) {
                        url = SessionPrefs.getBaseUrl(ViewDetailsActivity.this)
                                + "NoticeImages/"
                                + SessionPrefs.getSchoolCode(ViewDetailsActivity.this)
                                + "/" + url;
                    }
                } else {
                    if (!URLUtil.isValidUrl(url)) {
                        url = SessionPrefs.getBaseUrl(ViewDetailsActivity.this)
                                + "WorkImages/"
                                + SessionPrefs.getSchoolCode(ViewDetailsActivity.this)
                                + "/" + url;
                    }
                }

                // The declared file type, not the URL's extension, decides how the row is drawn. A
                // row with an empty type or URL gets no icon and no click listener, but it is
                // still added to the container.
                final String extension = attachment.getFileType();

                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view = inflater.inflate(R.layout.image_view_home_work, null);

                final ImageView imgFile = view
                        .findViewById(R.id.imageviewMain);
                // The remove button from the shared row layout is hidden, because rows here are
                // for viewing only.
                view.findViewById(R.id.btnCross).setVisibility(View.GONE);

                // The view id is the attachment's position, read back in the click listener
                imgFile.setId(attachmentIndex++);

                // An image is added to imageUrls at this position
                final int imagePosition = imageUrls.size();
                if (!TextUtils.isEmpty(extension) && !TextUtils.isEmpty(url)) {
                    // jpg, jpeg, png and the generic value image count as pictures. These are the
                    // only types added to imageUrls, so imagePosition counts pictures only.
                    // Example: types pdf, jpg, png give an imageUrls list of size 2, and tapping
                    // the png row opens the viewer at position 1.
                    if (extension.equalsIgnoreCase("jpg")
                            || extension.equalsIgnoreCase("jpeg")
                            || extension.equalsIgnoreCase("png")
                            || extension.equalsIgnoreCase("image")) {

                        imageUrls.add(url);

                        imgFile.setImageDrawable(AppUtils.getDrawable(this, R.drawable.gallery_info));

                        // Spaces are encoded as %20 only for this load. imageUrls keeps the
                        // unencoded URL for the slide viewer.
                        Glide.with(this)
                                .load(url.replace(" ", "%20"))
                                .into(imgFile);

                    } else if (extension.equalsIgnoreCase("pdf")) {
                        // pdf and m4a rows get fixed icons. Any other non-picture type keeps the
                        // layout's default image but still gets the click listener below.
                        imgFile.setImageDrawable(AppUtils.getDrawable(this, R.drawable.pdf));
                    } else if (extension.equalsIgnoreCase("m4a")) {
                        imgFile.setImageDrawable(AppUtils.getDrawable(this, R.drawable.ic_speaker));
                    }

                    imgFile.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Attachment attachment = attachments.get(view.getId());

                            // Audio shows the dialog here and passes the raw file name to
                            // playAudio. playAudio asks the file service for a playable URL and
                            // dismisses the dialog in both of its callbacks.
                            if (attachment.getFileType().contains("m4a")) {
                                progressDialog.show();
                                playAudio(attachment.getFileName());
                            } else if (attachment.getFileType().contains("pdf")
                                    || attachment.getFileType().contains("m4a")) {

                                // The URL is rebuilt here with the same folder rule as in the
                                // loop, because the loop's local url is not captured by this
                                // listener.
                                String url = attachment.getFileName();

                                if (itemType.equalsIgnoreCase("Notice")) {
                                    if (!URLUtil.isValidUrl(url)) {
                                        url = SessionPrefs
                                                .getBaseUrl(ViewDetailsActivity.this)
                                                + "NoticeImages/"
                                                + SessionPrefs
                                                .getSchoolCode(ViewDetailsActivity.this)
                                                + "/" + url;
                                    }
                                } else {
                                    if (!URLUtil.isValidUrl(url)) {
                                        url = SessionPrefs
                                                .getBaseUrl(ViewDetailsActivity.this)
                                                + "WorkImages/"
                                                + SessionPrefs
                                                .getSchoolCode(ViewDetailsActivity.this)
                                                + "/" + url;
                                    }
                                }

                                // Only URLs containing .pdf go through the local download folder.
                                // Everything else is opened directly from its URL, with a MIME
                                // type guessed by getMimeType.
                                if (url.contains(".pdf")) {
                                    try {
                                        // The cached copy is looked up by the attachment's raw
                                        // file name under the download folder. This is the same
                                        // name FileDownloadTask saves under, so a file fetched
                                        // once is opened from disk on later taps.
                                        File file = new File(
                                                Environment
                                                        .getExternalStorageDirectory()
                                                        + "/StJospehMukerian/"
                                                        + attachment
                                                        .getFileName());
                                        if (file.exists()) {
                                            final Intent intent = new Intent(
                                                    Intent.ACTION_VIEW);

                                            Uri uri;

                                            if (url.contains("pdf")) {

                                                // The FileProvider authority is the package name
                                                // plus .provider. It turns the file into a content
                                                // URI that another app can read once
                                                // FLAG_GRANT_READ_URI_PERMISSION is added below.
                                                uri = FileProvider.getUriForFile(ViewDetailsActivity.this,
                                                        getApplicationContext().getPackageName() + ".provider", file);

                                                intent.setDataAndType(
                                                        uri,
                                                        "application/pdf");

                                            } else if (url
                                                    .contains("doc")) {

                                                uri = FileProvider.getUriForFile(ViewDetailsActivity.this,
                                                        getApplicationContext().getPackageName() + ".provider", file);

                                                intent.setDataAndType(
                                                        uri,
                                                        "application/msword");

                                            }
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                            List<ResolveInfo> list = getPackageManager()
                                                    .queryIntentActivities(
                                                            intent, 0);

                                            // Installs a new default VmPolicy, replacing whatever
                                            // policy was active, before the viewer is launched.
                                            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                                            StrictMode.setVmPolicy(builder.build());

                                            // queryIntentActivities lists the apps that can handle
                                            // the intent. When the list is empty the user gets a
                                            // toast, and startActivity is never called.
                                            if (list.size() > 0)
                                                startActivity(intent);
                                            else {
                                                Toast.makeText(
                                                        ViewDetailsActivity.this,
                                                        "There is no application to show pdf file",
                                                        Toast.LENGTH_SHORT)
                                                        .show();
                                            }

                                        } else {
                                            // A download starts only for URLs containing .pdf or
                                            // .doc. FileDownloadTask saves the file under the
                                            // attachment's name and opens it when it finishes.
                                            if (NetworkUtils.isNetworkAvailable(ViewDetailsActivity.this)) {
                                                if (url.contains(".pdf")) {
                                                    new FileDownloadTask().execute(url, attachment.getFileName());
                                                } else if (url.contains(".doc")) {
                                                    new FileDownloadTask().execute(url, attachment.getFileName());
                                                }
                                            } else {
                                                Toast.makeText(
                                                        ViewDetailsActivity.this,
                                                        getString(R.string.no_network),
                                                        Toast.LENGTH_SHORT)
                                                        .show();
                                            }
                                        }
                                    } catch (Exception e) {
                                        // Any exception in this branch is only logged, including
                                        // the IllegalArgumentException FileProvider throws for a
                                        // path outside its configured roots.
                                        e.printStackTrace();
                                    }
                                } else {
                                    final Intent intent = new Intent(
                                            Intent.ACTION_VIEW);
                                    // getMimeType returns null for an unknown extension. The
                                    // intent is still sent, and the catch below covers the case
                                    // where no app accepts it.
                                    intent.setDataAndType(Uri.parse(url), getMimeType(url));
                                    try {
                                        ViewDetailsActivity.this
                                                .startActivity(intent);
                                    } catch (ActivityNotFoundException e) {
                                        Toast.makeText(
                                                ViewDetailsActivity.this,
                                                "There is no application to view this document.",
                                                Toast.LENGTH_SHORT)
                                                .show();
                                    }
                                }
                            } else {
                                // Types containing neither m4a nor pdf open the slide viewer with
                                // every collected picture URL, starting at imagePosition.
                                startActivity(new Intent(ViewDetailsActivity.this, ImageSlideActivtiy.class).putStringArrayListExtra
                                        ("vellador.intent.extra.IMAGES", imageUrls).putExtra(AppUtils.EXTRA_IMAGE_POSITION, imagePosition));

                            }
                        }
                    });
                }
                mLinearImage.addView(view);
            }
        }
    }

    /**
     * Sends the current text of mEdtContent as the new Description for WorkId. On Success it sets
     * dataChanged, returns RESULT_OK to the caller and closes. The OK, other-status, HTTP-error
     * and failure branches behave as in rejectWork.
     */
    private void updateWorkDescription() {

        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            return;
        }

        progressDialog.show();

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("DbCon", SessionPrefs.getDbCon(this));
        jsonObject.addProperty("Description", mEdtContent.getText().toString());
        jsonObject.addProperty("WorkId", workId);

        Call<JsonObject> call = ApiClient.getInstance(this)
                .getApiService().updateWorkDescription(AppUtils.getAuthToken(this), jsonObject);

        call.enqueue(new Callback<JsonObject>() {
            @Override
            @SuppressLint("SetTextI18n")
            public void onResponse(Call<JsonObject> call,
                                   Response<JsonObject> response) {

                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().get("Status").getAsString()
                            .equalsIgnoreCase("OK")) {
                        if (progressDialog != null)
                            progressDialog
                                    .dismissDialog(ViewDetailsActivity.this);
                        return;
                    } else if (response.body().get("Status").getAsString()
                            .equalsIgnoreCase("Success")) {

                        Toast.makeText(
                                getApplicationContext(),
                                "Work description updated  successfully",
                                Toast.LENGTH_SHORT).show();

                        dataChanged = true;
                        setResult(Activity.RESULT_OK);
                        finish();
                    } else {

                        Toast.makeText(
                                getApplicationContext(),
                                response.body().get("Message")
                                        .getAsString(), Toast.LENGTH_SHORT)
                                .show();
                    }
                } else {
                    Toast.makeText(ViewDetailsActivity.this,
                            response.message(),
                            Toast.LENGTH_SHORT).show();
                }
                if (progressDialog != null)
                    progressDialog.dismissDialog(ViewDetailsActivity.this);
            }

            @Override
            public void onFailure(Call<JsonObject> call,
                                  Throwable t) {
                Toast.makeText(ViewDetailsActivity.this,
                        getString(R.string.not_responding),
                        Toast.LENGTH_SHORT).show();
                if (progressDialog != null)
                    progressDialog.dismissDialog(ViewDetailsActivity.this);
            }
        });
    }

    /**
     * Deletes the notice whose id is held in workId, sent to the server as NoticeId. It is reached
     * only from the confirmation dialog of menu item 1 when itemType is notice. On Success it sets
     * dataChanged, returns RESULT_OK and finishes; the other branches show the server or transport
     * message.
     */
    private void deleteNotice() {

        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            return;
        }

        progressDialog.show();

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("DbCon", SessionPrefs.getDbCon(this));
        jsonObject.addProperty("NoticeId", workId);

        Call<JsonObject> call = ApiClient.getInstance(this)
                .getApiService().deleteNotice(AppUtils.getAuthToken(this), jsonObject);

        call.enqueue(new Callback<JsonObject>() {
            @Override
            @SuppressLint("SetTextI18n")
            public void onResponse(Call<JsonObject> call,
                                   Response<JsonObject> response) {
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().get("Status").getAsString()
                            .equalsIgnoreCase("OK")) {
                        if (progressDialog != null)
                            progressDialog
                                    .dismissDialog(ViewDetailsActivity.this);
                        return;
                    } else if (response.body().get("Status").getAsString()
                            .equalsIgnoreCase("Success")) {
                        Toast.makeText(
                                getApplicationContext(),
                                "Notice deleted successfully",
                                Toast.LENGTH_SHORT).show();

                        dataChanged = true;
                        setResult(Activity.RESULT_OK);
                        finish();

                    } else {
                        Toast.makeText(
                                getApplicationContext(),
                                response.body().get("Message")
                                        .getAsString(), Toast.LENGTH_SHORT)
                                .show();
                    }
                } else {
                    Toast.makeText(ViewDetailsActivity.this,
                            response.message(),
                            Toast.LENGTH_SHORT).show();
                }
                if (progressDialog != null)
                    progressDialog.dismissDialog(ViewDetailsActivity.this);
            }

            @Override
            public void onFailure(Call<JsonObject> call,
                                  Throwable t) {
                Toast.makeText(ViewDetailsActivity.this,
                        getString(R.string.not_responding),
                        Toast.LENGTH_SHORT).show();
                if (progressDialog != null)
                    progressDialog.dismissDialog(ViewDetailsActivity.this);
            }
        });
    }

    /**
     * Same request and reply handling as deleteNotice, but against the work endpoint with WorkId.
     * It is reached from the delete dialog whenever itemType is not notice, ignoring case.
     */
    private void deleteWork() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            return;
        }

        progressDialog.show();

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("DbCon", SessionPrefs.getDbCon(this));
        jsonObject.addProperty("WorkId", workId);

        Call<JsonObject> call = ApiClient.getInstance(this)
                .getApiService().deleteWork(AppUtils.getAuthToken(this), jsonObject);

        call.enqueue(new Callback<JsonObject>() {
            @Override
            @SuppressLint("SetTextI18n")
            public void onResponse(Call<JsonObject> call,
                                   Response<JsonObject> response) {
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().get("Status").getAsString().equalsIgnoreCase("OK")) {
                        if (progressDialog != null)
                            progressDialog
                                    .dismissDialog(ViewDetailsActivity.this);
                        return;
                    } else if (response.body().get("Status").getAsString()
                            .equalsIgnoreCase("Success")) {
                        Toast.makeText(
                                getApplicationContext(),
                                "Work deleted successfully",
                                Toast.LENGTH_SHORT).show();

                        dataChanged = true;
                        setResult(Activity.RESULT_OK);
                        finish();
                    } else {
                        Toast.makeText(
                                getApplicationContext(),
                                response.body().get("Message")
                                        .getAsString(), Toast.LENGTH_SHORT)
                                .show();
                    }
                } else {
                    Toast.makeText(ViewDetailsActivity.this,
                            response.message(),
                            Toast.LENGTH_SHORT).show();
                }
                if (progressDialog != null)
                    progressDialog.dismissDialog(ViewDetailsActivity.this);
            }

            @Override
            public void onFailure(Call<JsonObject> call,
                                  Throwable t) {
                Toast.makeText(ViewDetailsActivity.this,
                        getString(R.string.not_responding),
                        Toast.LENGTH_SHORT).show();
                if (progressDialog != null)
                    progressDialog.dismissDialog(ViewDetailsActivity.this);
            }
        });

    }

    /**
     * Asks the server to enable comments for workId, sent as Id. Unlike the other actions it never
     * reads Status. Any HTTP success sets commentsEnabled and shows a fixed message, and a
     * transport failure shows the Throwable's message. Item 2's click handler reads
     * commentsEnabled, so after success the next tap opens CommentActivity directly.
     */
    private void enableComments() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            return;
        }
        progressDialog.show();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("DbCon", SessionPrefs.getDbCon(this));
        jsonObject.addProperty("Id", workId);

        Call<JsonObject> call = ApiClient.getInstance(this)
                .getApiService().enableComments(AppUtils.getAuthToken(this), jsonObject);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            @SuppressLint("SetTextI18n")
            public void onResponse(Call<JsonObject> call,
                                   Response<JsonObject> response) {
                String message;
                if (response.isSuccessful()) {
                    commentsEnabled = true;
                    message = "Comment enable for this homework successfully.";
                } else {
                    message = response.message();
                }
                Toast.makeText(ViewDetailsActivity.this,
                        message,
                        Toast.LENGTH_SHORT).show();
                if (progressDialog != null)
                    progressDialog.dismissDialog(ViewDetailsActivity.this);
            }

            @Override
            public void onFailure(Call<JsonObject> call,
                                  Throwable t) {
                if (progressDialog != null)
                    progressDialog.dismissDialog(ViewDetailsActivity.this);
                Toast.makeText(ViewDetailsActivity.this, t.getMessage(),
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void playAudio(String fileName) {
        final JsonObject param = new JsonObject();
        param.addProperty("FileName", fileName);
        param.addProperty("SchoolCode", SessionPrefs.getSchoolCode(this));
        ApiClient.getInstance(this)
                .getFileService()
                .getAudioFileUrl(param)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(
                            Call<JsonObject> call,
                            Response<JsonObject> response) {
                        String error = response.message();
                        // An HTTP success is expected to carry a body with Message. error keeps
                        // the HTTP message, so the else branch shows it.
                        if (response.isSuccessful()) {
                            String url = response.body().get("Message")
                                    .getAsString();

                            Intent i = new Intent();
                            i.setAction(Intent.ACTION_VIEW);
                            // FLAG_ACTIVITY_NEW_TASK starts the player in its own task.
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            i.setDataAndType(Uri.parse(url), "audio/*");

                            try {
                                ViewDetailsActivity.this.startActivity(i);
                            } catch (ActivityNotFoundException e) {
                                error = "There is no application to view this document.";
                                Toast.makeText(
                                        ViewDetailsActivity.this,
                                        error,
                                        Toast.LENGTH_SHORT)
                                        .show();
                            }
                        } else
                            Toast.makeText(ViewDetailsActivity.this,
                                    error,
                                    Toast.LENGTH_SHORT).show();

                        if (progressDialog != null)
                            progressDialog
                                    .dismissDialog(ViewDetailsActivity.this);
                    }

                    @Override
                    public void onFailure(
                            Call<JsonObject> call,
                            Throwable t) {

                        if (progressDialog != null)
                            progressDialog
                                    .dismissDialog(ViewDetailsActivity.this);
                        Toast.makeText(ViewDetailsActivity.this,
                                t.getMessage(),
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Takes the text after the last dot and asks MimeTypeMap for its type, returning null when the
     * extension is unknown. Example: a/b/report.pdf splits into pieces ending in pdf and yields
     * application/pdf. A trailing query such as report.pdf?v=1 leaves pdf?v=1, which maps to null.
     */
    private String getMimeType(String url) {
        String type = null;
        String extension = url.split("\\.")[url.split("\\.").length - 1];
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return type;
    }

    /**
     * Fetches one notice by id, sending the session's entity and entity id. On Success it fills
     * the screen from the Notice model: type, description, notice and creation dates, attachments,
     * comment flag and recipients. Save and cancel are hidden, so a notice opened this way is
     * read-only.
     */
    private void loadNoticeDetails(int noticeId) {

        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            return;
        }

        progressDialog.show();

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("DbCon", SessionPrefs.getDbCon(this));
        jsonObject.addProperty("NoticeId", noticeId);
        jsonObject.addProperty("Entity", SessionPrefs.getEntity(this));
        jsonObject.addProperty("EntityId", SessionPrefs.getEntityId(this));

        Call<JsonObject> call = ApiClient.getInstance(this)
                .getApiService().getNoticeDetails(AppUtils.getAuthToken(this), jsonObject);

        call.enqueue(new Callback<JsonObject>() {
            @Override
            @SuppressLint("SetTextI18n")
            public void onResponse(Call<JsonObject> call,
                                   Response<JsonObject> response) {
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().get("Status").getAsString()
                            .equalsIgnoreCase("OK")) {
                        if (progressDialog != null)
                            progressDialog
                                    .dismissDialog(ViewDetailsActivity.this);
                        return;
                    } else if (response.body().get("Status").getAsString()
                            .equalsIgnoreCase("Success")) {
                        // The raw Notice object is kept, because NoticeCreationDate is read from
                        // it directly below while the other fields come from the parsed model.
                        JsonObject noticeJson = response.body().get("Notice")
                                .getAsJsonObject();

                        mBtnSave.setVisibility(View.GONE);
                        mBtnCancel.setVisibility(View.GONE);

                        ViewDetailsActivity.this.getSupportActionBar().setTitle("NOTICE");

                        // Lenient parsing is enabled, and BooleanTypeAdapter is registered for
                        // every primitive boolean field. Flags such as the comment switch are
                        // therefore read through that adapter.
                        GsonBuilder gsonBuilder = new GsonBuilder();
                        gsonBuilder.setLenient();
                        gsonBuilder.registerTypeAdapter(boolean.class, new BooleanTypeAdapter());

                        Notice notice = gsonBuilder.create().fromJson(noticeJson, Notice.class);

                        layoutFromDate.setVisibility(View.GONE);

                        mTxtType.setText(notice.getNoticeType());
                        mEdtContent.setText(notice.getDescription());

                        mtxtDummyNoticeFor.setText(notice.getEntityFor());

                        // NoticeDate arrives as MM/dd/yyyy, possibly wrapped in quote characters
                        // that are removed first. It is shown in MMM dd, yyyy form with the
                        // abbreviated month name.
                        if (!TextUtils.isEmpty(notice.getNoticeDate())) {
                            mTxtTime.setText(DateUtils.formatDate("MMM dd, yyyy",
                                    DateUtils.parseDate("MM/dd/yyyy",
                                            notice.getNoticeDate().replace("\"", ""))));
                        } else {
                            // INVISIBLE rather than GONE keeps the row's space in the layout.
                            mTxtTime.setVisibility(View.INVISIBLE);
                            mTxtlblTime.setVisibility(View.INVISIBLE);
                        }

                        // Needs NoticeCreationDate in the reply. The value is read from the raw
                        // JSON, stripped of quote characters, and converted from MM/dd/yyyy to MMM
                        // dd, yyyy.
                        mTxtCreatedDate.setText(DateUtils
                                .convertDateFormat("MM/dd/yyyy", noticeJson
                                                .get("NoticeCreationDate")
                                                .getAsString().replace("\"", ""),
                                        "MMM dd, yyyy"));

                        showImages(notice.getAttachments());
                        // Can only switch comments on. A notice with comments off leaves any
                        // earlier true value in place.
                        if (notice.isCommentEnabled())
                            commentsEnabled = true;
                        // Rebuilds the toolbar so onPrepareOptionsMenu sees the updated
                        // commentsEnabled.
                        ViewDetailsActivity.this.invalidateOptionsMenu();

                        entityFor = notice.getEntityFor();

                        // An empty or missing entityFor hides the Sent to caption instead of
                        // calling showSendTo.
                        if (entityFor != null && !TextUtils.isEmpty(entityFor)) {
                            showSendTo(notice.getRecipients());
                        } else {
                            mTxtSendTo.setVisibility(View.GONE);
                        }

                    } else {
                        Toast.makeText(
                                ViewDetailsActivity.this,
                                response.body().get("Message")
                                        .getAsString(), Toast.LENGTH_SHORT)
                                .show();
                    }
                } else {
                    Toast.makeText(ViewDetailsActivity.this,
                            response.message(),
                            Toast.LENGTH_SHORT).show();
                }
                if (progressDialog != null)
                    progressDialog.dismissDialog(ViewDetailsActivity.this);
            }

            @Override
            public void onFailure(Call<JsonObject> call,
                                  Throwable t) {
                Toast.makeText(ViewDetailsActivity.this,
                        getString(R.string.not_responding),
                        Toast.LENGTH_SHORT).show();
                if (progressDialog != null)
                    progressDialog.dismissDialog(ViewDetailsActivity.this);
            }
        });
    }

    /**
     * Fills the Sent to section from entityFor and the recipient list. School prints a single
     * caption with no rows. Otherwise the caption is pluralised when there is more than one
     * recipient, and each recipient gets a row with its name and, except for class recipients, a
     * photo or placeholder. A null or empty list hides the caption.
     */
    @SuppressLint("SetTextI18n")
    private void showSendTo(final ArrayList<Recipient> recipients) {
        mLayoutSendTo.removeAllViews();

        if (entityFor.equalsIgnoreCase("School")) {
            mTxtSendTo.setText("Sent to " + entityFor);
            return;
        }

        if (recipients != null && recipients.size() > 0) {

            mTxtSendTo.setText("Sent to " + entityFor);
            // Plural rule: class gets es, anything else gets s, with the original case kept.
            // Example: Student with three recipients gives Sent to Students, and class with two
            // gives Sent to classes.
            if (recipients.size() > 1) {
                if (entityFor.equalsIgnoreCase("class")) {
                    mTxtSendTo.setText("Sent to " + entityFor + "es");
                } else {
                    mTxtSendTo.setText("Sent to " + entityFor + "s");
                }
            }

            for (int i = 0; i < recipients.size(); i++) {
                Recipient recipient = recipients.get(i);
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view = inflater
                        .inflate(R.layout.layout_send_to, null);

                TextView textView = view.findViewById(R.id.txt_titile);
                view.findViewById(R.id.txt_main).setVisibility(View.GONE);
                CircleImageView imgKid = view.findViewById(R.id.imgKid);
                textView.setText(recipient.getName());

                // Photos are loaded from Pics/ and the school code on the base URL. Rows for class
                // recipients hide the image view whether or not a photo exists.
                if (!TextUtils.isEmpty(recipient.getPhoto())) {
                    String url = SessionPrefs
                            .getBaseUrl(ViewDetailsActivity.this)
                            + "Pics/"
                            + SessionPrefs.getSchoolCode(ViewDetailsActivity.this)
                            + "/" + recipient.getPhoto();

                    if (!entityFor.equalsIgnoreCase("class")) {
                        Glide.with(this)
                                .load(url)
                                .into(imgKid);
                    } else {
                        imgKid.setVisibility(View.GONE);
                    }
                } else {
                    if (!entityFor.equalsIgnoreCase("class")) {
                        imgKid.setImageResource(R.drawable.person_image_empty);
                    } else {
                        imgKid.setVisibility(View.GONE);
                    }
                }
                mLayoutSendTo.addView(view);
            }
        } else {
            mTxtSendTo.setVisibility(View.GONE);
        }
    }

    /**
     * Approves the work item through WorkId. On Success it sets dataChanged and finishes without a
     * result code, like rejectWork; OK only dismisses the dialog.
     */
    private void approveWork() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            return;
        }

        progressDialog.show();

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("DbCon", SessionPrefs.getDbCon(this));
        jsonObject.addProperty("WorkId", workId);

        Call<JsonObject> call = ApiClient.getInstance(this)
                .getApiService().approveWork(AppUtils.getAuthToken(this), jsonObject);

        call.enqueue(new Callback<JsonObject>() {
            @Override
            @SuppressLint("SetTextI18n")
            public void onResponse(Call<JsonObject> call,
                                   Response<JsonObject> response) {
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().get("Status").getAsString()
                            .equalsIgnoreCase("OK")) {
                        if (progressDialog != null)
                            progressDialog
                                    .dismissDialog(ViewDetailsActivity.this);
                        return;
                    } else if (response.body().get("Status").getAsString()
                            .equalsIgnoreCase("Success")) {
                        Toast.makeText(
                                getApplicationContext(),
                                "Work approved successfully",
                                Toast.LENGTH_SHORT).show();

                        dataChanged = true;
                        finish();

                    } else {
                        Toast.makeText(
                                getApplicationContext(),
                                response.body().get("Message")
                                        .getAsString(), Toast.LENGTH_SHORT)
                                .show();
                    }
                } else {
                    Toast.makeText(ViewDetailsActivity.this,
                            response.message(),
                            Toast.LENGTH_SHORT).show();
                }
                if (progressDialog != null)
                    progressDialog.dismissDialog(ViewDetailsActivity.this);
            }

            @Override
            public void onFailure(Call<JsonObject> call,
                                  Throwable t) {
                Toast.makeText(ViewDetailsActivity.this,
                        getString(R.string.not_responding),
                        Toast.LENGTH_SHORT).show();
                if (progressDialog != null)
                    progressDialog.dismissDialog(ViewDetailsActivity.this);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_view_details;
    }

    /**
     * One ButterKnife handler for all buttons and icons, dispatched on view id. Save and cancel
     * choose their action from their current caption, which onCreate sets according to the caller.
     * The download link opens or fetches solutionFile.
     */
    @OnClick({
            R.id.btnCancel, R.id.btnSave, R.id.imgYouTube, R.id.imgStudyLink, R.id.textDownload,
            R.id.btnSubmitHomework, R.id.img_copy
    })
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.img_copy:
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // The description is used both as the clip's label and as its text.
                clipboard.setPrimaryClip(ClipData.newPlainText(mEdtContent.getText().toString(),
                        mEdtContent.getText().toString()));
                Toast.makeText(this, "Text copied.", Toast.LENGTH_SHORT).show();
                break;
            case R.id.btnSubmitHomework:
                // SubmitHomeworkActivity receives the id and whether the work was already
                // submitted, matching the caption shown on this button.
                startActivity(new Intent(this, SubmitHomeworkActivity.class)
                        .putExtra("vellador.intent.extra.WORK_ID", workId)
                        .putExtra("vellador.intent.extra.is_work_submitted", isWorkSubmitted));
                break;
            case R.id.btnCancel:
                if (mBtnCancel.getText().toString().equalsIgnoreCase("Reject"))
                    rejectWork();
                else
                    finish();
                break;

            case R.id.btnSave:
                // Captions are compared ignoring case. Update is set only for PreviousWorkFragment
                // items with approval status 0, and Approve only in the default caller branch of
                // onCreate.
                if (mBtnSave.getText().toString().equalsIgnoreCase("Approve")) {
                    approveWork();
                } else if(mBtnSave.getText().toString().equalsIgnoreCase("Update")){
                    updateWorkDescription();
                }
                break;

            case R.id.textDownload:

                // Both branches build the same path: solutionFile inside the download folder on
                // external storage.
                File file;
                if (solutionFile.contains(".pdf")) {
                    file = new File(
                            Environment
                                    .getExternalStorageDirectory()
                                    + "/StJospehMukerian/"
                                    + solutionFile);
                } else {
                    file = new File(
                            Environment
                                    .getExternalStorageDirectory()
                                    + "/StJospehMukerian/"
                                    + solutionFile);
                }

                // An existing local copy is opened in a viewer found through the package manager.
                // Without a local copy, a download starts if the network is available.
                if (file.exists()) {

                    final Intent intent = new Intent(
                            Intent.ACTION_VIEW);

                    intent.setDataAndType(FileProvider.getUriForFile(this,
                            getApplicationContext().getPackageName() + ".provider", file),
                            "application/pdf");

                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    List<ResolveInfo> list = getPackageManager()
                            .queryIntentActivities(
                                    intent, 0);

                    StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                    StrictMode.setVmPolicy(builder.build());

                    if (list.size() > 0)
                        startActivity(intent);
                    else {
                        Toast.makeText(
                                this,
                                "There is no application to show pdf file",
                                Toast.LENGTH_SHORT)
                                .show();
                    }

                } else {
                    if (NetworkUtils.isNetworkAvailable(this)) {
                        // Solution files are fetched from UploadedPdf on the base URL and saved
                        // under the same name. Only names containing .pdf or .doc start a
                        // download; for any other name the click does nothing.
                        if (solutionFile.contains(".pdf")) {
                            new SolutionDownloadTask().execute(
                                            SessionPrefs
                                                    .getBaseUrl(this)
                                                    + "UploadedPdf/"
                                                    + solutionFile,
                                            solutionFile);
                        } else if (solutionFile.contains(".doc")) {
                            new SolutionDownloadTask().execute(
                                            SessionPrefs
                                                    .getBaseUrl(this)
                                                    + "UploadedPdf/"
                                                    + solutionFile,
                                            solutionFile);

                        }
                    } else {
                        Toast.makeText(this,
                                getString(R.string.no_network),
                                Toast.LENGTH_SHORT).show();
                    }
                }

                break;
            case R.id.imgYouTube:
                Intent intent = new Intent(this, VideoActivity.class);
                // The video id goes in the con_is_video_id extra, and IS_SCHOOL_VIDEO is always
                // true from this screen.
                intent.putExtra("con_is_video_id", youtubeId);
                intent.putExtra("vellador.intent.extra.IS_SCHOOL_VIDEO", true);
                startActivity(intent);
                break;
            case R.id.imgStudyLink:
                if (URLUtil.isValidUrl(studyLinkUrl)) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(studyLinkUrl)));
                } else
                    Toast.makeText(this, "URL is not valid.", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    /**
     * Binds views and sets up the toolbar and dialog, then configures the screen from intent
     * extras. With an ID extra the record is fetched from the server: as work when CALL_FROM is
     * Work, otherwise as a notice. Without it, every field is filled from extras, seen reports are
     * sent, and callFrom picks a mode: editable or read-only previous work, read-only homework,
     * read-only announcement, or an approval screen with Approve and Reject. The touch listener
     * and keyboard mode are applied in every case.
     */
    @SuppressLint({"RestrictedApi", "ClickableViewAccessibility", "SetTextI18n"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Must run before any access to the bound view fields below.
        ButterKnife.bind(this);

        if (this.isToolbarEnabled()) {
            setSupportActionBar(this.getToolbar());
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            this.getSupportActionBar().setHomeAsUpIndicator(AppUtils.getDrawable(this, R.drawable.ic_up));
            this.getSupportActionBar().setTitle("Work Details");
        }

        // Created before loadNoticeDetails and the download tasks can call show on it.
        progressDialog = new LoadingDialog(this, "Please wait...");

        // Reset on every creation so a value left from an earlier details screen does not carry
        // into this one.
        dataChanged = false;

        mTxtNoticeFor.setVisibility(View.GONE);
        mtxtDummyNoticeFor.setVisibility(View.GONE);

        // Without extras, no fields are filled and the layout defaults remain. Only the touch
        // listener and keyboard mode at the end still apply.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {

            if (getIntent().getExtras().containsKey("vellador.intent.extra.enable_is_seen_hide")) {
                hideIfSeen = getIntent().getExtras().getBoolean("vellador.intent.extra.enable_is_seen_hide");
            }

            if (getIntent().getExtras().containsKey("vellador.intent.extra.is_work_submitted")) {
                isWorkSubmitted = getIntent().getExtras().getBoolean("vellador.intent.extra.is_work_submitted");

            }

            if (getIntent().getExtras().containsKey("vellador.intent.extra.ID")) {

                // CALL_FROM equal to Work, ignoring case, fetches work. Any other value, or no
                // value, is treated as a notice id.
                if (getIntent().getExtras().containsKey("vellador.intent.extra.CALL_FROM") &&
                        getIntent().getExtras().getString("vellador.intent.extra.CALL_FROM").equalsIgnoreCase("Work")) {
                    workId = getIntent().getExtras().getInt("vellador.intent.extra.ID");
                    callFrom = "work";
                    itemType = "work";
                    // loadWorkDetails never shows progressDialog, although its callbacks still
                    // dismiss it.
                    loadWorkDetails(getIntent().getExtras().getInt("vellador.intent.extra.ID"));

                } else {
                    callFrom = "Notice";
                    itemType = "Notice";
                    workId = getIntent().getExtras().getInt("vellador.intent.extra.ID");
                    mTxtDownloadSolution.setVisibility(View.GONE);
                    getSupportActionBar().setTitle("Notice Details");
                    loadNoticeDetails(getIntent().getExtras().getInt("vellador.intent.extra.ID"));
                }
            } else {

                if (bundle.containsKey("vellador.intent.extra.is_admin")) {
                    isAdmin = bundle.getBoolean("vellador.intent.extra.is_admin");
                }

                if (bundle.containsKey("vellador.intent.extra.is_delete")) {
                    canDelete = bundle.getBoolean("vellador.intent.extra.is_delete");
                }

                if (bundle.containsKey("vellador.intent.extra.TEACHER_ID")) {
                    teacherId = bundle.getString("vellador.intent.extra.TEACHER_ID");
                }

                // User types 2 and 4 never see the recipient list. Other types see it when the
                // caller passed a non-empty extra_entity_for.
                if (SessionPrefs.getUserType(this) == 2 || SessionPrefs.getUserType(this) == 4) {
                    mTxtSendTo.setVisibility(View.GONE);
                } else {
                    entityFor = bundle.getString("extra_entity_for");

                    if (entityFor != null && !TextUtils.isEmpty(entityFor)) {
                        showSendTo(bundle.getParcelableArrayList(AppUtils.EXTRA_SEND_TO_LIST));
                    } else {
                        mTxtSendTo.setVisibility(View.GONE);
                    }
                }

                // Comments can be switched on from extras only when the enable_comment extra
                // exists. The FROM_DATE check below can then switch them back off.
                if (getIntent().getExtras().containsKey("vellador.intent.extra.enable_comment")) {
                    commentsEnabled = bundle.getBoolean("vellador.intent.extra.enable_comment");


                    Date today = truncateToDay(new Date());

                    if (bundle.containsKey("vellador.intent.extra.FROM_DATE")) {
                        Date expireDate = DateUtils
                                .parseDate("MMM dd, yyyy", bundle
                                        .getString("vellador.intent.extra.FROM_DATE"));

                        // expireDate is midnight of the FROM_DATE day and today is midnight of the
                        // current day, so after is true only when FROM_DATE is tomorrow or later.
                        // Example: FROM_DATE equal to today keeps comments on, tomorrow turns them
                        // off. An unparseable date gives null and leaves the flag unchanged.
                        if (expireDate != null && expireDate.after(today))
                            commentsEnabled = false;

                        // onPrepareOptionsMenu also reads the final flags when the menu is first
                        // built, so this call only matters if the menu already exists.
                        invalidateOptionsMenu();
                    }
                }
                workId = bundle.getInt("vellador.intent.extra.WORK_ID");

                getSupportActionBar().setTitle(bundle.getString("vellador.intent.extra.TYPE"));

                mTxtType.setText(bundle.getString("vellador.intent.extra.TYPE"));

                mEdtContent.setText(bundle.getString("vellador.intent.extra.DESCRIPTION"));
                mTxtContent.setText(bundle
                        .getString("vellador.intent.extra.DESCRIPTION"));
                mTxtContent.setMovementMethod(LinkMovementMethod.getInstance());

                if (getIntent().getExtras().containsKey(AppUtils.EXTRA_VIDEO_ID)) {
                    imgYouTube.setVisibility(View.VISIBLE);
                    youtubeId = getIntent().getExtras().getString(AppUtils.EXTRA_VIDEO_ID);
                } else {
                    imgYouTube.setVisibility(View.GONE);
                }

                if (getIntent().getExtras().containsKey(AppUtils.EXTRA_STUDY_LINK)) {
                    studyLinkUrl = getIntent().getExtras().getString(AppUtils.EXTRA_STUDY_LINK);
                    imgStudyLink.setVisibility(View.VISIBLE);
                } else {
                    imgStudyLink.setVisibility(View.GONE);
                }

                // The solution link appears only when is_solution is true. Its text depends on
                // whether the file is already in the download folder.
                if (getIntent().getExtras().containsKey("vellador.intent.extra.is_solution")
                        && bundle.getBoolean("vellador.intent.extra.is_solution")) {
                    mTxtDownloadSolution.setVisibility(View.VISIBLE);
                    solutionFile = bundle.getString(AppUtils.EXTRA_SOLUTION_FILE);
                    File file = new File(
                            Environment
                                    .getExternalStorageDirectory()
                                    + "/StJospehMukerian/"
                                    + solutionFile);
                    if (file.exists()) {
                        mTxtDownloadSolution
                                .setText("Click here to view solution");
                    } else {
                        mTxtDownloadSolution
                                .setText("Click here to download solution");
                    }
                } else {
                    mTxtDownloadSolution.setVisibility(View.GONE);
                }

                // The title row shows only for a non-empty EXTRA_TITLE. Otherwise the label and
                // its value are both hidden.
                if (getIntent().getExtras().containsKey(AppUtils.EXTRA_TITLE)
                        && !TextUtils.isEmpty(bundle.getString(AppUtils.EXTRA_TITLE))) {
                    mTxtTitleDetail.setText(bundle.getString(AppUtils.EXTRA_TITLE));
                    mTxtTitle.setVisibility(View.VISIBLE);
                    mTxtTitleDetail.setVisibility(View.VISIBLE);
                } else {
                    mTxtTitle.setVisibility(View.GONE);
                    mTxtTitleDetail.setVisibility(View.GONE);
                }

                // DATE is shown exactly as passed, without reformatting. A missing or empty value
                // hides the date row and its label.
                if (bundle.containsKey("vellador.intent.extra.DATE")
                        && !TextUtils.isEmpty(bundle.getString("vellador.intent.extra.DATE"))) {
                    mTxtTime.setText(bundle.getString("vellador.intent.extra.DATE"));
                } else {
                    mTxtTime.setVisibility(View.GONE);
                    mTxtlblTime.setVisibility(View.GONE);
                }

                // FROM_DATE is the same MMM dd, yyyy value parsed above for the comment cut-off.
                // When it is missing or empty, the whole From row is hidden.
                if (bundle.containsKey("vellador.intent.extra.FROM_DATE")
                        && !TextUtils.isEmpty(bundle.getString("vellador.intent.extra.FROM_DATE"))) {
                    mTxtFromDate.setText(bundle.getString("vellador.intent.extra.FROM_DATE"));
                } else {
                    layoutFromDate.setVisibility(View.GONE);
                }

                mTxtCreatedDate.setText(bundle
                        .getString("vellador.intent.extra.SELECTED_DATE"));

                mTxtSubject.setText(bundle.getString("vellador.intent.extra.SUBJECT"));
                mTxtTeacher.setText(bundle.getString("vellador.intent.extra.TEACHER"));
                mTxtClass.setText(bundle.getString("vellador.intent.extra.CLASS_NAME"));

                callFrom = bundle.getString("vellador.intent.extra.CALL_FROM");


                // APPROVAL_STATUS defaults to 0 when absent, which selects the editable Update
                // mode in the PreviousWorkFragment branch below.
                final int approvalStatus = bundle.getInt("vellador.intent.extra.APPROVAL_STATUS");

                mtxtDummyNoticeFor.setText(bundle.getString("extra_entity_for"));

                if (bundle.containsKey("vellador.intent.extra.APPROVAL_STATUS"))
                    isApproved = bundle.getBoolean("vellador.intent.extra.APPROVAL_STATUS");

                // Seen reports: homework opened by user type 2 marks the work seen and shows the
                // submit button, and notices opened by user types 2 or 3 mark the notice seen.
                if (!TextUtils.isEmpty(callFrom) && callFrom.equalsIgnoreCase("HomeWork") && SessionPrefs.getUserType(this) == 2) {

                    btnSubmitHomework.setText(isWorkSubmitted ? "View Submitted Homework " : "Submit Homework ");

                    btnSubmitHomework.setVisibility(View.VISIBLE);

                    markHomeworkSeen();

                } else if (!TextUtils.isEmpty(callFrom) && (callFrom.equalsIgnoreCase("Notice") ||
                        callFrom.equalsIgnoreCase("PreviousNoticeFragment")) &&
                        (SessionPrefs.getUserType(this) == 2 || SessionPrefs.getUserType(this) == 3)) {
                    markNoticeSeen();
                }

                // callFrom is compared with fragment class simple names, so renaming one of those
                // classes changes which branch matches.
                if (callFrom.equalsIgnoreCase(PreviousWorkFragment.class.getSimpleName())) {
                    itemType = "work";
                    // Status 0 makes the description editable and shows Update. Statuses 1 and 2
                    // show read-only text, and 1 also relabels the date as Due Date. Any other
                    // value leaves the layout's defaults.
                    if (approvalStatus == 0) {
                        mBtnSave.setVisibility(View.VISIBLE);
                        mBtnSave.setText("Update");
                        isApproved = true;
                        mEdtContent.setFocusable(true);
                        mEdtContent.setEnabled(true);
                        invalidateOptionsMenu();
                    } else if (approvalStatus == 1 || approvalStatus == 2) {
                        if (approvalStatus == 1)
                            mTxtlblTime.setText("Due Date");
                        mBtnSave.setVisibility(View.GONE);
                        mBtnCancel.setVisibility(View.GONE);
                        mTxtContent.setVisibility(View.VISIBLE);
                        mEdtContent.setVisibility(View.GONE);
                    }
                } else if (callFrom
                        .equalsIgnoreCase(HomeworkNoticeFragment.class.getSimpleName()) || callFrom.equalsIgnoreCase("Homework") || callFrom.
                        equalsIgnoreCase(ApprovedWorkFragment.class.getSimpleName())) {
                    itemType = "work";
                    mBtnSave.setVisibility(View.GONE);
                    mBtnCancel.setVisibility(View.GONE);
                    mTxtContent.setVisibility(View.VISIBLE);
                    mEdtContent.setVisibility(View.GONE);
                } else if (callFrom
                        .equalsIgnoreCase(PreviousNoticeFragment.class.getSimpleName())) {
                    // Lowercase notice here still matches the Notice checks elsewhere, since they
                    // all ignore case.
                    itemType = "notice";
                    this.getSupportActionBar().setTitle(AppUtils.translate("Announcements"));
                    ViewDetailsActivity.this.invalidateOptionsMenu();
                    mBtnSave.setVisibility(View.GONE);
                    mBtnCancel.setVisibility(View.GONE);
                    findViewById(R.id.llInfo).setVisibility(View.GONE);
                    mTxtContent.setVisibility(View.VISIBLE);
                    mEdtContent.setVisibility(View.GONE);
                } else {
                    itemType = "work";
                    mBtnSave.setVisibility(View.VISIBLE);
                    mBtnSave.setText("Approve");
                    mBtnCancel.setText("Reject");
                }

                // Runs after itemType has been set above, because showImages uses it to choose the
                // image folder.
                showImages(bundle
                        .getParcelableArrayList("vellador.intent.extra.IMAGES"));

            }
        }

        // Lets the content field scroll inside the scrolling parent
        final View.OnTouchListener contentTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.edtContent) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);

                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            // On ACTION_UP the parent may intercept again, so the outer container
                            // can scroll once the finger lifts.
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }
                // Returning false leaves the event to the EditText's own handling.
                return false;
            }
        };

        // The PreviousWorkFragment status 0 path sets isApproved to true, so in that mode the
        // field does not get this listener.
        if (!isApproved)
            mEdtContent.setOnTouchListener(contentTouchListener);

        // Keeps the keyboard hidden when the screen opens and resizes the window when the keyboard
        // appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

    }

    /**
     * Adds three icon-only items with fixed ids: 1 delete, 2 comments, 3 seen list.
     * onPrepareOptionsMenu then shows or hides each of them, and onOptionsItemSelected dispatches
     * on the same ids, so the numbers must stay in step across all three methods.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem deleteItem = menu.add(Menu.NONE, 1, 1, "").
                setIcon(getResources().getDrawable(R.drawable.ic_delete_button));
        deleteItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        MenuItem commentItem = menu.add(1, 2, 2, "").
                setIcon(getResources().getDrawable(R.drawable.ic_comment));
        commentItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        MenuItem seenItem = menu.add(1, 3, 3, "").
                setIcon(getResources().getDrawable(R.drawable.ic_eye_white));
        seenItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        return true;
    }

    /**
     * Dismisses the shared dialog so it is not left showing when the screen goes away.
     */
    @Override
    protected void onDestroy() {
        if (progressDialog != null)
            progressDialog.dismissDialog(this);
        super.onDestroy();
    }

    /**
     * Delete and enable-comment actions ask for confirmation first, and each No button only
     * dismisses its dialog. Item 2 opens comments directly when they are enabled. Item 3 opens
     * WorkSeenActivity or NoticeSeenActivity depending on callFrom. The home arrow closes the
     * screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        switch (item.getItemId()) {
            case 1:
                // The match ignores case, so Notice and notice both choose the notice dialog. Any
                // other itemType, including an empty one, leads to deleteWork.
                if (itemType.equalsIgnoreCase("notice")) {
                    new AlertDialog.Builder(this)
                            .setTitle("Confirm")
                            .setMessage("Do you want to delete notice ?")
                            .setNegativeButton("No",
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            dialog.dismiss();
                                        }
                                    })
                            .setPositiveButton("Yes",
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            deleteNotice();
                                        }
                                    }).create().show();
                } else {
                    new AlertDialog.Builder(this).setTitle("Confirm")
                            .setMessage("Do you want to delete work ?")
                            .setNegativeButton("No",
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            dialog.dismiss();
                                        }
                                    })
                            .setPositiveButton("Yes",
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            deleteWork();
                                        }
                                    }).create().show();
                }
                return true;

            case 2:
                if (commentsEnabled) {
                    intent = new Intent(this, CommentActivity.class);
                    // CommentActivity receives the caller name, id, teacher id and admin flag.
                    // teacherId is null and isAdmin false unless the path without an ID extra read
                    // them.
                    intent.putExtra("vellador.intent.extra.CALL_FROM", callFrom);
                    intent.putExtra("vellador.intent.extra.WORK_ID", workId);
                    intent.putExtra("vellador.intent.extra.TEACHER_ID", teacherId);
                    intent.putExtra("vellador.intent.extra.is_admin", isAdmin);
                    startActivity(intent);
                } else {
                    new AlertDialog.Builder(this).setTitle("Confirm")
                            .setMessage(
                                    "Are you want to enable comments for this homework ?")
                            .setNegativeButton("No",
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            dialog.dismiss();
                                        }
                                    })
                            .setPositiveButton("Yes",
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            enableComments();
                                        }
                                    }).create().show();
                }

                return true;
            case 3:

                // Work, PreviousHomeworkFragment and the PreviousWorkFragment simple name count as
                // work. Every other callFrom, including HomeworkNoticeFragment, opens the notice
                // seen list.
                if (callFrom.equalsIgnoreCase("Work") || callFrom
                        .equalsIgnoreCase("PreviousHomeworkFragment") || callFrom
                        .equalsIgnoreCase(PreviousWorkFragment.class
                                .getSimpleName())) {
                    intent = new Intent(this, WorkSeenActivity.class);
                } else {
                    intent = new Intent(this, NoticeSeenActivity.class);
                }
                intent.putExtra("vellador.intent.extra.ID", workId);
                intent.putExtra("vellador.intent.extra.CALL_FROM", callFrom);
                startActivity(intent);
                return true;
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Decides visibility each time the menu is invalidated. Delete shows when canDelete is set for
     * work or notice items, and otherwise follows isApproved. Comments show when enabled, and
     * always for work items viewed by user type 3. The seen list shows for user types 1, 9 and 10,
     * and for 3 only while hideIfSeen is true, and in each case only for work or notice items.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        if ((itemType.equalsIgnoreCase("work") || itemType.equalsIgnoreCase("notice")) && canDelete) {
            menu.findItem(1).setVisible(true);
        } else {
            menu.findItem(1).setVisible(isApproved);
        }

        menu.findItem(2).setVisible(commentsEnabled);

        // Runs after the commentsEnabled line, so it can only add the comment icon, never hide it.
        if (itemType.equalsIgnoreCase("work") && SessionPrefs.getUserType(this) == 3)
            menu.findItem(2).setVisible(true);

        if (SessionPrefs.getUserType(ViewDetailsActivity.this) == 1 ||
                (SessionPrefs.getUserType(ViewDetailsActivity.this) == 3 && hideIfSeen)
                || SessionPrefs.getUserType(ViewDetailsActivity.this) == 9 ||
                SessionPrefs.getUserType(ViewDetailsActivity.this) == 10) {

            if (itemType.equalsIgnoreCase("work") || itemType.equalsIgnoreCase("Notice"))
                menu.findItem(3).setVisible(true);
            else
                menu.findItem(3).setVisible(false);

        } else {
            menu.findItem(3).setVisible(false);
        }

        return true;
    }

    /**
     * Fetches one work item by id, sending the student id, entity and entity id from the session.
     * On Success it fills a read-only screen from HomeworkItem: title, description as HTML,
     * subject, teacher, class, dates, solution link, attachments and comment flag. It makes no
     * network check, never shows progressDialog, and has no separate branch for Status OK.
     */
    public void loadWorkDetails(int workId) {

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("WorkId", workId);
        jsonObject.addProperty("StudentId", SessionPrefs.getStudentId(this));
        jsonObject.addProperty("DbCon", SessionPrefs.getDbCon(this));
        jsonObject.addProperty("Entity", SessionPrefs.getEntity(this));
        jsonObject.addProperty("EntityId", SessionPrefs.getEntityId(this));

        Call<JsonObject> call = ApiClient.getInstance(this)
                .getApiService().getWorkDetails(AppUtils.getAuthToken(this), jsonObject);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(
                    Call<JsonObject> call,
                    Response<JsonObject> response) {
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().get("Status").getAsString()
                            .equalsIgnoreCase("Success")) {
                        // A JSON-null Work leaves the screen as laid out; the callback then only
                        // dismisses the dialog.
                        if (!response.body().get("Work").isJsonNull()) {
                            mBtnSave.setVisibility(View.GONE);
                            mBtnCancel.setVisibility(View.GONE);

                            ViewDetailsActivity.this.getSupportActionBar().setTitle("Work detail");

                            GsonBuilder gsonBuilder = new GsonBuilder();
                            gsonBuilder.setLenient();
                            gsonBuilder.registerTypeAdapter(boolean.class, new BooleanTypeAdapter());

                            HomeworkItem homeworkItem = gsonBuilder.create().fromJson(response.body().get("Work").getAsJsonObject(), HomeworkItem.class);

                            mTxtTitleDetail.setText(homeworkItem.getTitle());
                            mTxtTitle.setVisibility(View.VISIBLE);
                            mTxtTitleDetail.setVisibility(View.VISIBLE);

                            isWorkSubmitted = homeworkItem.isSubmitted();

                            // User type 2 sees the submit button with a caption that matches the
                            // fetched submission state.
                            if (SessionPrefs.getUserType(ViewDetailsActivity.this) == 2) {

                                btnSubmitHomework.setText(isWorkSubmitted ? "View Submitted Homework " : "Submit Homework ");
                                btnSubmitHomework.setVisibility(View.VISIBLE);

                            }

                            mEdtContent.setText(homeworkItem.getDescription());
                            // The hidden EditText keeps the raw HTML, while the visible TextView
                            // renders it.
                            mTxtContent.setText(Html.fromHtml(homeworkItem.getDescription()));
                            mTxtContent.setMovementMethod(LinkMovementMethod.getInstance());
                            mTxtContent.setVisibility(View.VISIBLE);
                            mEdtContent.setVisibility(View.GONE);

                            mTxtSubject.setText(homeworkItem.getSubject());
                            mTxtTeacher.setText(homeworkItem.getTeacherName());
                            mTxtClass.setText(homeworkItem.getClassName());
                            mTxtSendTo.setVisibility(View.GONE);

                            // Tests and assignments show date and time from DueDateTime, other
                            // types show only the day from Date. Both values are parsed as
                            // MM/dd/yyyy HH:mm:ss. For example, a time of 15:30 is printed with
                            // the hh:mma part as 03:30PM.
                            if (homeworkItem.getWorkType()
                                    .equalsIgnoreCase("Test")
                                    || homeworkItem.getWorkType()
                                    .equalsIgnoreCase(
                                            "Assignment")) {
                                if (TextUtils.isEmpty(homeworkItem.getDueDateTime())) {
                                    mTxtTime.setVisibility(View.GONE);
                                    mTxtlblTime.setVisibility(View.GONE);
                                } else {
                                    mTxtTime.setText(DateUtils.convertDateFormat("MM/dd/yyyy HH:mm:ss", homeworkItem.getDueDateTime(), "MMM dd yyyy hh:mma"));
                                }

                            } else {

                                if (TextUtils.isEmpty(homeworkItem.getDate())) {
                                    mTxtTime.setVisibility(View.GONE);
                                    mTxtlblTime.setVisibility(View.GONE);
                                } else {
                                    mTxtTime.setText(DateUtils.convertDateFormat("MM/dd/yyyy HH:mm:ss", homeworkItem.getDate(), "MMM dd, yyyy"));
                                }
                            }

                            layoutFromDate.setVisibility(View.GONE);

                            // The creation row is filled only when CreatedDate is non-empty. Tests
                            // and assignments then print CreatedDateTime with the time, and other
                            // types print CreatedDate as a day.
                            if (!TextUtils.isEmpty(homeworkItem.getCreatedDate())) {
                                if (homeworkItem.getWorkType().equalsIgnoreCase("Test")
                                        || homeworkItem.getWorkType().equalsIgnoreCase("Assignment")) {
                                    mTxtCreatedDate.setText(DateUtils.convertDateFormat("MM/dd/yyyy HH:mm:ss", homeworkItem.getCreatedDateTime(), "MMM dd yyyy hh:mma"));
                                } else {
                                    mTxtCreatedDate.setText(DateUtils.convertDateFormat("MM/dd/yyyy",
                                            homeworkItem.getCreatedDate(), "MMM dd, yyyy"));
                                }
                            }

                            if (homeworkItem.hasSolution()) {
                                mTxtDownloadSolution.setVisibility(View.VISIBLE);
                                solutionFile = homeworkItem.getSolutionFile();

                                // Same download-folder lookup as in onCreate, used to choose
                                // between the view and download captions.
                                File file = new File(Environment.getExternalStorageDirectory() + "/StJospehMukerian/" + solutionFile);

                                if (file.exists()) {
                                    mTxtDownloadSolution.setText("Click here to view solution");
                                } else {
                                    mTxtDownloadSolution.setText("Click here to download solution");
                                }
                            } else {
                                mTxtDownloadSolution.setVisibility(View.GONE);
                            }

                            // itemType was set to work in onCreate before this request, so
                            // attachments resolve under WorkImages.
                            showImages(homeworkItem.getAttachments());

                            if (SessionPrefs.getUserType(ViewDetailsActivity.this) == 2) {
                                markHomeworkSeen();
                            }

                            if (homeworkItem.isCommentEnabled()) {
                                commentsEnabled = true;
                            }
                            // Rebuilds the menu so the fetched comment flag and the work item type
                            // are applied.
                            ViewDetailsActivity.this.invalidateOptionsMenu();

                        }
                    } else {
                        Toast.makeText(
                                ViewDetailsActivity.this,
                                response.body().get("Message")
                                        .getAsString(), Toast.LENGTH_SHORT)
                                .show();
                    }
                } else {
                    Toast.makeText(ViewDetailsActivity.this,
                            response.message(),
                            Toast.LENGTH_SHORT).show();
                }
                if (progressDialog != null)
                    progressDialog.dismissDialog(ViewDetailsActivity.this);
            }

            @Override
            public void onFailure(Call<JsonObject> call,
                                  Throwable t) {
                Toast.makeText(ViewDetailsActivity.this,
                        getString(R.string.not_responding),
                        Toast.LENGTH_SHORT).show();
                if (progressDialog != null)
                    progressDialog.dismissDialog(ViewDetailsActivity.this);
            }
        });
    }

    /**
     * Resolves both paths canonically, which removes .. segments and follows symbolic links, then
     * checks that the file path starts with the folder path plus a separator. Example: folder /s/D
     * with name ../x resolves to /s/x, which does not start with /s/D/, so the result is false;
     * name a.pdf gives /s/D/a.pdf, true. The trailing separator stops a sibling such as /s/Dx from
     * matching.
     */
    private boolean isInsideDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(base);
    }

    /**
     * Downloads the solution file into the download folder on a background thread and opens it as
     * a PDF on success. execute takes the source URL and the file name. onPreExecute shows the
     * shared dialog, and onPostExecute dismisses it, updates the solution link text and starts a
     * viewer.
     */
    @SuppressLint("StaticFieldLeak")
    private class SolutionDownloadTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... sub) {
            String response = "";
            try {
                String url = sub[0];
                String fileName = sub[1];

                String root = Environment.getExternalStorageDirectory()
                        .toString();
                File myDir = new File(root, "StJospehMukerian");
                // The result of mkdir is ignored. When the folder already exists, it just returns
                // false.
                myDir.mkdir();

                File file = new File(myDir, fileName);
                // A name that resolves outside the folder returns the empty response, which
                // onPostExecute reports as a failed download.
                if (!isInsideDir(myDir, file)) {
                    return response;
                }
                try {
                    // Creates an empty file first. A failure here is only logged, and the download
                    // is still attempted.
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                FileDownloader downloader = new FileDownloader();
                response = downloader.downloadFile(url, file);
                // FileDownloader returns OK on success. Any other result deletes the file, so the
                // next tap finds no local copy and downloads again instead of opening a partial
                // file.
                if (!response.equals("OK")) {
                    file = new File(
                            Environment
                                    .getExternalStorageDirectory()
                                    + "/StJospehMukerian/"
                                    + fileName);
                    if (file.exists())
                        file.delete();
                }

            } catch (Exception ex) {
                // After an exception the task returns whatever response held at that point, which
                // is empty unless the download had already returned.
                ex.printStackTrace();
            }
            return response;
        }

        @SuppressLint("SetTextI18n")
        @Override
        protected void onPostExecute(String result) {
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
            // Any result other than OK, ignoring case, shows the error toast.
            if (result.equalsIgnoreCase("OK")) {
                Toast.makeText(ViewDetailsActivity.this, "File Downloaded",
                        Toast.LENGTH_SHORT).show();
                mTxtDownloadSolution
                        .setText("Click here to view solution");
                File file;
                // Reads solutionFile from the activity rather than the name passed to execute. The
                // two agree because onClick passes solutionFile as the name.
                if (solutionFile.contains(".pdf")) {
                    file = new File(
                            Environment
                                    .getExternalStorageDirectory()
                                    + "/StJospehMukerian/"
                                    + solutionFile);
                } else {
                    file = new File(
                            Environment
                                    .getExternalStorageDirectory()
                                    + "/StJospehMukerian/"
                                    + solutionFile);
                }

                if (file.exists()) {
                    final Intent intent = new Intent(
                            Intent.ACTION_VIEW);
                    intent.setDataAndType(FileProvider.getUriForFile(ViewDetailsActivity.this,
                            getApplicationContext().getPackageName() + ".provider", file),
                            "application/pdf");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    List<ResolveInfo> list = getPackageManager()
                            .queryIntentActivities(intent, 0);

                    StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                    StrictMode.setVmPolicy(builder.build());

                    if (list.size() > 0) {
                        startActivity(intent);
                    } else {
                        Toast.makeText(
                                ViewDetailsActivity.this,
                                "There is no application to show pdf file",
                                Toast.LENGTH_SHORT).show();
                    }
                }
                super.onPostExecute(result);
            } else
                Toast.makeText(
                        ViewDetailsActivity.this,
                        "Error in downloading the file, please try again later.",
                        Toast.LENGTH_SHORT).show();
        }

        @Override
        protected void onPreExecute() {
            progressDialog.show();
            super.onPreExecute();
        }
    }

    /**
     * Same download flow as SolutionDownloadTask, but for attachments. It remembers the file name
     * passed to execute, so onPostExecute opens that file rather than solutionFile.
     */
    @SuppressLint("StaticFieldLeak")
    private class FileDownloadTask extends AsyncTask<String, Void, String> {

        /**
         * Set in doInBackground and read in onPostExecute, which AsyncTask runs after the
         * background work has returned.
         */
        String fileName = "";

        @Override
        protected String doInBackground(String... sub) {
            String response = "";
            try {

                String url = sub[0];
                fileName = sub[1];

                String root = Environment.getExternalStorageDirectory()
                        .toString();
                File myDir = new File(root, "StJospehMukerian");
                myDir.mkdir();

                File file = new File(myDir, fileName);
                if (!isInsideDir(myDir, file)) {
                    return response;
                }
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                FileDownloader downloader = new FileDownloader();
                response = downloader.downloadFile(url, file);
                if (!response.equals("OK")) {
                    file = new File(
                            Environment
                                    .getExternalStorageDirectory()
                                    + "/StJospehMukerian/"
                                    + fileName);
                    if (file.exists())
                        file.delete();
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return response;
        }

        @SuppressLint("SetTextI18n")
        @Override
        protected void onPostExecute(String result) {
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
            if (result.equalsIgnoreCase("OK")) {
                Toast.makeText(ViewDetailsActivity.this, "File Downloaded",
                        Toast.LENGTH_SHORT).show();
                // Only the solution's own file changes the solution link.
                if (fileName.equals(solutionFile))
                    mTxtDownloadSolution
                            .setText("Click here to view solution");
                File file;
                // Both branches build the same path: the remembered file name inside the download
                // folder.
                if (fileName.contains(".pdf")) {
                    file = new File(
                            Environment
                                    .getExternalStorageDirectory()
                                    + "/StJospehMukerian/"
                                    + fileName);
                } else {
                    file = new File(
                            Environment
                                    .getExternalStorageDirectory()
                                    + "/StJospehMukerian/"
                                    + fileName);
                }

                if (file.exists()) {

                    final Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(FileProvider.getUriForFile(ViewDetailsActivity.this,
                            getApplicationContext().getPackageName() + ".provider", file),
                            "application/pdf");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    List<ResolveInfo> list = getPackageManager()
                            .queryIntentActivities(intent, 0);

                    StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                    StrictMode.setVmPolicy(builder.build());

                    if (list.size() > 0) {
                        startActivity(intent);
                    } else {
                        Toast.makeText(
                                ViewDetailsActivity.this,
                                "There is no application to show pdf file",
                                Toast.LENGTH_SHORT).show();
                    }
                }
                super.onPostExecute(result);
            } else
                Toast.makeText(
                        ViewDetailsActivity.this,
                        "Error in downloading the file, please try again later.",
                        Toast.LENGTH_SHORT).show();
        }

        @Override
        protected void onPreExecute() {
            progressDialog.show();
            super.onPreExecute();
        }
    }
}
