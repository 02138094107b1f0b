/*
 * Backs a teacher's timetable list, one row per TimetableEntry, showing the period time and the
 * class-and-subject line. Each bind wires one shared listener to the row, the attendance,
 * homework, notice and syllabus buttons and the menu icon, passing the tapped view and the row's
 * adapter position. The img_dot icon instead opens a popup built from OPTIONS through AppUtils,
 * and the chosen item's id is passed in the position slot, with the icon as the view. setItems
 * appends periods and clear empties the list, each refreshing every row.
 */
package com.vellador.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.vellador.R;
import com.vellador.model.TimetableEntry;
import com.vellador.utils.AppUtils;

import java.util.ArrayList;

/**
 * Rows of a teacher's timetable: the period's time, class and subject, and the attendance,
 * homework, notice and syllabus buttons plus the menu icon (img_menu). Taps on those views, and on
 * the rest of the row, are reported with the tapped view and the row position. The overflow icon
 * (img_dot) opens a menu whose chosen option number is reported as position.
 */
public class TimetableAdapter extends RecyclerView.Adapter<TimetableAdapter.ViewHolder> {

    public interface OnTimetableActionListener {
        /**
         * position is the row position for the shared listener and an option number (1, 2, 3, 5, 6
         * or 7) for menu choices. The receiver tells the two cases apart by the view passed.
         */
        void onAction(View view, TimetableEntry entry, int position);
    }

    /**
     * Overflow options: the number passed as position, and its label.
     */
    private static final int[][] OPTIONS = {
            {1, R.string.adapter_option_syllabus},
            {2, R.string.adapter_option_notice_board},
            {3, R.string.adapter_option_diary},
            {5, R.string.adapter_option_behaviour_card},
            {6, R.string.adapter_option_performance},
            {7, R.string.adapter_option_appreciation_card}
    };

    /**
     * Called without a null check from every tappable view, so it must be non-null.
     */
    private final OnTimetableActionListener listener;
    private final ArrayList<TimetableEntry> items = new ArrayList<>();

    public TimetableAdapter(OnTimetableActionListener listener) {
        this.listener = listener;
    }

    /**
     * Appends the given periods; clear() empties the list.
     */
    public void setItems(ArrayList<TimetableEntry> list) {
        // A null list adds nothing but still refreshes; periods are appended, so loading another
        // day's timetable needs clear first.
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
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_timetable, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final TimetableEntry entry = items.get(position);
        holder.txtTime.setText(timeText(entry));
        // Always joined with " - ", even when one side is empty; unlike timeText there is no
        // fallback here.
        holder.txtClassSubject.setText(entry.getClassName() + " - " + entry.getSubjectName());

        // Built once per bind and shared by six views. It captures this row's entry, and the
        // position is read when tapped, possibly -1 if the list just changed.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAction(v, entry, holder.getAdapterPosition());
            }
        };
        holder.itemView.setOnClickListener(clickListener);
        holder.btnAttendance.setOnClickListener(clickListener);
        holder.btnHomework.setOnClickListener(clickListener);
        holder.btnNotice.setOnClickListener(clickListener);
        holder.btnSyllabus.setOnClickListener(clickListener);
        // img_menu goes to the shared listener with the row position, while img_dot opens the
        // overflow menu; the two icons are handled differently.
        holder.imgMenu.setOnClickListener(clickListener);
        holder.imgDot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOptions(v, entry);
            }
        });
    }

    private void showOptions(final View anchor, final TimetableEntry entry) {
        AppUtils.showOptions(anchor, OPTIONS, new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The menu item's id from OPTIONS replaces the row position. Because the ids skip
                // 4, they cannot be used as indexes into OPTIONS.
                listener.onAction(anchor, entry, item.getItemId());
                return true;
            }
        });
    }

    /**
     * "StartTime - EndTime", or whichever of the two is present.
     */
    private static String timeText(TimetableEntry entry) {
        // Null start or end times become empty, so neither prints as "null".
        String start = entry.getStartTime() != null ? entry.getStartTime() : "";
        String end = entry.getEndTime() != null ? entry.getEndTime() : "";
        // With one side missing the other is returned alone, and with both missing the result is
        // empty. For example, start "09:00" with no end gives "09:00", and with end "09:45" gives
        // "09:00 - 09:45".
        if (TextUtils.isEmpty(start) || TextUtils.isEmpty(end))
            return start + end;
        return start + " - " + end;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtTime;
        TextView txtClassSubject;
        View btnAttendance;
        View btnHomework;
        View btnNotice;
        View btnSyllabus;
        View imgDot;
        View imgMenu;

        public ViewHolder(View itemView) {
            super(itemView);
            txtTime = itemView.findViewById(R.id.txtPeriodTime);
            txtClassSubject = itemView.findViewById(R.id.txtClassSubject);
            btnAttendance = itemView.findViewById(R.id.btn_attendance);
            btnHomework = itemView.findViewById(R.id.btn_homework);
            btnNotice = itemView.findViewById(R.id.btn_notice);
            btnSyllabus = itemView.findViewById(R.id.btn_syllabus);
            imgDot = itemView.findViewById(R.id.img_dot);
            imgMenu = itemView.findViewById(R.id.img_menu);
        }
    }
}
