/*
 * Hosts one fragment at a time inside a single container, picking which fragment to show from a
 * tag passed in the launching intent. onCreate reads the tag, reuses a fragment already registered
 * under that tag or builds a new one, sets the action bar title, copies the needed intent extras
 * into the fragment's arguments and swaps it into contentFrame without animation. Back presses,
 * including the toolbar's up arrow, are first offered to hosted fragments that implement
 * BackPressHandler, and the default behaviour runs only when none of them consumes it.
 */
package com.vellador.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.vellador.Fragment.AdminContactFragment;
import com.vellador.Fragment.AllTeacherTimeTableFragment;
import com.vellador.Fragment.AttendanceReportFragment;
import com.vellador.Fragment.CreateDiaryFragment;
import com.vellador.Fragment.HomeworkNoticeFragment;
import com.vellador.Fragment.NewHomeworkFragment;
import com.vellador.Fragment.NewNoticeFragment;
import com.vellador.Fragment.NewNoticeFragmentCoordinator;
import com.vellador.Fragment.NewWarningCardFragment;
import com.vellador.Fragment.PreviousNoticeFragment;
import com.vellador.Fragment.PreviousWarningCardFragment;
import com.vellador.Fragment.PreviousWorkFragment;
import com.vellador.Fragment.StudentAttendanceCalendarFargment;
import com.vellador.Fragment.StudentLeaveSummaryFragment;
import com.vellador.Fragment.StudentListFragment;
import com.vellador.Fragment.TeacherLeaveSummaryFragment;
import com.vellador.R;
import com.vellador.utils.AppUtils;

import core.base.ui.BackPressHandler;
import core.base.ui.BaseActivity;

public class FragmentHolderActivity extends BaseActivity {


    /**
     * Supplies the layout resource to BaseActivity; it must contain the contentFrame container
     * that the transactions in onCreate replace into.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_fragment_holder;
    }


    @Override
    public void onBackPressed() {

        // Stays false unless a fragment reports that it consumed the press, in which case the
        // activity's own back handling is skipped.
        boolean handledBack = false;

        // Give hosted fragments the first chance to consume the back press
        for (Object f : getSupportFragmentManager().getFragments()) {

            // Fragments are asked in the order the fragment manager lists them; the first that
            // returns true ends the loop and later ones are not asked, so one press is consumed by
            // at most one fragment.
            if (f instanceof BackPressHandler) {
                handledBack = ((BackPressHandler) f).handleBackPress();
                if (handledBack)
                    break;
            }

        }

        if (!handledBack)
            super.onBackPressed();

    }


    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        // The up arrow installed here is routed through onBackPressed by onOptionsItemSelected, so
        // hosted fragments can intercept it as well.
        if (isToolbarEnabled()) {

            setSupportActionBar(getToolbar());
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(AppUtils.getDrawable(this, R.drawable.ic_up));

        }

        Bundle bundle;
        FragmentTransaction frTransaction;
        Fragment fragment;
        FragmentManager fm;

        // Both start empty; if the intent carries no extras nothing below runs, no transaction is
        // made and the container stays empty.
        String fragTag = "", parentId = "";
        // Shared argument bundle for branches that don't make their own; several branches replace
        // it with a fresh Bundle, and some skip it and hand the intent's whole extras to the
        // fragment instead.
        bundle = new Bundle();

        if (getIntent().getExtras() != null) {

            fragTag = getIntent().getExtras().getString("vellador.intent.extra.frag_tag");
            parentId = getIntent().getExtras().getString("vellador.intent.extra.PARENT_ID");
            fm = getSupportFragmentManager();

            // Tags are compared ignoring case, so for example "attendancereport" also selects this
            // branch.
            if (fragTag.equalsIgnoreCase("AttendanceReport")) {

                // Reuses a fragment already added under this tag, as the fragment manager restores
                // after the activity is recreated, and only constructs a new one when none is
                // found.
                fragment = fm.findFragmentByTag(fragTag);
                if (fragment == null) {
                    fragment = new AttendanceReportFragment();
                }

                // With a name extra the title becomes "Attendance - " followed by that name;
                // without it the translated word alone is shown.
                if (getIntent().getExtras().containsKey("vellador.intent.extra.name"))
                    getSupportActionBar().setTitle("Attendance - " + getIntent().getExtras().getString("vellador.intent.extra.name"));
                else
                    getSupportActionBar().setTitle(AppUtils.translate("Attendance"));

                frTransaction = fm.beginTransaction();
                frTransaction.replace(R.id.contentFrame, fragment, "AttendanceReport");

                // Bundle.getInt yields 0 when STUDENT_ID is absent, so the fragment then receives
                // 0; extra_activity_from is passed through as is, null if the caller left it out.
                bundle.putInt("vellador.intent.extra.STUDENT_ID", getIntent().getExtras().getInt("vellador.intent.extra.STUDENT_ID"));
                bundle.putString("extra_activity_from", getIntent().getExtras().getString("extra_activity_from"));
                // This branch, like the others that don't commit and return themselves, falls
                // through to the shared setTransition and commit after the chain.
                fragment.setArguments(bundle);

            } else if (fragTag.equalsIgnoreCase(PreviousWorkFragment.TAG)) {

                fragment = fm.findFragmentByTag(fragTag);
                if (fragment == null) {
                    fragment = new PreviousWorkFragment();
                }

                if (getIntent().getExtras().containsKey("vellador.intent.extra.name"))
                    getSupportActionBar().setTitle("Homework - " + getIntent().getExtras().getString("vellador.intent.extra.name"));
                else
                    getSupportActionBar().setTitle(AppUtils.translate("Homework"));

                frTransaction = fm.beginTransaction();
                frTransaction.replace(R.id.contentFrame, fragment, PreviousWorkFragment.TAG);

                bundle.putInt("vellador.intent.extra.STUDENT_ID", getIntent().getExtras().getInt("vellador.intent.extra.STUDENT_ID"));
                bundle.putString("extra_activity_from", getIntent().getExtras().getString("extra_activity_from"));
                fragment.setArguments(bundle);

            } else if (fragTag.equalsIgnoreCase("PreviousNoticeFragment")) {

                fragment = fm.findFragmentByTag(fragTag);
                // A fresh bundle replaces the shared one here; only the PARENT_ID read above is
                // passed, and this branch commits on its own.
                bundle = new Bundle();
                if (fragment == null) {
                    fragment = new PreviousNoticeFragment();
                }

                if (getIntent().getExtras().containsKey("vellador.intent.extra.name"))
                    getSupportActionBar().setTitle("Notice - " + getIntent().getExtras().getString("vellador.intent.extra.name"));
                else
                    getSupportActionBar().setTitle(AppUtils.translate("Notice"));

                frTransaction = fm.beginTransaction();
                frTransaction.replace(R.id.contentFrame, fragment, "PreviousNoticeFragment");

                bundle.putString("vellador.intent.extra.PARENT_ID", parentId);
                fragment.setArguments(bundle);

                frTransaction.setTransition(FragmentTransaction.TRANSIT_NONE);
                frTransaction.commit();

                // Returning skips the shared commit after the chain, which would otherwise call
                // commit a second time on this already committed transaction.
                return;

            } else if (fragTag.equalsIgnoreCase(AllTeacherTimeTableFragment.TAG)) {

                fragment = fm.findFragmentByTag(fragTag);
                bundle = new Bundle();
                if (fragment == null) {
                    fragment = new AllTeacherTimeTableFragment();
                }

                // The title is fixed here; no name extra is consulted, unlike the notice and
                // homework branches.
                getSupportActionBar().setTitle(AppUtils.translate("Timetable"));

                // CLASS_ID arrives in this intent as a string and is parsed to an int, so "12"
                // becomes 12; USER_TYPE is always "parent" whatever the caller sent.
                bundle.putInt("vellador.intent.extra.CLASS_ID", Integer.parseInt(getIntent().getExtras().getString("vellador.intent.extra.CLASS_ID")));
                bundle.putString("vellador.intent.extra.USER_TYPE", "parent");
                fragment.setArguments(bundle);

                frTransaction = fm.beginTransaction();
                frTransaction.replace(R.id.contentFrame, fragment, AllTeacherTimeTableFragment.TAG);
                frTransaction.setTransition(FragmentTransaction.TRANSIT_NONE);
                frTransaction.commit();

                return;

            } else if (fragTag.equalsIgnoreCase(NewNoticeFragment.TAG)) {

                fragment = fm.findFragmentByTag(fragTag);
                bundle = new Bundle();
                if (fragment == null) {
                    fragment = new NewNoticeFragment();
                }

                if (getIntent().getExtras().containsKey("vellador.intent.extra.CLASS_NAME"))
                    getSupportActionBar().setTitle("Notice - " + getIntent().getExtras().getString("vellador.intent.extra.CLASS_NAME"));
                else
                    getSupportActionBar().setTitle(AppUtils.translate("Notices"));

                // Missing CLASS_ID or TEACHER_CLASS_ID extras come through as 0, and the DATE flag
                // is always true.
                bundle.putInt("vellador.intent.extra.CLASS_ID", getIntent().getExtras().getInt("vellador.intent.extra.CLASS_ID"));
                bundle.putInt("vellador.intent.extra.TEACHER_CLASS_ID", getIntent().getExtras().getInt("vellador.intent.extra.TEACHER_CLASS_ID"));
                bundle.putBoolean("vellador.intent.extra.DATE", true);
                // is_admin and TEACHER_ID are copied only when the intent has them, so otherwise
                // the arguments lack those keys rather than holding a default.
                if (getIntent().getExtras().containsKey("vellador.intent.extra.is_admin")) {
                    bundle.putBoolean("vellador.intent.extra.is_admin", getIntent().getExtras().getBoolean("vellador.intent.extra.is_admin"));
                }

                if (getIntent().getExtras().containsKey("vellador.intent.extra.TEACHER_ID")) {
                    bundle.putString("vellador.intent.extra.TEACHER_ID", getIntent().getExtras().getString("vellador.intent.extra.TEACHER_ID"));
                }

                fragment.setArguments(bundle);

                frTransaction = fm.beginTransaction();
                frTransaction.replace(R.id.contentFrame, fragment, NewNoticeFragment.TAG);
                frTransaction.setTransition(FragmentTransaction.TRANSIT_NONE);
                frTransaction.commit();

                return;

            } else if (fragTag.equalsIgnoreCase("CreateDiaryFragment")) {

                fragment = fm.findFragmentByTag(fragTag);
                if (fragment == null) {
                    fragment = new CreateDiaryFragment();
                }

                // The whole intent extras bundle becomes the fragment's arguments, so every key
                // the caller sent, frag_tag included, reaches the fragment.
                getSupportActionBar().setTitle("Planner - " + getIntent().getExtras().getString("vellador.intent.extra.CLASS_NAME"));
                fragment.setArguments(getIntent().getExtras());

                frTransaction = fm.beginTransaction();
                frTransaction.replace(R.id.contentFrame, fragment, "CreateDiaryFragment");

            } else if (fragTag.equalsIgnoreCase("AdminNoteFragment")) {
                fragment = fm.findFragmentByTag(fragTag);
                if (fragment == null) {
                    fragment = new AdminContactFragment();
                }

                // This branch and the two leave branches set no arguments, so a newly created
                // fragment starts with none.
                getSupportActionBar().setTitle("Admin Note");
                frTransaction = fm.beginTransaction();
                frTransaction.replace(R.id.contentFrame, fragment, "AdminNoteFragment");

            } else if (fragTag.equalsIgnoreCase("StudentLeaveFragment")) {
                fragment = fm.findFragmentByTag(fragTag);
                if (fragment == null) {
                    fragment = new StudentLeaveSummaryFragment();
                }

                getSupportActionBar().setTitle("Student Leaves");
                frTransaction = fm.beginTransaction();
                frTransaction.replace(R.id.contentFrame, fragment, "StudentLeaveFragment");
            } else if (fragTag.equalsIgnoreCase("TeacherLeaveFragment")) {
                fragment = fm.findFragmentByTag(fragTag);
                if (fragment == null) {
                    fragment = new TeacherLeaveSummaryFragment();
                }

                getSupportActionBar().setTitle("Teacher Leaves");
                frTransaction = fm.beginTransaction();
                frTransaction.replace(R.id.contentFrame, fragment, "TeacherLeaveFragment");
            } else if (fragTag.equalsIgnoreCase(NewHomeworkFragment.TAG)) {

                fragment = fm.findFragmentByTag(fragTag);
                bundle = new Bundle();
                if (fragment == null) {
                    fragment = new NewHomeworkFragment();
                }

                // There is no else branch: without CLASS_NAME the title is left as the action bar
                // already showed it.
                if (getIntent().getExtras().containsKey("vellador.intent.extra.CLASS_NAME"))
                    getSupportActionBar().setTitle("Work - " + getIntent().getExtras().getString("vellador.intent.extra.CLASS_NAME"));

                // Only TEACHER_CLASS_ID and the DATE flag are passed; CLASS_ID is not forwarded
                // here, unlike the notice branches.
                bundle.putInt("vellador.intent.extra.TEACHER_CLASS_ID", getIntent().getExtras().getInt("vellador.intent.extra.TEACHER_CLASS_ID"));
                bundle.putBoolean("vellador.intent.extra.DATE", true);

                fragment.setArguments(bundle);

                frTransaction = fm.beginTransaction();
                frTransaction.replace(R.id.contentFrame, fragment, NewHomeworkFragment.TAG);

            } else if (fragTag.equalsIgnoreCase(NewNoticeFragmentCoordinator.TAG)) {

                // Builds the same arguments as the NewNoticeFragment branch; apart from the
                // fragment class and its tag, only the fallback title differs.
                fragment = fm.findFragmentByTag(fragTag);
                bundle = new Bundle();
                if (fragment == null) {
                    fragment = new NewNoticeFragmentCoordinator();
                }

                if (getIntent().getExtras().containsKey("vellador.intent.extra.CLASS_NAME"))
                    getSupportActionBar().setTitle("Notice - " + getIntent().getExtras().getString("vellador.intent.extra.CLASS_NAME"));
                else
                    getSupportActionBar().setTitle(AppUtils.translate("Notice"));

                bundle.putInt("vellador.intent.extra.CLASS_ID", getIntent().getExtras().getInt("vellador.intent.extra.CLASS_ID"));
                bundle.putInt("vellador.intent.extra.TEACHER_CLASS_ID", getIntent().getExtras().getInt("vellador.intent.extra.TEACHER_CLASS_ID"));
                bundle.putBoolean("vellador.intent.extra.DATE", true);
                if (getIntent().getExtras().containsKey("vellador.intent.extra.is_admin")) {
                    bundle.putBoolean("vellador.intent.extra.is_admin", getIntent().getExtras().getBoolean("vellador.intent.extra.is_admin"));
                }

                if (getIntent().getExtras().containsKey("vellador.intent.extra.TEACHER_ID")) {
                    bundle.putString("vellador.intent.extra.TEACHER_ID", getIntent().getExtras().getString("vellador.intent.extra.TEACHER_ID"));
                }

                fragment.setArguments(bundle);

                frTransaction = fm.beginTransaction();
                frTransaction.replace(R.id.contentFrame, fragment, NewNoticeFragmentCoordinator.TAG);
                frTransaction.setTransition(FragmentTransaction.TRANSIT_NONE);
                frTransaction.commit();

                return;

            } else if (fragTag.equalsIgnoreCase(PreviousWarningCardFragment.TAG)) {

                if (getIntent().getExtras() != null) {
                    if (getIntent().getExtras().containsKey("vellador.intent.extra.card_type")) {
                        // A card_type of "W" in either case gives the warning title and any other
                        // value the appreciation title; with no card_type the title is not
                        // changed.
                        if (getIntent().getExtras().getString("vellador.intent.extra.card_type").equalsIgnoreCase("W")) {
                            getSupportActionBar().setTitle("Warning Cards");
                        } else {
                            getSupportActionBar().setTitle("Appreciation Cards");
                        }
                    }
                }

                fragment = fm.findFragmentByTag(fragTag);

                if (fragment == null) {
                    fragment = new PreviousWarningCardFragment();
                }

                fragment.setArguments(getIntent().getExtras());

                frTransaction = fm.beginTransaction();
                frTransaction.replace(R.id.contentFrame, fragment, PreviousWarningCardFragment.TAG);

            } else if (fragTag.equalsIgnoreCase(StudentAttendanceCalendarFargment.TAG)) {

                // Here the name extra, when present, is the entire title rather than a suffix
                // after a fixed word.
                if (getIntent().getExtras().containsKey("vellador.intent.extra.name"))
                    getSupportActionBar().setTitle(getIntent().getExtras().getString("vellador.intent.extra.name"));
                else
                    getSupportActionBar().setTitle("Student Attendance");

                fragment = fm.findFragmentByTag(fragTag);
                if (fragment == null) {
                    fragment = new StudentAttendanceCalendarFargment();
                }

                fragment.setArguments(getIntent().getExtras());

                frTransaction = fm.beginTransaction();
                frTransaction.replace(R.id.contentFrame, fragment, StudentAttendanceCalendarFargment.TAG);

            } else if (fragTag.equalsIgnoreCase(NewWarningCardFragment.TAG)) {

                // The title is fixed regardless of any card_type extra, unlike the previous-cards
                // branch.
                getSupportActionBar().setTitle("Warning Cards");

                fragment = fm.findFragmentByTag(fragTag);
                if (fragment == null) {
                    fragment = new NewWarningCardFragment();
                }

                fragment.setArguments(getIntent().getExtras());

                frTransaction = fm.beginTransaction();
                frTransaction.replace(R.id.contentFrame, fragment, NewWarningCardFragment.TAG);

            } else if (fragTag.equalsIgnoreCase(StudentListFragment.TAG)) {

                getSupportActionBar().setTitle("Student List");

                fragment = fm.findFragmentByTag(fragTag);
                if (fragment == null) {
                    fragment = new StudentListFragment();
                }

                fragment.setArguments(getIntent().getExtras());

                frTransaction = fm.beginTransaction();
                frTransaction.replace(R.id.contentFrame, fragment, StudentListFragment.TAG);

            } else if (fragTag.equalsIgnoreCase("HomeworkNoticeFragment")) {

                fragment = fm.findFragmentByTag(fragTag);
                if (fragment == null) {
                    fragment = new HomeworkNoticeFragment();
                }

                fragment.setArguments(getIntent().getExtras());

                frTransaction = fm.beginTransaction();
                frTransaction.replace(R.id.contentFrame, fragment, "HomeworkNoticeFragment");

            } else {
                // An unrecognised tag returns before any transaction is begun, so nothing is
                // placed in contentFrame.
                return;
            }

            // Shared commit for the branches that did not commit and return themselves;
            // TRANSIT_NONE swaps the fragment in without an animation.
            frTransaction.setTransition(FragmentTransaction.TRANSIT_NONE);
            frTransaction.commit();
        }


    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow goes through onBackPressed, so it behaves like the system back
        // press, fragment interception included; other items go to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }


}
