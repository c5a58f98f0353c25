/*
 * Holds users found by a search and shows each in one of the three friend-application layouts,
 * chosen by the user's relationship to the current user and any friend application between them.
 * getItemViewType picks the layout. getView then either inflates that layout with an
 * ApplicationViewHolder or reuses a recycled row, and fills in name, company, avatar and, for
 * status rows, a text describing the relationship. Items are only appended by addAll and removed
 * by clear.
 */
package com.mivovio.sixin.ui.user;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.network.VolleyManager;
import app.policy.Logger;
import app.sixin.util.CommonUtils;

import com.mivovio.sixin.R;
import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.webclient.model.UserWithExtras;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Results of a user search. Uses the same row layouts and ViewHolder as
 * FriendApplicationAdapter, so the button listener can treat both alike.
 */
public class UserSearchAdapter extends BaseAdapter {

	private static final String TAG = "UserSearchAdapter";

	private static final int VIEW_TYPE_APPLY = 0;
	private static final int VIEW_TYPE_ACCEPT = 1;
	private static final int VIEW_TYPE_STATUS = 2;

	private static final int VIEW_TYPE_COUNT = 3;

	private Context mContext;
	private LayoutInflater mLayoutInflater;
	public List<UserWithExtras> users;
	private View.OnClickListener mListener;

	public UserSearchAdapter(Context context,
			View.OnClickListener listener) {
		mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
		users = new ArrayList<UserWithExtras>();
		mListener = listener;
	}

	@Override
	public int getCount() {
		return users.size();
	}

	@Override
	public long getItemId(int position) {
		// Rows have no stable id, so the id is the position.
		return position;
	}

	@Override
	public UserWithExtras getItem(int position) {
		return users.get(position);
	}

	@Override
	public int getItemViewType(int position) {
		UserWithExtras user = getItem(position);
		// Relationship 2 is the only value that can give a button. No application yet, or status
		// 1, gives the apply layout, and status 2 sent by the listed user gives the accept layout.
		// Every other case, including status 2 sent by someone else and unknown statuses, keeps
		// the status layout.
		int relationShip = user.getRelationship();
		UserWithExtras.ApplyStatus applyStatus = user.getApplyStatus();

		int viewType = VIEW_TYPE_STATUS;

		switch (relationShip) {

		case 2:
			if (applyStatus == null) {
				viewType = VIEW_TYPE_APPLY;
			} else { // 朋友申请状态
				int status = applyStatus.getStatus();
				switch (status) {

				case 1:
					viewType = VIEW_TYPE_APPLY;
					break;
				case 2:
					// Compares with the listed user's id, not the current user's. For example, an
					// application sent by user 7 and shown in user 7's row lets the current user
					// accept it.
					if (applyStatus.getApplyer() == user.getId()) {
						viewType = VIEW_TYPE_ACCEPT;
					} else {
						viewType = VIEW_TYPE_STATUS;
					}
					break;
				case 3:
				case 4:
					viewType = VIEW_TYPE_STATUS;
					break;
				default:
					break;

				}

			}
			break;
		default:
			viewType = VIEW_TYPE_STATUS;
			break;
		}

		return viewType;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = null;
		FriendApplicationAdapter.ApplicationViewHolder holder = null;

		// A recycled convertView is taken to have this position's type, which the list ensures by
		// recycling per getItemViewType within getViewTypeCount. Its holder then already has the
		// right views.
		if (convertView == null) {
			int viewType = getItemViewType(position);
			int layoutResId;

			switch (viewType) {
			case VIEW_TYPE_APPLY:
				layoutResId = R.layout.friend_application_item_view_apply;
				break;
			case VIEW_TYPE_ACCEPT:
				layoutResId = R.layout.friend_application_item_view_accept;
				break;
			case VIEW_TYPE_STATUS:
				layoutResId = R.layout.friend_application_item_view_status;
				break;
			default:
				throw new IllegalArgumentException("bad view type: " + viewType);
			}

			view = mLayoutInflater.inflate(layoutResId, parent, false);
			holder = new FriendApplicationAdapter.ApplicationViewHolder(view, viewType, mListener);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (FriendApplicationAdapter.ApplicationViewHolder) view.getTag();
		}

		UserWithExtras user = getItem(position);

		/* For friend name and company name */
		holder.userNameView.setText(user.getName());
		holder.comNameView.setText(user.getCompanyName());

		// Search rows never show an application message, so the reason view is always hidden.
		holder.reasonView.setVisibility(View.GONE);

		/* For avatar image */
		int gender = user.getGender();
		int defaultImageResId = CommonUtils.getIconResId(gender);
		holder.avatarView.setDefaultImageResId(defaultImageResId);
		holder.avatarView.setErrorImageResId(defaultImageResId);
		holder.avatarView.setImageUrl(user.getAvatarUrl(), VolleyManager
				.getInstance().imageLoader);

		/* For position */
		holder.position = position;

		if (holder.viewType == VIEW_TYPE_STATUS) {

			int status = user.getRelationship();

			if (status == 2) {
				UserWithExtras.ApplyStatus applyStatus = user.getApplyStatus();

				// For relationship 2, a status row always has a non-null apply status, because a
				// null one picks the apply layout. Only a status-2 application sent by the current
				// user reads as pending. Any other combination shows the unknown text with the
				// apply status formatted in, and is logged.
				if (applyStatus.getApplyer() == SixinApplication
								.instance.getUserId()
						&& applyStatus.getStatus() == 2) {
					holder.statusView
							.setText(mContext
									.getString(R.string.friend_application_status_pending));
				} else {
					holder.statusView
							.setText(mContext.getString(R.string.status_unknown,
									applyStatus));
					Logger.w(TAG, "Strange user: " + user);
				}

			} else if (status == 1) {
				holder.statusView.setText(mContext
						.getString(R.string.status_already_friends));
			} else if (status == 3) {
				holder.statusView.setText(mContext
						.getString(R.string.status_blacklist));
			} else if (status == 4) {
				holder.statusView.setText(mContext
						.getString(R.string.status_sys_user));
			} else if (status == 5) {
				holder.statusView.setText(mContext
						.getString(R.string.status_self));
			} else {
				// Relationships 1, 3, 4 and 5 have fixed texts. Any other value shows its number
				// in the special-relationship text and is logged.
				holder.statusView.setText(mContext.getString(
						R.string.status_special_relationship,
						user.getRelationship()));
				Logger.w(TAG, "Strange user: " + user);
			}
		}
		return view;
	}

	public void clear() {
		users.clear();
		notifyDataSetChanged();
	}

	/**
	 * A null collection adds nothing but still notifies. Unlike ContactAdapter, there is no
	 * size cap.
	 */
	public void addAll(Collection<UserWithExtras> collection) {
		if (collection == null) {
			collection = new ArrayList<UserWithExtras>();
		}

		users.addAll(collection);
		notifyDataSetChanged();
	}

	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE_COUNT;
	}

}
