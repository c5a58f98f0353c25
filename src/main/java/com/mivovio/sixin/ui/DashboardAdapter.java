/*
 * Feeds a ListView with fixed dashboard rows held in a list of DashboardItem, each showing a text,
 * an optional badge count and an optional margin view. The constructor indexes the same item
 * objects by id in a map, so updateCount can change one item's count and redraw through
 * notifyDataSetChanged without searching the list. getView recycles rows through a ViewHolder kept
 * in the row tag. The holder's clickable layout also carries the holder as its tag, so the shared
 * click listener can read the bound position and target class.
 */
package com.mivovio.sixin.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivovio.sixin.R;
import com.mivovio.sixin.view.BadgeView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DashboardAdapter extends BaseAdapter {

	private List<DashboardItem> mData;
	private Map<Integer,DashboardItem> mDataMap;
	private LayoutInflater mLayoutInflater;

	private View.OnClickListener mListener;

	private Context mContext;

	/**
	 * When false, getView indents the text 18dp from the left on every bind.
	 */
	private boolean hasPic = true;

	public DashboardAdapter(Context context, List<DashboardItem> data,
			View.OnClickListener listener) {
		mData = data;
		mDataMap = buildDataMap();
		mLayoutInflater = LayoutInflater.from(context);
		mContext = context;
		mListener = listener;
	}

	public DashboardAdapter(Context context, List<DashboardItem> data,
							View.OnClickListener listener, boolean hasPic) {
		this(context, data, listener);
		this.hasPic = hasPic;
	}
	
	/**
	 * A later item with a repeated id replaces the earlier one in the map. The map holds the same
	 * objects as mData, so a count changed through it is what getView reads next.
	 */
	private Map<Integer,DashboardItem> buildDataMap() {
		final Map<Integer, DashboardItem> map = new HashMap<Integer, DashboardAdapter.DashboardItem>();
		for (DashboardItem item : mData) {
			map.put(item.id, item);
		}
		return map;
	};

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public DashboardItem getItem(int position) {
		return mData.get(position);
	}

	/**
	 * Ids are plain positions, not DashboardItem ids.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		DashboardItem item = getItem(position);

		View rowView = convertView;
		if (convertView == null) {
			rowView = mLayoutInflater.inflate(R.layout.dashboard_list_item,
					parent, false);
			// The holder is built only for freshly inflated rows; a recycled row keeps its holder,
			// and its badge, from when it was inflated.
			rowView.setTag(new ViewHolder(mContext, rowView, mListener,
					item.hasBadge));
		}

		ViewHolder holder = (ViewHolder) rowView.getTag();
		
		if (!hasPic) {
			holder.descriptionView.setPadding(dip2px(mContext, 18), 0, 0, 0);
		}

		holder.descriptionView.setText(item.text);

		// Rows are reused, so every bind sets the badge count, passing 0 when the item has no
		// badge.
		if (item.hasBadge) {
			holder.badgeView.setBadgeCount(item.count);
		} else {
			holder.badgeView.setBadgeCount(0);
		}

		if (item.marginViewVisible) {
			holder.marginView.setVisibility(View.VISIBLE);
		} else {
			holder.marginView.setVisibility(View.GONE);
		}

		// clazz and position are read back by the click listener through the holder tag set on
		// linearNotMargin.
		holder.clazz = item.clazz;
		holder.position = position;
		

		return rowView;
	}

	public static class ViewHolder {

		TextView descriptionView;
		TextView marginView;
		LinearLayout linearNotMargin;
		public int position;
		public Class<?> clazz;
		BadgeView badgeView;
		public ViewHolder(Context context, View view, View.OnClickListener listener, boolean hasBadge) {
			
			this.descriptionView = (TextView) view.findViewById(R.id.text_view);
			this.marginView = (TextView) view.findViewById(R.id.view_margin);
			this.linearNotMargin = (LinearLayout) view.findViewById(R.id.linear_not_margin);
			linearNotMargin.setOnClickListener(listener);
			linearNotMargin.setTag(this);
			
			// The badge is created in code and attached to descriptionView rather than inflated
			// with the layout, placed right and vertically centred with an 8 right margin.
			badgeView = new BadgeView(context);
			badgeView.setBadgeGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			badgeView.setBadgeMargin(0, 0, 8, 0);
			badgeView.setTargetView(descriptionView);
			
		}
	}

	
	/**
	 * Unknown ids are ignored and cause no redraw. Example: updateCount(3, 5) sets the count of
	 * the item with id 3 to 5, and the next getView shows 5 if that item has a badge.
	 */
	public void updateCount(int id, int newCount) {
		if (mDataMap.containsKey(id)) {
			mDataMap.get(id).count = newCount;
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Converts dp to pixels, rounding to nearest: at density 2.0, 18dp gives 18*2+0.5=36.5,
	 * truncated to 36; at density 1.5 it gives 27.5, truncated to 27.
	 */
	private int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
	
	
	/**
	 * Plain data for one row; the shorter constructors default hasArrow to false and
	 * optionalExtras to null. The fields are package-private, so code in this package reads and
	 * writes them directly.
	 */
	public static class DashboardItem {

		public DashboardItem(int id, int resId, String text, Class<?> clazz,
				boolean marginViewVisible, boolean hasBadge, int count) {
			this(id, resId, text, clazz, marginViewVisible, hasBadge, count, false);
		}

		public DashboardItem(int id, int resId, String text, Class<?> clazz,
				boolean marginViewVisible, boolean hasBadge, int count, boolean hasArrow) {
			this(id, resId, text, clazz, marginViewVisible, hasBadge, count, hasArrow, null);
		}
		
		public DashboardItem(int id, int resId, String text, Class<?> clazz,
				boolean marginViewVisible, boolean hasBadge, int count, boolean hasArrow, Bundle optionalExtras) {
			this.id = id;
			this.resId = resId;
			this.text = text;
			this.clazz = clazz;
			this.marginViewVisible = marginViewVisible;
			this.hasBadge = hasBadge;
			this.count = count;
			this.hasArrow = hasArrow;
			this.mOptionalExtras = optionalExtras;
		}
		int id;
		int resId;
		String text;
		Class<?> clazz;
		boolean marginViewVisible;
		boolean hasBadge;
		boolean hasArrow;
		int count;
		Bundle mOptionalExtras;
	}

}
