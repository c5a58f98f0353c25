/*
 * Backs a contact list where friends are picked with check boxes, capped at maxCount picks.
 * getView binds each recycled row through its ViewHolder and derives the box state from three
 * inputs: the fixed ids, the chosen ids and the hasLeftCount flag. The box's click handler, this
 * adapter's onClick, updates the ordered mSelectedFriends list and the mSelectedIds set together.
 * It then refreshes the rows and reports the new count to the listener; cancel resets all of that
 * state.
 */
package com.mivovio.sixin.ui.enquiry.publish;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.mivovio.sixin.R;
import com.mivovio.sixin.database.UserTable;
import com.mivovio.sixin.model.User;
import com.mivovio.sixin.volley.VolleySingleton;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ShareToContactAdapter extends BaseAdapter implements View.OnClickListener{

    /**
     * Receives the number of picked friends after each box click and after cancel.
     */
    public interface OnSelectionChangeListener {
        void onSelectionChange(int count);
    }

    /**
     * Caches a row's child views. The box carries the holder as its tag, so onClick can find the
     * user the row currently shows.
     */
    static class ViewHolder {
        public User user;

        public View view;
        public CheckBox mCheckBoxSelectFriend;
        public NetworkImageView mImageViewAvatar;
        public TextView mAuthNameTextView;
        public TextView mTextViewFriendName;
        public TextView mTextViewCompanyName;

        ViewHolder(View view, View.OnClickListener onClickListener) {
            this.view = view;
            mImageViewAvatar = (NetworkImageView) view.findViewById(R.id.image_view_avatar);
            mTextViewFriendName = (TextView) view.findViewById(R.id.text_view_friend_name);
            mTextViewCompanyName = (TextView) view.findViewById(R.id.text_view_company_name);
            mAuthNameTextView = (TextView) view.findViewById(R.id.auth_name_text_view);
            mCheckBoxSelectFriend = (CheckBox) view.findViewById(R.id.check_box_select_friend);
            mCheckBoxSelectFriend.setTag(this);
            mCheckBoxSelectFriend.setOnClickListener(onClickListener);
        }
    }

    private final Context mContext;
    private final List<User> mUserList;
    /**
     * Ids shown checked and disabled so they cannot be unticked; the set starts empty.
     */
    private Set<Integer> mFixedSelectedIds;
    /**
     * mSelectedFriends keeps pick order and mSelectedIds answers membership; onClick and cancel
     * update both together.
     */
    private List<User> mSelectedFriends;
    private Set<Integer> mSelectedIds;
    private ImageLoader mImageLoader;
    private boolean mMultipleChoice;
    private OnSelectionChangeListener mOnSelectionChangeListener;

    /**
     * Limit on picks. hasLeftCount turns false when the last allowed pick is taken, and getView
     * then disables the unchecked boxes.
     */
    private int maxCount = 10;
    private boolean hasLeftCount  =true;

    public ShareToContactAdapter(Context context, List<User> userList,
                                 OnSelectionChangeListener onSelectionChangeListener) {
        mContext = context;
        mUserList = userList;
        // Must not be null, because onClick and cancel call it without checking.
        mOnSelectionChangeListener = onSelectionChangeListener;
        mImageLoader = VolleySingleton.getInstance(context).getImageLoader();
        mMultipleChoice = false;
        mFixedSelectedIds = new HashSet<>();
        mSelectedFriends = new ArrayList<>();
        mSelectedIds = new HashSet<>();
    }

    public void setMultipleChoice(boolean multipleChoice) {
        mMultipleChoice = multipleChoice;
    }


    /**
     * Refills, in place, the list object handed to the constructor rather than replacing it. It
     * does not refresh the view, so callers must call notifyDataSetChanged.
     */
    public void setUserList(List<User> userList) {
        mUserList.clear();
        mUserList.addAll(userList);
    }

    public List<User> getUserList() {
        return mUserList;
    }


    @Override
    public int getCount() {
        return mUserList.size();
    }

    @Override
    public Object getItem(int position) {
        return mUserList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null ) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.select_friend_item_view, parent, false);
            holder = new ViewHolder(convertView, this);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Rebound on every call because a recycled row's holder still points at the user it last
        // showed.
        holder.user = mUserList.get(position);


        if (mSelectedIds.contains(holder.user.getId())) {
            holder.mCheckBoxSelectFriend.setEnabled(true);
            holder.mCheckBoxSelectFriend.setChecked(true);
        } else {
            holder.mCheckBoxSelectFriend.setEnabled(true);
            holder.mCheckBoxSelectFriend.setChecked(false);
        }

        if (mMultipleChoice) {

            holder.mCheckBoxSelectFriend.setVisibility(View.VISIBLE);
        } else {
            holder.mCheckBoxSelectFriend.setVisibility(View.GONE);
        }

        holder.mTextViewCompanyName.setText(holder.user.getCompanyName());
        // This block settles the box state: fixed ids are checked and disabled, and others are
        // enabled and checked when their id is in mSelectedIds.
        if (mFixedSelectedIds.contains(holder.user.getId())) {
            holder.mCheckBoxSelectFriend.setEnabled(false);
            holder.mCheckBoxSelectFriend.setChecked(true);
        } else {
            holder.mCheckBoxSelectFriend.setEnabled(true);
            holder.mCheckBoxSelectFriend.setChecked(mSelectedIds.contains(holder.user.getId()));
        }

        // Once the limit is reached, each box that is not ticked is disabled so no further pick
        // can be made. Ticked boxes stay enabled so they can be undone.
        if (!hasLeftCount) {
            if (!holder.mCheckBoxSelectFriend.isChecked()) {
                holder.mCheckBoxSelectFriend.setEnabled(false);
            }
        }

        // Group accounts get a fixed group label; other users show their auth name in brackets, or
        // nothing when it is empty.
        if(UserTable.isGroupTalkAccount(holder.user.getId())) {
            holder.mAuthNameTextView.setVisibility(View.VISIBLE);
            holder.mAuthNameTextView.setText(mContext.getString(R.string.content_group_text));

        } else if (TextUtils.isEmpty(holder.user.getAuthName())) {
            holder.mAuthNameTextView.setVisibility(View.GONE);
        } else {
            holder.mAuthNameTextView.setVisibility(View.VISIBLE);
            holder.mAuthNameTextView.setText("[" + holder.user.getAuthName() + "]");
        }
        holder.mImageViewAvatar.setImageUrl(holder.user.getAvatarUrl(),mImageLoader);
        holder.mTextViewFriendName.setText(holder.user.getName());

        return convertView;
    }

    @Override
    public void onClick(View view) {
        // A CheckBox toggles itself before its click listener runs, so isChecked here is the new
        // state.
        if (view instanceof CheckBox) {
            CheckBox checkBox = (CheckBox) view;
            ViewHolder viewHolder = (ViewHolder) view.getTag();
            // With maxCount 10, ticking while 9 friends are already held (before this one is
            // added) makes the tenth pick and clears hasLeftCount. Any other click with at most 10
            // held sets the flag back, so unticking reopens the list.
            if (maxCount != 0 )
                if (mSelectedFriends.size() == ((maxCount == 0) ? 9 :maxCount - 1) && hasLeftCount && checkBox.isChecked()) {
                    hasLeftCount = false;
                } else {
                    if (maxCount != 0 && mSelectedFriends.size() <= ((maxCount == 0) ? 10 :maxCount ))
                        hasLeftCount = true;
                }
            // The list redraws on its next layout pass, after the selection below has been
            // updated.
            notifyDataSetChanged();
            if (checkBox.isChecked()) {


                // Guards against adding the same user twice.
                if (!mSelectedIds.contains(viewHolder.user.getId())) {
                    mSelectedFriends.add(viewHolder.user);
                    mSelectedIds.add(viewHolder.user.getId());
                }

            } else {
                // Removes the user from the ordered list by matching id; the id set is updated
                // after the loop.
                for (int i = 0;i<mSelectedFriends.size();i++){

                   if (mSelectedFriends.get(i).getId().equals(viewHolder.user.getId())) {
                        mSelectedFriends.remove(i);
                    }
                }

                mSelectedIds.remove(viewHolder.user.getId());

            }
            mOnSelectionChangeListener.onSelectionChange(mSelectedFriends.size());
        }
    }

    /**
     * Returns the live list, so later clicks change what the caller holds.
     */
    public List<User> getSelectedFriends() {
        return mSelectedFriends;
    }

    /**
     * Clears all picks, lifts the limit, reports a count of 0 and redraws the rows.
     */
    public void cancel() {
        mSelectedFriends.clear();
        mSelectedIds.clear();
        hasLeftCount = true;
        mOnSelectionChangeListener.onSelectionChange(mSelectedFriends.size());
        notifyDataSetChanged();
    }
}
