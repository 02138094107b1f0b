/*
 * Backs the work lists, turning each HomeworkItem into one row. Binding fills type, teacher and
 * the HTML description directly, and derives the date, the subject line and the approval label
 * through three static helpers. The approval label is always set but is visible only for a
 * previous work. setItems appends and clear empties, each refreshing the whole list, and a tap
 * reports the item with its position at tap time.
 */
package com.vellador.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.vellador.R;
import com.vellador.model.HomeworkItem;
import com.vellador.utils.DateUtils;

import java.util.ArrayList;

/**
 * Rows of the work lists: type and date, subject and class, teacher, and description; a previous
 * work also shows its approval state in the words of the lists' legend. A tap on a row is reported
 * to the listener. setItems appends a page; clear() empties the list.
 */
public class PreviousWorkAdapterNew extends RecyclerView.Adapter<PreviousWorkAdapterNew.ViewHolder> {

    public interface WorkClickListener {
        /**
         * position is read from the holder at tap time and can be RecyclerView.NO_POSITION (-1)
         * while the data is changing.
         */
        void onItemClick(View v, HomeworkItem item, int position);
    }

    private final WorkClickListener listener;
    private final ArrayList<HomeworkItem> items = new ArrayList<>();

    public PreviousWorkAdapterNew(WorkClickListener listener) {
        this.listener = listener;
    }

    public void setItems(ArrayList<HomeworkItem> list) {
        // A null page adds nothing but still refreshes; repeated calls append, so reloading needs
        // clear first.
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
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_previous_work, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final HomeworkItem item = items.get(position);
        holder.txtType.setText(item.getType());
        holder.txtDate.setText(displayDate(item));
        holder.txtSubject.setText(subjectText(item));
        holder.txtTeacher.setText(item.getTeacher());
        // A null description sets empty text so a recycled holder drops the previous work's body;
        // HTML blocks are separated by blank lines in legacy mode.
        holder.txtDescription.setText(item.getDescription() != null
                ? HtmlCompat.fromHtml(item.getDescription(), HtmlCompat.FROM_HTML_MODE_LEGACY) : "");
        // Visibility is set both ways because holders are recycled between previous and current
        // works; the status text is filled even when hidden.
        holder.txtStatus.setVisibility(item.isPreviousWork() ? View.VISIBLE : View.GONE);
        holder.txtStatus.setText(approvalText(item.getApprovalStatus()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(v, item, holder.getAdapterPosition());
            }
        });
    }

    /**
     * The "MM/dd/yyyy HH:mm:ss" date as the details screen shows it: with the time of day for
     * Test and Assignment, the date only for other types. The value as given when it does not
     * parse.
     */
    private static String displayDate(HomeworkItem item) {
        String date = item.getDate();
        if (TextUtils.isEmpty(date))
            return "";
        // The type is matched ignoring case, so "test" or "ASSIGNMENT" also get the time of day. A
        // null type takes the date-only branch, because equalsIgnoreCase on a literal returns
        // false for null.
        boolean withTime = "Test".equalsIgnoreCase(item.getType()) || "Assignment".equalsIgnoreCase(item.getType());
        try {
            // The input must carry a 24-hour time. With withTime an input time of 14:30:00 prints
            // as 02:30PM after the month, day and year, since hh is the 12-hour clock and a the
            // AM/PM marker; other types drop the time and add a comma after the day.
            String converted = DateUtils.convertDateFormat("MM/dd/yyyy HH:mm:ss", date,
                    withTime ? "MMM dd yyyy hh:mma" : "MMM dd, yyyy");
            // An empty or null conversion result is treated like a failure, as is any exception.
            if (!TextUtils.isEmpty(converted))
                return converted;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Falls back to the server's string exactly as received, untrimmed, so an unparsed value
        // is still shown.
        return date;
    }

    /** 0 pending, 1 approved, 2 not approved. */
    private static String approvalText(int approvalStatus) {
        switch (approvalStatus) {
            case 0:
                return "Pending for approval";
            case 1:
                return "Approved";
            case 2:
                return "Not Approved";
            // Any other code, including negatives, gives an empty label, which leaves the status
            // view blank though visible for a previous work.
            default:
                return "";
        }
    }

    private static String subjectText(HomeworkItem item) {
        // A null subject becomes empty, so it never prints as "null".
        String subject = item.getSubject() != null ? item.getSubject() : "";
        if (TextUtils.isEmpty(item.getClassName()))
            return subject;
        // Gives "Subject - Class" when both are present, either one alone when the other is empty,
        // and empty text when both are; for example, subject "Maths" and class "7B" give "Maths -
        // 7B".
        return TextUtils.isEmpty(subject) ? item.getClassName() : subject + " - " + item.getClassName();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtType;
        TextView txtDate;
        TextView txtSubject;
        TextView txtTeacher;
        TextView txtDescription;
        TextView txtStatus;

        public ViewHolder(View itemView) {
            super(itemView);
            txtType = itemView.findViewById(R.id.txtWorkType);
            txtDate = itemView.findViewById(R.id.txtWorkDate);
            txtSubject = itemView.findViewById(R.id.txtWorkSubject);
            txtTeacher = itemView.findViewById(R.id.txtWorkTeacher);
            txtDescription = itemView.findViewById(R.id.txtWorkDescription);
            txtStatus = itemView.findViewById(R.id.txtWorkStatus);
        }
    }
}
