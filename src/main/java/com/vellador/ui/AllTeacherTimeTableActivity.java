/*
 * Sets up the toolbar and places AllTeacherTimeTableFragment in R.id.container. The launching
 * Intent's extras become the fragment's arguments, so both read the same class id and name.
 * selectedClassId is static, so all instances share one value that outlives this screen, and
 * onCreate sets it again from the extra each time the screen is created.
 */
package com.vellador.ui;

import android.os.Bundle;
import android.view.MenuItem;

import com.vellador.Fragment.AllTeacherTimeTableFragment;
import com.vellador.R;
import com.vellador.utils.AppUtils;

import core.base.ui.BaseActivity;

/**
 * Hosts AllTeacherTimeTableFragment, handing it this screen's extras as its arguments. When the
 * user picks another class, the fragment puts the class name in the toolbar title and its id in
 * selectedClassId.
 */
public class AllTeacherTimeTableActivity extends BaseActivity {

    /**
     * Static, so it is one value for the whole process. It is 0 when the Intent has no extras or
     * no class id extra.
     */
    public static int selectedClassId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_all_teacher_timetable_host;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This is null when the screen is started without extras, and every later use checks for
        // that.
        Bundle extras = getIntent().getExtras();
        // The class shown first is the one passed in; the fragment updates it on every class change.
        selectedClassId = extras != null ? extras.getInt("vellador.intent.extra.CLASS_ID") : 0;

        if (isToolbarEnabled()) {
            setSupportActionBar(getToolbar());
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(AppUtils.getDrawable(this, R.drawable.ic_up));
            // The class name extra becomes the title when present; otherwise the title is the
            // translated "Timetable" text.
            if (extras != null && extras.containsKey("vellador.intent.extra.CLASS_NAME"))
                getSupportActionBar().setTitle(extras.getString("vellador.intent.extra.CLASS_NAME"));
            else
                getSupportActionBar().setTitle(AppUtils.translate("Timetable"));
        }

        // On recreation the fragment manager restores the fragment with its arguments.
        if (savedInstanceState == null) {
            AllTeacherTimeTableFragment fragment = new AllTeacherTimeTableFragment();
            // The same Bundle, which may be null, becomes the fragment's arguments, so the
            // fragment sees exactly the keys this screen received.
            fragment.setArguments(extras);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, fragment, AllTeacherTimeTableFragment.TAG)
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up closes the screen like the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        // Any other menu item is left to the base class.
        return super.onOptionsItemSelected(item);
    }
}
