/*
 * Single-choice subject picker that both reports the choice and records it on the Subject objects
 * themselves. onCreateDialog matches the int selected against each subject's id, as text, to pick
 * the checked row. A tap sets the selected flag to "1" on the tapped subject and "0" on every
 * other, closes the dialog, and then passes position and name to the listener. The list belongs to
 * the caller, so the caller sees the rewritten flags once the callback runs.
 */
package com.vellador.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.vellador.model.Subject;

import java.util.ArrayList;

/**
 * Lists the subjects by name with the selected one checked. selected is the id of the subject the
 * caller picked last; an id not in the list checks the first entry, "All". A tap marks that
 * subject selected and hands back its position and name.
 */
public class SubjectPickerDialog extends DialogFragment {

    private final FragmentActivity activity;
    private final ArrayList<Subject> subjects;
    private final int selected;
    private final SubjectSelectListener listener;

    public SubjectPickerDialog(FragmentActivity activity, ArrayList<Subject> subjects, int selected, SubjectSelectListener listener) {
        this.activity = activity;
        this.subjects = subjects;
        this.selected = selected;
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String[] names = new String[subjects.size()];
        // Starts at 0 rather than -1, so a non-empty list always has a checked row.
        int checked = 0;
        for (int i = 0; i < subjects.size(); i++) {
            names[i] = subjects.get(i).getSubjectName();
            // The comparison is on text: 12 becomes "12" and matches a subject whose id equals
            // "12". On duplicates the last match wins.
            if (String.valueOf(selected).equals(subjects.get(i).getSubjectId())) {
                checked = i;
            }
        }
        return new AlertDialog.Builder(activity)
                .setTitle("Select Subject")
                .setSingleChoiceItems(names, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Every row is reset before the callback, so exactly one subject carries
                        // "1" when the listener runs.
                        for (int i = 0; i < subjects.size(); i++) {
                            subjects.get(i).setSelected(i == which ? "1" : "0");
                        }
                        dismiss();
                        // position indexes the caller's list directly, because names mirrors it.
                        listener.onSubjectSelected(which, subjects.get(which).getSubjectName());
                    }
                })
                .create();
    }

    public interface SubjectSelectListener {
        void onSubjectSelected(int position, String text);
    }
}
