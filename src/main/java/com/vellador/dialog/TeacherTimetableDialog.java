/*
 * Item list of period actions for a teacher's timetable, titled with the teacher name that was
 * passed in. A tap maps the row position through OPTION_IDS and passes the number to the listener.
 * Item taps close the dialog without an explicit dismiss.
 */
package com.vellador.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * Options for one period of a teacher's timetable, titled with the teacher's name. A tap hands
 * the option's number back to the timetable screen, which opens the matching screen.
 */
public class TeacherTimetableDialog extends DialogFragment {

    /**
     * Parallel to OPTION_IDS; the two arrays must keep the same length and order.
     */
    private static final String[] LABELS = {"Attendance", "Homework", "Notice", "Syllabus", "Diary",
            "Warning Cards", "Appreciation Cards", "Performance", "Report"};
    /**
     * Ids skip 9, so "Performance" at position 7 sends 8 and "Report" at position 8 sends 10. The
     * same label can carry a different number in ClassTimetableDialog: "Attendance" is 1 here and
     * 6 there.
     */
    private static final int[] OPTION_IDS = {1, 2, 3, 4, 5, 6, 7, 8, 10};

    private final Context context;
    private final String teacherName;
    private final OptionListener listener;

    public TeacherTimetableDialog(Context context, String teacherName, OptionListener listener) {
        this.context = context;
        this.teacherName = teacherName;
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(context)
                .setTitle(teacherName)
                .setItems(LABELS, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the row position; the listener receives the mapped id as
                        // callType.
                        listener.onOptionSelected(OPTION_IDS[which]);
                    }
                })
                .create();
    }

    public interface OptionListener {
        void onOptionSelected(int callType);
    }
}
