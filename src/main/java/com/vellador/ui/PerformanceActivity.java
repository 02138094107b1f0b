/*
 * Lists a class's subjects in a two-column grid fetched from the server, and opens
 * PerformanceTabActivity for the subject tapped. The extra_activity_from extra picks the loader:
 * the teacherPerformance and TestAdmin entries call loadSubjectsByRole, and every other entry
 * calls loadStudentSubjects. Both loaders enqueue a Retrofit call with a JSON body and parse its
 * "Subjects" array into Subject objects with a lenient Gson. They then either fill the shared
 * adapter or show the no-record layout, and they dismiss the loading dialog that onCreate showed
 * before the call. The classId and studentId fields are read by the loaders and again by the click
 * listener, which forwards them.
 */
package com.vellador.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.vellador.R;
import com.vellador.adapter.BooleanTypeAdapter;
import com.vellador.adapter.SyllabusCoveredAdapter;
import com.vellador.api.ApiClient;
import com.vellador.model.Subject;
import com.vellador.utils.AppUtils;
import com.vellador.utils.LoadingDialog;
import com.vellador.utils.SessionPrefs;

import core.base.ui.BaseActivity;
import core.network.NetworkUtils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PerformanceActivity extends BaseActivity {

	/**
	 * Both are 0 when the intent has no such int extras. classId may be overwritten from the
	 * session before loading.
	 */
	int classId;
	int studentId;
	private String className;
	private LoadingDialog loadingDialog;
	private SyllabusCoveredAdapter subjectAdapter;
	/**
	 * The entry marker from the intent. It selects the loader and the request parameters, and it
	 * is passed on to the next screen.
	 */
	private String activityFrom;

	@BindView(R.id.recyclerPreviousWork)
	RecyclerView mRecyclerView;

	@BindView(R.id.relative_no_record)
	RelativeLayout mLayoutNoRecord;

	@BindView(R.id.headerbar)
	LinearLayout mLayout;

	@BindView(R.id.empty_text)
	TextView mTxtEmpty;

	@BindView(R.id.image_no_record)
	ImageView mImgNoRecord;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_list;
	}

	@Override
	@SuppressLint("SetTextI18n")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fills the @BindView fields through PerformanceActivity_ViewBinding. Every view access
		// below depends on this running first, because those fields stay null until bound.
		ButterKnife.bind(this);
		mLayout.setVisibility(View.VISIBLE);

		if (isToolbarEnabled()) {
			setSupportActionBar(getToolbar());
			// setSupportActionBar must come first, or getSupportActionBar has no bar to return.
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setHomeAsUpIndicator(AppUtils.getDrawable(this, R.drawable.ic_up));
		}

		loadingDialog = new LoadingDialog(this, "please wait...");

		// With no extras, activityFrom, className and both ids keep their defaults.
		if(getIntent().getExtras() != null) {
			activityFrom = getIntent().getExtras().getString("extra_activity_from");
			classId = getIntent().getExtras().getInt("vellador.intent.extra.CLASS_ID");
			studentId = getIntent().getExtras().getInt("vellador.intent.extra.STUDENT_ID");

			// A CLASS_NAME extra becomes the title; without it the title is the translated
			// "Results".
			if (getIntent().getExtras().containsKey("vellador.intent.extra.CLASS_NAME")) {
				if (isToolbarEnabled()) {
					getSupportActionBar().setTitle(getIntent().getExtras().getString("vellador.intent.extra.CLASS_NAME"));
				}

			} else {
				if (isToolbarEnabled()) {
					getSupportActionBar().setTitle(AppUtils.translate("Results"));
				}
			}
			// This is read even when the key is absent, so className can be null and is forwarded
			// as null.
			className = getIntent().getExtras().getString("vellador.intent.extra.CLASS_NAME");
		}

		mRecyclerView.setHasFixedSize(true);
		// Two columns, laid out top to bottom.
		GridLayoutManager gridLayoutManager = new GridLayoutManager(PerformanceActivity.this, 2, RecyclerView.VERTICAL, false);
		mRecyclerView.setLayoutManager(gridLayoutManager);

		// newDrawable().mutate() gives this copy its own state, so the colour filter below does
		// not tint other users of the same drawable resource.
		Drawable icon = ContextCompat.getDrawable(this,R.drawable.performance).getConstantState().newDrawable().mutate();
		// MULTIPLY tints the drawable's own pixels by this fixed colour and leaves its alpha shape
		// intact.
		icon.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#FC4C02"), PorterDuff.Mode.MULTIPLY));

		mImgNoRecord.setBackground(icon);
		mTxtEmpty.setText("Performance not found.");

		// The tap handler copies the subject's name and id, along with this screen's context, into
		// the intent. PerformanceTabActivity reads CLASS_ID and STUDENT_ID with getString, so
		// those ints are sent as strings.
		subjectAdapter = new SyllabusCoveredAdapter(new SyllabusCoveredAdapter.ItemClickListener() {
			@Override
			public void onItemClick(View view, Subject subject, int position) {
				Intent intent = new Intent(PerformanceActivity.this, PerformanceTabActivity.class);
				intent.putExtra("vellador.intent.extra.SUBJECT", subject.getSubjectName());
				intent.putExtra("vellador.intent.extra.CLASS_NAME", className);
				intent.putExtra("vellador.intent.extra.CLASS_ID", String.valueOf(classId));
				intent.putExtra("vellador.intent.extra.SUBID", subject.getSubjectId());
				intent.putExtra("extra_activity_from", activityFrom);
				intent.putExtra("vellador.intent.extra.STUDENT_ID", String.valueOf(studentId));
				startActivity(intent);
			}
		});

		// The match is case-insensitive. On both branches an offline device only gets a toast: no
		// dialog is shown and no list is loaded.
		if (activityFrom.equalsIgnoreCase("teacherPerformance") || activityFrom.equalsIgnoreCase("TestAdmin")) {
			if (NetworkUtils.isNetworkAvailable(PerformanceActivity.this)) {
				loadingDialog.show();
				loadSubjectsByRole();
			}else {
				Toast.makeText(PerformanceActivity.this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
			}
		}else {
			if (NetworkUtils.isNetworkAvailable(PerformanceActivity.this)) {
				loadingDialog.show();

				// A parent entry keeps the class id from the intent. Every other entry replaces it
				// with the session's class id, parsed from its stored string form.
				if (activityFrom.equalsIgnoreCase("ParentPerformance")) {
					loadStudentSubjects();
				} else {
					classId = Integer.parseInt(SessionPrefs.getClassId(this));
					loadStudentSubjects();
				}
			}else {
				Toast.makeText(PerformanceActivity.this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Dismissing here keeps a dialog left open by a pending request from outliving the
		// activity.
		if (loadingDialog != null)
			loadingDialog.dismissDialog(PerformanceActivity.this);
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		// The action-bar up arrow arrives as android.R.id.home and simply closes this screen.
		if (itemId == android.R.id.home) {
			finish();
			return true; // true -> handled
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * The body always carries DbCon and ClassId. StudentId comes from the intent for a parent
	 * entry and from the session for any other entry.
	 */
	private void loadStudentSubjects() {
		JsonObject params = new JsonObject();
		params.addProperty("DbCon", SessionPrefs.getDbCon(PerformanceActivity.this));
		params.addProperty("ClassId", classId);

		if (activityFrom.equalsIgnoreCase("ParentPerformance")) {
			params.addProperty("StudentId", studentId);
		} else {
			params.addProperty("StudentId", SessionPrefs.getStudentId(PerformanceActivity.this));
		}

		Call<JsonObject> call = ApiClient.getInstance(this).getApiService().getStudentSubjects(AppUtils.getAuthToken(this), params);

		call.enqueue(new Callback<JsonObject>() {
			@Override
			public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
				// Outcomes are handled in order. A non-2xx response or empty body toasts the HTTP
				// message. A Status other than "Success" toasts the server's Message. A null
				// "Subjects" leaves the screen as it was. Every one of these paths then dismisses
				// the dialog.
				if (response.isSuccessful() && response.body() != null) {
					if (response.body().get("Status").getAsString().equalsIgnoreCase("Success")) {
						if (!response.body().get("Subjects").isJsonNull()) {
							JsonArray jsonArray = response.body().getAsJsonArray("Subjects");

							final GsonBuilder jsonBuilder = new GsonBuilder();
							// Lenient parsing tolerates loosely formed JSON. The registered
							// adapter handles primitive boolean fields of Subject.
							jsonBuilder.setLenient();
							jsonBuilder.registerTypeAdapter(boolean.class, new BooleanTypeAdapter());

							Gson jsonMapper = jsonBuilder.create();
							ArrayList<Subject> items = new ArrayList<>();

							if (jsonArray.size() > 0) {
								for (int i = 0; i < jsonArray.size(); i++) {
									items.add(jsonMapper.fromJson(jsonArray.get(i).getAsJsonObject(), Subject.class));
								}
							}

							// The adapter is attached only when at least one subject was parsed.
							// An empty array, such as [], shows the no-record layout and attaches
							// no adapter.
							if (items.size() > 0) {
								mRecyclerView.setAdapter(subjectAdapter);
								subjectAdapter.setItems(items);
								subjectAdapter.notifyDataSetChanged();
								mLayoutNoRecord.setVisibility(View.GONE);
							} else {
								mLayoutNoRecord.setVisibility(View.VISIBLE);
							}
						}
					} else {
						Toast.makeText(PerformanceActivity.this,response.body().get("Message").getAsString(), Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(PerformanceActivity.this,response.message(), Toast.LENGTH_SHORT).show();
				}

				if (loadingDialog != null)
					loadingDialog.dismissDialog(PerformanceActivity.this);
			}

			@Override
			public void onFailure(Call<JsonObject> call, Throwable t) {
				Toast.makeText(PerformanceActivity.this, getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
				if (loadingDialog != null)
					loadingDialog.dismissDialog(PerformanceActivity.this);
			}
		});
	}

	/**
	 * Starts from the generic subject call with DbCon and ClassId. It then swaps in the student or
	 * teacher endpoint by user type. Any other user type, such as 1, keeps the generic call with
	 * just those two fields.
	 */
	private void loadSubjectsByRole() {
		JsonObject params = new JsonObject();
		params.addProperty("DbCon", SessionPrefs.getDbCon(PerformanceActivity.this));
		params.addProperty("ClassId", classId);

		Call<JsonObject> call = ApiClient.getInstance(this).getApiService().getSubjects(AppUtils.getAuthToken(this), params);

		// Role 2 loads the student's subjects, role 3 the teacher's
		if (SessionPrefs.getUserType(this) == 2) {
			// The call built above is dropped and a new one is made after the extra field is
			// added, so the new request carries the field.
			params.addProperty("StudentId", SessionPrefs.getStudentId(PerformanceActivity.this));
			call = ApiClient.getInstance(this).getApiService().getStudentSubjects(AppUtils.getAuthToken(this), params);
		}else if (SessionPrefs.getUserType(this) == 3 && !activityFrom.equalsIgnoreCase("ParentPerformance")) {
			params.addProperty("TeacherId", SessionPrefs.getTeacherId(PerformanceActivity.this));
			call = ApiClient.getInstance(this).getApiService().getTeacherSubjects(AppUtils.getAuthToken(this), params);
		}

		call.enqueue(new Callback<JsonObject>() {
			@Override
			public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
				// Same outcome handling as loadStudentSubjects: toast on HTTP or status failure,
				// fill the grid or show the no-record layout, and dismiss the dialog in every
				// case.
				if (response.isSuccessful() && response.body() != null) {
					if (response.body().get("Status").getAsString().equalsIgnoreCase("Success")) {
						if (!response.body().get("Subjects").isJsonNull()) {
							JsonArray jsonArray = response.body().getAsJsonArray("Subjects");

							final GsonBuilder jsonBuilder = new GsonBuilder();
							jsonBuilder.setLenient();
							jsonBuilder.registerTypeAdapter(boolean.class, new BooleanTypeAdapter());

							Gson jsonMapper = jsonBuilder.create();
							ArrayList<Subject> items = new ArrayList<>();

							if (jsonArray.size() > 0) {
								for (int i = 0; i < jsonArray.size(); i++) {
									items.add(jsonMapper.fromJson(jsonArray.get(i).getAsJsonObject(), Subject.class));
								}
							}

							if (items.size() > 0) {
								mRecyclerView.setAdapter(subjectAdapter);
								subjectAdapter.setItems(items);
								subjectAdapter.notifyDataSetChanged();
								mLayoutNoRecord.setVisibility(View.GONE);
							} else {
								mLayoutNoRecord.setVisibility(View.VISIBLE);
							}
						}
					} else {
						Toast.makeText(PerformanceActivity.this,response.body().get("Message").getAsString(), Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(PerformanceActivity.this,response.message(), Toast.LENGTH_SHORT).show();
				}

				if (loadingDialog != null)
					loadingDialog.dismissDialog(PerformanceActivity.this);
			}

			@Override
			public void onFailure(Call<JsonObject> call, Throwable t) {
				Toast.makeText(PerformanceActivity.this, getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
				if (loadingDialog != null)
					loadingDialog.dismissDialog(PerformanceActivity.this);
			}
		});
	}
}
