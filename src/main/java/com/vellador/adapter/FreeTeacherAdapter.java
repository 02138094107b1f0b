/*
 * Backs a RecyclerView of free teachers. Callers fill the adapter's own list through setItems,
 * which appends, and empty it through clear. Each bound row shows one teacher and forwards a tap
 * on the whole row to the listener given at construction. Both mutators notify the whole data set,
 * so every visible row is rebound.
 */
package com.vellador.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vellador.R;
import com.vellador.model.FreeTeacher;

import java.util.ArrayList;

/**
 * Rows of the free teachers list: the teacher's name and free timing. A tap on a row is reported
 * to the listener.
 */
public class FreeTeacherAdapter extends RecyclerView.Adapter<FreeTeacherAdapter.ViewHolder> {

    /**
     * Receives the tapped row view and the teacher bound to that row; no position is passed.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, FreeTeacher freeTeacher);
    }

    private final OnItemClickListener listener;
    /**
     * Owned by the adapter and never replaced; callers' lists are copied into it element by
     * element, so later changes to a caller's list are not seen.
     */
    private final ArrayList<FreeTeacher> items = new ArrayList<>();

    public FreeTeacherAdapter(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Appends the given teachers; clear() empties the list.
     */
    public void setItems(ArrayList<FreeTeacher> list) {
        // A null list adds nothing but still triggers a refresh. Calling setItems twice with the
        // same page shows those teachers twice, so a reload needs clear first.
        if (list != null)
            items.addAll(list);
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_free_teacher, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final FreeTeacher freeTeacher = items.get(position);
        holder.txtTeacherName.setText(freeTeacher.getTeacherName());
        holder.txtTiming.setText(freeTeacher.getTiming());
        // The click listener captures this row's teacher, and binding replaces any listener a
        // recycled holder had. A tap therefore reports the teacher last bound to that holder.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // listener is called without a null check, so the adapter must be built with a
                // non-null listener before any row can be tapped.
                listener.onItemClick(v, freeTeacher);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtTeacherName;
        TextView txtTiming;

        public ViewHolder(View itemView) {
            super(itemView);
            txtTeacherName = itemView.findViewById(R.id.txtTeacherName);
            txtTiming = itemView.findViewById(R.id.txtTiming);
        }
    }
}
