/*
 * Backs the performance screen's subject list, showing each Subject's name in a row and reporting
 * a tap with the subject and its position at tap time. Unlike the paged adapters beside it,
 * setItems replaces the whole list, so there is no clear method and a null list empties the rows.
 */
package com.vellador.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vellador.R;
import com.vellador.model.Subject;

import java.util.ArrayList;

/**
 * Rows of the subject list of the performance screen: the subject name. A tap on a row is
 * reported to the listener.
 */
public class SyllabusCoveredAdapter extends RecyclerView.Adapter<SyllabusCoveredAdapter.ViewHolder> {

    public interface ItemClickListener {
        /**
         * position is looked up from the holder when tapped and can be RecyclerView.NO_POSITION
         * (-1) while a refresh is pending.
         */
        void onItemClick(View view, Subject subject, int position);
    }

    private final ItemClickListener listener;
    private final ArrayList<Subject> items = new ArrayList<>();

    public SyllabusCoveredAdapter(ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the rows with the given subjects.
     */
    public void setItems(ArrayList<Subject> list) {
        // Clearing first makes setItems a full replacement. Passing the same subjects twice shows
        // them once, and passing null leaves no rows.
        items.clear();
        if (list != null)
            items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_syllabus_covered, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final Subject subject = items.get(position);
        holder.txtSubjectName.setText(subject.getSubjectName());
        // The listener is reattached on every bind and captures this row's subject, so a recycled
        // holder reports the subject it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(v, subject, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtSubjectName;

        public ViewHolder(View itemView) {
            super(itemView);
            txtSubjectName = itemView.findViewById(R.id.txtSubjectName);
        }
    }
}
