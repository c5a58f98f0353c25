/*
 * Binds rows of a user cursor into list items showing avatar, name, company and a check box, and
 * keeps a per-user checked flag across cursor swaps. When a new cursor arrives, i rebuilds
 * checkedStates keyed by user_id before passing the cursor to the superclass. h inflates each item
 * and attaches a ViewHolder, and e fills that holder from the current row. The check box carries
 * its holder as tag, so the shared click listener can find the row's userId.
 */
package com.mivovio.sixin.ui.login;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import util.StringUtils;

import com.android.volley.toolbox.NetworkImageView;
import com.mivovio.sixin.R;

import network.RequestManager;

import java.util.HashMap;

public final class UserListAdapter extends i0.a_2 {

    /**
     * Maps the boxed user_id to its Boolean checked flag. i replaces the whole map on each swap
     * and sets it to null when the new cursor is null.
     */
    public HashMap checkedStates;

    public LayoutInflater inflater;

    public View.OnClickListener checkListener;

    @Override
    public void e(View view, Context context, Cursor cursor) {
        ViewHolder holder = (ViewHolder) view.getTag();

        int mainUserId = cursor.getInt(cursor.getColumnIndex("user_id"));
        String realUserName = cursor.getString(cursor.getColumnIndex("user_name"));
        String companyName = cursor.getString(cursor.getColumnIndex("user_company_name"));

        int gender = cursor.getInt(cursor.getColumnIndex("gender"));
        String avatarUrl = cursor.getString(cursor.getColumnIndex("avatar_url"));

        // Gender picks one drawable that serves both as the placeholder while loading and as the
        // fallback when the download fails.
        int avatarResId = StringUtils.getAvatarResId(gender);
        holder.avatar.setDefaultImageResId(avatarResId);
        holder.avatar.setErrorImageResId(avatarResId);
        holder.avatar.b(RequestManager.getInstance().imageLoader, avatarUrl);

        holder.nameText.setText(realUserName);
        holder.companyText.setText(companyName);
        // The stored flag is unboxed here, so this relies on i having put an entry for this
        // user_id.
        holder.checkBox.setChecked((Boolean) checkedStates.get(mainUserId));
        holder.userId = mainUserId;
    }

    @Override
    public Cursor i(Cursor newCursor) {

        // 保留新数据中仍存在的用户的勾选状态
        HashMap newCheckedStates = null;
        if (newCursor == null) {
            newCheckedStates = null;
        } else {
            newCheckedStates = new HashMap();
            // The position is saved and the cursor rewound to -1 so the scan visits every row. It
            // is restored afterwards so callers find the cursor where it was.
            int originalPosition = newCursor.getPosition();
            newCursor.moveToPosition(-1);
            while(newCursor.moveToNext()) {

                int mainUserId = newCursor.getInt(newCursor.getColumnIndex("user_id"));
                // For example, old {7:true, 9:false} and new rows 7 and 12 give {7:true,
                // 12:false}, and user 9 is dropped.
                if ((checkedStates != null) && checkedStates.containsKey(mainUserId)) {
                    newCheckedStates.put(mainUserId, (Boolean) checkedStates.get(mainUserId));
                } else {
                    newCheckedStates.put(mainUserId, false);
                }
            }
            newCursor.moveToPosition(originalPosition);
        }

        checkedStates = newCheckedStates;
        return super.i(newCursor);
    }

    public UserListAdapter(Context context, View.OnClickListener checkListener) {
        super(context, 0);
        inflater = LayoutInflater.from(context);
        this.checkListener = checkListener;
    }

    @Override
    public View h(Context context, Cursor cursor, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_mainuser, parent, false);
        // The holder is created once per inflated view, and e fetches it again through getTag.
        view.setTag(new ViewHolder(view, checkListener));
        return view;
    }

    public final class ViewHolder {
        public NetworkImageView avatar;
        public TextView nameText;
        public TextView companyText;
        public CheckBox checkBox;

        public Integer userId;

        public ViewHolder(View v, View.OnClickListener checkListener) {
            this.avatar = (NetworkImageView) v.findViewById(R.id.avatar);
            this.nameText = (TextView) v.findViewById(R.id.name);
            this.companyText = (TextView) v.findViewById(R.id.company_text);
            this.checkBox = (CheckBox) v.findViewById(R.id.layout_choose);
            checkBox.setOnClickListener(checkListener);
            checkBox.setTag(this);
        }
    }
}
