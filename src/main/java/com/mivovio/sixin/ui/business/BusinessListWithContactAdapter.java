/*
 * Adapts a chat-session cursor to two row layouts, chosen per row from the ref_id_type column.
 * newView inflates the matching layout and tags it with a ViewHolder; bindView reads a ChatSession
 * from the cursor, shows its unread count on a badge, and asks the matching AsyncWorker to load
 * the referenced enquiry or quick enquiry by ref id. The workers fill the rest of the row later
 * through the same ViewHolder. The cursor starts as null and must be supplied through the
 * CursorAdapter API before rows appear.
 */
package com.mivovio.sixin.ui.business;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.mivovio.sixin.R;
import com.mivovio.sixin.model.ChatSession;
import com.mivovio.sixin.model.Enquiry;
import com.mivovio.sixin.model.ZalmeTia;
import com.mivovio.sixin.utils.LogUtils;
import com.mivovio.sixin.view.BadgeView;

/**
 * A adapter is unified view adapter for Enquiry/ZalmeTia.
 * It combine two Views below into one.
 * enquiry_express_list_item_view
 * quick_enquiry_item_view
 */
public class BusinessListWithContactAdapter extends CursorAdapter {
    private static final String TAG = LogUtils.makeLogTag(BusinessListWithContactAdapter.class);

    private static final int VIEW_TYPE_ENQUIRY = 0;
    private static final int VIEW_TYPE_QUICK_ENQUIRY = 1;

    private static final int VIEW_TYPE_COUNT = 2;

    private Context mContext;
    private LayoutInflater mLayoutInflater;

    /**
     * One worker per row type; each keeps its own cache and tasks.
     */
    private EnquiryAsyncWorker mEnquiryAsyncWorker;
    private ZalmeTiaAsyncWorker mZalmeTiaAsyncWorker;

    public BusinessListWithContactAdapter(Context context) {
        // Flags 0 turns off CursorAdapter's own auto-requery and content observer.
        super(context, null, 0);
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        mEnquiryAsyncWorker = new EnquiryAsyncWorker(context);
        mZalmeTiaAsyncWorker = new ZalmeTiaAsyncWorker(context);
    }

    @Override
    public int getItemViewType(int position) {
        Cursor cursor = getCursor();
        // Moves the shared cursor; newView and bindView call this with the cursor's current
        // position, so their reads stay on the same row.
        cursor.moveToPosition(position);

        int refIdType = cursor.getInt(cursor.getColumnIndex("ref_id_type"));

        // 6: enquiry, 21: quick enquiry
        if (refIdType == 6) {
            return VIEW_TYPE_ENQUIRY;
        } else if (refIdType == 21) {
            return VIEW_TYPE_QUICK_ENQUIRY;
        } else {
            // BaseAdapter returns 0 here, which equals VIEW_TYPE_ENQUIRY, so a row with, say,
            // ref_id_type 3 is shown with the enquiry layout.
            return super.getItemViewType(position);
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View result = null;
        // The type is computed again rather than passed in, so it always follows getItemViewType.
        int viewType = getItemViewType(cursor.getPosition());

        if (viewType == VIEW_TYPE_ENQUIRY) {
            result = mLayoutInflater.inflate(R.layout.enquiry_express_list_item_view, parent, false);
        } else if (viewType == VIEW_TYPE_QUICK_ENQUIRY) {
            result = mLayoutInflater.inflate(R.layout.quick_enquiry_item_view, parent, false);
        }

        // The holder is attached once per inflated view and reused when the view is recycled.
        if (result != null) {
            ViewHolder viewHolder = new ViewHolder(mContext, result, viewType);
            result.setTag(viewHolder);
        }

        return result;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ViewHolder viewHolder = (ViewHolder) view.getTag();

        ChatSession chat = ChatSession.fromCursor(cursor);
        // Set on every bind because a recycled view still shows the previous row's count.
        viewHolder.badgeView.setBadgeCount(chat.getUnreadMessageCount());

        viewHolder.chat = chat;
        int viewType = getItemViewType(cursor.getPosition());

        if (viewType == VIEW_TYPE_ENQUIRY) {
            // The worker keys its cache by this id and writes the loaded item into the holder
            // found on the view's tag.
            mEnquiryAsyncWorker.loadItem(chat.getRefIdAsInt(), view);
        } else if (viewType == VIEW_TYPE_QUICK_ENQUIRY) {
            mZalmeTiaAsyncWorker.loadItem(chat.getRefIdAsInt(), view);
        }
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every value getItemViewType returns, so the list recycles views only within
        // their own layout.
        return VIEW_TYPE_COUNT;
    }

    /**
     * Cached child views of one row. mItemWrapper is set by AsyncWorker and links the row to the
     * item or loading task currently bound to it.
     */
    public static class ViewHolder {
        public AsyncWorker.ItemWrapper mItemWrapper;
        public TextView titleView;
        public TextView countView;
        public TextView marketView;
        public TextView typeView;
        public TextView releaseTimeView;
        public TextView createDateView;
        public TextView descView;
        public ChatSession chat;
        public NetworkImageView previewImageView;
        public BadgeView badgeView;
        public Enquiry enquiry;
        public ZalmeTia zalmeTia;

        public ViewHolder(Context context, View result, int viewType) {
            // Both layouts must contain preview_image_view and text_view_title, since these
            // lookups are made for every view type.
            previewImageView = (NetworkImageView) result.findViewById(R.id.preview_image_view);
            // The same drawable is shown before an image loads and when loading fails.
            previewImageView.setDefaultImageResId(R.drawable.error);
            previewImageView.setErrorImageResId(R.drawable.error);

            titleView = (TextView) result.findViewById(R.id.text_view_title);

            badgeView = new BadgeView(context);
            badgeView.setBadgeMargin(0, 2, 2, 0);
            // The unread badge is anchored to the preview image with a small top and right margin.
            badgeView.setTargetView(previewImageView);

            // Fields for the other layout stay null, so writers must only touch views that match
            // the row's type.
            if (VIEW_TYPE_ENQUIRY == viewType) {
                countView = (TextView) result.findViewById(R.id.text_view_count);
                marketView = (TextView) result.findViewById(R.id.text_view_market);
                typeView = (TextView) result.findViewById(R.id.text_view_order_type);
                releaseTimeView = (TextView) result.findViewById(R.id.text_view_release_time);
            } else if (VIEW_TYPE_QUICK_ENQUIRY == viewType) {
                createDateView = (TextView) result.findViewById(R.id.text_view_create_date);
                descView = (TextView) result.findViewById(R.id.text_view_desc);
            }
        }

    }
}
