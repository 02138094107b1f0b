/*
 * Students accumulate in items through addItems() until clearItems() empties the list. Each bind
 * fills one row from its Student and sends every tap to the single listener. Plain taps carry the
 * adapter position and overflow choices carry the menu item's id, both in the same position
 * parameter. Only the passed view, btn_dot for the menu, tells them apart.
 */
package com.vellador.adapter;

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
 * Rows of a class's student list: photo, name, roll number, contact number with a call button,
 * and the attendance, homework and notice buttons. Taps on those views, and on the rest of the
 * row, are reported with the tapped view. The overflow button (btn_dot) opens a menu whose chosen
 * option number is reported as position.
 */
public class AllStudentAdapterNew extends RecyclerView.Adapter<AllStudentAdapterNew.ViewHolder> {

    public interface OnItemClickListener {
        /**
         * position is the adapter position for row and button taps (-1 if the row left the adapter
         * before the tap), and the option number 1 to 7 for overflow choices.
         */
        void onItemClick(View v, Student student, int position);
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
            {6, R.string.adapter_option_call},
            {7, R.string.adapter_option_outpass}
    };

    private final OnItemClickListener listener;
    private final ArrayList<Student> items = new ArrayList<>();

    public AllStudentAdapterNew(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Appends the given students; clearItems() empties the list.
     */
    public void addItems(ArrayList<Student> list) {
        // A null list adds nothing yet still redraws. Appending the same students again lists them
        // twice.
        if (list != null)
            items.addAll(list);
        notifyDataSetChanged();
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_all_student, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final Student student = items.get(position);
        holder.txtName.setText(student.getName());
        holder.txtRollNo.setText(student.getRollNo());
        holder.txtContactNumber.setText(student.getContactNumber());

        // The stored photo value is turned into a full URL with the row's own context before
        // AppUtils loads it into the image.
        AppUtils.loadPhoto(holder.imgStudent, Comment.User.buildImageUrl(holder.itemView.getContext(), student.getPhoto()));

        // Shared by the row, the phone icon and the three buttons, so the listener must branch on
        // the tapped view's id to know what was asked.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at tap time rather than captured at bind.
                listener.onItemClick(v, student, holder.getAdapterPosition());
            }
        };
        holder.itemView.setOnClickListener(clickListener);
        holder.imgPhone.setOnClickListener(clickListener);
        holder.btnAttendance.setOnClickListener(clickListener);
        holder.btnHomework.setOnClickListener(clickListener);
        holder.btnNotice.setOnClickListener(clickListener);
        holder.btnDot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu is anchored on btn_dot, which is also the view later passed to the
                // listener.
                showOptions(v, student);
            }
        });
    }

    private void showOptions(final View anchor, final Student student) {
        AppUtils.showOptions(anchor, OPTIONS, new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The chosen item's id goes out as position; returning true consumes the click.
                listener.onItemClick(anchor, student, item.getItemId());
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgStudent;
        TextView txtName;
        TextView txtRollNo;
        TextView txtContactNumber;
        View imgPhone;
        View btnAttendance;
        View btnHomework;
        View btnNotice;
        View btnDot;

        /**
         * Views are looked up once per holder and reused on every rebind.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            imgStudent = itemView.findViewById(R.id.imgStudent);
            txtName = itemView.findViewById(R.id.txtStudentName);
            txtRollNo = itemView.findViewById(R.id.txtStudentRollNo);
            txtContactNumber = itemView.findViewById(R.id.txtStudentContact);
            imgPhone = itemView.findViewById(R.id.imgPhone);
            btnAttendance = itemView.findViewById(R.id.btn_attandance);
            btnHomework = itemView.findViewById(R.id.btn_homework);
            btnNotice = itemView.findViewById(R.id.btn_notice);
            btnDot = itemView.findViewById(R.id.btn_dot);
        }
    }
}
