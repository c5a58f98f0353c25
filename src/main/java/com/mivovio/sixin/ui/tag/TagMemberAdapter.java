/*
 * Lists a tag's members as a grid of user cells followed by one add cell and one edit cell. The
 * edit cell toggles deleteMode; while it is on, each user cell shows a delete button and a tap
 * removes that user from visibleUsers, otherwise a tap opens the user's profile. The add cell
 * opens SelectFriendActivity with the current members already selected, and in delete mode it only
 * leaves delete mode. Every clickable view carries its MemberViewHolder, whose type and position
 * drive onClick.
 */
package com.mivovio.sixin.ui.tag;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.ComponentActivity;

import app.db.UserTable;
import app.policy.Logger;

import com.bumptech.glide.Glide;
import com.mivovio.sixin.R;
import com.mivovio.sixin.model.User;
import com.mivovio.sixin.ui.enquiry.publish.SelectFriendActivity;
import com.mivovio.sixin.ui.user.UserProfileActivity;

import java.util.ArrayList;
import java.util.List;

public final class TagMemberAdapter extends BaseAdapter implements View.OnClickListener {
	
	public static final String TAG = TagMemberAdapter.class.getSimpleName();
	
	/**
	 * Row kinds in list order: users first, then the add cell, then the edit cell.
	 */
	private static final int ITEM_TYPE_USER = 0;
	private static final int ITEM_TYPE_ADD = 1;
	private static final int ITEM_TYPE_EDIT = 2;
	
	public Context context;
	
	public List<User> users;
	/**
	 * Users currently shown; when canEdit it is a separate list filled from users, so removals in
	 * delete mode leave users unchanged.
	 */
	public ArrayList visibleUsers;
	public boolean canEdit;
	
	/**
	 * While true, user cells show their delete button and a tap removes the user.
	 */
	public boolean deleteMode;
	
	public MemberAdapterListener listener;

	/**
	 * Without edit rights both lists start empty, so only the add and edit cells appear.
	 */
	public TagMemberAdapter(Context context, ArrayList<User> users, boolean canEdit, MemberAdapterListener listener) {
		this.context = context;
		this.canEdit = canEdit;
		
		if (canEdit) {
			this.users = users;
			this.visibleUsers = new ArrayList<User>();
			visibleUsers.addAll(users);
		} else {
			this.users = new ArrayList<User>();
			this.visibleUsers = new ArrayList<User>();
		}
		
		this.listener = listener;
	}

	@Override
	public int getCount() {
		// Two extra positions hold the add and edit cells: 3 users give 5 rows, where position 3
		// is the add cell and 4 is the edit cell.
		return visibleUsers.size() + 2;
	}

	@Override
	public Object getItem(int position) {
		if (position < visibleUsers.size()) {
			return visibleUsers.get(position);
		}
		// The extra cells have no user, so their position is returned instead.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		if (position < visibleUsers.size()) {
			return ITEM_TYPE_USER;
		} else if (position == visibleUsers.size()) {
			return ITEM_TYPE_ADD;
		} else if (position == visibleUsers.size() + 1) {
			return ITEM_TYPE_EDIT;
		} else {
			return -1;
		}
	}

	@Override
	public int getViewTypeCount() {
		// Three types let the list recycle each row only into a view of the same kind.
		return 3;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int viewType = getItemViewType(position);
		if (convertView == null) {
			switch (viewType) {
			case ITEM_TYPE_USER:
				convertView = LayoutInflater.from(context).inflate(R.layout.tag_member_item, parent, false);
				break;
			case ITEM_TYPE_ADD:
				convertView = LayoutInflater.from(context).inflate(R.layout.tag_member_add, parent, false);
				break;
			case ITEM_TYPE_EDIT:
				convertView = LayoutInflater.from(context).inflate(R.layout.tag_member_edit, parent, false);
				break;
			default:
				break;
			}
			
			// The holder remembers the type it was built for, and onClick dispatches on it.
			MemberViewHolder holder = new MemberViewHolder(convertView, viewType, this);
			convertView.setTag(holder);
		}
		
		MemberViewHolder holder = (MemberViewHolder) convertView.getTag();
		// Updated on every bind because recycled views move between positions, and onClick reads
		// it to find the user.
		holder.position = position;
		switch (viewType) {
		case ITEM_TYPE_USER:
			User user = (User)visibleUsers.get(position);

            holder.deleteButton.setVisibility(deleteMode ? View.VISIBLE : View.INVISIBLE);
			holder.nameView.setText(user.getName());
			
			int avatarRes;
			// Gender 1 uses male_de, 2 uses female_de and any other value default_avatar_ic, as
			// both placeholder and error image.
			if (user.getGender() == 1) {
				avatarRes = R.drawable.male_de;
			} else if (user.getGender() == 2) {
				avatarRes = R.drawable.female_de;
			} else {
				avatarRes = R.drawable.default_avatar_ic;
			}
			
			Glide
					.with(holder.avatarView)
					.load(user.getAvatarUrl())
                    .placeholder(avatarRes)
					.error(avatarRes)
					.into(holder.avatarView);
			break;
		case ITEM_TYPE_ADD:
            holder.addButton.setAlpha(deleteMode ? 0.5f : 1.0f);
            holder.addButton.setEnabled(canEdit);
			break;
		case ITEM_TYPE_EDIT:
            // INVISIBLE rather than GONE keeps the cell's space while there is no user to delete.
            convertView.setVisibility(visibleUsers.isEmpty() ? View.INVISIBLE : View.VISIBLE);
            holder.editButton.setAlpha(deleteMode ? 0.5f : 1.0f);
            holder.editButton.setEnabled(canEdit);
			break;
		}
		
		return convertView;
	}

    @Override
    public void onClick(View v) {
        // The clicked view's tag is the holder set in the MemberViewHolder constructor.
        MemberViewHolder holder = (MemberViewHolder) v.getTag();
        switch (holder.type) {
            case ITEM_TYPE_ADD: {
                if (!deleteMode) {
                    if (listener != null) {
                        // The listener must be an EditTagActivity; the picker's result returns to
                        // it under request code 49, with the visible users passed as fixed
                        // selections.
                        ComponentActivity activity = (EditTagActivity) listener;
                        ArrayList members = new ArrayList();
                        members.addAll(visibleUsers);
                        Intent intent = new Intent(activity, SelectFriendActivity.class);
                        intent.putExtra("EXTRA_ISREPEAT", true);
                        intent.putExtra("EXTRA_HAS_FRIENDS", UserTable.getInstance().getFriendCount() > 0);
                        intent.putParcelableArrayListExtra("EXTRA_FIXED_SELECTED_FRIENDS", members);
                        intent.putExtra("EXTRA_REQUEST_CODE", 49);
                        activity.startActivityForResult(intent, 49);
                    }
                    // Opening the picker changes nothing here, so the list is not refreshed.
                    return;
                }
                deleteMode = false;
            } break;

            case ITEM_TYPE_EDIT: {
                if (!deleteMode) {
                    deleteMode = true;
                } else {
                    deleteMode = false;
                }
            } break;

            case ITEM_TYPE_USER: {
                if (!deleteMode) {
                    User user = (User)visibleUsers.get(holder.position);
                    String info = "click on user " + user.getName();
                    Logger.log(TAG, info);
                    Intent intent = new Intent(context, UserProfileActivity.class);
                    intent.putExtra("EXTRA_USER_ID", user.getId());
                    context.startActivity(intent);
                    return;
                }
                // Removes by the position from the last bind; when no users remain, delete mode
                // ends and the edit cell becomes invisible.
                visibleUsers.remove(holder.position);
                if (visibleUsers.isEmpty()) deleteMode = false;
            } break;

            default:
                return;
        }

        // Rebinds every row so delete buttons, button alpha and the edit cell's visibility follow
        // the new state.
        notifyDataSetChanged();
    }
	
	/**
	 * Holds the views of one row kind and is set as the tag of each clickable view in that row.
	 */
	public static final class MemberViewHolder {
		
		public int position;
		public int type;
		
		public ImageView avatarView;
		public TextView nameView;
        public ImageButton deleteButton;

        public ImageButton editButton;
		public ImageButton addButton;
		
		public MemberViewHolder(View view, int type, View.OnClickListener listener) {
			this.type = type;
			
			switch (type) {
			case ITEM_TYPE_USER:
				avatarView = (ImageView) view.findViewById(R.id.avatar);
				nameView = (TextView) view.findViewById(R.id.name);
                deleteButton = (ImageButton) view.findViewById(R.id.delete_btn);
				avatarView.setOnClickListener(listener);
				avatarView.setTag(this);
				deleteButton.setOnClickListener(listener);
				deleteButton.setTag(this);
				break;
			case ITEM_TYPE_ADD:
				addButton = (ImageButton) view.findViewById(R.id.add_button);
				addButton.setOnClickListener(listener);
				// the button itself carries the holder for the click handler
				view = addButton;
				break;
			case ITEM_TYPE_EDIT:
				editButton = (ImageButton) view.findViewById(R.id.edit_button);
				editButton.setOnClickListener(listener);
				view = editButton;
				break;
			default:
				return;
			}
			
			// For the add and edit cells view now points to the button; for user rows it is the
			// row itself, which getView tags as well.
			view.setTag(this);
		}

	}
	
	/**
	 * Declares no methods; onClick casts the listener to EditTagActivity.
	 */
	public interface MemberAdapterListener {
	}

}
