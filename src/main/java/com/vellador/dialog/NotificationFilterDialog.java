/*
 * Single-choice filter dialog over three read states. onCreateDialog finds the row whose id
 * matches statusId and shows it checked. A tap closes the dialog and passes that row's status id,
 * not its position, to the listener.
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
 * Lets the user filter notifications by read status: All (-1), Unread (0) or Read (1). The
 * current status is shown checked; a tap hands the chosen id back and closes the dialog.
 */
public class NotificationFilterDialog extends DialogFragment {

    private static final String[] LABELS = {"All", "Unread", "Read"};
    /**
     * Parallel to LABELS: position 0 sends -1, position 1 sends 0 and position 2 sends 1.
     */
    private static final int[] STATUS_IDS = {-1, 0, 1};

    /**
     * The builder's context, kept from the constructor.
     */
    private final Context context;
    private final int statusId;
    private final OnFilterSelectedListener listener;

    public NotificationFilterDialog(Context context, int statusId, OnFilterSelectedListener listener) {
        this.context = context;
        this.statusId = statusId;
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A statusId outside -1..1, for example 5, leaves checked at -1 and no row checked.
        int checked = -1;
        for (int i = 0; i < STATUS_IDS.length; i++) {
            if (STATUS_IDS[i] == statusId) {
                checked = i;
            }
        }
        return new AlertDialog.Builder(context)
                .setTitle("Filter")
                .setSingleChoiceItems(LABELS, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Single-choice rows need this explicit dismiss; the dialog would
                        // otherwise stay open after the tap.
                        dismiss();
                        listener.onFilterSelected(STATUS_IDS[which]);
                    }
                })
                .create();
    }

    public interface OnFilterSelectedListener {
        void onFilterSelected(int selectedId);
    }
}
