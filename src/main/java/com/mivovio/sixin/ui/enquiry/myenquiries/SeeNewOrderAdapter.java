/*
 * Binds new-order offers to the rows of a ListView, using the same row layout as
 * SampleShowroomAdapter. Here the price title is hidden and the offer type goes in the type field.
 * The caller's list is kept and changed in place by setData and addData, and callers must notify
 * the view afterwards. Rows are recycled through a view holder stored in each row's tag.
 */
package com.mivovio.sixin.ui.enquiry.myenquiries;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.mivovio.sixin.R;
import com.mivovio.sixin.volley.VolleySingleton;

import java.util.List;

public class SeeNewOrderAdapter extends BaseAdapter {

    private final Context mContext;
    private final LayoutInflater mInflater;

    /**
     * Backing list shared with the caller. It must be mutable, because setData and addData change
     * it directly.
     */
    private List<SeeNewOrderInfo.OfferListBean> mMOfferList;

    public SeeNewOrderAdapter(Context context, List<SeeNewOrderInfo.OfferListBean> mOfferList) {
        mContext = context;
        this.mMOfferList = mOfferList;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Clears and then copies, so the argument must be a different list from this backing list, or
     * nothing would remain.
     */
    public void setData(List<SeeNewOrderInfo.OfferListBean> offer_list) {
        mMOfferList.clear();
        mMOfferList.addAll(offer_list);
    }

    /**
     * Appends after the existing rows, leaving the positions of rows already shown unchanged.
     */
    public void addData(List<SeeNewOrderInfo.OfferListBean> offer_list) {
        mMOfferList.addAll(offer_list);
    }

    @Override
    public int getCount() {
        return mMOfferList.size();
    }

    @Override
    public Object getItem(int position) {
        return mMOfferList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is only the position, not an id taken from the offer.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when no recycled view is offered. Otherwise the holder cached
        // in the tag is reused.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_sample_showroom_list, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SeeNewOrderInfo.OfferListBean item = mMOfferList.get(position);
        // Hidden on every bind, so rows of this adapter never show the price title.
        holder.mTextItemSampleShowroomPriceTitle.setVisibility(View.GONE);
        // The image loader is fetched from the singleton on each bind. No placeholder or error
        // image is set here, so the view's own defaults apply.
        holder.mImgItemSampleShowroom.setImageUrl(item.getMain_pic(), VolleySingleton.getInstance(mContext).getImageLoader());
        holder.mTextItemSampleShowroomName.setText(item.getName());
        // The offer type name fills the field that SampleShowroomAdapter uses for the craft name.
        holder.mTextItemSampleShowroomType.setText(item.getOffer_type_name());
        holder.mTextItemSampleShowroomPrice.setText(item.getPrice_content());
        holder.mTextItemSampleShowroomPriceUnit.setText(item.getPrice_unit());
        return convertView;
    }

    /**
     * Caches a row's child views, so lookups by id run once per inflated row.
     */
    static class ViewHolder {

        View view;

        NetworkImageView mImgItemSampleShowroom;
        TextView mTextItemSampleShowroomName;

        TextView mTextItemSampleShowroomType;

        TextView mTextItemSampleShowroomPriceTitle;

        TextView mTextItemSampleShowroomPrice;

        TextView mTextItemSampleShowroomPriceUnit;

        ViewHolder(View view) {
            this.view = view;
            mImgItemSampleShowroom = view.findViewById(R.id.img_item_sample_showroom);
            mTextItemSampleShowroomName = view.findViewById(R.id.text_item_sample_showroom_name);
            mTextItemSampleShowroomType = view.findViewById(R.id.text_item_sample_showroom_type);
            mTextItemSampleShowroomPriceTitle = view.findViewById(R.id.text_item_sample_showroom_price_title);
            mTextItemSampleShowroomPrice = view.findViewById(R.id.text_item_sample_showroom_price);
            mTextItemSampleShowroomPriceUnit = view.findViewById(R.id.text_item_sample_showroom_price_unit);
        }
    }

}
