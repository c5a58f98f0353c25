/*
 * Lists friends from a database cursor as rows with a checkbox and tracks which ones the user has
 * picked, for choosing who receives an enquiry. Friends passed in as fixed selections start
 * checked, and their boxes stay disabled. Checkbox clicks come back through the view holder to
 * onClick, which updates mSelectedFriends and mSelectedIds together and reports the new count to
 * the listener. When a non-zero maxCount is reached, the hasLeftCount flag makes bindView disable
 * every unchecked box until the count drops. The bulk methods allSelected, cancel and changedList
 * rewrite both collections and then refresh the list.
 */
package com.mivovio.sixin.ui.enquiry.publish;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.mivovio.sixin.R;
import com.mivovio.sixin.database.UserTable;
import com.mivovio.sixin.model.User;
import com.mivovio.sixin.utils.MyUtils;
import com.mivovio.sixin.volley.VolleySingleton;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SelectFriendAdapter extends CursorAdapter implements View.OnClickListener {

    private LayoutInflater mLayoutInflater;

    private ImageLoader mImageLoader;

    /**
     * Friends chosen by the caller that the user cannot uncheck; their ids are mirrored in
     * mFixedSelectedIds for quick lookups in bindView.
     */
    private List<User> mFixedSelectedFriends;
    private Set<Integer> mFixedSelectedIds;

    /**
     * The list keeps selection order and is returned to callers, while the id set answers contains
     * checks; every method that changes one also changes the other.
     */
    private List<User> mSelectedFriends;
    private Set<Integer> mSelectedIds;
    /**
     * Zero means no limit, because both branches in onClick that change hasLeftCount require
     * maxCount != 0.
     */
    private int maxCount = 0;
    private OnSelectionChangeListener mOnSelectionChangeListener;

    private SelectFriendAdapterInterface Interface;
    List<ViewHolder> tags = new ArrayList<>();
    /**
     * False once the selection is full; bindView then disables every unchecked row.
     */
    private boolean hasLeftCount = true;

    public SelectFriendAdapter(Context context,
                               Cursor c, int flags,
                               List<User> fixedSelectedFriends,
                               OnSelectionChangeListener onSelectionChangeListener, int maxCount) {
        super(context, c, flags);

        mLayoutInflater = LayoutInflater.from(context);
        mImageLoader = VolleySingleton.getInstance(context).getImageLoader();


        // A null list is treated as no fixed selections.
        if (fixedSelectedFriends == null) {
            fixedSelectedFriends = new ArrayList<User>();
        }
        mFixedSelectedFriends = fixedSelectedFriends;
        mFixedSelectedIds = new HashSet<>();

        mSelectedFriends = new ArrayList<User>();
        mSelectedIds = new HashSet<>();
        // Fixed friends are also copied into the current selection, so they count toward maxCount
        // and appear in getSelectedFriends.
        for (User user : mFixedSelectedFriends) {
            mFixedSelectedIds.add(user.getId());
            mSelectedFriends.add(user);
            mSelectedIds.add(user.getId());
        }
        this.maxCount = maxCount;
        mOnSelectionChangeListener = onSelectionChangeListener;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
        View view = mLayoutInflater.inflate(
                R.layout.select_friend_item_view,
                viewGroup,
                false);
        // The holder also attaches this adapter as the click listener of the row's checkbox.
        view.setTag(new ViewHolder(view, this));
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ViewHolder holder = (ViewHolder) view.getTag();
        User friend = User.fromCursor(cursor);
        // Rows are recycled, so the holder's user and the checkbox state are reset on every bind;
        // onClick reads holder.user to know which friend was clicked.
        holder.user = friend;

        holder.mNameTextView.setText(friend.getName());

        holder.mCompanyTextView.setText(friend.getCompanyName());

        if (mFixedSelectedIds.contains(friend.getId())) {
            holder.mCheckBox.setEnabled(false);
            holder.mCheckBox.setChecked(true);
        } else {
            holder.mCheckBox.setEnabled(true);
            holder.mCheckBox.setChecked(mSelectedIds.contains(friend.getId()));
        }
        // Checked rows stay enabled so that the user can still deselect when the limit is reached.
        if (!hasLeftCount && !holder.mCheckBox.isChecked()) {
            holder.mCheckBox.setEnabled(false);
        }

        //群聊显示群标记，其他显示认证名称
        if (UserTable.isGroupTalkAccount(holder.user.getId())) {
            holder.mAuthNameTextView.setVisibility(View.VISIBLE);
            holder.mAuthNameTextView.setText(context.getString(R.string.content_group_text));
        } else if (TextUtils.isEmpty(holder.user.getAuthName())) {
            holder.mAuthNameTextView.setVisibility(View.GONE);
        } else {
            holder.mAuthNameTextView.setVisibility(View.VISIBLE);
            holder.mAuthNameTextView.setText("[" + holder.user.getAuthName() + "]");
        }

        // The gender-based default avatar is shown until the image at the avatar URL is loaded.
        holder.mNetworkImageView.setDefaultImageResId(MyUtils.getDefaultAvatarResId(friend.getGender()));
        holder.mNetworkImageView.setImageUrl(friend.getAvatarUrl(), mImageLoader);

    }

    @Override
    public void onClick(View view) {
        // The checkbox has already toggled when this runs, so isChecked is the new state. The
        // holder comes from the checkbox tag set in ViewHolder.
        if (view instanceof CheckBox) {
            CheckBox checkBox = (CheckBox) view;

            ViewHolder holder = (ViewHolder) view.getTag();
            // The size is read before this click is recorded. With maxCount 5 and four friends
            // selected, checking a fifth box sets hasLeftCount to false. Unchecking a box when
            // five are selected reaches the else branch, because 5 <= 5, and sets it back to true.
            if (maxCount != 0 && mSelectedFriends.size() == (maxCount != 0 ? maxCount - 1 : 9)
                    && hasLeftCount && checkBox.isChecked()) {
                hasLeftCount = false;


            } else if (maxCount != 0 && (mSelectedFriends.size() <= (maxCount == 0 ? 10 : maxCount))) {
                hasLeftCount = true;
            }
            notifyDataSetChanged();

            // An unchecked box removes the friend from both collections. A checked box adds the
            // friend only if the id is not already selected, so the same user is not added twice.
            if (!checkBox.isChecked() || mSelectedIds.contains(holder.user.getId())) {
                if (!checkBox.isChecked()) {
                    for (int i = 0; i < mSelectedFriends.size(); i++) {
                        if (mSelectedFriends.get(i).getId().equals(holder.user.getId())) {
                            mSelectedFriends.remove(i);
                        }
                    }
                    mSelectedIds.remove(holder.user.getId());
                }
            } else {
                mSelectedFriends.add(holder.user);
                mSelectedIds.add(holder.user.getId());
            }
            // The listener receives the size after the change, and fixed friends are included in
            // it.
            mOnSelectionChangeListener.onSelectionChange(mSelectedFriends.size());


        }
    }

    /**
     * Adds every cursor row that is not already selected. It leaves hasLeftCount unchanged and
     * does not call the selection listener.
     */
    public void allSelected() {
        Cursor cursor = getCursor();
        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            do {
                User user = User.fromCursor(cursor);
                int id = user.getId();
                if (!mSelectedIds.contains(id)) {
                    mSelectedFriends.add(user);
                    mSelectedIds.add(id);
                }
            } while (cursor.moveToNext());
        }
        notifyDataSetChanged();
    }

    /**
     * Resets the selection to the fixed friends only and lifts the limit flag.
     */
    public void cancel() {
        mSelectedFriends.clear();
        mSelectedIds.clear();
        mSelectedFriends.addAll(mFixedSelectedFriends);
        mSelectedIds.addAll(mFixedSelectedIds);
        hasLeftCount = true;
        notifyDataSetChanged();
    }


    ///只保留在给定列表中的已选好友
    public void changedList(List<User> userList) {

        // retainAll compares entries with User.equals. The id set is then rebuilt from the
        // remaining list so that the two stay in step.
        mSelectedFriends.retainAll(userList);
        mSelectedIds.clear();
        for (User user : mSelectedFriends) {
            mSelectedIds.add(user.getId());
        }
        notifyDataSetChanged();

    }

    /**
     * Returns the adapter's own list, not a copy, so later selection changes show up in it.
     */
    public List<User> getSelectedFriends() {
        return mSelectedFriends;
    }

    public interface OnSelectionChangeListener {
        void onSelectionChange(int number);
    }

    public interface SelectFriendAdapterInterface {
        void getUserList(int page);
    }

    public static class ViewHolder {

        public NetworkImageView mNetworkImageView;

        public TextView mNameTextView;

        public TextView mCompanyTextView;

        public CheckBox mCheckBox;
        public User user;

        public TextView mAuthNameTextView;

        public ViewHolder(View view, View.OnClickListener listener) {
            mNetworkImageView = (NetworkImageView)
                    view.findViewById(R.id.image_view_avatar);
            mNameTextView = (TextView)
                    view.findViewById(R.id.text_view_friend_name);
            mCompanyTextView = (TextView)
                    view.findViewById(R.id.text_view_company_name);
            mCheckBox = (CheckBox)
                    view.findViewById(R.id.check_box_select_friend);
            mAuthNameTextView= (TextView) view.findViewById(R.id.auth_name_text_view);
            // Tagging the checkbox with its holder lets onClick find the clicked row's user from
            // the view alone.
            mCheckBox.setTag(this);
            mCheckBox.setOnClickListener(listener);
        }
    }


}
