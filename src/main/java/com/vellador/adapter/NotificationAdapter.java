/*
 * Backs the notification list. setItems appends pages to the adapter's list, clear empties it, and
 * updateItem swaps one entry in place so that a single row rebinds. Binding styles each row from
 * its read flag: a bold title and the unread background when unread. Tap and long tap go to one
 * listener, told apart by the isLongClick flag. The position passed is read from the holder when
 * the tap happens, not when it was bound, so it follows rows that have moved since binding.
 */
package com.vellador.adapter;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.vellador.R;
import com.vellador.model.NotificationItem;

import java.util.ArrayList;

/**
 * Rows of the notification list: title, message and date. Unread notifications have a bold title
 * on a tinted background. Taps and long taps on a row are reported to the listener.
 */
public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.ViewHolder> {

    public interface OnItemClickListener {
        /**
         * position is the holder's adapter position at tap time, and isLongClick is true for a
         * long press and false for a plain tap.
         */
        void onItemClick(View view, NotificationItem item, int position, boolean isLongClick);
    }

    private final OnItemClickListener listener;
    private final ArrayList<NotificationItem> items = new ArrayList<>();

    public NotificationAdapter(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Appends one page of notifications; clear() empties the list.
     */
    public void setItems(ArrayList<NotificationItem> list) {
        // A null page adds nothing but still refreshes; pages are appended in call order, so a
        // reload must call clear first or rows repeat.
        if (list != null)
            items.addAll(list);
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Replaces the row holding the notification with the same id by the given one.
     */
    public void updateItem(NotificationItem item) {
        for (int i = 0; i < items.size(); i++) {
            // Matches by identity or by equal id, so a fresh object for the same notification
            // replaces the old one. The first match wins, and an id not in the list changes
            // nothing. item must be non-null, since getId is called on it.
            if (items.get(i) == item || items.get(i).getId() == item.getId()) {
                items.set(i, item);
                // notifyItemChanged rebinds that one row, so its title weight and background
                // follow the new read state without redrawing the whole list.
                notifyItemChanged(i);
                return;
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_notification, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final NotificationItem item = items.get(position);
        holder.txtTitle.setText(item.getTitle());
        holder.txtMessage.setText(item.getMessage());
        holder.txtDate.setText(item.getCreatedDate());

        // Both the typeface and the background are set in both branches because holders are
        // recycled. Otherwise a holder first bound as unread and reused for a read item would keep
        // the bold title and tint.
        holder.txtTitle.setTypeface(null, item.isRead() ? Typeface.NORMAL : Typeface.BOLD);
        holder.itemView.setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(),
                item.isRead() ? R.color.adapter_read_background : R.color.adapter_unread_background));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the row is being
                // removed or the data has just changed, so the receiver should check it before
                // indexing.
                listener.onItemClick(v, item, holder.getAdapterPosition(), false);
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                listener.onItemClick(v, item, holder.getAdapterPosition(), true);
                // Returning true consumes the long press, so the plain click listener does not
                // also fire for the same gesture.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtTitle;
        TextView txtMessage;
        TextView txtDate;

        public ViewHolder(View itemView) {
            super(itemView);
            txtTitle = itemView.findViewById(R.id.txtNotificationTitle);
            txtMessage = itemView.findViewById(R.id.txtNotificationMessage);
            txtDate = itemView.findViewById(R.id.txtNotificationDate);
        }
    }
}
