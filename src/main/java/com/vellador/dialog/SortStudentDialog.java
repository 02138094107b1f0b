/*
 * Two-row single-choice dialog. It turns the caller's numeric sort mode into a checked row and
 * reports the choice as a key string. The listener receives "RollNo" or "Name", never the 1 or 2
 * it was given, so the caller maps between the two forms.
 */
package com.vellador.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * Lets the user sort the student list by roll number or by name. The current order (1 roll
 * number, 2 name) is shown checked; a tap hands back "RollNo" or "Name" and closes the dialog.
 */
public class SortStudentDialog extends DialogFragment {

    private static final String[] LABELS = {"Roll Number", "Name"};
    /**
     * Parallel to LABELS; the key sent for row which is taken from here.
     */
    private static final String[] SORT_BY = {"RollNo", "Name"};

    private final int sortMode;
    private final OnSortListener listener;

    /**
     * sortMode is expected to be 1 or 2. A value of 0 gives index -1, which checks nothing.
     */
    public SortStudentDialog(int sortMode, OnSortListener listener) {
        this.sortMode = sortMode;
        this.listener = listener;
    }

    /**
     * The builder takes its context from requireActivity, which throws unless the fragment is
     * attached; that holds while onCreateDialog runs.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // sortMode 1 is the first row and 2 the second.
        return new AlertDialog.Builder(requireActivity())
                .setTitle("Sort By")
                .setSingleChoiceItems(LABELS, sortMode - 1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Single-choice rows do not close the dialog themselves, so it is
                        // dismissed before the key is handed back.
                        dismiss();
                        listener.onSort(SORT_BY[which]);
                    }
                })
                .create();
    }

    public interface OnSortListener {
        void onSort(String sortBy);
    }
}
