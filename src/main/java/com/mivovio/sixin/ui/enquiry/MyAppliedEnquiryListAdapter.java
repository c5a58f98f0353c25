/*
 * Binds rows of enquiries the user has applied to, using the same item layout as the express
 * enquiry list. Each cursor row is read twice, once as an Enquiry and once as a ChatSession, so
 * the cursor must carry the columns both expect. The enquiry fills the text, the main picture and
 * the VIP image strip. The chat session's unread message count drives a badge attached to the
 * preview image. The layout's date header view is never touched here.
 */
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
import com.mivovio.sixin.model.ChatSession;
import com.mivovio.sixin.model.Enquiry;
import com.mivovio.sixin.utils.Logg;
import com.mivovio.sixin.utils.MyUtils;
import com.mivovio.sixin.utils.TimeUtils;
import com.mivovio.sixin.view.BadgeView;
import com.mivovio.sixin.volley.VolleySingleton;

import java.util.ArrayList;
import java.util.List;

public class MyAppliedEnquiryListAdapter extends CursorAdapter {

    public MyAppliedEnquiryListAdapter(Context context) {
        // As with the express adapter, no cursor is set at construction, so rows appear only after
        // one is supplied.
        super(context, null, 0);
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    private Context mContext;
    private LayoutInflater mLayoutInflater;

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = mLayoutInflater.inflate(R.layout.enquiry_express_list_item_view, parent, false);

        // The holder is built with the context stored at construction rather than the one passed
        // to newView.
        ViewHolder holder = new ViewHolder(mContext, view);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        Logg.i("applieTest", "bindView");
        ViewHolder holder = (ViewHolder)view.getTag();

        // This bindView has no null-cursor guard, so it expects the adapter to pass a valid cursor
        // positioned on the row.
        Enquiry enquiry = Enquiry.fromCursor(cursor);
        ChatSession chatSession = ChatSession.fromCursor(cursor);
        holder.titleView.setText(enquiry.getDescription());
        holder.countView.setText(Integer.toString(enquiry.getOrderQuantity()) + enquiry.getQuantityUnit());
        holder.marketView.setText(enquiry.getOrderTypeName());
        holder.typeView.setText(enquiry.getProcessTypeName());
        // The label is a fixed string joined directly to the formatted delivery date, not a string
        // resource.
        holder.deliveryTimeView.setText("预计交货:"+ TimeUtils.getSimpleDateFormatSlash(enquiry.getDeliveryDate()));
        holder.enquiry =enquiry;

        //load img with volley
        ImageLoader imageLoader = VolleySingleton.getInstance(mContext).getImageLoader();
        holder.orderImageView.setDefaultImageResId(R.drawable.error);
        holder.orderImageView.setErrorImageResId(R.drawable.error);
        holder.orderImageView.setImageUrl(enquiry.getMainPic(), imageLoader);

        // The VIP URLs are split on commas and assigned to the image views by position, so there
        // must be no more views than URLs. An empty value resets the count and hides the strip
        // while keeping its space.
        if(!TextUtils.isEmpty(enquiry.getVipUrl())){
            holder.mVipView.setVisibility(View.VISIBLE);
            String[] srcs = MyUtils.getValFromArray(enquiry.getVipUrl(), ",");
            List<NetworkImageView> imageViewList = new ArrayList<>();
            if(srcs != null && srcs.length > 0){
                holder.mVipView.setViewCount(srcs.length, 5);
                imageViewList = holder.mVipView.getImageViews();
                if(imageViewList != null){
                    for (int j=0;j<imageViewList.size();j++){
                        imageViewList.get(j).setDefaultImageResId(R.drawable.error);
                        imageViewList.get(j).setErrorImageResId(R.drawable.error);
                        imageViewList.get(j).setImageUrl(srcs[j], imageLoader);
                    }
                }
            }
            imageViewList.clear();
        }else {
            holder.mVipView.setViewCount(0,5);
            holder.mVipView.setVisibility(View.INVISIBLE);
        }

        // The badge count is set on every bind, so a recycled row does not keep the previous row's
        // count.
        holder.badgeView.setBadgeCount(chatSession.getUnreadMessageCount());
    }

    public static class ViewHolder {

        public Enquiry enquiry;
        public int position;
        public NetworkImageView orderImageView;

        public TextView titleView;
        public TextView countView;
        public TextView marketView;
        public TextView typeView;
        public TextView deliveryTimeView;

        public VipViewLayout mVipView;

        public BadgeView badgeView;

        public ViewHolder(Context context, View root) {
            orderImageView = (NetworkImageView) root.findViewById(R.id.preview_image_view);
            titleView = (TextView) root.findViewById(R.id.text_view_title);
            countView = (TextView)root.findViewById(R.id.text_view_count);
            marketView = (TextView)root.findViewById(R.id.text_view_market);
            typeView = (TextView)root.findViewById(R.id.text_view_order_type);
            // Bound to the same view id that the express adapter uses for its delivery line.
            deliveryTimeView = (TextView) root.findViewById(R.id.text_view_release_time);

            mVipView = (VipViewLayout) root.findViewById(R.id.vip_layout);

            // The badge is created in code and attached to the preview image, with margins set
            // before attaching.
            badgeView = new BadgeView(context);

            badgeView.setBadgeMargin(0, 2, 2, 0);
            badgeView.setTargetView(orderImageView);
        }
    }
}
