package com.mivovio.sixin.ui.chat;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.mivovio.sixin.R;
import com.mivovio.sixin.database.MessageTable;
import com.mivovio.sixin.database.UserTable;
import com.mivovio.sixin.database.express.DraftTable;
import com.mivovio.sixin.model.ChatSession;
import com.mivovio.sixin.model.Message;
import com.mivovio.sixin.model.User;
import com.mivovio.sixin.utils.Logg;
import com.mivovio.sixin.utils.MyUtils;
import com.mivovio.sixin.utils.TimeUtils;
import com.mivovio.sixin.view.BadgeView;
import com.mivovio.sixin.view.ChatTextView;
import com.mivovio.sixin.volley.VolleySingleton;

/**
 * Chat session list built from a cursor. There are two row layouts: one with a network-loaded
 * avatar and one with a local drawable avatar.
 */
public class ChatListAdapter extends CursorAdapter {
    private static final String TAG = ChatListAdapter.class.getSimpleName();

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private boolean mShowFakeDivider;
    private DraftTable draftTable;

    private static final int VIEW_TYPE_COUNT = 2;
    private static final int VIEW_TYPE_NETWORK_IMAGE = 0;
    private static final int VIEW_TYPE_NORMAL_IMAGE = 1;

    public ChatListAdapter(Context context) {
        this(context, false);
    }

    public ChatListAdapter(Context context, boolean showFakeDivider) {
        super(context, null, 0);
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        mShowFakeDivider = showFakeDivider;
        draftTable = DraftTable.getInstance();
    }

    @Override
    public int getItemViewType(int position) {
        Cursor c = getCursor();
        // This moves the shared cursor. newView reads the position back from that same cursor, so
        // it ends up on the same row.
        c.moveToPosition(position);
        int contactId = c.getInt(c.getColumnIndex("user_id"));
        User user = UserTable.getInstance().getUserById(contactId);
        // An unknown user gets the network layout. bindView returns early for such a contact, so
        // no avatar is ever set on that row.
        if(user == null)
            return VIEW_TYPE_NETWORK_IMAGE;
        String avatarUrl = user.getAvatarUrl();

        // These checks must run in the same order as the avatar branches in bindView. bindView
        // casts to NetworkImageView only in its final branch, which needs a row inflated with the
        // network layout.
        if (UserTable.isSystemAccount(user.getId()))
            return VIEW_TYPE_NORMAL_IMAGE;
        if(user.getId() == 0)
            return VIEW_TYPE_NORMAL_IMAGE;
        if (UserTable.isVirtualGroup(user.getId()))
            return VIEW_TYPE_NORMAL_IMAGE;
        if (TextUtils.isEmpty(avatarUrl) && UserTable.isGroupTalkAccount(user.getId()))
            return VIEW_TYPE_NORMAL_IMAGE;
        return VIEW_TYPE_NETWORK_IMAGE;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        int viewType = getItemViewType(cursor.getPosition());
        int layoutResId = (viewType == VIEW_TYPE_NETWORK_IMAGE) ?
                R.layout.chat_list_item_view : R.layout.chat_list_item_view_normal_image;
        View view = mLayoutInflater.inflate(layoutResId, parent, false);
        // The holder is built once per inflated view and reused by bindView through the tag.
        view.setTag(new ViewHolder(context, view));

        View divider = view.findViewById(R.id.fake_list_divider);
        int visibility = mShowFakeDivider ? View.VISIBLE : View.GONE;
        // Only layouts that contain the divider view are affected.
        if (divider != null) {
            divider.setVisibility(visibility);
        }

        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ViewHolder viewHolder = (ViewHolder) view.getTag();

        Logg.d(TAG, "I 'm comming!");

        ChatSession chatSession = ChatSession.fromCursor(cursor);
        Message message = MessageTable.getInstance().getMessageByLocalId(chatSession.getLastMessageId());
        User contact = UserTable.getInstance().getUserById(chatSession.getContactId());
        // The holder is recycled, so without this it would keep the previous row's session.
        viewHolder.mChat = chatSession; // chatSession should be put before returning
        if (contact == null) {
            return;
        }

        //草稿模块
        if (message==null){
            viewHolder.mMessageView.setText("");
            viewHolder.mDateView.setText("");
        }else{
            String draftSession = draftTable.getDate(chatSession.getSessionId());
            boolean isdraft;
            // A draft stored as the literal "null" or as an empty string means the session has no
            // draft.
            if ("null".equals(draftSession) || "".equals(draftSession)){
                isdraft = false;
            }else{
                isdraft = true;
            }
            if (contact.getId()==0){    //陌生人列表
                // Contact 0 is the stranger group, so each preview is prefixed with the name of
                // whoever actually sent it.
                User sender = UserTable.getInstance().getUserById(message.getFromId());
                if (isdraft){
                    viewHolder.isDarft.setVisibility(View.VISIBLE);
                    viewHolder.mMessageView.setText(draftSession);
                }else{
                    viewHolder.isDarft.setVisibility(View.GONE);
                    viewHolder.mMessageView.setText(sender.getName() + "："
                            + message.getBriefMessage(mContext.getResources()));

                }

            }else{
                if (isdraft){
                    viewHolder.isDarft.setVisibility(View.VISIBLE);
                    viewHolder.mMessageView.setText(draftSession);
                }else{
                    viewHolder.isDarft.setVisibility(View.GONE);
                    viewHolder.mMessageView.setText(message.getBriefMessage(mContext.getResources()));

                }

            }
            viewHolder.mDateView.setText(TimeUtils.getPrettyTimeShort(message.getCreateTime()));
        }

        // Ids 0 and -1 are the stranger and enquiry group rows. They get fixed titles and no
        // company line, which also clears text left on a recycled view.
        if(contact.getId() == 0){
            viewHolder.mFriendNameView.setText(mContext.getString(R.string.chat_list_stranger_group));
            viewHolder.mCompanyNameView.setText(null);
        }else if(contact.getId() == -1){
            viewHolder.mFriendNameView.setText(mContext.getString(R.string.chat_list_enquiry_group));
            viewHolder.mCompanyNameView.setText(null);
        }
        else {
            // A non-empty remark takes precedence over the contact's own name.
            viewHolder.mFriendNameView.setText((TextUtils.isEmpty(contact.getRemarks())? contact.getName() : contact.getRemarks()));
            viewHolder.mCompanyNameView.setText(contact.getCompanyName());
        }

        String avatarUrl = contact.getAvatarUrl();
        if (UserTable.isSystemAccount(contact.getId())) {
            viewHolder.mAvatarView.setImageResource(R.drawable.ic_system_avatar);
        } else if(contact.getId() == 0){
            viewHolder.mAvatarView.setImageResource(R.drawable.ic_stranger);
        } else if (UserTable.isVirtualGroup(contact.getId())) {
            viewHolder.mAvatarView.setImageResource(R.drawable.ic_system_avatar);
        } else if (TextUtils.isEmpty(avatarUrl) && UserTable.isGroupTalkAccount(contact.getId())) {
            viewHolder.mAvatarView.setImageResource(R.drawable.ic_system_avatar);
        } else {
            // The gender-based default doubles as the error image, so a failed load still shows an
            // avatar.
            int placeHolderResId = MyUtils.getDefaultAvatarResId(contact.getGender());
            NetworkImageView avatarView = (NetworkImageView) viewHolder.mAvatarView;
            avatarView.setDefaultImageResId(placeHolderResId);
            avatarView.setErrorImageResId(placeHolderResId);
            avatarView.setImageUrl(avatarUrl, VolleySingleton.getInstance(mContext).getImageLoader());
        }
        //未读消息的数目
        viewHolder.mBadgeView.setBadgeCount(chatSession.getUnreadMessageCount());

        Logg.d(TAG, "unread count for user " + contact.getName() + ": " + chatSession.getUnreadMessageCount());
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    public static class ViewHolder{
        public ChatSession mChat;
        ImageView mAvatarView;
        TextView mFriendNameView;
        TextView mCompanyNameView;
        ChatTextView mMessageView;
        TextView mDateView;
        TextView isDarft;
        BadgeView mBadgeView;

        public ViewHolder(Context context, View layout){
            mAvatarView = (ImageView) layout.findViewById(R.id.avatar_image_view);
            mFriendNameView = (TextView) layout.findViewById(R.id.friend_name_text_view);
            mCompanyNameView = (TextView) layout.findViewById(R.id.company_name_text_view);
            mMessageView = (ChatTextView) layout.findViewById(R.id.message_detail_text_view);
            mDateView = (TextView)layout.findViewById(R.id.date_text_view);
            isDarft = (TextView)layout.findViewById(R.id.isdraft);
            // Each holder creates its own badge and attaches it to that row's avatar view.
            mBadgeView = new BadgeView(context);
            mBadgeView.setTargetView(mAvatarView);
        }

    }
}
