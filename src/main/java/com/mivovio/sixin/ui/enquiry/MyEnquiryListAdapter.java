package com.mivovio.sixin.ui.enquiry;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.mivovio.sixin.R;
import com.mivovio.sixin.model.Enquiry;
import com.mivovio.sixin.utils.MyUtils;
import com.mivovio.sixin.utils.TimeUtils;
import com.mivovio.sixin.view.BadgeView;
import com.mivovio.sixin.volley.VolleySingleton;

import java.util.ArrayList;
import java.util.List;

public class MyEnquiryListAdapter extends CursorAdapter {
	private Context mContext;
	private LayoutInflater mLayoutInflater;

	public MyEnquiryListAdapter(final Context context) {
		super(context, null, 0);
		mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View orderView = mLayoutInflater.inflate(R.layout.enquiry_express_list_item_view, parent, false);
		ViewHolder viewHolder = new ViewHolder(mContext, orderView);
		orderView.setTag(viewHolder);
		return orderView;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		ViewHolder viewHolder = (ViewHolder) view.getTag();

		Enquiry enquiry = Enquiry.fromCursor(cursor);
		int unReadCount = cursor.getInt(cursor.getColumnIndex(MyEnquiryListFragmentTwo.COLUMN_TOTAL_UNREAD_COUNT));

		viewHolder.titleView.setText(enquiry.getDescription());
		viewHolder.countView.setText(Integer.toString(enquiry.getOrderQuantity()) + enquiry.getQuantityUnit());
		viewHolder.marketView.setText(enquiry.getOrderTypeName());

		viewHolder.typeView.setText(enquiry.getProcessTypeName());

		viewHolder.deliveryTimeView.setText("预计交货:" + TimeUtils.getSimpleDateFormatSlash(enquiry.getDeliveryDate()));

		viewHolder.enquiry = enquiry;
		if (enquiry.getApplyCount() > 0) {
			viewHolder.quotedCountTextView.setText(context.getString(R.string.enquiry_quoted_count,
					"" + enquiry.getApplyCount()));
		}else {
			viewHolder.quotedCountTextView.setText("暂无报价");
		}
		ImageLoader imageLoader = VolleySingleton.getInstance(mContext).getImageLoader();
		viewHolder.orderImageView.setDefaultImageResId(R.drawable.error);
		viewHolder.orderImageView.setErrorImageResId(R.drawable.error);
		viewHolder.orderImageView.setImageUrl(enquiry.getMainPic().toString(), imageLoader);
		if (!TextUtils.isEmpty(enquiry.getVipUrl())) {
			viewHolder.mVipView.setVisibility(View.VISIBLE);
			String[] picUrls = MyUtils.getValFromArray(enquiry.getVipUrl(), ",");
			List<NetworkImageView> vlist = new ArrayList<>();
			if (picUrls != null) {
				if (picUrls.length > 0) {
					viewHolder.mVipView.setViewCount(picUrls.length, 5);
					vlist = viewHolder.mVipView.getImageViews();
					if (vlist != null) {
						for (int y = 0; y < vlist.size(); y++) {
							vlist.get(y).setDefaultImageResId(R.drawable.error);
							vlist.get(y).setErrorImageResId(R.drawable.error);
							vlist.get(y).setImageUrl(picUrls[y], imageLoader);
						}
					}
				}
			}
			vlist.clear();
		} else {
			viewHolder.mVipView.setViewCount(0, 5);
			viewHolder.mVipView.setVisibility(View.INVISIBLE);
		}


		//设置red point
		viewHolder.badgeView.setBadgeCount(unReadCount);
	}

	public static class ViewHolder {
		public Enquiry enquiry;
		public int position;
		public NetworkImageView orderImageView;
		public VipViewLayout mVipView;
		public TextView titleView;
		public TextView countView;
		public TextView marketView;
		public TextView typeView;
		public TextView deliveryTimeView;
		public TextView quotedCountTextView;
		public BadgeView badgeView;

		public ViewHolder(Context context, View orderView) {
			orderImageView = (NetworkImageView) orderView.findViewById(R.id.preview_image_view);
			titleView = (TextView) orderView.findViewById(R.id.text_view_title);
			countView = (TextView) orderView.findViewById(R.id.text_view_count);
			marketView = (TextView) orderView.findViewById(R.id.text_view_market);
			typeView = (TextView) orderView.findViewById(R.id.text_view_order_type);
			deliveryTimeView = (TextView) orderView.findViewById(R.id.text_view_release_time);
			//vip图片
			mVipView = (VipViewLayout) orderView.findViewById(R.id.vip_layout);
			quotedCountTextView = (TextView) orderView.findViewById(R.id.text_view_quoted_count);
			quotedCountTextView.setVisibility(View.VISIBLE);
			badgeView = new BadgeView(context);
			badgeView.setTargetView(orderImageView);
		}
	}
}
