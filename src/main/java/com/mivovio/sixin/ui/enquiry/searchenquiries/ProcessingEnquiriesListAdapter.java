/*
 * Binds a list of EnquiryUserPair items to rows inflated from processing_enquiries_list_item,
 * reusing recycled rows through a ViewHolder kept in each row's tag. getView loads the main
 * picture and a row of VIP images through the shared Volley image loader, fills the text fields,
 * and shows the urgent and restricted markers from integer flags. addData, setData and clearData
 * extend or replace the backing list and then notify the list view. updateEnquiryApplied changes
 * one enquiry's applied flag in place so the list can reflect it without a refetch.
 */
package com.mivovio.sixin.ui.enquiry.searchenquiries;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.mivovio.sixin.R;
import com.mivovio.sixin.model.User;
import com.mivovio.sixin.ui.enquiry.VipViewLayout;
import com.mivovio.sixin.ui.enquiry.searchenquiries.model.ProcessingEnquiry;
import com.mivovio.sixin.utils.MyUtils;
import com.mivovio.sixin.utils.TimeUtils;
import com.mivovio.sixin.volley.VolleySingleton;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ProcessingEnquiriesListAdapter extends BaseAdapter {

    private Context mContext;
    private List<EnquiryUserPair> mData;

    public ProcessingEnquiriesListAdapter(Context context,
                                          List<EnquiryUserPair> data) {
        mContext = context;
        // A null list becomes an empty list, so getCount and addData work straight after
        // construction.
        mData = (data == null ? new ArrayList<EnquiryUserPair>() : data);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public EnquiryUserPair getItem(int position) {
        // Out-of-range positions return null instead of throwing, so callers can pass positions
        // adjusted for header rows and simply check for null.
        if (position < 0 || position >= mData.size()) {
            return null;
        }
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are inflated only when nothing is recycled; a recycled row already carries its
        // ViewHolder, which avoids repeated findViewById calls.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext)
                    .inflate(R.layout.processing_enquiries_list_item,
                            parent,
                            false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }

        EnquiryUserPair enquiryUserPair = mData.get(position);

        // Placeholder and error images are set on every bind because a recycled row may still hold
        // another item's settings.
        holder.mMainPicImageView.setDefaultImageResId(R.drawable.error);
        holder.mMainPicImageView.setErrorImageResId(R.drawable.error);
        holder.mMainPicImageView.setImageUrl(enquiryUserPair.mEnquiry.mMainPic,
                VolleySingleton.getInstance(mContext).getImageLoader());

        // The VIP string is split on commas, e.g. "a,b,c" gives three URLs, setViewCount(3, 5.0F)
        // sizes the layout, and image view i is given URL i, so the loop expects no more views
        // than URLs.
        if(!TextUtils.isEmpty(enquiryUserPair.mEnquiry.getVipUrl())) {
            holder.mVipView.setVisibility(View.VISIBLE);
            String[] vipUrls = MyUtils.getValFromArray(enquiryUserPair.mEnquiry.getVipUrl(), ",");
            List<NetworkImageView> views = new ArrayList<>();
            if (vipUrls != null && vipUrls.length > 0) {
                holder.mVipView.setViewCount(vipUrls.length, 5.0F);
                views = holder.mVipView.getImageViews();
                if (views != null) {
                    for (int i = 0; i < views.size(); i++) {
                        views.get(i).setDefaultImageResId(R.drawable.error);
                        views.get(i).setErrorImageResId(R.drawable.error);
                        views.get(i).setImageUrl(vipUrls[i], VolleySingleton.getInstance(mContext).getImageLoader());
                    }
                }
            }
            views.clear();
        } else {
            // With no VIP URLs the count drops to zero and the layout is hidden with INVISIBLE, so
            // a recycled row shows no stale VIP images but keeps its space.
            holder.mVipView.setViewCount(0, 5.0F);
            holder.mVipView.setVisibility(View.INVISIBLE);
        }

        holder.mTitleTextView.setText(enquiryUserPair.mEnquiry.mDescription);
        holder.mDeliveryTimeTextView.setText(mContext.getString(
                R.string.enquiry_delivery_time,
                TimeUtils.getSimpleDateFormatSlash(enquiryUserPair.mEnquiry.mDeliveryDate)));
        holder.mQuantityTextView.setText(enquiryUserPair.mEnquiry.mOrderQuantity +
                enquiryUserPair.mEnquiry.mQuantityUnit);
        holder.mMarketTextView.setText(enquiryUserPair.mEnquiry.mOrderTypeName);
        holder.mProcessTypeTextView.setText(enquiryUserPair.mEnquiry.mProcessTypeName);
        holder.mOrderUseTypeTextView.setText(enquiryUserPair.mEnquiry.getOrderUseTypeName());
        // Any non-zero flag shows the marker, and zero hides it with GONE so the row collapses
        // around it.
        holder.mIsUrgentView.setVisibility(enquiryUserPair.mEnquiry.mIsUrgent == 0 ? View.GONE : View.VISIBLE);

        holder.mIsRestrictedView.setVisibility(enquiryUserPair.mEnquiry.mIsRestricted == 0 ? View.GONE : View.VISIBLE);
        return convertView;
    }

    /**
     * Appends to whichever list is currently held, which may be the caller's own list from the
     * constructor or from setData.
     */
    public void addData(List<EnquiryUserPair> data) {
        mData.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Stores the caller's list reference rather than a copy.
     */
    public void setData(List<EnquiryUserPair> data) {
        mData = data;
        notifyDataSetChanged();
    }

    public void clearData() {
        setData(new ArrayList<EnquiryUserPair>());
    }

    /**
     * Only the first enquiry with a matching id is changed, and the list is refreshed only when
     * the stored flag actually differs; e.g. a stored 2 with applied true already counts as
     * applied, so nothing is redrawn.
     */
    public void updateEnquiryApplied(int enquiryId, boolean applied) {
        if (mData == null) {
            return;
        }
        for (EnquiryUserPair enquiryUserPair : mData) {
            if (enquiryUserPair.mEnquiry.mEnquiryId == enquiryId) {
                if ((enquiryUserPair.mEnquiry.mApplied != 0) != applied) {
                    enquiryUserPair.mEnquiry.mApplied = (applied ? 1 : 0);
                    notifyDataSetChanged();
                }
                break;
            }
        }
    }

    /**
     * Holds the child views of one inflated row, found once in the constructor.
     */
    public static class ViewHolder {
        public NetworkImageView mMainPicImageView;
        public TextView mTitleTextView;
        public TextView mDeliveryTimeTextView;
        public TextView mQuantityTextView;
        public TextView mMarketTextView;
        public TextView mProcessTypeTextView;
        public TextView mOrderUseTypeTextView;
        public View mIsRestrictedView;
        public View mIsUrgentView;
        public VipViewLayout mVipView;

        public ViewHolder(View view) {
            mMainPicImageView = (NetworkImageView) view.findViewById(R.id.image_view_main_pic);
            mTitleTextView = (TextView) view.findViewById(R.id.text_view_title);
            mDeliveryTimeTextView = (TextView) view.findViewById(R.id.text_view_delivery_time);
            mQuantityTextView = (TextView) view.findViewById(R.id.text_view_quantity);
            mMarketTextView = (TextView) view.findViewById(R.id.text_view_market);
            mProcessTypeTextView = (TextView) view.findViewById(R.id.text_view_process_type);
            mOrderUseTypeTextView = (TextView) view.findViewById(R.id.text_view_order_use_type);
            mIsUrgentView = view.findViewById(R.id.text_view_is_urgent);
            mVipView = (VipViewLayout) view.findViewById(R.id.vip_layout);
            mIsRestrictedView = view.findViewById(R.id.text_view_is_restricted);
        }
    }

    /**
     * Couples an enquiry with its user; the fragment passes the pair to the details screen and
     * uses the user when opening an applied enquiry.
     */
    public static class EnquiryUserPair {

        public ProcessingEnquiry mEnquiry;
        public User mUser;

        public EnquiryUserPair(ProcessingEnquiry enquiry, User user) {
            mEnquiry = enquiry;
            mUser = user;
        }
    }
}
