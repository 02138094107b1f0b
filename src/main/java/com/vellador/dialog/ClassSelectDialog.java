/*
 * Single-choice picker over a list of ClassInfo supplied by the caller. onCreateDialog builds a
 * name array parallel to that list and checks the row whose id equals selectedClassId. It then
 * wires two exits to the listener. Tapping a row closes the dialog and reports that row's id and
 * name. Clear reports the id given at construction. The list is read again at tap time, so it has
 * to keep its order while the dialog is open.
 */
package com.vellador.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.vellador.model.ClassInfo;

import java.util.ArrayList;

/**
 * Lists the classes by name with the current one checked. A tap hands back the class id and
 * name; "Clear" hands back the id of the class that was selected.
 */
public class ClassSelectDialog extends DialogFragment {

    /**
     * Used as the builder's context, taken from the constructor rather than from the fragment.
     */
    private final FragmentActivity activity;
    private final ArrayList<ClassInfo> classes;
    private final int selectedClassId;
    /** Which screen opened the picker (for example "TimeTable"). */
    private final String callFrom;
    private final OnClassSelectedListener listener;

    public ClassSelectDialog(FragmentActivity activity, ArrayList<ClassInfo> classes, int selectedClassId, String callFrom, OnClassSelectedListener listener) {
        this.activity = activity;
        this.classes = classes;
        this.selectedClassId = selectedClassId;
        this.callFrom = callFrom;
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // names[i] mirrors classes.get(i), so a tapped position indexes both arrays.
        String[] names = new String[classes.size()];
        // Stays -1, which checks no row, when no class has selectedClassId (for example id 0
        // against classes 5 and 7). On duplicate ids the last match wins.
        int checked = -1;
        for (int i = 0; i < classes.size(); i++) {
            names[i] = classes.get(i).getClassName();
            if (classes.get(i).getClassId() == selectedClassId) {
                checked = i;
            }
        }
        return new AlertDialog.Builder(activity)
                .setTitle("Select Class")
                .setSingleChoiceItems(names, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Single-choice rows do not close an AlertDialog by themselves, hence the
                        // explicit dismiss before the callback.
                        dismiss();
                        ClassInfo classInfo = classes.get(which);
                        listener.onClassSelected(classInfo.getClassId(), classInfo.getClassName());
                    }
                })
                .setNeutralButton("Clear", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The neutral button closes the dialog on its own. The id sent is
                        // selectedClassId, which need not match any listed class.
                        listener.onClassCleared(selectedClassId);
                    }
                })
                .create();
    }

    /**
     * onClassSelected gets the tapped class. onClassCleared gets the id that was current when the
     * picker opened.
     */
    public interface OnClassSelectedListener {
        void onClassSelected(int id, String className);

        void onClassCleared(int id);
    }
}
