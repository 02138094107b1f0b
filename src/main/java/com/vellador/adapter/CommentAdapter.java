/*
 * setComments() replaces the list wholesale, and each bind fills one comment row and then rebuilds
 * its reply rows from the JSON text in getReply(). parseReplies() turns that text into an array,
 * buildReplyView() inflates one reply row per JSON object, and getString() reads its fields,
 * giving empty text for anything missing. Every tap, on a comment or on a reply, goes to the
 * single listener with the holder's position read at tap time.
 */
package com.vellador.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.vellador.R;
import com.vellador.model.Comment;
import com.vellador.utils.AppUtils;

import java.util.ArrayList;

/**
 * Rows of a comment thread: the author's photo and name, the date (already converted by
 * CommentActivity), the text, its reply, edit and delete actions, and below it the comment's
 * replies (each with edit and delete), read from the "Reply" JSON kept on each Comment.
 */
public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.ViewHolder> {

    /**
     * onReplyAction reports the reply and update taps of a comment (subView, subId, subName and
     * subComment are then null) and the edit and delete taps of a reply (subView is the reply row,
     * subComment its JSON). onCommentAction reports the delete tap of a comment.
     */
    public interface CommentActionListener {
        /**
         * The listener has to branch on the view's id, since reply and update taps of a comment
         * arrive with identical arguments.
         */
        void onReplyAction(View view, Comment comment, int position, View subView, String subId,
                           String subName, JsonObject subComment);

        void onCommentAction(View view, Comment comment, int position);
    }

    /**
     * Used to build reply rows and photo URLs; onCreateViewHolder inflates with the parent's
     * context instead.
     */
    private final Context context;
    private final CommentActionListener listener;
    private final ArrayList<Comment> comments = new ArrayList<>();

    public CommentAdapter(Context context, CommentActionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Replaces the rows with the given comments.
     */
    public void setComments(ArrayList<Comment> items) {
        // Copies the elements; a null list leaves the thread empty.
        comments.clear();
        if (items != null)
            comments.addAll(items);
        notifyDataSetChanged();
    }

    public void clear() {
        comments.clear();
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_comment, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final Comment comment = comments.get(position);
        Comment.User user = comment.getUser();

        // A comment without a user still binds, with a blank name and an empty photo path handed
        // to loadPhoto.
        holder.txtName.setText(user != null ? user.getName() : "");
        AppUtils.loadPhoto(holder.imgUser, user != null ? user.getImageUrl(context) : "");
        holder.txtDate.setText(comment.getDate());
        holder.txtComment.setText(comment.getText());

        // Reply and update make the same call with the same arguments; only the view v differs.
        holder.textReplyComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onReplyAction(v, comment, holder.getAdapterPosition(), null, null, null, null);
            }
        });
        holder.textUpdateComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onReplyAction(v, comment, holder.getAdapterPosition(), null, null, null, null);
            }
        });
        // Delete is the one comment action sent through onCommentAction.
        holder.textDeleteComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCommentAction(v, comment, holder.getAdapterPosition());
            }
        });

        // Reply rows are rebuilt on every bind, since recycled holders keep the previous ones.
        holder.layoutReplies.removeAllViews();
        // Example: [{"SubId": 3}, 5] yields an array of two, but only the object becomes a row and
        // the number is skipped.
        JsonArray replies = parseReplies(comment.getReply());
        for (int i = 0; i < replies.size(); i++) {
            if (replies.get(i).isJsonObject())
                holder.layoutReplies.addView(buildReplyView(holder, comment, replies.get(i).getAsJsonObject()));
        }
        // Hidden when no reply row was added, so a comment without replies leaves no empty space.
        holder.layoutReplies.setVisibility(holder.layoutReplies.getChildCount() > 0 ? View.VISIBLE : View.GONE);
    }

    private View buildReplyView(final ViewHolder holder, final Comment comment, final JsonObject subComment) {
        // Inflated against layoutReplies without attaching, so it gets that layout's params, and
        // onBindViewHolder adds it itself.
        final View subView = LayoutInflater.from(context).inflate(R.layout.row_comment_reply, holder.layoutReplies, false);

        final String subId = getString(subComment, "SubId");
        String name = "";
        String photoPath = "";
        // Without a SubUserDetails object the reply shows no name and an empty photo path.
        if (subComment.has("SubUserDetails") && subComment.get("SubUserDetails").isJsonObject()) {
            JsonObject subUser = subComment.getAsJsonObject("SubUserDetails");
            name = getString(subUser, "Name");
            photoPath = getString(subUser, "PhotoPath");
        }
        // A final copy is needed because the click listener below captures it.
        final String subName = name;

        ((TextView) subView.findViewById(R.id.txtReplyName)).setText(subName);
        ((TextView) subView.findViewById(R.id.txtReplyText)).setText(getString(subComment, "SubCommentText"));
        AppUtils.loadPhoto((ImageView) subView.findViewById(R.id.imgReplyUser), Comment.User.buildImageUrl(context, photoPath));

        View textEdit = subView.findViewById(R.id.textEditCommentRep);
        View textDelete = subView.findViewById(R.id.textDeleteCommentRep);
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Edit and delete send the same arguments, so the tapped view v is what tells them
                // apart. subView lets the listener act on the whole reply row.
                listener.onReplyAction(v, comment, holder.getAdapterPosition(), subView, subId, subName, subComment);
            }
        };
        textEdit.setOnClickListener(clickListener);
        textDelete.setOnClickListener(clickListener);
        return subView;
    }

    /**
     * The reply JSON text as an array; empty when there is none or it is not an array.
     */
    private static JsonArray parseReplies(String reply) {
        // Empty or null text skips parsing.
        if (TextUtils.isEmpty(reply))
            return new JsonArray();
        // Malformed JSON is caught and printed. Like valid JSON that is not an array, for example
        // {}, it yields an empty array.
        try {
            JsonElement element = JsonParser.parseString(reply);
            if (element.isJsonArray())
                return element.getAsJsonArray();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new JsonArray();
    }

    /**
     * Missing keys and JSON null give empty text; other primitives come back as text, so SubId 3
     * reads as "3".
     */
    private static String getString(JsonObject object, String key) {
        if (object.has(key) && !object.get(key).isJsonNull())
            return object.get(key).getAsString();
        return "";
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgUser;
        TextView txtName;
        TextView txtDate;
        TextView txtComment;
        TextView textReplyComment;
        TextView textUpdateComment;
        TextView textDeleteComment;
        LinearLayout layoutReplies;

        /**
         * All eight views are found once per holder and reused on every rebind.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            imgUser = itemView.findViewById(R.id.imgCommentUser);
            txtName = itemView.findViewById(R.id.txtCommentName);
            txtDate = itemView.findViewById(R.id.txtCommentDate);
            txtComment = itemView.findViewById(R.id.txtCommentText);
            textReplyComment = itemView.findViewById(R.id.textReplyComment);
            textUpdateComment = itemView.findViewById(R.id.textUpdateComment);
            textDeleteComment = itemView.findViewById(R.id.textDeleteComment);
            layoutReplies = itemView.findViewById(R.id.layoutReplies);
        }
    }
}
