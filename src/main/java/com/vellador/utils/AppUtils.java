/*
 * Gathers static helpers that screens call directly: the names under which they put and read
 * Intent and Bundle extras, resource and session-token lookups, and small UI actions such as
 * dialing, popup menus, date-picker styling and photo loading. Nothing here holds state. The
 * session-dependent helpers read SessionPrefs on every call, so they reflect whatever was stored
 * last.
 */
package com.vellador.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.vellador.R;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.Date;

/**
 * Shared helpers and the Bundle keys screens pass to each other.
 */
public class AppUtils {

    // Bundle keys
    public static final String EXTRA_ID = "vellador.intent.extra.ITEM_ID";
    public static final String EXTRA_TITLE = "vellador.intent.extra.TITLE";
    public static final String Title = "vellador.intent.extra.Title";
    public static final String EXTRA_IMAGE_URL = "vellador.intent.extra.IMAGE_URL";
    public static final String EXTRA_IMAGE_POSITION = "vellador.intent.extra.IMAGE_POSITION";
    public static final String EXTRA_PDF_PATH = "vellador.intent.extra.PDF_PATH";
    public static final String EXTRA_PHOTO = "vellador.intent.extra.PHOTO";
    public static final String EXTRA_FILE_URL = "vellador.intent.extra.FILE_URL";
    public static final String EXTRA_FILES = "vellador.intent.extra.FILES";
    public static final String EXTRA_ATTACHMENTS = "vellador.intent.extra.ATTACHMENTS";
    public static final String EXTRA_SEND_TO_LIST = "vellador.intent.extra.SEND_TO_LIST";
    public static final String EXTRA_SOLUTION_FILE = "vellador.intent.extra.SOLUTION_FILE";
    public static final String EXTRA_VIDEO_ID = "vellador.intent.extra.VIDEO_ID";
    public static final String EXTRA_STUDY_LINK = "vellador.intent.extra.STUDY_LINK";
    public static final String EXTRA_INFO = "vellador.intent.extra.INFO";
    public static final String ADDITIONAL_INFO = "vellador.intent.extra.ADDITIONAL_INFO";
    public static final String EXTRA_RESULT = "vellador.intent.extra.RESULT";
    public static final String RESULTS_JSON_KEY = "vellador.intent.extra.RESULTS_JSON";
    public static final String CLASS_ID = "vellador.intent.extra.CLASS_ID";
    public static final String CLASS_SECTION = "vellador.intent.extra.CLASS_SECTION";
    public static final String MONITORS = "vellador.intent.extra.MONITORS";
    public static final String KEY_FLAG = "vellador.intent.extra.FLAG";

    // Keys of a push notification's extras; NotificationDetailActivity forwards them under the same names.
    public static final String KEY_NOTIFICATION_TYPE = "vellador.intent.extra.NOTICE_TYPE";
    /**
     * KEY_CLASS_ID below has the same string as CLASS_ID, so a value put under either name is read
     * back under the other.
     */
    public static final String KEY_NOTIFICATION_ID = "vellador.intent.extra.ID";
    public static final String KEY_CLASS_ID = "vellador.intent.extra.CLASS_ID";
    public static final String KEY_SECTION_ID = "vellador.intent.extra.SECTION_ID";
    public static final String KEY_STUDENT_ID = "vellador.intent.extra.STUDENT_ID";

    // CALL_FROM value of screens opened from the notification list
    public static final String CALL_FROM_NOTIFICATION = "Notification";

    /** The token for the Authorization header of server calls. */
    public static String getAuthToken(Context context) {
        // Reads the token through SessionPrefs on each call; it is an empty string when none has
        // been stored.
        return SessionPrefs.getToken(context);
    }

    public static Drawable getDrawable(Context context, int resId) {
        return ContextCompat.getDrawable(context, resId);
    }

    public static int getColor(Context context, int resId) {
        return ContextCompat.getColor(context, resId);
    }

    /** The label as shown; labels are not translated. */
    public static String translate(String text) {
        // Returns the argument unchanged, null included.
        return text;
    }

    /** Puts the drawable at the start of the field, before the text. */
    public static void setLeftDrawable(EditText editText, int drawableRes, Context context) {
        // Only the left slot is filled. Passing null for the others clears any top, right or
        // bottom drawable the field had, and the drawable keeps its intrinsic size.
        editText.setCompoundDrawablesWithIntrinsicBounds(getDrawable(context, drawableRes), null, null, null);
    }

    /**
     * Opens the dialer with the number. Colons are dropped and only the first of several
     * comma-separated numbers is taken.
     */
    public static void dialNumber(Context context, String number) {
        // number must not be null. Example: "12:345, 678" loses the colon and becomes "12345,
        // 678", then splits at the comma and keeps "12345". ACTION_DIAL only opens the dialer with
        // the number filled in, so no call permission is needed here.
        String phone = number.replace(":", "").trim();
        if (phone.contains(","))
            phone = phone.split(",")[0].trim();
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        context.startActivity(intent);
    }

    /**
     * True when the date falls within the school session (SessionPrefs start and end dates,
     * "MM/dd/yyyy", both days included). A bound that is not known does not limit.
     */
    public static boolean isInSession(Date date, Context context) {
        String start = SessionPrefs.getSessionStartDate(context);
        String end = SessionPrefs.getSessionEndDate(context);
        // Each bound is parsed to midnight at the start of its day and compared strictly, so a
        // date exactly at that midnight passes. A stored bound in another format makes parseDate
        // throw IllegalArgumentException.
        if (!TextUtils.isEmpty(start) && date.before(DateUtils.parseDate("MM/dd/yyyy", start)))
            return false;
        if (!TextUtils.isEmpty(end) && date.after(DateUtils.parseDate("MM/dd/yyyy", end)))
            return false;
        return true;
    }

    /** Gives the date picker the app's colour. */
    public static void styleDatePicker(Context context, DatePickerDialog dialog) {
        dialog.setAccentColor(getColor(context, R.color.theme_primary));
    }

    public static JsonObject parseJson(String json) {
        // Gson throws JsonSyntaxException for malformed text. getAsJsonObject throws
        // IllegalStateException when the text is valid JSON but not an object, such as an array.
        return JsonParser.parseString(json).getAsJsonObject();
    }

    /**
     * Shows a popup of numbered options ({number, label string}) at anchor; the listener gets the
     * chosen option as an item whose id is its number.
     */
    public static void showOptions(View anchor, int[][] options, PopupMenu.OnMenuItemClickListener listener) {
        // option[0] serves as both the item id and the sort order, and option[1] is passed as a
        // string resource id for the title. Example: {{2, R.string.a}, {1, R.string.b}} lists b
        // before a, and choosing a gives the listener an item whose getItemId() is 2.
        PopupMenu popupMenu = new PopupMenu(anchor.getContext(), anchor);
        for (int[] option : options)
            popupMenu.getMenu().add(Menu.NONE, option[0], option[0], option[1]);
        popupMenu.setOnMenuItemClickListener(listener);
        popupMenu.show();
    }

    /**
     * Loads a person's photo from url, or shows the empty-person image when there is none.
     */
    public static void loadPhoto(ImageView imageView, String url) {
        // TextUtils.isEmpty covers null as well as "", so no request is made for a missing URL.
        // When Glide does load, the same empty-person image shows while loading and again if the
        // load fails.
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(R.drawable.person_image_empty);
        } else {
            Glide.with(imageView.getContext())
                    .load(url)
                    .placeholder(R.drawable.person_image_empty)
                    .error(R.drawable.person_image_empty)
                    .into(imageView);
        }
    }
}
