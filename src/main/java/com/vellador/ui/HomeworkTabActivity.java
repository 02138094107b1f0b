/*
 * Hosts the homework screen. It reads the teacher class id, teacher id, class name and date flag
 * from the launching intent, and shows either a create fragment or a previous-work fragment in the
 * pagerNew container. The user type from SessionPrefs picks the mode: type 1 gets a single hidden
 * tab and always the previous-work list with admin arguments, while other types get CREATE and
 * PREVIOUS tabs. Tab selections go through showTabFragment, which rebuilds the shared fragmentArgs
 * bundle before replaceFragment attaches it, so that bundle must be filled before each replace.
 * Back presses, including the toolbar up arrow, are first offered to the fragments.
 */
package com.vellador.ui;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.vellador.Fragment.NewHomeworkFragment;
import com.vellador.Fragment.PreviousWorkFragment;
import com.vellador.R;
import com.vellador.utils.AppUtils;
import com.vellador.utils.SessionPrefs;

import core.base.ui.BaseActivity;
import core.base.ui.BaseFragment;

public class HomeworkTabActivity extends BaseActivity
{
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.pager)
    ViewPager viewPager;
    @BindView(R.id.pagerNew)
    LinearLayout mPager;
    HomeworkPagerAdapter pagerAdapter;
    /**
     * Shared argument bundle. onCreate, showTabFragment and the adapter all write into it, and
     * replaceFragment attaches whatever it holds at call time to the fragment being shown.
     */
    Bundle fragmentArgs = new Bundle();
    /**
     * Stays null when the intent carries no TEACHER_ID extra; it is passed on only to the admin
     * previous-work fragment.
     */
    private String teacherId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before any access to tabLayout, viewPager or mPager below, since those fields
        // are only filled by the binding.
        ButterKnife.bind(this);

        if (isToolbarEnabled()) {
            setSupportActionBar(getToolbar());
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(AppUtils.getDrawable(this, R.drawable.ic_up));
        }

        if (getIntent().hasExtra("vellador.intent.extra.TEACHER_ID"))
        {
            teacherId = getIntent().getExtras().getString("vellador.intent.extra.TEACHER_ID");
        }

        // With a CLASS_NAME extra of 7B the title becomes "Work - 7B"; without the extra it is the
        // translated word Work.
        if (getIntent().hasExtra("vellador.intent.extra.CLASS_NAME"))
        {
            getSupportActionBar().setTitle("Work - " + getIntent().getExtras().getString("vellador.intent.extra.CLASS_NAME"));
        } else
        {
            getSupportActionBar().setTitle(AppUtils.translate("Work"));
        }

        // Tabs; user type 1 is the admin, who only sees the previous work
        if (SessionPrefs.getUserType(HomeworkTabActivity.this) == 1)
        {
            // A single empty tab with a transparent indicator, and the bar itself is hidden, so a
            // tab selection can only report position 0.
            tabLayout.addTab(tabLayout.newTab().setText(""));
            tabLayout.setSelectedTabIndicatorColor(this.getResources().getColor(android.R.color.transparent));
            tabLayout.setVisibility(View.GONE);
        } else
        {
            // Positions follow the order tabs are added: 0 is CREATE and 1 is PREVIOUS, which
            // matches the switch in showTabFragment and getItem.
            tabLayout.addTab(tabLayout.newTab().setText("CREATE"));
            tabLayout.addTab(tabLayout.newTab().setText("PREVIOUS"));
        }

        Fragment hClassWork;
        if (SessionPrefs.getUserType(HomeworkTabActivity.this) == 1) {
            // A fresh bundle each time. If the intent has no extras it stays empty, and
            // replaceFragment still attaches it.
            fragmentArgs = new Bundle();
            hClassWork = new PreviousWorkFragment();
            if (getIntent().getExtras() != null) {
                // A missing TEACHER_CLASS_ID becomes -1, and is_admin is always true on this path.
                fragmentArgs.putInt("vellador.intent.extra.TEACHER_CLASS_ID", getIntent().getIntExtra("vellador.intent.extra.TEACHER_CLASS_ID", -1));
                fragmentArgs.putString("vellador.intent.extra.TEACHER_ID", teacherId);
                fragmentArgs.putString("vellador.intent.extra.CLASS_NAME", getIntent().getExtras().getString("vellador.intent.extra.CLASS_NAME"));
                fragmentArgs.putBoolean("vellador.intent.extra.is_admin", true);
                hClassWork.setArguments(fragmentArgs);
            }
        }
        else {
            fragmentArgs = new Bundle();
            hClassWork = new NewHomeworkFragment();
            if (getIntent().getExtras() != null) {
                fragmentArgs.putInt("vellador.intent.extra.TEACHER_CLASS_ID", getIntent().getIntExtra("vellador.intent.extra.TEACHER_CLASS_ID", -1));
                // DATE defaults to true when the intent lacks it.
                fragmentArgs.putBoolean("vellador.intent.extra.DATE", getIntent().getBooleanExtra("vellador.intent.extra.DATE", true));
                hClassWork.setArguments(fragmentArgs);
            }
        }

        // The first fragment is shown directly, and the listener is attached only afterwards.
        // Because of this, the automatic selection of the first added tab does not also trigger
        // showTabFragment.
        replaceFragment(hClassWork);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // Fragments are placed in the pagerNew container, so it is shown and the ViewPager is
        // hidden.
        mPager.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.GONE);
        // Only onTabSelected reacts; unselecting and reselecting do nothing.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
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
        // The up arrow goes through onBackPressed so that fragments can consume it before the
        // activity closes.
        if (item.getItemId() == android.R.id.home)
        {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tab_homework;
    }

    /**
     * Builds a new fragment and bundle for the tab at pos and shows it. For type 1 users pos is
     * ignored and the admin previous-work fragment is built. Otherwise 0 gives NewHomeworkFragment
     * and 1 gives PreviousWorkFragment, and any other position returns without changing the
     * screen.
     */
    private void showTabFragment(int pos)
    {
        fragmentArgs = new Bundle();
        Fragment fragment = null;
        if (SessionPrefs.getUserType(HomeworkTabActivity.this) == 1)
        {
           fragment = new PreviousWorkFragment();
           fragmentArgs.putInt("vellador.intent.extra.TEACHER_CLASS_ID", getIntent().getIntExtra("vellador.intent.extra.TEACHER_CLASS_ID", -1));
           fragmentArgs.putString("vellador.intent.extra.TEACHER_ID", teacherId);
           fragmentArgs.putString("vellador.intent.extra.CLASS_NAME", getIntent().getExtras().getString("vellador.intent.extra.CLASS_NAME"));
           fragmentArgs.putBoolean("vellador.intent.extra.is_admin", true);
        }

        else
        {
            switch (pos)
            {
                case 0 : fragment = new NewHomeworkFragment();
                    fragmentArgs.putInt("vellador.intent.extra.TEACHER_CLASS_ID", getIntent().getIntExtra("vellador.intent.extra.TEACHER_CLASS_ID", -1));
                    fragmentArgs.putBoolean("vellador.intent.extra.DATE", getIntent().getBooleanExtra("vellador.intent.extra.DATE", true));
                    break;
                case 1 :
                    fragment = new PreviousWorkFragment();
                    // The PREVIOUS tab gets only the class id, not the teacher id, the class name
                    // or the admin flag.
                    fragmentArgs.putInt("vellador.intent.extra.TEACHER_CLASS_ID", getIntent().getIntExtra("vellador.intent.extra.TEACHER_CLASS_ID", -1));
                    break;
                default:
                    return;
            }
        }

        // replaceFragment sets the same fragmentArgs bundle again, so both calls attach identical
        // arguments.
        fragment.setArguments(fragmentArgs);
        replaceFragment(fragment);
    }

    /**
     * Swaps the fragment held in R.id.pagerNew with an open transition and commits without
     * waiting. It attaches the fragmentArgs field rather than any bundle the caller set, so
     * callers must fill fragmentArgs first.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.pagerNew, fragment);
        fragment.setArguments(fragmentArgs);

        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        // Offers the press to each BaseFragment in the manager's list order, skipping other
        // fragment types. The first one that returns true stops the loop; only if none does is the
        // default back handling run.
        boolean handled = false;
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BaseFragment) {
                handled = ((BaseFragment) fragment).onBackPressed();
                if (handled) break;
            }
        }

        if (!handled) super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs only when an adapter exists and ViewDetailsActivity has set its static change flag.
        // It rebuilds the adapter with one page per tab, jumps to page 1, and clears the flag so
        // that each change causes a single rebuild.
        if ((pagerAdapter != null) && ViewDetailsActivity.dataChanged)
        {
            pagerAdapter= new HomeworkPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
            viewPager.setAdapter(pagerAdapter);
            viewPager.setCurrentItem(1);
            ViewDetailsActivity.dataChanged = false;
        }
    }

    /**
     * Pager adapter that maps positions to fragments the same way showTabFragment does. The page
     * count is fixed when the adapter is constructed.
     */
    public class HomeworkPagerAdapter extends FragmentPagerAdapter
    {
        int pageCount;
        public HomeworkPagerAdapter(FragmentManager fm, int pageCount)
        {
            super(fm);
            this.pageCount = pageCount;
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            // Type 1 users get the admin previous-work page at every position.
            if (SessionPrefs.getUserType(HomeworkTabActivity.this) == 1)
            {
                fragment = new PreviousWorkFragment();
                fragmentArgs.putInt("vellador.intent.extra.TEACHER_CLASS_ID", getIntent().getIntExtra("vellador.intent.extra.TEACHER_CLASS_ID", -1));
                fragmentArgs.putString("vellador.intent.extra.TEACHER_ID", teacherId);
                fragmentArgs.putString("vellador.intent.extra.CLASS_NAME", getIntent().getExtras().getString("vellador.intent.extra.CLASS_NAME"));
                fragmentArgs.putBoolean("vellador.intent.extra.is_admin", true);
            }

            else {
                switch (position) {
                    case 0:
                        fragment = new NewHomeworkFragment();
                        fragmentArgs.putInt("vellador.intent.extra.TEACHER_CLASS_ID", getIntent().getIntExtra("vellador.intent.extra.TEACHER_CLASS_ID", -1));
                        fragmentArgs.putBoolean("vellador.intent.extra.DATE", getIntent().getBooleanExtra("vellador.intent.extra.DATE", true));
                        break;
                    case 1:
                        fragment = new PreviousWorkFragment();
                        fragmentArgs.putInt("vellador.intent.extra.TEACHER_CLASS_ID", getIntent().getIntExtra("vellador.intent.extra.TEACHER_CLASS_ID", -1));
                        break;
                    // Any position past 1 yields null.
                    default:
                        return null;
                }
            }

            fragment.setArguments(fragmentArgs);
            return fragment;
        }
    }

}
