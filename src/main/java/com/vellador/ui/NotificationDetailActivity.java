/*
 * Acts as a pass-through screen for opened notifications: it reads the notification type from its
 * launch extras and starts the screen for that type. The type is matched without regard to case;
 * Notice and Work both open the same view screen, which tells them apart by the NOTICE_TYPE extra
 * passed on. The notification's id, type, class, section and student ids are copied into the new
 * intent, and this activity always finishes itself, whether or not a screen was started.
 */
package com.vellador.ui;

import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;

import com.vellador.Fragment.PreviousWarningCardFragment;
import com.vellador.R;
import com.vellador.utils.AppUtils;

import core.base.ui.BaseActivity;

public class NotificationDetailActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.content_web_view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // The type key must be present and non-null; without it no screen is started and the
        // activity just closes below.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey(AppUtils.KEY_NOTIFICATION_TYPE) && getIntent().getStringExtra(AppUtils.KEY_NOTIFICATION_TYPE) != null) {
            Intent intent = null;

            if (getIntent().getStringExtra(AppUtils.KEY_NOTIFICATION_TYPE).equalsIgnoreCase("Notice")) {
                intent = new Intent(NotificationDetailActivity.this, NotificationViewActivity.class);
            } else if (getIntent().getStringExtra(AppUtils.KEY_NOTIFICATION_TYPE).equalsIgnoreCase("Work")) {
                intent = new Intent(NotificationDetailActivity.this, NotificationViewActivity.class);
            } else if (getIntent().getStringExtra(AppUtils.KEY_NOTIFICATION_TYPE).equalsIgnoreCase("WCardApproval")) {
                intent = new Intent(NotificationDetailActivity.this, AdminWaningCardActivity.class);
            } else if (getIntent().getStringExtra(AppUtils.KEY_NOTIFICATION_TYPE).equalsIgnoreCase("WCardParent")) {
                // The warning-card case sets the fragment tag and call source here, and the shared
                // extras are added to them further down.
                intent = new Intent(NotificationDetailActivity.this, FragmentHolderActivity.class);
                intent.putExtra("vellador.intent.extra.frag_tag", PreviousWarningCardFragment.TAG);
                intent.putExtra("vellador.intent.extra.CALL_FROM", "Dashboard");
            } else if (getIntent().getStringExtra(AppUtils.KEY_NOTIFICATION_TYPE).equalsIgnoreCase("ParentNoteComment")) {
                intent = new Intent(NotificationDetailActivity.this, AdminNoteDetailActivity.class);
            } else if(getIntent().getStringExtra(AppUtils.KEY_NOTIFICATION_TYPE).equalsIgnoreCase("Outpass")){
                intent = new Intent(NotificationDetailActivity.this, OutpassActivity.class);


            }

            // These extras are copied for every type; a key absent from the launch intent is
            // stored as null.
            Bundle bundle1 = new Bundle();
            bundle1.putString("extra_activity_from", "Notification");
            bundle1.putString("vellador.intent.extra.ID", getIntent().getStringExtra(AppUtils.KEY_NOTIFICATION_ID));
            bundle1.putString("vellador.intent.extra.NOTICE_TYPE", getIntent().getStringExtra(AppUtils.KEY_NOTIFICATION_TYPE));
            bundle1.putString("vellador.intent.extra.CLASS_ID", getIntent().getStringExtra(AppUtils.KEY_CLASS_ID));
            bundle1.putString(AppUtils.KEY_SECTION_ID, getIntent().getStringExtra(AppUtils.KEY_SECTION_ID));
            bundle1.putString("vellador.intent.extra.STUDENT_ID", getIntent().getStringExtra(AppUtils.KEY_STUDENT_ID));

            // A type not matched above leaves intent null, so nothing is started.
            if (intent != null) {
                intent.putExtras(bundle1);
                startActivity(intent);
            }
        }
        // Finishing in every case keeps this screen off the back stack, so pressing back from the
        // started screen does not return to an empty page.
        finish();
    }
}
