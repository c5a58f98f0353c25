/*
 * Binds user rows from a cursor into a checkable friend list and tracks which users are picked.
 * Users passed to the constructor start selected and locked. selectedUsers and selectedIdSet hold
 * the live selection, which onClick updates on each check-box tap before pushing the count to the
 * host activity so it can refresh its menu. An optional limit turns canSelectMore off when the
 * last allowed pick is made, and bindView then disables every unchecked box.
 */
package com.mivovio.sixin.ui.enquiry.publish;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import app.db.UserTable;
import app.network.VolleyManager;
import app.sixin.util.CommonUtils;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.mivovio.sixin.R;
import com.mivovio.sixin.model.User;

import androidx.cursoradapter.widget.CursorAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class FriendSelectAdapter extends CursorAdapter implements View.OnClickListener {

    // ids passed in at construction; their rows stay checked and cannot be changed
    public HashSet selectedIds;

    /**
     * Users checked so far, in tap order. It is kept alongside selectedIdSet, which holds their
     * ids for membership checks during binding and tapping.
     */
    public ArrayList selectedUsers;

    public List<User> items;

    public HashSet selectedIdSet;

    public interface SelectionHost {
    }

    public LayoutInflater inflater;

    public ImageLoader imageLoader;

    /**
     * Caches a row's views. The check box carries the holder as its tag so onClick can find the
     * bound user.
     */
    public static final class ViewHolder {

        public NetworkImageView avatarView;

        public TextView nameView;

        public TextView subtitleView;

        public CheckBox checkBox;

        public TextView tagView;

        public User user;

        public ViewHolder(View view, View.OnClickListener listener) {
            avatarView = (NetworkImageView) view.findViewById(R.id.avatar);
            nameView = (TextView) view.findViewById(R.id.name);
            subtitleView = (TextView) view.findViewById(R.id.subtitle);
            checkBox = (CheckBox) view.findViewById(R.id.check_box);
            tagView = (TextView) view.findViewById(R.id.tag);
            checkBox.setTag(this);
            checkBox.setOnClickListener(listener);
        }
    }

    // 0 means no limit on how many users can be selected
    public int selectLimit = 0;

    /**
     * Cleared when the pick that reaches selectLimit is made; while it is false, unchecked rows
     * bind disabled.
     */
    public boolean canSelectMore = true;

    public SelectionHost host;

    /**
     * existIds becomes the initial user list and must hold User objects; null gives an empty
     * selection. sellerNum becomes selectLimit.
     */
    public FriendSelectAdapter(Context context, ArrayList existIds, SelectionHost host, int sellerNum) {
        super(context, null, 0);
        inflater = LayoutInflater.from(context);
        imageLoader = VolleyManager.getInstance().imageLoader;

        selectedIds = new HashSet();
        selectedUsers = new ArrayList();
        selectedIdSet = new HashSet();

        items = existIds == null ? new ArrayList<User>() : existIds;
        for (int i = 0; i < items.size(); ++i) {
            User user = items.get(i);
            selectedIds.add(user.getId());
            selectedUsers.add(user);
            selectedIdSet.add(user.getId());
        }

        selectLimit = sellerNum;
        this.host = host;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_select_friend, parent, false);
        ViewHolder holder = new ViewHolder(view, this);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ViewHolder holder = (ViewHolder) view.getTag();
        // A fresh User is read from the cursor on every bind because row views are reused across
        // positions.
        holder.user = User.fromCursor(cursor);
        holder.nameView.setText(holder.user.getName());
        holder.subtitleView.setText(holder.user.getCompanyName());

        // Locked ids take priority over the live selection, so rows given to the constructor can
        // never be unchecked.
        if (selectedIds.contains(holder.user.getId())) {
            holder.checkBox.setEnabled(false);
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setEnabled(true);
            holder.checkBox.setChecked(selectedIdSet.contains(holder.user.getId()));
        }

        // This runs after the checked state is set, so checked rows stay tappable for unchecking
        // when the limit is reached.
        if (!canSelectMore && !holder.checkBox.isChecked()) {
            holder.checkBox.setEnabled(false);
        }

        // Official accounts get the official label. Other users show their auth name in brackets,
        // and the tag is hidden when that name is empty.
        if (UserTable.isOfficialId(holder.user.getId())) {
            holder.tagView.setVisibility(View.VISIBLE);
            holder.tagView.setText(context.getString(R.string.official_name));
        } else if (TextUtils.isEmpty(holder.user.getAuthName())) {
            holder.tagView.setVisibility(View.GONE);
        } else {
            holder.tagView.setVisibility(View.VISIBLE);
            holder.tagView.setText("[" + holder.user.getAuthName() + "]");
        }

        // The gender-based icon is the default image while the avatar URL loads.
        holder.avatarView.setDefaultImageResId(CommonUtils.getIconResId(holder.user.getGender()));
        holder.avatarView.setImageUrl(holder.user.getAvatarUrl(), imageLoader);
    }

    @Override
    public void onClick(View v) {
        // checkBox的点击事件
        if (v instanceof CheckBox) {
            final CheckBox checkBox = (CheckBox) v;
            ViewHolder holder = (ViewHolder) v.getTag();
            // The size read here is taken before this tap is recorded below. With selectLimit 10
            // and 9 users picked, checking a tenth sets canSelectMore to false, and the list then
            // holds 10. Unchecking one of those 10 passes the else test (10 <= 10) and re-enables
            // selection before the size drops to 9.
            if (selectLimit != 0 &&
                    (selectedUsers.size() == (selectLimit != 0 ? selectLimit - 1 : 9)) &&
                    canSelectMore && checkBox.isChecked()) {
                canSelectMore = false;
            } else {
                if (selectLimit != 0 &&
                        (selectedUsers.size() <= (selectLimit != 0 ? selectLimit : 10))) {
                    canSelectMore = true;
                }
            }
            // Rebinds the rows so bindView applies the new canSelectMore to every unchecked box.
            notifyDataSetChanged();

            // The id set keeps the same user from being added twice.
            if (checkBox.isChecked() && !selectedIdSet.contains(holder.user.getId())) {
                selectedUsers.add(holder.user);
                selectedIdSet.add(holder.user.getId());
            } else if (!checkBox.isChecked()) {
                for (int j = 0; j < selectedUsers.size(); j++) {
                    if (((User) selectedUsers.get(j)).getId().equals(holder.user.getId())) {
                        selectedUsers.remove(j);
                    }
                }
                selectedIdSet.remove(holder.user.getId());
            }
            // host must be a SelectFriendActivity, or this cast throws.
            SelectFriendActivity activity = (SelectFriendActivity) host;
            activity.selectedCount = selectedUsers.size();
            // The menu is rebuilt to show the new count unless the activity asks to keep it;
            // forceMenuUpdate overrides that request.
            if (!activity.keepMenu || activity.forceMenuUpdate) {
                activity.invalidateOptionsMenu();
            }
        }
    }

}
