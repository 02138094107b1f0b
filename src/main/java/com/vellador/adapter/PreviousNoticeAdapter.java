/*
 * Backs the notice lists, mapping each Notice onto one row and normalising its dates and
 * description for display. onBindViewHolder picks a title with a fallback, formats the notice date
 * and the created date through displayDate, counts attachments and renders the description as
 * HTML. A tap goes to the listener with the position read at tap time. The Context given at
 * construction is used both to inflate rows and to build the formatted resource strings.
 */
package com.vellador.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.vellador.R;
import com.vellador.model.Notice;
import com.vellador.utils.DateUtils;

import java.util.ArrayList;

/**
 * Rows of the notice lists: title, notice date, created (selected) date, description and the
 * number of attachments. A tap on a row is reported to the listener. setItems appends a page;
 * clear() empties the list.
 */
public class PreviousNoticeAdapter extends RecyclerView.Adapter<PreviousNoticeAdapter.ViewHolder> {

    public interface NoticeClickListener {
        void onNoticeClick(View view, Notice notice, int position);
    }

    /**
     * Held for the adapter's whole lifetime and used in place of the parent's context for
     * inflation and for string formatting.
     */
    private final Context context;
    private final NoticeClickListener listener;
    private final ArrayList<Notice> items = new ArrayList<>();

    public PreviousNoticeAdapter(Context context, NoticeClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setItems(ArrayList<Notice> list) {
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
        View view = LayoutInflater.from(context).inflate(R.layout.row_previous_notice, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final Notice notice = items.get(position);
        // Falls back to the notice type when the title is null or empty, so an untitled notice
        // still gets a heading.
        holder.txtTitle.setText(!TextUtils.isEmpty(notice.getTitle()) ? notice.getTitle() : notice.getNoticeType());
        holder.txtDate.setText(displayDate(notice.getNoticeDate()));
        // An empty created date leaves the field blank instead of showing the notice_created
        // string around an empty value.
        holder.txtSelectedDate.setText(TextUtils.isEmpty(notice.getSelectedDate()) ? ""
                : context.getString(R.string.notice_created, displayDate(notice.getSelectedDate())));
        // A null attachment list counts as zero. The count text is still set before being hidden
        // at zero, so a recycled row never shows a stale count.
        int attachments = notice.getAttachments() == null ? 0 : notice.getAttachments().size();
        holder.txtAttachments.setText(context.getString(R.string.notice_attachments, attachments));
        holder.txtAttachments.setVisibility(attachments > 0 ? View.VISIBLE : View.GONE);
        // The description is treated as HTML; FROM_HTML_MODE_LEGACY separates block elements with
        // blank lines. A null description sets empty text, so a recycled row does not keep the
        // previous notice's body.
        holder.txtDescription.setText(notice.getDescription() != null
                ? HtmlCompat.fromHtml(notice.getDescription(), HtmlCompat.FROM_HTML_MODE_LEGACY) : "");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is looked up when tapped and may be RecyclerView.NO_POSITION (-1)
                // if the list changed since binding.
                listener.onNoticeClick(v, notice, holder.getAdapterPosition());
            }
        });
    }

    /**
     * "MM/dd/yyyy" (quotes stripped) as "MMM dd, yyyy"; the value as given when it does not parse.
     */
    private static String displayDate(String noticeDate) {
        if (TextUtils.isEmpty(noticeDate))
            return "";
        // Stray double quotes and surrounding spaces are removed before parsing, so a quoted value
        // such as the month, day and year wrapped in quotes still converts.
        String value = noticeDate.replace("\"", "").trim();
        try {
            // An empty or null result from convertDateFormat falls through to the cleaned value,
            // as does any exception thrown during conversion.
            String converted = DateUtils.convertDateFormat("MM/dd/yyyy", value, "MMM dd, yyyy");
            if (!TextUtils.isEmpty(converted))
                return converted;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns the unquoted, trimmed text, not the original argument, whenever conversion gives
        // nothing usable.
        return value;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtTitle;
        TextView txtDate;
        TextView txtDescription;
        TextView txtSelectedDate;
        TextView txtAttachments;

        public ViewHolder(View itemView) {
            super(itemView);
            txtTitle = itemView.findViewById(R.id.txtNoticeTitle);
            txtDate = itemView.findViewById(R.id.txtNoticeDate);
            txtDescription = itemView.findViewById(R.id.txtNoticeDescription);
            txtSelectedDate = itemView.findViewById(R.id.txtNoticeSelectedDate);
            txtAttachments = itemView.findViewById(R.id.txtNoticeAttachments);
        }
    }
}
