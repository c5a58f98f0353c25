/*
 * Binds chat message rows from a cursor to two kinds of list item, one showing a ZalmeTia card and
 * one an enquiry preview, chosen by the row's message_type column. newView picks the layout
 * through getItemViewType and stores a MessageViewHolder as the view's tag. bindView reads that
 * holder back, fills the sender's avatar, name and time from the local user table, and loads the
 * card from one of the two caches. Each card view shares one click listener and is tagged with its
 * holder so the listener can find the row. The cursor starts null and is supplied later through
 * CursorAdapter's cursor-changing methods.
 */
package com.mivovio.sixin.ui.groupchat;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import app.chat.handlers.EnquiryCache;
import app.chat.handlers.ZalmeTiaCache;
import app.db.UserTable;
import app.network.VolleyManager;
import app.sixin.util.CommonUtils;
import app.sixin.util.DateFormats;

import com.android.volley.toolbox.NetworkImageView;
import com.mivovio.sixin.model.Enquiry;
import com.mivovio.sixin.model.Message;
import com.mivovio.sixin.model.ZalmeTia;
import com.mivovio.sixin.model.User;
import com.mivovio.sixin.view.EnquiryPreviewView;
import com.mivovio.sixin.view.ZalmeTiaView;

public final class MessageCursorAdapter extends CursorAdapter {
    /**
     * Passed to each holder and set on its card view, so one listener handles taps on all rows.
     */
    public final View.OnClickListener itemClickListener;
    /**
     * Created once per adapter, so every bind uses the same cache for lookups.
     */
    public ZalmeTiaCache zalmeTiaCache;
    public EnquiryCache enquiryCache;

    public MessageCursorAdapter(Context context, View.OnClickListener listener) {
        super(context, null, 0);
        itemClickListener = listener;
        zalmeTiaCache = new ZalmeTiaCache();
        enquiryCache = new EnquiryCache();
    }

    @Override
    public int getViewTypeCount() {
        // Must match the number of distinct values getItemViewType gives for list rows (0 and 1),
        // so ListView recycles each layout separately.
        return 2;
    }

    /**
     * Maps message_type to a view type: 4 gives 0 (ZalmeTia layout), 5 gives 1 (enquiry layout),
     * and any other value gives -1.
     */
    @Override
    public int getItemViewType(int position) {
        Cursor cursor = getCursor();
        // This moves the shared cursor. newView passes the cursor's own position, so the cursor
        // stays on the row that bindView will read.
        cursor.moveToPosition(position);
        final int messageType = cursor.getInt(cursor.getColumnIndex("message_type"));
        switch(messageType) {
        case 4:
            return 0;
        case 5:
            return 1;
        }
        return -1;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);

        // 0 serves as the "no layout" marker, since no valid resource id is zero.
        int layoutRes = 0;
        final int type = getItemViewType(cursor.getPosition());
        switch(type) {
        case 0:
            layoutRes = 2131493100;
            break;
        case 1:
            layoutRes = 2131493098;
            break;
        }
        // A type other than 0 or 1 leaves layoutRes at 0, and no view is inflated.
        if (layoutRes == 0) {
            return null;
        } else {
            final View convertView = inflater.inflate(layoutRes, parent, false);
            // The holder keeps the view type, so bindView can branch without reading message_type
            // again.
            convertView.setTag(new MessageViewHolder(convertView, type, itemClickListener));
            return convertView;
        }
    }

    @Override
    public void bindView(View convertView, Context context, Cursor cursor) {
        // CursorAdapter has already moved the cursor to the row being bound, so the Message is
        // built from that row.
        Message message = Message.fromCursor(cursor);
        MessageViewHolder holder = (MessageViewHolder) convertView.getTag();
        final int viewType = holder.viewType;
        holder.setListPosition(cursor.getPosition());
        holder.setTimeText(DateFormats.formatTime(message.getCreateTime()));
        UserTable userTable = UserTable.getInstance();
        // The sender is looked up by from id. Their gender picks the default portrait, which shows
        // until the avatar URL loads.
        User user = userTable.getUser(message.getFromId());
        holder.setPortraitResId(CommonUtils.getIconResId(user.getGender()));
        holder.setPortraitUrl(user.getAvatarUrl());
        // Name and company are joined by a single space.
        holder.setNameText(user.getName() + " " +  user.getCompanyName());
        switch (viewType) {
        case 0:
            String zalmeTiaKey = message.getMessage();
            // The key is the message text. A null key clears the card by passing null instead of
            // doing a cache lookup.
            holder.setZalmeTia(zalmeTiaKey != null ? (ZalmeTia) zalmeTiaCache.get(zalmeTiaKey) : null);
            break;
        case 1:
            String enquiryKey = message.getJsonContent();
            // For enquiry rows the key is the message's JSON content instead.
            holder.setEnquiry(enquiryKey != null ? (Enquiry) enquiryCache.get(enquiryKey) : null);
            break;
        }
    }

    /**
     * Holds view lookups for one row. Only the card field matching viewType is filled; the other
     * stays null.
     */
    public static final class MessageViewHolder {
        public int viewType;
        public NetworkImageView avatarView;
        public TextView timeView;
        public TextView nameView;
        public ZalmeTiaView zalmeTiaView;
        public EnquiryPreviewView enquiryView;

        /**
         * Finds the avatar, time and name views shared by both layouts, then the card view for the
         * given type.
         */
        public MessageViewHolder(View view, int viewType, View.OnClickListener itemListener) {
            this.viewType = viewType;
            avatarView = (NetworkImageView) view.findViewById(2131296485);
            timeView = (TextView) view.findViewById(2131296842);
            nameView = (TextView) view.findViewById(2131297149);

            View clickableView = null;
            switch (viewType) {
            case 0:
                zalmeTiaView = (ZalmeTiaView) view.findViewById(2131296949);
                zalmeTiaView.setOnClickListener(itemListener);
                clickableView = zalmeTiaView;
                break;
            case 1:
                enquiryView = (EnquiryPreviewView) view.findViewById(2131296613);
                enquiryView.setOnClickListener(itemListener);
                clickableView = enquiryView;
                break;
            default:
                // An unknown type returns before any card view is set up or tagged.
                return;
            }
            // Tagging the card with its holder lets the shared click listener get the holder back
            // from the clicked view.
            clickableView.setTag(this);
        }

        void setPortraitResId(int resId) {
            avatarView.setDefaultImageResId(resId);
        }

        void setPortraitUrl(String url) {
            // NetworkImageView loads the URL through the shared image loader and shows the default
            // image set earlier until then.
            avatarView.setImageUrl(url, VolleyManager.getInstance().imageLoader);
        }

        void setNameText(String text) {
            nameView.setText(text);
        }

        void setListPosition(int position) {

        }

        void setTimeText(String text) {
            timeView.setText(text);
        }

        void setZalmeTia(ZalmeTia zalmeTia) {
            zalmeTiaView.setZalmeTia(zalmeTia);
        }

        void setEnquiry(Enquiry enquiry) {
            enquiryView.setEnquiry(enquiry);
        }
    }
}
