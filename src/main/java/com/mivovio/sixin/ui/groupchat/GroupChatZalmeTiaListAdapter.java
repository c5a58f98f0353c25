/*
 * Cursor-backed list adapter that shows group chat rows carrying quick enquiries or enquiries.
 * Each row's message_type column picks one of two layouts: newView inflates it and attaches a
 * ViewHolder, and bindView fills in the time, the sender's avatar and name, then parses the
 * message JSON into a ZalmeTia or an Enquiry. Parsed objects are kept in two LRU caches keyed by
 * the raw JSON text, so rebinding a row whose text is unchanged reuses the earlier parse. Rows of
 * any other type get a blank view and are skipped when binding.
 */
package com.mivovio.sixin.ui.groupchat;

import android.content.Context;
import android.database.Cursor;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.mivovio.sixin.R;
import com.mivovio.sixin.model.Enquiry;
import com.mivovio.sixin.model.Message;
import com.mivovio.sixin.model.ZalmeTia;
import com.mivovio.sixin.model.User;
import com.mivovio.sixin.utils.gson.GsonSingleton;
import com.mivovio.sixin.view.EnquiryPreviewView;
import com.mivovio.sixin.view.ZalmeTiaView;

import app.db.UserTable;
import app.network.VolleyManager;
import app.sixin.util.CommonUtils;
import app.sixin.util.DateFormats;

public class GroupChatZalmeTiaListAdapter extends CursorAdapter {
    /**
     * Maximum entries per cache; LruCache counts each entry as one by default, so each cache holds
     * up to 30 parsed objects.
     */
    private static final int CACHE_SIZE = 30;
    private static final int VIEW_TYPE_ENQUIRY = 1;

    private Context mContext;
    private LruCache<String, ZalmeTia> mZalmeTiaLruCache;
    private LruCache<String, Enquiry> mEnquiryLruCache;

    private static final int VIEW_TYPE_QUICK_ENQUIRY = 0;
    private static final int VIEW_TYPE_COUNT = 2;

    private final View.OnClickListener mListener;

    public GroupChatZalmeTiaListAdapter(final Context context,
                                              final Cursor cursor,
                                              final int flags,
                                              final View.OnClickListener listener) {
        super(context, cursor, flags);
        mContext = context;
        mListener = listener;

        // create runs on a cache miss, so get() parses the key's JSON and stores the result; a
        // null result is not stored and is parsed again on the next request.
        mZalmeTiaLruCache = new LruCache<String, ZalmeTia>(CACHE_SIZE) {
            @Override
            protected ZalmeTia create(String key) {
                return GsonSingleton.getGson().fromJson(key, ZalmeTia.class);
            }
        };

        mEnquiryLruCache = new LruCache<String, Enquiry>(CACHE_SIZE) {
            @Override
            protected Enquiry create(String key) {
                return Enquiry.fromJson(key);
            }
        };
    }

    @Override
    public int getItemViewType(int position) {
        Cursor cursor = getCursor();
        // Moves the shared cursor, so a caller that relies on the cursor's current row must
        // reposition it; newView passes the cursor's own position, so its row stays the same.
        cursor.moveToPosition(position);
        int messageType = cursor.getInt(cursor.getColumnIndex("message_type"));
        // 4: 快速询盘消息, 5: 询盘消息
        switch (messageType) {
            case 4: {
                return VIEW_TYPE_QUICK_ENQUIRY;
            }
            case 5: {
                return VIEW_TYPE_ENQUIRY;
            }
            default: {
                // -1 equals Adapter.IGNORE_ITEM_VIEW_TYPE, so the list never recycles these rows
                // into the two real types and asks newView for a fresh view each time.
                return -1;
            }
        }
    }

    @Override
    public int getViewTypeCount() {
        // Must match the non-negative types returned by getItemViewType, which are 0 and 1.
        return VIEW_TYPE_COUNT;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = null;
        int viewType = getItemViewType(cursor.getPosition());
        int resId = 0;
        switch (viewType) {
            case VIEW_TYPE_QUICK_ENQUIRY: {
                resId = R.layout.group_chat_quick_enquiry_list_item;
                break;
            }
            case VIEW_TYPE_ENQUIRY: {
                resId = R.layout.group_chat_enquiry_list_item;
                break;
            }
        }
        // resId stays 0 for unknown types, so an empty view without a holder is returned.
        if (resId != 0) {
            view = layoutInflater.inflate(resId, parent, false);
            ViewHolder viewHolder = new ViewHolder(view, viewType, mListener);
            view.setTag(viewHolder);
        } else {
            view = new View(context);
        }
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        Message message = Message.fromCursor(cursor);

        // A view without a holder can only come from the unknown-type branch of newView, so there
        // is nothing to fill in.
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        if (viewHolder == null) {
            return;
        }
        // Stored so the shared click listener, which receives the content view tagged with this
        // holder, can tell which row was clicked.
        viewHolder.mPosition = cursor.getPosition();

        viewHolder.messageTimeTextView.setText(DateFormats.formatTime(message.getCreateTime()));

        // The sender is looked up in the local user table on every bind.
        User sender = UserTable.getInstance().getUser(message.getFromId());
        // The default image follows the sender's gender and is shown while the avatar URL is
        // loading.
        int defaultDrawableId = CommonUtils.getIconResId(sender.getGender());
        viewHolder.networkImageView.setDefaultImageResId(defaultDrawableId);
        viewHolder.networkImageView.setImageUrl(sender.getAvatarUrl(),
                VolleyManager.getInstance().imageLoader);
        viewHolder.profileNameTextView
                .setText(sender.getName() + " " + sender.getCompanyName());

        // Taken from the holder rather than the cursor, so it always matches the layout this view
        // was inflated with.
        int viewType = viewHolder.mViewType;
        switch (viewType) {
            case VIEW_TYPE_QUICK_ENQUIRY: {
                ZalmeTia zalmeTia = getZalmeTia(message.getMessage());
                viewHolder.zalmeTiaView.setZalmeTia(zalmeTia);
                break;
            }
            case VIEW_TYPE_ENQUIRY: {
                Enquiry enquiry = getEnquiry(message.getJsonContent());
                viewHolder.mEnquiryPreviewView.setEnquiry(enquiry);
                break;
            }
        }
    }

    /**
     * Null is checked here because LruCache.get throws on a null key.
     */
    private ZalmeTia getZalmeTia(String jsonString) {
        if (jsonString != null) {
            return mZalmeTiaLruCache.get(jsonString);
        } else {
            return null;
        }
    }

    private Enquiry getEnquiry(String jsonString) {
        if (jsonString != null) {
            return mEnquiryLruCache.get(jsonString);
        } else {
            return null;
        }
    }

    /**
     * Caches a row's child views; the fields for the other type stay null, because the constructor
     * looks up only its own layout's views.
     */
    public static class ViewHolder {
        public NetworkImageView networkImageView;
        public TextView messageTimeTextView;
        public TextView profileNameTextView;
        public ZalmeTiaView zalmeTiaView;



        public EnquiryPreviewView mEnquiryPreviewView;

        public int mViewType;
        public int mPosition;

        /**
         * Puts the shared click listener on the content view and tags that view with this holder,
         * so one listener serves every row.
         */
        public ViewHolder(final View view, final int viewType, final View.OnClickListener listener) {
            mViewType = viewType;

            networkImageView = (NetworkImageView) view.findViewById(R.id.chat_avatar);
            messageTimeTextView = (TextView) view.findViewById(R.id.message_time_text_view);
            profileNameTextView = (TextView) view.findViewById(R.id.text_view_nick_name);

            switch (viewType) {
                case VIEW_TYPE_QUICK_ENQUIRY: {
                    zalmeTiaView = (ZalmeTiaView) view.findViewById(R.id.quick_enquiry_view);
                    zalmeTiaView.setOnClickListener(listener);
                    zalmeTiaView.setTag(this);
                    break;
                }
                case VIEW_TYPE_ENQUIRY: {
                    mEnquiryPreviewView = (EnquiryPreviewView) view.findViewById(R.id.enquiry_preview);
                    mEnquiryPreviewView.setOnClickListener(listener);
                    mEnquiryPreviewView.setTag(this);
                    break;
                }
            }
        }
    }
}
