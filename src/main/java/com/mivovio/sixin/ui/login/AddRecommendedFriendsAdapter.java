/*
 * Lists recommended users from a cursor, one row per user with a checkbox, and keeps each row's
 * checked flag in a map keyed by the cursor's "user_id" column. The constructor and swapCursor
 * build that map by walking every row. A swap keeps the flags of ids still present and starts new
 * ids at false, while a null cursor clears the map. newView gives each checkbox the supplied click
 * listener and its holder as tag; bindView fills the row and sets the checkbox from the map. The
 * listener can then update a flag through putCheckState, and checkAll and getCheckedUserIds act on
 * the whole map.
 */
package com.mivovio.sixin.ui.login;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.mivovio.sixin.R;
import com.mivovio.sixin.utils.MyUtils;
import com.mivovio.sixin.volley.VolleySingleton;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AddRecommendedFriendsAdapter extends CursorAdapter
{
	private Map<Integer,Boolean> mCheckedState;
	private LayoutInflater mLayoutInflater;
	private View.OnClickListener mListener;
	public AddRecommendedFriendsAdapter(Context context, Cursor c, int flags, View.OnClickListener listener)
	{
		super(context, c, flags);
		mLayoutInflater = LayoutInflater.from(context);
		mListener = listener;
		if(c!=null)
		{
			mCheckedState = new HashMap<>();
			// The scan moves the cursor, so its position is saved and restored afterwards;
			// starting from -1 makes the first moveToNext land on row 0.
			int currentPosition = c.getPosition();
			c.moveToPosition(-1);
			while(c.moveToNext())
			{
				int userId = c.getInt(c.getColumnIndex("user_id"));
				mCheckedState.put(userId,false);
			}
			c.moveToPosition(currentPosition);
		}
	}


	@Override
	public Cursor swapCursor(Cursor newCursor)
	{

		//Save the check state of the old cursor, because we can't get it after the cursor is changed
		updateCheckedState(newCursor);
		return super.swapCursor(newCursor);
	}

	/**
	 * Builds a fresh map instead of editing the old one, so ids missing from the new cursor are
	 * dropped: old {5:true, 7:false} with new rows 7 and 9 gives {7:false, 9:false}.
	 */
	private void updateCheckedState(Cursor newCursor)
	{
		if(newCursor == null)
		{
			mCheckedState = null;
		}
		else
		{
			Map<Integer,Boolean> newCheckState = new HashMap<>();
			int currentPosition = newCursor.getPosition();
			newCursor.moveToPosition(-1);
			while(newCursor.moveToNext())
			{
				int userId = newCursor.getInt(newCursor.getColumnIndex("user_id"));
				if(mCheckedState!=null && mCheckedState.containsKey(userId))
				{
					newCheckState.put(userId,mCheckedState.get(userId));
				}
				else
				{
					newCheckState.put(userId,false);
				}
			}
			newCursor.moveToPosition(currentPosition);
			mCheckedState = newCheckState;
		}
	}

	/**
	 * Returns true only when at least one flag actually differed, and only then asks the list to
	 * redraw.
	 */
	public boolean checkAll(boolean check)
	{
		boolean changed = false;
		if(mCheckedState!=null)
		{
			for(Integer userId: mCheckedState.keySet())
			{
				if(mCheckedState.get(userId)!=check)
				{
					changed = true;
					mCheckedState.put(userId,check);
				}
			}
		}


		if(changed)
		{
			notifyDataSetChanged();
		}
		return changed;
	}

	/**
	 * Returns a new set on each call; it is empty when no cursor is set.
	 */
	public Set<Integer> getCheckedUserIds()
	{
		Set<Integer> checkedUserIds = new HashSet<>();
		if(mCheckedState!=null)
		{
			for(Integer userId: mCheckedState.keySet())
			{
				if(mCheckedState.get(userId))
				{
					checkedUserIds.add(userId);
				}
			}
		}
		return checkedUserIds;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent)
	{
		View v = mLayoutInflater.inflate(R.layout.friend_recommendation_item_view, parent, false);
		v.setTag(new ViewHolder(v,mListener));
		return v;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor)
	{
		ViewHolder holder = (ViewHolder) view.getTag();
		int userId = cursor.getInt(cursor.getColumnIndex("user_id"));
		String userName = cursor.getString(cursor.getColumnIndex("user_name"));
		String companyName = cursor.getString(cursor.getColumnIndex("user_company_name"));
		int genderInt = cursor.getInt(cursor.getColumnIndex("gender"));
		String avatarUrl = cursor.getString(cursor.getColumnIndex("avatar_url"));

		// The same gender-based image serves as the placeholder while loading and after a failed
		// load.
		int wrongImageResId = MyUtils.getDefaultAvatarResId(genderInt);
		holder.avatarImageView.setDefaultImageResId(wrongImageResId);
		holder.avatarImageView.setErrorImageResId(wrongImageResId);
		holder.avatarImageView.setImageUrl(avatarUrl, VolleySingleton.getInstance(context).getImageLoader());
		holder.userNameTextView.setText(userName);
		holder.companyTextView.setText(companyName);

		holder.checkBox.setChecked(mCheckedState.get(userId));

		// Records the id so the click listener, which reaches this holder through the checkbox
		// tag, knows which user to update.
		holder.userId = userId;
	}

	/**
	 * The map exists only while a non-null cursor is set, so this is meant to be called only then.
	 */
	public void putCheckState(Integer k, boolean state)
	{
		mCheckedState.put(k, state);
	}

	public class ViewHolder{
		NetworkImageView avatarImageView;
		TextView userNameTextView;
		TextView companyTextView;
		CheckBox checkBox;
		Integer userId;
		public ViewHolder(View v,View.OnClickListener listener)
		{
			avatarImageView = (NetworkImageView) v.findViewById(R.id.avatar_image_view);
			userNameTextView = (TextView) v.findViewById(R.id.friend_name_text_view);
			companyTextView = (TextView) v.findViewById(R.id.company_text_view);
			checkBox = (CheckBox) v.findViewById(R.id.checkbox_apply_friend);
			checkBox.setOnClickListener(listener);
			// Lets the shared click listener find the holder, and from it the user id, of the
			// clicked checkbox.
			checkBox.setTag(this);
		}
	}
}
