/*
 * Rows come from items, which only grows through addItems() until clearItems() empties it. Each
 * bind reads one TimetableEntry2 and wires every tap back to the single listener. Plain taps pass
 * the adapter position as action, while overflow choices pass the menu item's id as action
 * together with the btn_dot view. The listener must therefore use the view to tell a position from
 * an option number.
 */
package com.vellador.adapter;

import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.vellador.R;
import com.vellador.model.TimetableEntry2;
import com.vellador.utils.AppUtils;

import java.util.ArrayList;

/**
 * Rows of a class timetable as the admin sees it: the period's timing, teacher, class and subject,
 * the class options icon (img_category) and the homework and syllabus buttons. Taps on those views,
 * and on the rest of the row, are reported with the tapped view. The overflow button (btn_dot)
 * opens a menu whose chosen option number is reported as action.
 */
public class AdminTecherTimeTableAdapter extends RecyclerView.Adapter<AdminTecherTimeTableAdapter.ViewHolder> {

    public interface OnItemActionListener {
        /**
         * action is either the row's adapter position (-1 if the row was removed before the tap)
         * or an overflow option number, depending on which view is passed.
         */
        void onItemAction(View view, TimetableEntry2 entry, int action);
    }

    /**
     * Overflow options: the number passed as action, and its label.
     */
    private static final int[][] OPTIONS = {
            {1, R.string.adapter_option_notice},
            {2, R.string.adapter_option_gallery},
            {3, R.string.adapter_option_diary},
            {4, R.string.adapter_option_attendance},
            {5, R.string.adapter_option_warning_card},
            {6, R.string.adapter_option_leave_application},
            {7, R.string.adapter_option_performance},
            {8, R.string.adapter_option_appreciation_card}
    };

    private final OnItemActionListener listener;
    private final ArrayList<TimetableEntry2> items = new ArrayList<>();

    public AdminTecherTimeTableAdapter(OnItemActionListener listener) {
        this.listener = listener;
    }

    /**
     * Appends the given periods; clearItems() empties the list.
     */
    public void addItems(ArrayList<TimetableEntry2> list) {
        // A null list adds nothing but still redraws. Adding the same list twice shows every
        // period twice.
        if (list != null)
            items.addAll(list);
        notifyDataSetChanged();
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Redraws all rows without changing the list, so changes made inside the held entries show up.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_admin_teacher_timetable, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final TimetableEntry2 entry = items.get(position);
        holder.txtTiming.setText(entry.getTiming());
        holder.txtTeacherName.setText(entry.getTeacherName());
        // Example: class 7A and subject Maths read as 7A - Maths.
        holder.txtClassSubject.setText(entry.getClassName() + " - " + entry.getSubjectName());

        // One listener object serves all four views of the row. It receives the tapped view, so it
        // must branch on that view's id.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position is read at tap time, not captured at bind.
                listener.onItemAction(v, entry, holder.getAdapterPosition());
            }
        };
        holder.itemView.setOnClickListener(clickListener);
        holder.imgCategory.setOnClickListener(clickListener);
        holder.btnHomework.setOnClickListener(clickListener);
        holder.btnSyllabus.setOnClickListener(clickListener);
        holder.btnDot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOptions(v, entry);
            }
        });
    }

    private void showOptions(final View anchor, final TimetableEntry2 entry) {
        AppUtils.showOptions(anchor, OPTIONS, new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The item id is forwarded unchanged as action; returning true marks the click as
                // handled.
                listener.onItemAction(anchor, entry, item.getItemId());
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtTiming;
        TextView txtTeacherName;
        TextView txtClassSubject;
        View imgCategory;
        View btnHomework;
        View btnSyllabus;
        View btnDot;

        public ViewHolder(View itemView) {
            super(itemView);
            txtTiming = itemView.findViewById(R.id.txtTiming);
            txtTeacherName = itemView.findViewById(R.id.txtTeacherName);
            txtClassSubject = itemView.findViewById(R.id.txtClassSubject);
            imgCategory = itemView.findViewById(R.id.img_category);
            btnHomework = itemView.findViewById(R.id.btn_homework);
            btnSyllabus = itemView.findViewById(R.id.btn_syllabus);
            btnDot = itemView.findViewById(R.id.btn_dot);
        }
    }
}
