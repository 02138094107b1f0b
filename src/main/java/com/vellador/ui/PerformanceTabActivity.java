/*
 * Shows one subject's test results on a single-page ViewPager, with the tab strip and the line
 * chart hidden. onCreate reads the subject, class and student ids as strings, along with the entry
 * marker and an optional TYPE. It then fetches either class-wide results for admin and teacher
 * entries, or one student's tests. A successful response is stored in resultsJson, and a new
 * TabPagerAdapter hands it with the ids to TestSubjectDetailFragment as arguments. The "+" menu
 * item opens AddTestActivity, and a RESULT_OK return triggers the same load again.
 */
package com.vellador.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.mikephil.charting.charts.LineChart;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.vellador.Fragment.TestSubjectDetailFragment;
import com.vellador.R;
import com.vellador.api.ApiClient;
import com.vellador.utils.AppUtils;
import com.vellador.utils.LoadingDialog;
import com.vellador.utils.SessionPrefs;

import core.base.ui.BaseActivity;
import core.network.NetworkUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PerformanceTabActivity extends BaseActivity {

	@BindView(R.id.tab_layout)
	TabLayout tabLayout;
	@BindView(R.id.pager)
	ViewPager viewPager;
	@BindView(R.id.chart)
	LineChart mChart;

	private LoadingDialog loadingDialog;
	/**
	 * resultType defaults to "" so the "Term" check works without a TYPE extra. resultsJson takes
	 * the intent's value, which is null when that extra is absent, and each successful load
	 * replaces it.
	 */
	private String subjectName, className, resultType = "", resultsJson = "";
	/**
	 * activityFrom is only overwritten when its extra is present, so isClassEntry never sees null
	 * from a missing key.
	 */
	private String subjectId, classId, studentId, activityFrom = "";

	@Override
	protected int getLayoutId() {
		return R.layout.activity_test_tab;
	}

	/**
	 * Any RESULT_OK return, including from AddTestActivity (request 101), reselects the first tab
	 * and reloads, when online, what onCreate loaded: class results for the admin and teacher
	 * entries, the student's tests otherwise. The request code is not checked.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// Index 0 is valid because onCreate adds exactly one tab.
			tabLayout.getTabAt(0).select();
			if (NetworkUtils.isNetworkAvailable(PerformanceTabActivity.this)){
				if (isClassEntry())
					loadClassResults();
				else
					loadAllTests();
			}
		}
	}

	/** The admin and teacher entries show class-wide results; all others one student's tests. */
	private boolean isClassEntry() {
		return activityFrom.equalsIgnoreCase("TestAdmin") || activityFrom.equalsIgnoreCase("teacherPerformance");
	}

	/**
	 * imgBack is bound from the layout by id and has no field of its own. Its click behaves like
	 * the back key.
	 */
	@OnClick({R.id.imgBack})
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.imgBack:
				onBackPressed();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ButterKnife.bind(this);

		if (isToolbarEnabled()) {
			setSupportActionBar(getToolbar());
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setHomeAsUpIndicator(AppUtils.getDrawable(this, R.drawable.ic_up));
		}

		loadingDialog = new LoadingDialog(this, "Please wait...");
		// The chart is hidden at startup.
		mChart.setVisibility(View.GONE);

		if (getIntent().getExtras() != null) {
			if (isToolbarEnabled()) {
				getSupportActionBar().setTitle(getIntent().getExtras().getString("vellador.intent.extra.SUBJECT"));
			}
			if (getIntent().getExtras().containsKey("extra_activity_from"))
				activityFrom = getIntent().getExtras().getString("extra_activity_from");

			// These ids arrive as strings, as PerformanceActivity puts them, and are forwarded
			// unchanged in request bodies and fragment arguments.
			studentId = getIntent().getExtras().getString("vellador.intent.extra.STUDENT_ID");
			subjectId = getIntent().getExtras().getString("vellador.intent.extra.SUBID");
			classId = getIntent().getExtras().getString("vellador.intent.extra.CLASS_ID");
			className = getIntent().getExtras().getString("vellador.intent.extra.CLASS_NAME");
			subjectName = getIntent().getExtras().getString("vellador.intent.extra.SUBJECT");
			resultsJson = getIntent().getExtras().getString(AppUtils.RESULTS_JSON_KEY);

			if (getIntent().getExtras().containsKey("vellador.intent.extra.TYPE"))
				resultType = getIntent().getExtras().getString("vellador.intent.extra.TYPE");
		}else {
			if (isToolbarEnabled()) {
				getSupportActionBar().setTitle("");
			}
		}

		// One tab is added and the strip is hidden, so the pager shows a single page and never
		// offers switching.
		tabLayout.addTab(tabLayout.newTab().setText("PERFORMANCE LIST"));
		tabLayout.setVisibility(View.GONE);

		if (isClassEntry()) {
			if (NetworkUtils.isNetworkAvailable(PerformanceTabActivity.this)){
				loadClassResults();
			}else {
				// Offline, the adapter is still set. The page then shows whatever resultsJson came
				// in the intent, alongside the toast.
				TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
				viewPager.setAdapter(adapter);
				Toast.makeText(PerformanceTabActivity.this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
			}
		}else {
			if (NetworkUtils.isNetworkAvailable(PerformanceTabActivity.this)){
				loadAllTests();
			}else {
				TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
				viewPager.setAdapter(adapter);
				Toast.makeText(PerformanceTabActivity.this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
			}
		}

		// Pager swipes move the tab indicator, and tab selection moves the pager, keeping both in
		// step.
		viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
		tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabUnselected(TabLayout.Tab tab) {

			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {

			}

			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				viewPager.setCurrentItem(tab.getPosition());
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (!TextUtils.isEmpty(activityFrom) && activityFrom.equalsIgnoreCase("ParentPerformance")) {
			// This is a parent logic.. No need for add test
		} else if (SessionPrefs.getUserType(PerformanceTabActivity.this) == 1
				|| SessionPrefs.getUserType(PerformanceTabActivity.this) == 3) {
			// Item id 1 matches the case in onOptionsItemSelected. The app name is its title text,
			// and the plus icon is always shown on the bar.
			menu.add(Menu.NONE, 1, 1, R.string.app_name)
					.setIcon(R.drawable.plus)
					.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		// Returning true makes the menu display even when no item was added.
		return true;
	}

	@Override
	protected void onDestroy() {
		if (loadingDialog != null)
			loadingDialog.dismissDialog(PerformanceTabActivity.this);
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case 1:
				// Request code 101 comes back through onActivityResult, but any RESULT_OK reload
				// happens regardless of the code.
				Intent intent = new Intent(this, AddTestActivity.class);
				intent.putExtra("vellador.intent.extra.CLASS_ID", classId);
				intent.putExtra("vellador.intent.extra.SUBID", subjectId);
				intent.putExtra("vellador.intent.extra.SUBJECT", subjectName);
				intent.putExtra("vellador.intent.extra.CLASS_NAME", className);
				startActivityForResult(intent, 101);
				return true;
			case android.R.id.home:
				finish();
				return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Declared as an inner class so getItem reads the activity's current fields. Each load builds
	 * a new adapter, so the fragment receives the latest resultsJson.
	 */
	public class TabPagerAdapter extends FragmentStatePagerAdapter {
		int tabCount = 0;

		public TabPagerAdapter(FragmentManager fm, int tabCount) {
			super(fm);
			// The count is fixed when the adapter is built; here that is the single tab.
			this.tabCount = tabCount;
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			Bundle bundle = new Bundle();
			// Only position 0 yields a fragment. Any other position returns null, though getCount
			// never exceeds 1 here.
			switch (position) {
				case 0:
					fragment = new TestSubjectDetailFragment();
					
					// The fragment gets the stored results string and the request context: ids,
					// names, type and entry marker.
					bundle.putString(AppUtils.RESULTS_JSON_KEY, resultsJson);
					bundle.putString("vellador.intent.extra.CLASS_ID", classId);
					bundle.putString("vellador.intent.extra.SUBID", subjectId);
					bundle.putString("vellador.intent.extra.SUBJECT", subjectName);
					bundle.putString("vellador.intent.extra.CLASS_NAME", className);
					bundle.putString("vellador.intent.extra.TYPE", resultType);
					bundle.putString("extra_activity_from", activityFrom);
					fragment.setArguments(bundle);
					return fragment;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			return tabCount;
		}

		@Override
		public Parcelable saveState() {
			return null;
		}
	}

	/**
	 * The body carries DbCon, SubjectId, the session entity and EntityId. StudentId comes from the
	 * intent for user types 1 and 3, and from the session otherwise. For example, user type 2
	 * sends the session student with IsParent true.
	 */
	private void loadAllTests() {
		loadingDialog.show();

		JsonObject params = new JsonObject();
		params.addProperty("DbCon", SessionPrefs.getDbCon(PerformanceTabActivity.this));
		params.addProperty("SubjectId", subjectId);

		if (SessionPrefs.getUserType(PerformanceTabActivity.this) == 1 || SessionPrefs.getUserType(PerformanceTabActivity.this) == 3) {
			params.addProperty("StudentId", studentId);
		} else {
			params.addProperty("StudentId", SessionPrefs.getStudentId(PerformanceTabActivity.this));
		}

		params.addProperty("Entity", SessionPrefs.getEntity(PerformanceTabActivity.this));
		params.addProperty("EntityId", SessionPrefs.getEntityId(PerformanceTabActivity.this));
		params.addProperty("IsParent", SessionPrefs.getUserType(PerformanceTabActivity.this) == 2);

		Call<JsonObject> call;

		// A case-insensitive "Term" type selects the term endpoint; any other value, including "",
		// uses the general one.
		if (resultType.equalsIgnoreCase("Term")) {
			call = ApiClient.getInstance(this).getApiService().getTermAllTests(AppUtils.getAuthToken(this), params);
		} else {
			call = ApiClient.getInstance(this).getApiService().getAllTests(AppUtils.getAuthToken(this), params);
		}

		call.enqueue(new Callback<JsonObject>() {
			@Override
			public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
				// Same outcome handling as PerformanceActivity's loaders. The difference is that
				// success is gated on a non-null "ListOfAllTest" rather than "Subjects".
				if (response.isSuccessful() && response.body() != null) {
					if (response.body().get("Status").getAsString().equalsIgnoreCase("Success")) {
						if (!response.body().get("ListOfAllTest").isJsonNull()) {
							resultsJson = response.body().getAsJsonArray("ListOfAllTest").toString();
							// The stored string is the whole response body, holding Status and the
							// array together, and it is what the fragment parses.
							resultsJson = response.body().toString();
							// A new adapter replaces the old one so the page is rebuilt with the
							// new resultsJson.
							TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
							viewPager.setAdapter(adapter);
						}
					} else {
						Toast.makeText(PerformanceTabActivity.this,response.body().get("Message").getAsString(), Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(PerformanceTabActivity.this,response.message(), Toast.LENGTH_SHORT).show();
				}

				if (loadingDialog != null)
					loadingDialog.dismissDialog(PerformanceTabActivity.this);
			}

			@Override
			public void onFailure(Call<JsonObject> call, Throwable t) {
				Toast.makeText(PerformanceTabActivity.this, getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
				if (loadingDialog != null)
					loadingDialog.dismissDialog(PerformanceTabActivity.this);
			}
		});
	}

	/**
	 * Class-wide load: it sends ClassId and no StudentId. The "Term" type picks the term endpoint,
	 * as in loadAllTests.
	 */
	private void loadClassResults() {
		loadingDialog.show();

		JsonObject params = new JsonObject();
		params.addProperty("DbCon", SessionPrefs.getDbCon(PerformanceTabActivity.this));
		params.addProperty("SubjectId", subjectId);
		params.addProperty("ClassId", classId);
		params.addProperty("Entity", SessionPrefs.getEntity(PerformanceTabActivity.this));
		params.addProperty("EntityId", SessionPrefs.getEntityId(PerformanceTabActivity.this));

		Call<JsonObject> call;

		if (resultType.equalsIgnoreCase("Term")) {
			call = ApiClient.getInstance(this).getApiService().getTermClassResults(AppUtils.getAuthToken(this), params);
		} else {
			call = ApiClient.getInstance(this).getApiService().getClassResults(AppUtils.getAuthToken(this), params);
		}

		call.enqueue(new Callback<JsonObject>() {
			@Override
			public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
				if (response.isSuccessful() && response.body() != null) {
					if (response.body().get("Status").getAsString().equalsIgnoreCase("Success")) {
						// On success the stored string is again the full body, here gated on a
						// non-null "ClassResults". A fresh adapter then rebuilds the page.
						if (!response.body().get("ClassResults").isJsonNull()) {
							resultsJson = response.body().getAsJsonArray("ClassResults").toString();
							resultsJson = response.body().toString();
							TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
							viewPager.setAdapter(adapter);
						}
					} else {
						Toast.makeText(PerformanceTabActivity.this,response.body().get("Message").getAsString(), Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(PerformanceTabActivity.this,response.message(), Toast.LENGTH_SHORT).show();
				}

				if (loadingDialog != null)
					loadingDialog.dismissDialog(PerformanceTabActivity.this);
			}

			@Override
			public void onFailure(Call<JsonObject> call, Throwable t) {
				// On transport or conversion failure, the current page and resultsJson stay as
				// they were.
				Toast.makeText(PerformanceTabActivity.this, getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
				if (loadingDialog != null)
					loadingDialog.dismissDialog(PerformanceTabActivity.this);
			}
		});
	}
}
