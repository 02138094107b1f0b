/*
 * The adapter keeps its own copy of the days. setItems() refills it and scrolls the passed
 * RecyclerView to the first selected day, while onCreateViewHolder() sizes each row from that same
 * RecyclerView's width. Binding colors a day by its isSelected() flag and hands the captured
 * WeekDay and its current position to the listener.
 */
package com.vellador.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.vellador.R;
import com.vellador.model.WeekDay;

import java.util.ArrayList;
import java.util.List;

/**
 * The horizontal seven-day strip of the timetable screens. Each item shows the day name over the
 * day of the month; the day the strip was built around is highlighted. The strip's RecyclerView
 * gives each item a seventh of its width. A tap on a day is reported with the item view.
 */
public class AdapterHorizontalList extends RecyclerView.Adapter<AdapterHorizontalList.ViewHolder> {

    /**
     * position is the holder's adapter position at tap time; RecyclerView gives -1 if the item is
     * no longer in the adapter.
     */
    public interface OnDateItemClickListener {
        void onDateItemClick(View view, WeekDay item, int position);
    }

    private final Context context;
    private final RecyclerView recyclerView;
    private final OnDateItemClickListener listener;
    /**
     * Filled by copying, so later changes to the caller's list don't reach the strip.
     */
    private final ArrayList<WeekDay> items = new ArrayList<>();

    public AdapterHorizontalList(Context context, RecyclerView recyclerView, OnDateItemClickListener listener) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.listener = listener;
    }

    /**
     * Replaces the days of the strip and scrolls to the highlighted one.
     */
    public void setItems(List<WeekDay> list) {
        items.clear();
        if (list != null)
            items.addAll(list);
        // The adapter is notified before scrolling so the scroll targets the new positions. A null
        // or empty list just clears the strip, and with no selected day no scroll happens.
        notifyDataSetChanged();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isSelected()) {
                recyclerView.scrollToPosition(i);
                break;
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_week_day, parent, false);
        // Width is 0 before the strip is laid out, and then the row keeps its layout's own width.
        // Example: a 1080-pixel strip gives 1080 / 7 = 154 pixels per day, leaving 2 pixels
        // unused.
        int width = recyclerView.getWidth();
        if (width > 0) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.width = width / 7;
            view.setLayoutParams(params);
        }
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final WeekDay item = items.get(position);
        // Example: dayName Mon and dateNumber 12 show as two lines, Mon above 12.
        holder.txtDate.setText(item.dayName + "\n" + item.dateNumber);
        if (item.isSelected()) {
            holder.txtDate.setTextColor(ContextCompat.getColor(context, android.R.color.white));
            holder.txtDate.setBackgroundColor(ContextCompat.getColor(context, R.color.theme_primary));
        } else {
            holder.txtDate.setTextColor(ContextCompat.getColor(context, R.color.adapter_text_primary));
            holder.txtDate.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDateItemClick(v, item, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtDate;

        public ViewHolder(View itemView) {
            super(itemView);
            txtDate = itemView.findViewById(R.id.txtDate);
        }
    }
}
