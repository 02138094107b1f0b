/*
 * Lists the teachers free on a chosen weekday and reloads the list whenever another day is picked.
 * onCreate preselects today's entry in the day spinner, wires the list adapter and requests that
 * day; later spinner picks call loadFreeTeachers with a 1-based day id. The selectedDay field is
 * shared between the spinner listener and the network callback, so only the answer for the day
 * currently chosen reaches the list. A loading dialog covers each request and is dismissed from
 * the callbacks and again in onDestroy.
 */
package com.vellador.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.vellador.R;
import com.vellador.adapter.BooleanTypeAdapter;
import com.vellador.adapter.FreeTeacherAdapter;
import com.vellador.api.ApiClient;
import com.vellador.model.FreeTeacher;
import com.vellador.utils.AppUtils;
import com.vellador.utils.LoadingDialog;
import com.vellador.utils.SessionPrefs;

import core.base.ui.BaseActivity;
import core.network.NetworkUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class FreeTeachersActivity extends BaseActivity {

    @BindView(R.id.spinDays)
    Spinner mSpnDays;

    @BindView(R.id.recyclerFreeTeachers)
    RecyclerView mRecyclerTeachers;

    @BindView(R.id.relative_no_record)
    RelativeLayout mLayoutNoRecord;

    /**
     * 1-based id of the chosen day, sent to the server as Id; stays 0 when today's name matches no
     * spinner entry, and the first request then asks for day 0.
     */
    private int selectedDay = 0;

    private FreeTeacherAdapter adapter;
    private LoadingDialog loadingDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_free_teachers;
    }

    /**
     * Formats the current date as a full English weekday name, such as "Tuesday", so it can be
     * matched against the spinner entries whatever the device locale.
     */
    public String getTodayName() {
        Date d = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("EEEE", Locale.ENGLISH);
        return sdf.format(d);
    }

    public void loadFreeTeachers(int dayId) {

        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            return;
        }

        // The list is emptied before the request, so the previous day's teachers are gone even if
        // the new request returns nothing usable.
        loadingDialog.show();
        adapter.clear();
        adapter.notifyDataSetChanged();

        // Request body pairs the session's DbCon value with the day id, for example Id 3 for the
        // third entry of the day list.
        JsonObject object = new JsonObject();
        object.addProperty("DbCon", SessionPrefs.getDbCon(this));
        object.addProperty("Id", dayId);

        String token = AppUtils.getAuthToken(this);

        ApiClient.getInstance(this).getApiService().getFreeTeachers(token, object).enqueue(new Callback<JsonObject>() {


            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // An answer for a day no longer chosen is dropped; the chosen day's answer follows.
                if (dayId != selectedDay)
                    return;

                if (response.isSuccessful() && response.body() != null) {

                    String status = response.body().get("Status").getAsString();

                    // Any status other than Success leaves the list cleared and neither layout
                    // toggled.
                    if (status.equalsIgnoreCase("Success")) {

                        JsonArray jArray = response.body().get("FreeTeachersInfo").getAsJsonArray();

                        // An empty array shows the no-record layout in place of the list.
                        if (jArray != null && jArray.size() > 0) {

                            ArrayList<FreeTeacher> list = new ArrayList<>();
                            // The Gson instance is lenient and uses BooleanTypeAdapter for
                            // primitive boolean fields of FreeTeacher.
                            final GsonBuilder builder = new GsonBuilder();
                            builder.setLenient();
                            builder.registerTypeAdapter(boolean.class, new BooleanTypeAdapter());
                            Gson gson = builder.create();

                            for (int i = 0; i < jArray.size(); i++) {
                                JsonObject jsonObject = response.body().get("FreeTeachersInfo").getAsJsonArray().get(i).getAsJsonObject();
                                FreeTeacher obj = gson.fromJson(jsonObject, FreeTeacher.class);
                                list.add(obj);
                            }

                            adapter.setItems(list);
                            mLayoutNoRecord.setVisibility(View.GONE);
                            mRecyclerTeachers.setVisibility(View.VISIBLE);

                        } else {
                            mLayoutNoRecord.setVisibility(View.VISIBLE);
                            mRecyclerTeachers.setVisibility(View.GONE);
                        }

                    }
                } else {
                    Toast.makeText(FreeTeachersActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                }

                // Reached for every response to the chosen day, successful or not, so the dialog
                // also closes when the status is not Success.
                if (loadingDialog != null)
                    loadingDialog.dismissDialog(FreeTeachersActivity.this);


            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Failures are not checked against selectedDay, so a failed request for an earlier
                // day still shows the toast and closes the dialog.
                Toast.makeText(FreeTeachersActivity.this, getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
                if (loadingDialog != null)
                    loadingDialog.dismissDialog(FreeTeachersActivity.this);
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        loadingDialog = new LoadingDialog(this, "Please wait...");

        if (isToolbarEnabled()) {

            setSupportActionBar(getToolbar());
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(AppUtils.getDrawable(this, R.drawable.ic_up));
            getSupportActionBar().setTitle("Free Teachers");
        }

        mRecyclerTeachers.setHasFixedSize(true);


        final String[] daysArray = getResources().getStringArray(R.array.Days_array);

        // Preselect today; day ids sent to the server are 1-based
        for (int i = 0; i < daysArray.length; i++) {

            // Entries are compared ignoring case and the first match wins, so "MONDAY" in the
            // array still matches "Monday".
            if (daysArray[i].equalsIgnoreCase(getTodayName())) {
                mSpnDays.setSelection(i);
                selectedDay = (i + 1);
                break;
            }

        }

        mSpnDays.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Spinner positions are 0-based and day ids 1-based, so position 2 maps to day 3;
                // if the spinner reports the preselected position, that id equals selectedDay and
                // no second request is made.
                if (selectedDay != (position + 1)) {
                    selectedDay = (position + 1);
                    loadFreeTeachers(selectedDay);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Item clicks get an empty handler, so tapping a teacher has no effect on this screen.
        adapter = new FreeTeacherAdapter(new FreeTeacherAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, FreeTeacher freeTeacher) {

            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        mRecyclerTeachers.setLayoutManager(layoutManager);
        mRecyclerTeachers.setAdapter(adapter);


        // Runs after the adapter and the dialog are created, since loadFreeTeachers uses both.
        loadFreeTeachers(selectedDay);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Dismisses the dialog if a request is still outstanding when the activity is destroyed.
        if (loadingDialog != null)
            loadingDialog.dismissDialog(this);

    }


}
