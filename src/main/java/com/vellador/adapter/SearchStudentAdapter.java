/*
 * Backs the student search results, binding each Student to a row with a photo, name,
 * class-and-roll line and contact number. One click listener per bind is shared by the row, the
 * contact number and the homework, notice and attendance buttons. The receiver tells these apart
 * by the view it gets, and it gets the adapter position as position. The overflow button instead
 * opens a popup that AppUtils builds from OPTIONS, and the chosen menu item's id, 1 to 6, is
 * passed in the position slot with the overflow button as the view. That one callback therefore
 * carries two meanings.
 */
package com.vellador.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.vellador.R;
import com.vellador.model.Comment;
import com.vellador.model.Student;
import com.vellador.utils.AppUtils;

import java.util.ArrayList;

/**
 * Rows of the student search results: photo, name, class and roll number, contact number, and the
 * homework, notice and attendance buttons. Taps on those views, and on the rest of the row, are
 * reported with the tapped view. The overflow button (btn_dot) opens a menu whose chosen option
 * number is reported as position.
 */
public class SearchStudentAdapter extends RecyclerView.Adapter<SearchStudentAdapter.ViewHolder> {

    public interface OnItemClickListener {
        /**
         * position is either the row's adapter position or an option number from OPTIONS,
         * depending on which view is passed. The two ranges overlap, so the receiver must check
         * the view before using the number.
         */
        void onItemClick(View view, Student student, int position);
    }

    /**
     * Overflow options: the number passed as position, and its label.
     */
    private static final int[][] OPTIONS = {
            {1, R.string.adapter_option_performance},
            {2, R.string.adapter_option_gallery},
            {3, R.string.adapter_option_warning_cards},
            {4, R.string.adapter_option_leaves},
            {5, R.string.adapter_option_fees},
            {6, R.string.adapter_option_call}
    };

    /**
     * Called from row taps and from menu choices alike, without a null check, so it must be
     * non-null.
     */
    private final OnItemClickListener listener;
    private final ArrayList<Student> items = new ArrayList<>();

    public SearchStudentAdapter(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Appends the given students; clear() empties the list.
     */
    public void setItems(ArrayList<Student> list) {
        // A null list adds nothing but still refreshes; results are appended, so a new search
        // needs clear first or old students stay listed.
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
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_search_student, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final Student student = items.get(position);
        holder.txtName.setText(student.getName());
        holder.txtClassName.setText(classText(student));
        holder.txtContactNumber.setText(student.getContactNumber());

        // The photo is reloaded on every bind, so a recycled holder is pointed at the current
        // student's image URL rather than keeping the last one.
        AppUtils.loadPhoto(holder.imgStudent, Comment.User.buildImageUrl(holder.itemView.getContext(), student.getPhoto()));

        // Built once per bind and shared by five views. It captures this row's student, while the
        // position is looked up from the holder when tapped and can be -1 (NO_POSITION) if the
        // list has just changed.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(v, student, holder.getAdapterPosition());
            }
        };
        holder.itemView.setOnClickListener(clickListener);
        holder.txtContactNumber.setOnClickListener(clickListener);
        holder.btnHomework.setOnClickListener(clickListener);
        holder.btnNotice.setOnClickListener(clickListener);
        holder.btnAttendance.setOnClickListener(clickListener);
        // The overflow button gets its own listener, so its taps open the menu instead of reaching
        // the callback directly.
        holder.btnDot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOptions(v, student);
            }
        });
    }

    private void showOptions(final View anchor, final Student student) {
        AppUtils.showOptions(anchor, OPTIONS, new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The menu item's id takes the place of the row position, and the anchor passed is
                // the overflow button. The row's own position is not reported for menu choices.
                listener.onItemClick(anchor, student, item.getItemId());
                return true;
            }
        });
    }

    private static String classText(Student student) {
        // A null class becomes empty, so it never prints as "null".
        String className = student.getClassName() != null ? student.getClassName() : "";
        if (TextUtils.isEmpty(student.getRollNo()))
            return className;
        // Joins class and roll number as "Class - Roll", falling back to whichever is present. For
        // example, class "5A" with roll "12" gives "5A - 12", and a null class with roll "12"
        // gives "12".
        return TextUtils.isEmpty(className) ? student.getRollNo() : className + " - " + student.getRollNo();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgStudent;
        TextView txtName;
        TextView txtClassName;
        TextView txtContactNumber;
        View btnHomework;
        View btnNotice;
        View btnAttendance;
        View btnDot;

        public ViewHolder(View itemView) {
            super(itemView);
            imgStudent = itemView.findViewById(R.id.imgStudent);
            txtName = itemView.findViewById(R.id.txtStudentName);
            txtClassName = itemView.findViewById(R.id.txtStudentClass);
            txtContactNumber = itemView.findViewById(R.id.txt_contactNumber);
            btnHomework = itemView.findViewById(R.id.btn_homework);
            btnNotice = itemView.findViewById(R.id.btn_notice);
            btnAttendance = itemView.findViewById(R.id.btn_attandance);
            btnDot = itemView.findViewById(R.id.btn_dot);
        }
    }
}
