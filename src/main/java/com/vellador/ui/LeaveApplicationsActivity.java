package com.vellador.ui;

import androidx.appcompat.app.AppCompatActivity;

/**
 * A screen of the wider app that this part only starts; its content is not part of this code.
 */
public class LeaveApplicationsActivity extends AppCompatActivity {
}
