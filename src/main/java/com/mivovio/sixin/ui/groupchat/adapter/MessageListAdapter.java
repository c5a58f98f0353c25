/*
 * Binds chat message rows from a Cursor, starting with no cursor until one is supplied. For each
 * row it reads the sender id, message text and creation time, and looks up the sender through
 * UserTable. It fills the message line, a short relative time, a name and company, and an avatar.
 * Sender id 0 is labelled as the stranger group and -1 as the enquiry group, both with no company.
 * Negative ids get the system avatar, 0 the stranger icon, and real users a Volley-loaded avatar.
 */
package com.mivovio.sixin.ui.groupchat.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.mivovio.sixin.R;
import com.mivovio.sixin.database.UserTable;
import com.mivovio.sixin.model.User;
import com.mivovio.sixin.utils.MyUtils;
import com.mivovio.sixin.utils.TimeUtils;
import com.mivovio.sixin.view.ChatTextView;
import com.mivovio.sixin.volley.VolleySingleton;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MessageListAdapter extends CursorAdapter {

    private static final String TAG = "MessageListAdapter";

    private List<Map<String, String>> mMapList = new ArrayList<>();
    private LayoutInflater mLayoutInflater;

    private Context mContext;
    private boolean mShowFakeDivider;
    private int position=0;



    public MessageListAdapter(Context context, boolean showFakeDivider) {
        // A null cursor gives an empty list until a cursor is swapped in.
        super(context, null, 0);
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        mShowFakeDivider = showFakeDivider;
    }

    public MessageListAdapter(Context context) {
        this(context, false);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = mLayoutInflater.inflate(R.layout.chat_list_item_view, parent, false);
        // The holder stored in the tag is not read back; bindView looks the views up again through
        // a new ViewHolder.
        view.setTag(new ViewHolder(context, view));
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ViewHolder viewHolder = new ViewHolder(context, view);

        int user_id = cursor.getInt(cursor.getColumnIndex("from_user_id"));

        // The sender's User drives the message prefix, the labels and the avatar, and is used
        // without a null check.
        User messager = UserTable.getInstance().getUserById(user_id);

        String messageDetail = cursor.getString(cursor.getColumnIndex("message_text"));
        viewHolder.mMessageView.setText(messager.getName() + "："+ messageDetail);

        long requestTime = cursor.getLong(cursor.getColumnIndex("time_created"));
        // Times stored in seconds are turned into milliseconds before formatting, so 1500000000
        // becomes 1500000000000.
        if (TimeUtils.isTimeInSeconds(requestTime)) {
            requestTime = (long) requestTime * 1000;
        }
        viewHolder.mDateView.setText(TimeUtils.getPrettyTimeShort(requestTime));

        // Ids 0 and -1 are shared pseudo senders, so a fixed label replaces the name and the
        // company is cleared.
        if (messager.getId() == 0) {
            viewHolder.mFriendNameView.setText(mContext.getString(R.string.chat_list_stranger_group));
            viewHolder.mCompanyNameView.setText(null);
        } else if (messager.getId() == -1) {
            viewHolder.mFriendNameView.setText(mContext.getString(R.string.chat_list_enquiry_group));
            viewHolder.mCompanyNameView.setText(null);
        } else {
            viewHolder.mFriendNameView.setText(messager.getName());
            viewHolder.mCompanyNameView.setText(messager.getCompanyName());
        }


        String avatarUrl = messager.getAvatarUrl();
        int id = messager.getId();
        // id<0时是系统消息，只显示默认头像即可
        if (id < 0) {
            viewHolder.mAvatarView.setImageResource(R.drawable.ic_system_avatar);
        } else if (id == 0) {
            viewHolder.mAvatarView.setImageResource(R.drawable.ic_stranger);
        } else {
            int avatarRes = MyUtils.getDefaultAvatarResId(messager.getGender());
            NetworkImageView avatar = (NetworkImageView)viewHolder.mAvatarView;
            avatar.setDefaultImageResId(avatarRes);
            avatar.setErrorImageResId(avatarRes);
            avatar.setImageUrl(avatarUrl, VolleySingleton.getInstance(mContext).getImageLoader());
        }
    }

    public static class ViewHolder {
        ImageView mAvatarView;
        TextView mFriendNameView;
        TextView mCompanyNameView;
        ChatTextView mMessageView;
        TextView mDateView;

        public ViewHolder(Context context, View view) {
            mAvatarView = (ImageView) view.findViewById(R.id.avatar_image_view);
            mFriendNameView = (TextView) view.findViewById(R.id.friend_name_text_view);
            mCompanyNameView = (TextView) view.findViewById(R.id.company_name_text_view);
            mMessageView = (ChatTextView) view.findViewById(R.id.message_detail_text_view);
            mDateView = (TextView) view.findViewById(R.id.date_text_view);
        }
    }
}
