package app.chat;

import com.mivovio.sixin.R;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.mivovio.sixin.model.ChatSession;
import com.mivovio.sixin.model.Message;
import com.mivovio.sixin.model.User;
import com.mivovio.sixin.view.ChatTextView;

import androidx.cursoradapter.widget.CursorAdapter;
import app.db.MessageTable;
import app.db.UserTable;
import com.jauker.widget.BadgeView;
import app.network.VolleyManager;
import app.policy.Logger;
import app.sixin.util.CommonUtils;
import app.sixin.util.DateFormats;
import meldatra.DraftTable;

/**
 * Lists chat sessions. Each row uses one of two layouts, chosen from the session's contact.
 */
public final class ChatSessionAdapter extends CursorAdapter {
    public static final String TAG = ChatSessionAdapter.class.getSimpleName();
    public Context context;
    public LayoutInflater inflater;
    public DraftTable nameFormatter;

    public static final class ViewHolder {
        public ChatSession session;
        public ImageView avatar;
        public BadgeView badge;
        public View bottomLine;
        public TextView detailView;
        public TextView nameView;
        public TextView statusView;
        public TextView timeView;
        public ChatTextView messageView;

        public ViewHolder(Context context, View v) {
            this.avatar = (ImageView) v.findViewById(2131296398);
            this.nameView = (TextView) v.findViewById(2131296655);
            this.detailView = (TextView) v.findViewById(2131296517);
            this.messageView = (ChatTextView) v.findViewById(2131296841);
            this.timeView = (TextView) v.findViewById(2131296548);
            this.statusView = (TextView) v.findViewById(2131296741);
            // The unread badge is attached to the avatar view.
            this.badge = new BadgeView(context);
            this.badge.setTargetView(this.avatar);
            this.bottomLine = v.findViewById(2131296622);
        }
    }

    public ChatSessionAdapter(ContextWrapper context) {
        super(context, null, 0);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.nameFormatter = new DraftTable();
    }

    @Override
    public final int getViewTypeCount() {
        // Must stay equal to the number of distinct values getItemViewType returns (0 and 1),
        // since rows are recycled per type.
        return 2;
    }

    @Override
    public final int getItemViewType(int cursorPosition) {
        // Moves the shared cursor. newView passes the cursor's own position, so the row being
        // created is left where it was.
        getCursor().moveToPosition(cursorPosition);
        int userId = getCursor().getInt(getCursor().getColumnIndex("user_id"));
        User user = UserTable.getInstance().getUser(userId);
        // A contact missing from UserTable gets the regular layout.
        if (user == null) {
            return 0;
        }
        String avatarUrl = user.getAvatarUrl();
        // Type 1 covers exactly the contacts whose avatar bindView sets from a fixed resource.
        // Type 0 rows later have their avatar cast to NetworkImageView, so the type 0 layout must
        // provide one.
        if (UserTable.isPublicAccountId(user.getId())
                || user.getId().intValue() == 0
                || UserTable.isSystemUserType(user.getId())
                || (TextUtils.isEmpty(avatarUrl) && UserTable.isOfficialId(user.getId()))) {
            return 1;
        }
        return 0;
    }

    @Override
    public final View newView(Context context, Cursor cursor, ViewGroup parent) {
        int layout;
        if (getItemViewType(cursor.getPosition()) == 0) {
            layout = 2131493003;
        } else {
            layout = 2131493004;
        }
        View view = this.inflater.inflate(layout, parent, false);
        ViewHolder holder = new ViewHolder(context, view);
        view.setTag(holder);
        return view;
    }

    @Override
    public final void bindView(View view, Context context, Cursor cursor) {
        ChatSession chat;
        User user;
        String avatarUrl;
        ViewHolder holder = (ViewHolder) view.getTag();
        Logger.log(TAG, "I 'm comming!");
        chat = ChatSession.fromCursor(cursor);
        Message message = MessageTable.getInstance().getMessageById(chat.getLastMessageId());
        user = UserTable.getInstance().getUser(chat.getContactId());
        holder.session = chat;
        // When the contact is unknown, only the session is stored and no view is updated.
        if (user == null) {
            return;
        }
        if (message == null) {
            holder.messageView.setText("");
            holder.timeView.setText("");
        } else {
            String draftContent = this.nameFormatter.queryDraftCount(chat.getSessionId());
            // The literal string "null" and the empty string both count as no draft.
            boolean hasDraft = !"null".equals(draftContent) && !"".equals(draftContent);
            // For contact 0, the sender's name and a full-width colon are prefixed to the last
            // message.
            if (user.getId().intValue() == 0) {
                User sender = UserTable.getInstance().getUser(message.getFromId());
                if (hasDraft) {
                    // 0 is View.VISIBLE and 8 is View.GONE. The status view shows only while a
                    // draft replaces the last message.
                    holder.statusView.setVisibility(0);
                    holder.messageView.setText(draftContent);
                } else {
                    holder.statusView.setVisibility(8);
                    holder.messageView.setText(sender.getName() + "\uff1a" + message.getDisplayText(this.context.getResources()));
                }
            } else if (hasDraft) {
                holder.statusView.setVisibility(0);
                holder.messageView.setText(draftContent);
            } else {
                holder.statusView.setVisibility(8);
                holder.messageView.setText(message.getDisplayText(this.context.getResources()));
            }
            holder.timeView.setText(DateFormats.formatTime(message.getCreateTime().longValue()));
        }
        // Contacts 0 and -1 use fixed titles and no detail line. Other contacts show their remark
        // if set, otherwise their name, with the company as detail.
        if (user.getId().intValue() == 0) {
            holder.nameView.setText(this.context.getString(R.string.chat_list_stranger_group));
            holder.detailView.setText(null);
        } else if (user.getId().intValue() != -1) {
            String nameRemark = "";
            if (!TextUtils.isEmpty(user.getRemarks())) {
                nameRemark = user.getRemarks();
            } else {
                nameRemark = user.getName();
            }
            holder.nameView.setText(nameRemark);
            holder.detailView.setText(user.getCompanyName());
        } else {
            holder.nameView.setText(this.context.getString(R.string.chat_list_enquiry_group));
            holder.detailView.setText(null);
        }
        avatarUrl = user.getAvatarUrl();
        if (UserTable.isPublicAccountId(user.getId())) {
            holder.avatar.setImageResource(2131230998);
        } else if (user.getId().intValue() == 0) {
            holder.avatar.setImageResource(2131230997);
        } else if (!UserTable.isSystemUserType(user.getId()) && (!TextUtils.isEmpty(avatarUrl) || !UserTable.isOfficialId(user.getId()))) {
            // The gender icon is used both while loading and on failure.
            int defaultResId = CommonUtils.getIconResId(user.getGender());
            NetworkImageView avatarView = (NetworkImageView) holder.avatar;
            avatarView.setDefaultImageResId(defaultResId);
            avatarView.setErrorImageResId(defaultResId);
            avatarView.setImageUrl(avatarUrl, VolleyManager.getInstance().imageLoader);
        } else {
            holder.avatar.setImageResource(2131230998);
        }
        holder.badge.setBadgeCount(chat.getUnreadMessageCount());
        Logger.log(TAG, "unread count for user " + user.getName() + ": " + chat.getUnreadMessageCount());
        // The last row hides its bottom divider.
        holder.bottomLine.setVisibility(!cursor.isLast() ? 0 : 8);
    }
}
