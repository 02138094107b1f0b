/*
 * Plain item list of period actions for a class timetable. isClassTeacher changes only the title
 * text; the rows are the same either way. A tap maps the row position through OPTION_IDS and
 * passes that number to the listener. Item taps close an AlertDialog on their own, so no dismiss
 * is needed here.
 */
package com.vellador.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Options for one period of a class timetable. A tap hands the option's number back to the
 * timetable, which opens the matching screen. The title says when the teacher is the class
 * teacher.
 */
public class ClassTimetableDialog extends DialogFragment {

    /**
     * LABELS and OPTION_IDS are parallel arrays of equal length. A label added or removed needs
     * its id at the same index, or a tap past the shorter array throws.
     */
    private static final String[] LABELS = {"Syllabus", "Homework", "Notice", "Gallery", "Diary",
            "Attendance", "Warning Cards", "Appreciation Cards", "Leave Applications", "Performance",
            "Report"};
    /**
     * Ids are not positions: they run 1 to 10 and then jump to 12, so tapping "Report" at position
     * 10 sends 12.
     */
    private static final int[] OPTION_IDS = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 12};

    private final FragmentActivity activity;
    private final boolean isClassTeacher;
    private final OnOptionSelectedListener listener;

    public ClassTimetableDialog(FragmentActivity activity, boolean isClassTeacher, OnOptionSelectedListener listener) {
        this.activity = activity;
        this.isClassTeacher = isClassTeacher;
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(activity)
                .setTitle(isClassTeacher ? "Options (Class Teacher)" : "Options")
                .setItems(LABELS, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the row position and is used only as an index into OPTION_IDS.
                        listener.onOptionSelected(OPTION_IDS[which]);
                    }
                })
                .create();
    }

    public interface OnOptionSelectedListener {
        void onOptionSelected(int id);
    }
}
