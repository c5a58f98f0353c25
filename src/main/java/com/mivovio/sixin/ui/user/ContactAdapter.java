/*
 * Lists groups found by a search, one search_group_info_item row each, showing the group's avatar,
 * its name, and either a follow button or a followed label. Rows are recycled: getView inflates a
 * row only when none is offered and stores a ContactViewHolder as its tag, then bindView refills
 * that holder for the position. Every row's follow button shares the listener given to the
 * constructor and carries its holder as tag, so a click handler can read the row's groupId and
 * later swap the button for the label.
 */
package com.mivovio.sixin.ui.user;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import app.network.VolleyManager;

import com.android.volley.toolbox.NetworkImageView;
import com.mivovio.sixin.R;
import com.mivovio.sixin.model.GroupInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ContactAdapter extends BaseAdapter {
	
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	
	/**
	 * Public, and when non-null it is the very list passed to the constructor, so clear and
	 * setData also change the caller's list.
	 */
	public List<GroupInfo> contacts;
	private View.OnClickListener mListener;
	
	public ContactAdapter(Context context, List<GroupInfo> data, View.OnClickListener listener) {
		mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
		contacts = (data == null) ? new ArrayList<GroupInfo>() : data;
		mListener = listener;
	}

	@Override
	public int getCount() {
		return contacts.size();
	}

	@Override
	public Object getItem(int position) {
		return contacts.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the group's id rather than the position.
		return contacts.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.search_group_info_item, parent, false);
			// A holder is created only for a freshly inflated row; recycled rows keep theirs, and
			// bindView only rewrites its fields.
			convertView.setTag(new ContactViewHolder(convertView, mListener));
		}
		
		bindView(convertView, contacts.get(position));
		return convertView;
	}

	private void bindView(View view, GroupInfo groupInfo) {
		ContactViewHolder holder = (ContactViewHolder) view.getTag();
		
		// The default image is set before any URL. When the avatar URL is empty, the URL is cleared
		// so the default image shows.
		holder.avatarView.setDefaultImageResId(R.drawable.ic_system_avatar);
		if (!TextUtils.isEmpty(groupInfo.getAvatarUrl())) {
			holder.avatarView.setImageUrl(groupInfo.getAvatarUrl(), VolleyManager.getInstance()
					.imageLoader);
		} else {
			holder.avatarView.setImageUrl(null, VolleyManager.getInstance().imageLoader);
		}

		// Kept on the holder so code that gets the holder from the follow button's tag can tell
		// which group the row shows.
		holder.groupId = groupInfo.getId();
		holder.userNameView.setText(groupInfo.getName());
		
		// Role 0 shows the follow button and any other role shows the followed label. Both views
		// are set in each branch because a recycled row may still show the other state.
		if(groupInfo.getUserRole() == 0) {
			holder.followButton.setVisibility(View.VISIBLE);
			holder.followedLabel.setVisibility(View.GONE);
		} else {
			holder.followButton.setVisibility(View.GONE);
			holder.followedLabel.setVisibility(View.VISIBLE);
		}
	}
	
	public void clear() {
		contacts.clear();
		notifyDataSetChanged();
	}

	/**
	 * Appends rather than replaces, so call clear first for a fresh list. Only the first 20 groups
	 * in the collection's iteration order are added: 35 groups add 20, while 12 add all 12. A null
	 * collection adds nothing but still notifies.
	 */
	public void setData(Collection<GroupInfo> collection) {
		List<GroupInfo> temp = new ArrayList<GroupInfo>();
		if (collection == null) {
			collection = new ArrayList<GroupInfo>();
		}
		
		if (collection.size() > 20) {
			int count = 0;
			for (GroupInfo groupInfo : collection) {
				if (count < 20) {
					temp.add(groupInfo);
					count++;
				}
			}
			contacts.addAll(temp);
		} else {
			contacts.addAll(collection);
		}

		notifyDataSetChanged();
	}
	
	public static class ContactViewHolder {
		NetworkImageView avatarView;
		TextView userNameView;
		TextView reasonView;
		Button followButton; // For applying
		TextView followedLabel;
		int groupId;
		
		public ContactViewHolder(View root, View.OnClickListener listener) {
			avatarView = (NetworkImageView) root.findViewById(R.id.avatar_image_view);
			userNameView = (TextView) root.findViewById(R.id.friend_name_text_view);
			reasonView = (TextView) root.findViewById(R.id.apply_reason_text_view);
			followButton = (Button) root.findViewById(R.id.follow_button);
			followButton.setOnClickListener(listener);
			followButton.setTag(this);
			
			followedLabel = (TextView) root.findViewById(R.id.text_view_status);
		}
	}

}
