/*
 * Binds rows of an account cursor to list items showing avatar, name, company and a check box, and
 * keeps each row's checked flag by user id. newView inflates the item layout and stores an
 * AccountViewHolder in the view tag. bindView reads the row's columns and fills that holder,
 * including the user id that the check box listener reaches through the box's tag. swapCursor
 * rebuilds the checkedStates map from the incoming cursor before passing it to the base class, so
 * bindView can look up every row's id.
 */
package com.mivovio.sixin.ui.login;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.mivovio.sixin.R;

import app.network.VolleyManager;
import app.sixin.util.CommonUtils;

import java.util.HashMap;

import androidx.cursoradapter.widget.CursorAdapter;

public final class AccountListAdapter extends CursorAdapter {
    /**
     * Checked flag per user id. It is null until a non-null cursor is swapped in, and each swap
     * rebuilds it to hold exactly the ids of the new cursor.
     */
    public HashMap<Integer, Boolean> checkedStates;
    public LayoutInflater inflater;
    public View.OnClickListener checkListener;

    public AccountListAdapter(Context context, View.OnClickListener checkListener) {
        // Starts with no cursor and flags 0, so there is no auto-requery or content observer; rows
        // appear only after swapCursor.
        super(context, null, 0);
        inflater = LayoutInflater.from(context);
        this.checkListener = checkListener;
    }

    @Override
    public final View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Passing the parent with attachToRoot false gives the row the parent's layout params
        // while leaving the list to attach it.
        final View view = inflater.inflate(R.layout.item_account, parent, false);
        final AccountViewHolder holder = new AccountViewHolder(view, checkListener);
        // Recycled views come back through bindView, which finds the child views in this tag
        // instead of looking them up again.
        view.setTag(holder);
        return view;
    }

    @Override
    public final void bindView(View view, Context context, Cursor cursor) {
        final AccountViewHolder holder = (AccountViewHolder) view.getTag();

        // Reads the row at the cursor's current position, which the base adapter sets before
        // calling bindView.
        final int id = cursor.getInt(cursor.getColumnIndex("user_id"));
        final String userName = cursor.getString(cursor.getColumnIndex("user_name"));
        final String companyName = cursor.getString(cursor.getColumnIndex("user_company_name"));
        final int gender = cursor.getInt(cursor.getColumnIndex("gender"));
        final String url = cursor.getString(cursor.getColumnIndex("avatar_url"));
        // The same gender-based drawable serves as the placeholder while loading and as the
        // fallback when the load fails.
        final int defaultResId = CommonUtils.getIconResId(gender);
        holder.avatarView.setDefaultImageResId(defaultResId);
        holder.avatarView.setErrorImageResId(defaultResId);
        holder.avatarView.setImageUrl(url, VolleyManager.getInstance().imageLoader);

        holder.nameView.setText(userName);
        holder.companyView.setText(companyName);
        // Relies on swapCursor having added every id of the current cursor to checkedStates,
        // because the Boolean is unboxed here.
        boolean checked = checkedStates.get(id);
        holder.checkBox.setChecked(checked);
        // Stored so the shared click listener, which gets this holder through the check box tag,
        // knows which user was toggled.
        holder.userId = id;
    }

    /**
     * Caches one row's child views and the user id last bound to it; there is one instance per
     * inflated row.
     */
    public final class AccountViewHolder {
        public Integer userId;
        public NetworkImageView avatarView;
        public TextView nameView;
        public TextView companyView;
        public CheckBox checkBox;

        public AccountViewHolder(View view, View.OnClickListener checkListener) {
            avatarView = (NetworkImageView) view.findViewById(R.id.avatar_image);
            nameView = (TextView) view.findViewById(R.id.name);
            companyView = (TextView) view.findViewById(R.id.company);
            checkBox = (CheckBox) view.findViewById(R.id.check_box);
            checkBox.setOnClickListener(checkListener);
            // Every box shares the adapter's listener, so the tag is the only link from a clicked
            // box back to its row.
            checkBox.setTag(this);
        }

    }

    @Override
    public final Cursor swapCursor(Cursor cursor) {
        // Kept in a local and assigned only after the loop, so this.checkedStates still holds the
        // old flags while the new cursor is scanned.
        HashMap checkedStates = null;
        if (cursor == null) {
            // A null cursor drops all flags.
            checkedStates = null;
        } else {
            checkedStates = new HashMap();
            // Remember the position of the cursor
            // so that we can restore it afterwards
            int oldPosition = cursor.getPosition();

            // Reset the cursor
            // Right after this call, we would do cursor.moveToNext() in order
            // to iterate through the contents
            cursor.moveToPosition(-1);

            // Iterate through the cursor
            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndex("user_id"));
                // Keep the checked state known from before the refresh
                if (this.checkedStates != null && this.checkedStates.containsKey(id)) {
                    // Example: old map {1:false, 2:true} and new cursor ids {2, 3} give {2:true,
                    // 3:false}; id 1 is dropped.
                    checkedStates.put(id, this.checkedStates.get(id));
                } else {
                    checkedStates.put(id, false);
                }
            }
            // Restore the cursor to the old position
            cursor.moveToPosition(oldPosition);
        }

        // Set before the base class takes the cursor and notifies observers, so any bind that
        // follows sees flags for the new ids.
        this.checkedStates = checkedStates;
        // CursorAdapter.swapCursor returns the previous cursor without closing it, so the caller
        // owns closing it.
        Cursor oldCursor = super.swapCursor(cursor);
        return oldCursor;
    }
}
