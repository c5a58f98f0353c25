/*
 * Adapts chat-session rows to two item layouts chosen by ref_id_type: 6 uses the business list
 * item and 21 the quick enquiry item. newView inflates the layout and attaches a ViewHolder.
 * bindView reads a ChatSession from the cursor, sets its unread badge, and hands the row to
 * EnquiryImageLoader or ZalmeTiaImageLoader by type, and that loader fills the rest of the holder
 * asynchronously. The holder's loadResult is how those loaders tell which task owns a recycled
 * row.
 */
package com.mivovio.sixin.ui.business;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.mivovio.sixin.R;
import com.mivovio.sixin.model.ChatSession;

import com.jauker.widget.BadgeView;

import androidx.cursoradapter.widget.CursorAdapter;

public final class BusinessAdapter extends CursorAdapter {

    public Context context;
    public LayoutInflater inflater;
    public EnquiryImageLoader enquiryLoader;
    public ZalmeTiaImageLoader zalmeTiaLoader;

    @Override
    public final int getItemViewType(int position) {
        // Moves the shared cursor; newView and bindView pass the cursor's own position, so for
        // them the position does not change.
        mCursor.moveToPosition(position);
        int type = mCursor.getInt(mCursor.getColumnIndex("ref_id_type"));
        if (type == 6) {
            return 0;
        } else if (type == 21) {
            return 1;
        }

        // Any other ref type gets the base adapter's type 0 and therefore the type-6 layout.
        return super.getItemViewType(position);
    }

    @Override
    public final int getViewTypeCount() {
        // Must cover the two values returned above so ListView keeps a separate recycle pool for
        // each layout.
        return 2;
    }

    public BusinessAdapter(Context context) {
        // Starts with no cursor; BusinessActivity swaps one in when its loader finishes, and flag
        // 0 turns off automatic requery.
        super(context, null, 0);
        this.context = context;

        inflater = LayoutInflater.from(context);

        // One loader per row type, so each has its own 30-entry cache.
        enquiryLoader = new EnquiryImageLoader(context);
        zalmeTiaLoader = new ZalmeTiaImageLoader(context);
    }

    public static final class ViewHolder {

        public ChatSession session;

        public AsyncImageLoader.Entry loadResult;
        public TextView nameView;
        public TextView subjectView;
        public TextView timeView;
        public NetworkImageView avatarView;
        public BadgeView badgeView;

        public TextView priceView;
        public TextView quantityView;
        public TextView deliveryDateView;

        public TextView messageView;

        /**
         * Only the views for the given type are looked up, and the fields for the other layout
         * stay null; each loader's bindValue touches only its own type's fields.
         */
        public ViewHolder(Context context, View itemView, int type) {
            avatarView = (NetworkImageView) itemView.findViewById(R.id.avatar);
            avatarView.setDefaultImageResId(R.drawable.default_image);
            avatarView.setErrorImageResId(R.drawable.default_image);

            nameView = (TextView) itemView.findViewById(R.id.product_name);
            badgeView = new BadgeView(context);
            badgeView.setBadgeMargin(0, 2, 2, 0);
            // The badge is attached to the avatar and later shows the session's unread count.
            badgeView.setTargetView(avatarView);

            if (type == 0) {
                subjectView = (TextView) itemView.findViewById(R.id.subject);
                priceView = (TextView) itemView.findViewById(R.id.order_type);
                quantityView = (TextView) itemView.findViewById(R.id.process_type);
                deliveryDateView = (TextView) itemView.findViewById(R.id.delivery_date);
            } else if (type == 1) {
                timeView = (TextView) itemView.findViewById(R.id.time);
                messageView = (TextView) itemView.findViewById(R.id.message);
            }
        }

    }

    @Override
    public final View newView(Context context, Cursor cursor, ViewGroup parent) {
        View itemView = null;
        int type = getItemViewType(cursor.getPosition());
        if (type == 0) {
            itemView = inflater.inflate(R.layout.simple_business_list_item, parent, false);
        } else if (type == 1) {
            itemView = inflater.inflate(R.layout.quick_enquiry_list_item, parent, false);
        }
        if (itemView != null) {
            itemView.setTag(new ViewHolder(this.context, itemView, type));
        }

        return itemView;
    }

    @Override
    public final void bindView(View view, Context context, Cursor cursor) {
        final ViewHolder holder = (ViewHolder) view.getTag();
        // The session is kept on the holder so BusinessActivity's click handler can read its type
        // and id.
        ChatSession session = ChatSession.fromCursor(cursor);
        holder.badgeView.setBadgeCount(session.getUnreadMessageCount());
        holder.session = session;

        final int pos = cursor.getPosition();
        final int type = getItemViewType(pos);

        if (type == 0) {
            // The session's ref id is the key the loaders cache and fetch by.
            enquiryLoader.load(view, session.getRefIdAsInt());
        } else if (type == 1) {
            zalmeTiaLoader.load(view, session.getRefIdAsInt());
        }
    }
}
