/*
 * Backs a contact list where each row shows a user's avatar, name, company and an optional tag,
 * plus a checkbox for picking recipients. Ticks arrive in onClick, which updates the selected ids
 * and users (kept in step) and the canSelectMore flag, then asks the list to redraw. getView reads
 * those sets and the flag to decide each box's checked and enabled state. After each change, the
 * selected count is pushed to the host activity and its options menu is rebuilt.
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

import app.db.UserTable;
import app.network.VolleyManager;

import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.ImageLoader;
import com.mivovio.sixin.R;
import com.mivovio.sixin.model.User;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public final class ContactSelectAdapter extends BaseAdapter implements View.OnClickListener {
    public final List<User> users;
    public final Context context;
    public ImageLoader imageLoader;
    public boolean showCheckBoxes;
    /**
     * Ids in this set are drawn as ticked, disabled boxes that the user cannot change; the set
     * starts empty.
     */
    public HashSet lockedIds;
    /**
     * selectedIds and selectedUsers are kept in step by onClick. The set answers the per-row
     * lookups in getView, and the list holds the chosen users in tick order and supplies the
     * count.
     */
    public HashSet selectedIds;
    public ArrayList selectedUsers;
    /**
     * Cap on how many users can be ticked. A value of 0 fails both branches of the limit check in
     * onClick, so canSelectMore is then left unchanged.
     */
    public int maxSelect = 10;
    public SelectionHost listener;
    /**
     * Turns false once the cap is reached; getView then disables every unticked box, so the user
     * can only untick.
     */
    public boolean canSelectMore = true;

    /**
     * listener must be a ShareToContactActivity because onClick casts it to one. Checkboxes stay
     * hidden until showCheckBoxes is set.
     */
    public ContactSelectAdapter(
            Context context,
            ArrayList users,
            SelectionHost listener) {
        this.context = context;
        this.users = users;
        this.listener = listener;
        this.imageLoader = VolleyManager.getInstance().imageLoader;
        this.showCheckBoxes = false;
        this.lockedIds = new HashSet();
        this.selectedUsers = new ArrayList();
        this.selectedIds = new HashSet();
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int i) {
        return users.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        ContactSelectAdapter.ViewHolder holder;

        // Rows are recycled: a new row stores its holder in its tag, and a reused row keeps that
        // holder and only rebinds the user and views.
        if (view == null) {
            view = LayoutInflater.from(this.context)
                    .inflate(R.layout.contact_select_item, viewGroup, false);
            holder = new ContactSelectAdapter.ViewHolder(view, this);
            view.setTag(holder);
        } else {
            holder = (ContactSelectAdapter.ViewHolder) view.getTag();
        }

        holder.user = this.users.get(i);
        if (this.selectedIds.contains(holder.user.getId())) {
            holder.checkBox.setEnabled(true);
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setEnabled(true);
            holder.checkBox.setChecked(false);
        }


        if (this.showCheckBoxes) {
            holder.checkBox.setVisibility(View.VISIBLE);
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }

        holder.titleView.setText(holder.user.getCompanyName());

        // This block decides the final box state: a locked id is shown ticked and disabled, and
        // any other id is ticked exactly when it is in selectedIds.
        if (this.lockedIds.contains(holder.user.getId())) {
            holder.checkBox.setEnabled(false);
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setEnabled(true);
            holder.checkBox.setChecked(this.selectedIds.contains(holder.user.getId()));
        }

        // At the cap, unticked boxes are disabled while the other ticked boxes stay enabled, so
        // they can still be cleared.
        if (canSelectMore == false && !holder.checkBox.isChecked()) {
            holder.checkBox.setEnabled(false);
        }

        // Official accounts get the assistant label; other users show their auth name in brackets,
        // e.g. [Name], or no tag when that name is empty.
        if(UserTable.isOfficialId(holder.user.getId())){
            holder.tagView.setVisibility(View.VISIBLE);
            holder.tagView.setText(context.getString(R.string.assistant));
        }else if(TextUtils.isEmpty(holder.user.getAuthName())){
            holder.tagView.setVisibility(View.GONE);
        }else{
            holder.tagView.setVisibility(View.VISIBLE);
            holder.tagView.setText("[" + holder.user.getAuthName() + "]");
        }

        holder.avatar
                .setImageUrl(
                        holder.user.getAvatarUrl(),
                        this.imageLoader);
        holder.nameView.setText(holder.user.getName());
        return view;
    }

    @Override
    public void onClick(View v) {
        // Only the row checkboxes use this listener, and the box already holds its new checked
        // state when this runs.
        if (v instanceof CheckBox) {
            CheckBox cb = (CheckBox) v;
            ViewHolder t = (ViewHolder) v.getTag();

            // The cap test runs before selectedUsers is updated, so it sees the count from before
            // this tick. With maxSelect 10: if 9 users are chosen and a box was just ticked, size
            // 9 equals 9 and canSelectMore turns false. Unticking from 10 gives 10 <= 10, so it
            // turns true again.
            if (maxSelect != 0 &&
                    selectedUsers.size() == (maxSelect == 0 ? 9 : maxSelect - 1) &&
                    canSelectMore && cb.isChecked()) {
                canSelectMore = false;
            } else if (maxSelect != 0 &&
                    selectedUsers.size() <= (maxSelect == 0 ? 10 : maxSelect)) {
                canSelectMore = true;
            }

            this.notifyDataSetChanged();
            // A tick adds the user only when its id is not already chosen, so neither collection
            // gets duplicates. An untick removes the user's entry from both.
            if (cb.isChecked() && !this.selectedIds.contains(t.user.getId())) {
                selectedUsers.add(t.user);
                selectedIds.add(t.user.getId());
            } else if (!cb.isChecked()) {
                for (int i = 0; i < selectedUsers.size(); i++) {
                    User user = (User) selectedUsers.get(i);
                    if (user.getId().equals(t.user.getId())) {
                        selectedUsers.remove(i);
                    }
                }

                selectedIds.remove(t.user.getId());
            }
            // Hands the new count to the host activity and rebuilds its options menu so the menu
            // reflects the selection.
            ShareToContactActivity activity = (ShareToContactActivity) this.listener;
            activity.selectedCount = selectedUsers.size();
            activity.invalidateOptionsMenu();


        }
    }

    public static final class ViewHolder {
        public NetworkImageView avatar;
        public TextView nameView;
        public CheckBox checkBox;
        public TextView titleView;
        public TextView tagView;
        public User user;

        public ViewHolder(View v, View.OnClickListener l) {
            this.avatar = (NetworkImageView) v.findViewById(R.id.avatar);
            this.nameView = (TextView) v.findViewById(R.id.name);
            this.titleView = (TextView) v.findViewById(R.id.title);
            this.tagView = (TextView) v.findViewById(R.id.tag);
            this.checkBox = (CheckBox) v.findViewById(R.id.check_box);
            // The checkbox carries its holder as its tag, so onClick reaches the row's current
            // user without needing a position.
            this.checkBox.setTag(this);
            this.checkBox.setOnClickListener(l);
        }
    }

    public interface SelectionHost {
    }
}
