/*
 * Shows notices on a screen with Create and Previous tabs, or only the previous-notice list for
 * user type 1 when the teacher-dashboard extra is absent. onCreate builds the tabs, stores an
 * accepted extra_activity_from value, copies chosen intent extras into the shared fragmentArgs
 * bundle and places the first fragment in the pagerNew container. Later tab selections go through
 * showTabFragment, which rebuilds fragmentArgs and calls replaceFragment. The ViewPager is hidden,
 * so content shows only in that container. Back presses are offered to attached fragments first,
 * and the toolbar home button takes the same path.
 */
package com.vellador.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.vellador.Fragment.NewNoticeFragment;
import com.vellador.Fragment.PreviousNoticeFragment;
import com.vellador.R;
import com.vellador.utils.AppUtils;
import com.vellador.utils.SessionPrefs;

import java.util.List;

import core.base.ui.BackPressHandler;
import core.base.ui.BaseActivity;

/**
 * TabLayout Activity that holds 2 tab layouts(Create or Previous) and associated view pager
 */
public class NoticeTabActivity extends BaseActivity {

    /**
     * Container that replaceFragment swaps fragments into; onCreate makes it visible while the
     * ViewPager is hidden.
     */
    @BindView(R.id.pagerNew)
    LinearLayout mPager;

    /**
     * Holds one hidden tab for user type 1 outside the teacher dashboard, otherwise Create at
     * position 0 and Previous at position 1; those positions drive showTabFragment.
     */
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;

    /**
     * Hidden in onCreate; it only gets an adapter in onResume, when pagerAdapter is already
     * non-null.
     */
    @BindView(R.id.pager)
    ViewPager viewPager;

    /**
     * Read only by the null check in onResume, which guards the ViewPager refresh.
     */
    private NoticeFragmentAdapter pagerAdapter;
    /**
     * Shared between the builders and replaceFragment, which sets this bundle on every fragment it
     * shows, so it must hold the intended arguments before that call.
     */
    Bundle fragmentArgs = new Bundle();
    /**
     * Stays empty unless the launch intent's extra_activity_from equals AdminTeacher or
     * AdminTeacherNotice, ignoring case; the previous-notice branches pass teacher ids only when
     * it is set.
     */
    private String activityFrom = "";

    /**
     * Builds the fragment for a selected tab. The user-type check is tested before the position,
     * so for user type 1 outside the teacher dashboard any position yields the previous-notice
     * list.
     */
    private void showTabFragment(int tabPosition) {
        Fragment fragment;
        // Starts a fresh bundle so extras from the tab shown before do not carry over into this
        // fragment.
        fragmentArgs = new Bundle();
        // Role 1 outside the teacher dashboard only sees the previous notices
        if (SessionPrefs.getUserType(this) == 1 && !getIntent().hasExtra("vellador.intent.extra.IS_TEACHER_DASHBORAD")) {
            // Copies class, date and teacher context from the intent; with no extras at all, the
            // fragment still receives the empty fragmentArgs through replaceFragment.
            fragment = new PreviousNoticeFragment();
            if (getIntent().getExtras() != null) {
                // The key is checked first, so the default of -1 appears only if the extra holds a
                // value that is not an int.
                if (getIntent().getExtras().containsKey("vellador.intent.extra.TEACHER_CLASS_ID"))
                    fragmentArgs.putInt("vellador.intent.extra.TEACHER_CLASS_ID", getIntent().getIntExtra("vellador.intent.extra.TEACHER_CLASS_ID", -1));
                // The date flag is always copied when extras exist and defaults to false; it is
                // written again a few lines below with the same value.
                fragmentArgs.putBoolean("vellador.intent.extra.DATE", getIntent().getBooleanExtra("vellador.intent.extra.DATE", false));
                if (getIntent().getExtras().containsKey("vellador.intent.extra.CLASS_ID"))
                    fragmentArgs.putInt("vellador.intent.extra.CLASS_ID", getIntent().getIntExtra("vellador.intent.extra.CLASS_ID", -1));
                fragmentArgs.putString("vellador.intent.extra.CLASS_NAME", getIntent().getExtras().getString("vellador.intent.extra.CLASS_NAME"));
                fragmentArgs.putBoolean("vellador.intent.extra.DATE", getIntent().getBooleanExtra("vellador.intent.extra.DATE", false));
                // In this branch is_admin is set to true whenever extras exist, regardless of the
                // other extras.
                fragmentArgs.putBoolean("vellador.intent.extra.is_admin", true);
                // Teacher ids are passed for both accepted extra_activity_from values, while the
                // boolean extra_activity_from is added only for AdminTeacherNotice.
                if (!TextUtils.isEmpty(activityFrom)) {
                    if (activityFrom.equalsIgnoreCase("AdminTeacherNotice")) {
                        fragmentArgs.putBoolean("extra_activity_from", true);
                    }
                    fragmentArgs.putString("vellador.intent.extra.TEACHER_ID", getIntent().getExtras().getString("vellador.intent.extra.TEACHER_ID"));
                    fragmentArgs.putString("vellador.intent.extra.USer_TEACHER_ID", getIntent().getExtras().getString("vellador.intent.extra.USer_TEACHER_ID"));

                }
                fragment.setArguments(fragmentArgs);
            }
        } else if (tabPosition == 0) {
            // The Create tab receives class, subject and monitor extras, each copied only when the
            // intent contains that key.
            fragment = new NewNoticeFragment();
            if (getIntent().getExtras() != null) {
                if (getIntent().getExtras().containsKey("vellador.intent.extra.TEACHER_CLASS_ID"))
                    fragmentArgs.putInt("vellador.intent.extra.TEACHER_CLASS_ID", getIntent().getIntExtra("vellador.intent.extra.TEACHER_CLASS_ID", -1));
                fragmentArgs.putBoolean("vellador.intent.extra.DATE", getIntent().getBooleanExtra("vellador.intent.extra.DATE", false));
                if (getIntent().getExtras().containsKey("vellador.intent.extra.CLASS_ID"))
                    fragmentArgs.putInt("vellador.intent.extra.CLASS_ID", getIntent().getIntExtra("vellador.intent.extra.CLASS_ID", -1));
                if (getIntent().getExtras().containsKey("vellador.intent.extra.SUBID"))
                    fragmentArgs.putString("vellador.intent.extra.SUBID", getIntent().getExtras().getString("vellador.intent.extra.SUBID"));
                // AppUtils.MONITORS is the key for both reading and writing, so the fragment sees
                // the same key the caller used.
                if (getIntent().getExtras().containsKey(AppUtils.MONITORS))
                    fragmentArgs.putBoolean(AppUtils.MONITORS, getIntent().getBooleanExtra(AppUtils.MONITORS, false));
                fragment.setArguments(fragmentArgs);
            }
        } else if (tabPosition == 1) {
            // The Previous tab gets the class and date extras, plus an approval-status flag that
            // is always true here.
            fragment = new PreviousNoticeFragment();
            if (getIntent().getExtras() != null) {
                if (getIntent().getExtras().containsKey("vellador.intent.extra.TEACHER_CLASS_ID"))
                    fragmentArgs.putInt("vellador.intent.extra.TEACHER_CLASS_ID", getIntent().getIntExtra("vellador.intent.extra.TEACHER_CLASS_ID", -1));
                fragmentArgs.putBoolean("vellador.intent.extra.DATE", getIntent().getBooleanExtra("vellador.intent.extra.DATE", false));
                fragmentArgs.putBoolean("vellador.intent.extra.APPROVAL_STATUS", true);
                fragment.setArguments(fragmentArgs);
            }
        } else {
            // Positions other than 0 or 1 leave the current fragment in place.
            return;
        }
        // fragmentArgs has just been filled by the chosen branch, so replaceFragment attaches
        // those same arguments again.
        replaceFragment(fragment);
    }

    @Override
    protected int getLayoutId() {
        // The layout supplies the pagerNew, tab_layout and pager views that the bindings look up.
        return R.layout.activity_tab_homework;
    }

    /**
     * Replaces whatever fragment sits in pagerNew with the given one, using an open transition,
     * and commits without adding to the back stack, so Back does not return to the previous tab's
     * fragment.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.pagerNew, fragment);
        // Overwrites any arguments the caller set with the shared fragmentArgs bundle; callers
        // must fill that field first.
        fragment.setArguments(fragmentArgs);
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction.commit();
    }

    @Override
    public void onBackPressed() {
        boolean handled = false;
        // Offers the press to each attached fragment in FragmentManager order; the first one that
        // reports it handled stops the loop.
        List<Fragment> frags = getSupportFragmentManager().getFragments();
        for (Fragment frag : frags) {
            if (frag instanceof BackPressHandler) {
                handled = ((BackPressHandler) frag).handleBackPress();
                if (handled)
                    break;
            }
        }
        // Only when no BackPressHandler fragment consumed the press does the default behaviour
        // run, such as finishing the activity.
        if (!handled) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be bound before tabLayout, mPager or viewPager are touched below.
        ButterKnife.bind(this);
        if (isToolbarEnabled()) {
            setSupportActionBar(getToolbar());

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(AppUtils.getDrawable(this, R.drawable.ic_up));
            getSupportActionBar().setTitle("Messages");
        }
        // The title is replaced in both cases: with a class name extra, for example "Maths", it
        // becomes "Announcements - Maths", otherwise it is the translated "Announcements".
        if (getIntent().hasExtra("vellador.intent.extra.CLASS_NAME")) {
            getSupportActionBar().setTitle("Announcements" + " - " + getIntent().getExtras().getString("vellador.intent.extra.CLASS_NAME"));
        } else
            getSupportActionBar().setTitle(AppUtils.translate("Announcements"));
        // A single empty tab with a transparent indicator is added and then hidden, so no tab
        // switching is possible for this user type.
        if (SessionPrefs.getUserType(this) == 1 && !getIntent().hasExtra("vellador.intent.extra.IS_TEACHER_DASHBORAD")) {
            tabLayout.addTab(tabLayout.newTab().setText(""));
            tabLayout.setSelectedTabIndicatorColor(getResources().getColor(android.R.color.transparent));
            tabLayout.setVisibility(View.GONE);
        } else {
            tabLayout.addTab(tabLayout.newTab().setText("Create"));
            tabLayout.addTab(tabLayout.newTab().setText("Previous"));
        }
        tabLayout.setTabTextColors(android.graphics.Color.BLACK,
                android.graphics.Color.BLACK);
        // Must run before the fragment arguments are built, since the previous-notice arguments
        // depend on activityFrom.
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("extra_activity_from")) {
                // Any other value is ignored, leaving activityFrom empty so no teacher ids are
                // passed.
                if (getIntent().getExtras().getString("extra_activity_from").equalsIgnoreCase("AdminTeacher") || getIntent().getExtras().getString("extra_activity_from").equalsIgnoreCase("AdminTeacherNotice")) {
                    activityFrom = getIntent().getExtras().getString("extra_activity_from");
                }
            }
        }
        Fragment fragment;
        // Picks the first fragment with the same rules as showTabFragment; outside the user-type-1
        // case it always starts on the Create fragment, matching tab 0.
        if (SessionPrefs.getUserType(this) == 1 && !getIntent().hasExtra("vellador.intent.extra.IS_TEACHER_DASHBORAD")) {
            fragment = new PreviousNoticeFragment();
            if (getIntent().getExtras() != null) {
                if (getIntent().getExtras().containsKey("vellador.intent.extra.TEACHER_CLASS_ID"))
                    fragmentArgs.putInt("vellador.intent.extra.TEACHER_CLASS_ID", getIntent().getIntExtra("vellador.intent.extra.TEACHER_CLASS_ID", -1));
                fragmentArgs.putBoolean("vellador.intent.extra.DATE", getIntent().getBooleanExtra("vellador.intent.extra.DATE", false));
                if (getIntent().getExtras().containsKey("vellador.intent.extra.CLASS_ID"))
                    fragmentArgs.putInt("vellador.intent.extra.CLASS_ID", getIntent().getIntExtra("vellador.intent.extra.CLASS_ID", -1));
                fragmentArgs.putString("vellador.intent.extra.CLASS_NAME", getIntent().getExtras().getString("vellador.intent.extra.CLASS_NAME"));
                fragmentArgs.putBoolean("vellador.intent.extra.DATE", getIntent().getBooleanExtra("vellador.intent.extra.DATE", false));
                fragmentArgs.putBoolean("vellador.intent.extra.is_admin", true);
                if (!TextUtils.isEmpty(activityFrom)) {
                    if (activityFrom.equalsIgnoreCase("AdminTeacherNotice")) {
                        fragmentArgs.putBoolean("extra_activity_from", true);
                    }
                    fragmentArgs.putString("vellador.intent.extra.TEACHER_ID", getIntent().getExtras().getString("vellador.intent.extra.TEACHER_ID"));
                    fragmentArgs.putString("vellador.intent.extra.USer_TEACHER_ID", getIntent().getExtras().getString("vellador.intent.extra.USer_TEACHER_ID"));

                }
                fragment.setArguments(fragmentArgs);
            }
        } else {
            // The Create fragment is shown at startup because tab 0 is the one selected when the
            // tabs are first added.
            fragment = new NewNoticeFragment();
            if (getIntent().getExtras() != null) {
                if (getIntent().getExtras().containsKey("vellador.intent.extra.TEACHER_CLASS_ID"))
                    fragmentArgs.putInt("vellador.intent.extra.TEACHER_CLASS_ID", getIntent().getIntExtra("vellador.intent.extra.TEACHER_CLASS_ID", -1));
                fragmentArgs.putBoolean("vellador.intent.extra.DATE", getIntent().getBooleanExtra("vellador.intent.extra.DATE", false));
                if (getIntent().getExtras().containsKey("vellador.intent.extra.CLASS_ID"))
                    fragmentArgs.putInt("vellador.intent.extra.CLASS_ID", getIntent().getIntExtra("vellador.intent.extra.CLASS_ID", -1));
                if (getIntent().getExtras().containsKey("vellador.intent.extra.SUBID"))
                    fragmentArgs.putString("vellador.intent.extra.SUBID", getIntent().getExtras().getString("vellador.intent.extra.SUBID"));
                if (getIntent().getExtras().containsKey(AppUtils.MONITORS))
                    fragmentArgs.putBoolean(AppUtils.MONITORS, getIntent().getBooleanExtra(AppUtils.MONITORS, false));
                fragment.setArguments(fragmentArgs);
            }
        }
        // Committed before the listener is attached, so the automatic selection of the first added
        // tab does not trigger showTabFragment and load the fragment twice.
        replaceFragment(fragment);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // Content appears in the pagerNew container; the ViewPager stays hidden.
        mPager.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.GONE);
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Each newly selected tab replaces the container's fragment; reselecting the
                // current tab does nothing.
                showTabFragment(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow goes through onBackPressed, so fragments get the same chance to
        // handle it as the hardware back key.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Pager adapter that builds fragments per position with the same role and extras rules as
     * showTabFragment, but fills its own fresh bundle instead of fragmentArgs.
     */
    public class NoticeFragmentAdapter extends FragmentPagerAdapter {
        /**
         * Number of pages reported to the ViewPager, taken from the tab count when the adapter is
         * created.
         */
        int tabCount;

        public NoticeFragmentAdapter(FragmentManager fm, int tabCount) {
            super(fm);
            this.tabCount = tabCount;
        }

        @Override
        public int getCount() {
            return tabCount;
        }


        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            Bundle bundle = new Bundle();
            // In this role case every position returns a previous-notice fragment, whatever the
            // tab count.
            if (SessionPrefs.getUserType(NoticeTabActivity.this) == 1 && !getIntent().getExtras().containsKey("vellador.intent.extra.IS_TEACHER_DASHBORAD")) {
                fragment = new PreviousNoticeFragment();
                if (getIntent().getExtras() != null) {
                    if (getIntent().getExtras().containsKey("vellador.intent.extra.TEACHER_CLASS_ID"))
                        bundle.putInt("vellador.intent.extra.TEACHER_CLASS_ID", getIntent().getIntExtra("vellador.intent.extra.TEACHER_CLASS_ID", -1));
                    bundle.putBoolean("vellador.intent.extra.DATE", getIntent().getBooleanExtra("vellador.intent.extra.DATE", false));
                    if (getIntent().getExtras().containsKey("vellador.intent.extra.CLASS_ID"))
                        bundle.putInt("vellador.intent.extra.CLASS_ID", getIntent().getIntExtra("vellador.intent.extra.CLASS_ID", -1));
                    bundle.putString("vellador.intent.extra.CLASS_NAME", getIntent().getExtras().getString("vellador.intent.extra.CLASS_NAME"));
                    bundle.putBoolean("vellador.intent.extra.DATE", getIntent().getBooleanExtra("vellador.intent.extra.DATE", false));
                    bundle.putBoolean("vellador.intent.extra.is_admin", true);
                    if (!TextUtils.isEmpty(activityFrom)) {
                        if (activityFrom.equalsIgnoreCase("AdminTeacherNotice")) {
                            bundle.putBoolean("extra_activity_from", true);
                        }
                        bundle.putString("vellador.intent.extra.TEACHER_ID", getIntent().getExtras().getString("vellador.intent.extra.TEACHER_ID"));
                        bundle.putString("vellador.intent.extra.USer_TEACHER_ID", getIntent().getExtras().getString("vellador.intent.extra.USer_TEACHER_ID"));

                    }
                    fragment.setArguments(bundle);
                }
                return fragment;
            } else {
                // Position 0 gives the Create fragment and 1 the Previous fragment; any other
                // position returns null.
                switch (position) {
                    case 0:
                        fragment = new NewNoticeFragment();
                        if (getIntent().getExtras() != null) {
                            if (getIntent().getExtras().containsKey("vellador.intent.extra.TEACHER_CLASS_ID"))
                                bundle.putInt("vellador.intent.extra.TEACHER_CLASS_ID", getIntent().getIntExtra("vellador.intent.extra.TEACHER_CLASS_ID", -1));
                            bundle.putBoolean("vellador.intent.extra.DATE", getIntent().getBooleanExtra("vellador.intent.extra.DATE", false));
                            if (getIntent().getExtras().containsKey("vellador.intent.extra.CLASS_ID"))
                                bundle.putInt("vellador.intent.extra.CLASS_ID", getIntent().getIntExtra("vellador.intent.extra.CLASS_ID", -1));
                            if (getIntent().getExtras().containsKey("vellador.intent.extra.SUBID"))
                                bundle.putString("vellador.intent.extra.SUBID", getIntent().getExtras().getString("vellador.intent.extra.SUBID"));
                            if (getIntent().getExtras().containsKey(AppUtils.MONITORS))
                                bundle.putBoolean(AppUtils.MONITORS, getIntent().getBooleanExtra(AppUtils.MONITORS, false));
                            fragment.setArguments(bundle);
                        }
                        break;
                    case 1:
                        fragment = new PreviousNoticeFragment();
                        if (getIntent().getExtras() != null) {
                            if (getIntent().getExtras().containsKey("vellador.intent.extra.TEACHER_CLASS_ID"))
                                bundle.putInt("vellador.intent.extra.TEACHER_CLASS_ID", getIntent().getIntExtra("vellador.intent.extra.TEACHER_CLASS_ID", -1));
                            bundle.putBoolean("vellador.intent.extra.DATE", getIntent().getBooleanExtra("vellador.intent.extra.DATE", false));
                            bundle.putBoolean("vellador.intent.extra.APPROVAL_STATUS", true);
                            fragment.setArguments(bundle);
                        }
                        break;
                }
                return fragment;
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (pagerAdapter != null)
            if (ViewDetailsActivity.dataChanged) {
                // Rebuilds the adapter so the ViewPager recreates its pages, then moves to
                // position 1, the Previous page, after ViewDetailsActivity reported a change.
                pagerAdapter = new NoticeFragmentAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
                viewPager.setAdapter(pagerAdapter);
                viewPager.setCurrentItem(1);
                // The flag is cleared so the refresh happens once per reported change.
                ViewDetailsActivity.dataChanged = false;
            }
    }
}
