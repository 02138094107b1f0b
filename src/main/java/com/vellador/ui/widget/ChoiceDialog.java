/*
 * Builds an AlertDialog whose list rows come from OptionAdapter, one row per OptionItem, plus an
 * OK button. The adapter is passed a null click listener, so taps on rows are not handled. The
 * context and list come in through the constructor and are kept in fields, not in the fragment's
 * arguments.
 */
package com.vellador.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.vellador.R;
import com.vellador.model.OptionItem;

import java.util.ArrayList;

/**
 * A legend: lists each option's icon and title, with the option's colour behind the icon when it
 * has one. It offers nothing to pick; OK closes it.
 */
public class ChoiceDialog extends DialogFragment {

    private final Context context;
    private final ArrayList<OptionItem> items;

    /**
     * Stores the caller's list reference, so the adapter works on that same list.
     */
    public ChoiceDialog(Context context, ArrayList<OptionItem> items) {
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A new dialog and adapter are built on every onCreateDialog call, using the stored
        // context rather than the fragment's own.
        return new AlertDialog.Builder(context)
                .setAdapter(new OptionAdapter(context, items), null)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }

    private static class OptionAdapter extends ArrayAdapter<OptionItem> {

        OptionAdapter(Context context, ArrayList<OptionItem> items) {
            // The layout given to the superclass is the same one getView inflates. getView never
            // calls super, so the default text binding is not used.
            super(context, R.layout.dialog_choice_item, items);
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            View view = convertView;
            // Reuses convertView when the list recycles a row; otherwise it inflates a new row
            // without attaching it, because the list attaches it.
            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_choice_item, parent, false);
            }
            OptionItem item = getItem(position);
            ImageView imgIcon = view.findViewById(R.id.img_icon);
            TextView txtTitle = view.findViewById(R.id.txt_title);
            imgIcon.setImageResource(item.getIconRes());
            // A null or empty colour clears the background. Any other text must be a form
            // Color.parseColor accepts, such as "#FF0000", or that call throws
            // IllegalArgumentException.
            if (!TextUtils.isEmpty(item.getColorHex())) {
                imgIcon.setBackgroundColor(Color.parseColor(item.getColorHex()));
            } else {
                // Needed because a recycled row may still carry the colour of an earlier item.
                imgIcon.setBackgroundColor(Color.TRANSPARENT);
            }
            txtTitle.setText(item.getTitle());
            return view;
        }
    }
}
