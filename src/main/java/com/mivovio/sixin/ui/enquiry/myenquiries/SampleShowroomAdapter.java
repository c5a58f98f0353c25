/*
 * Binds sample-showroom entries to the rows of a ListView and reuses inflated rows through a view
 * holder stored in each row's tag. The list given to the constructor is kept and changed in place
 * by setData and addData, so caller and adapter share it. Neither method notifies the view, so
 * callers must call notifyDataSetChanged afterwards. Pictures are loaded by URL through the image
 * loader of the shared Volley singleton.
 */
package com.mivovio.sixin.ui.enquiry.myenquiries;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.mivovio.sixin.R;
import com.mivovio.sixin.volley.VolleySingleton;

import java.util.List;

public class SampleShowroomAdapter extends BaseAdapter {

    private final Context mContext;
    private final LayoutInflater mInflater;
    /**
     * Backing list for every row. It must be mutable, because setData and addData clear it and add
     * to it directly.
     */
    private List<SampleShowroomInfo.SampleListBean> mSample_list;
    private ImageLoader mImageLoader;

    public SampleShowroomAdapter(Context context, List<SampleShowroomInfo.SampleListBean> sample_list) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mSample_list = sample_list;
        // The image loader is looked up once here and reused for every row bind.
        mImageLoader = VolleySingleton.getInstance(mContext).getImageLoader();
    }

    /**
     * Replaces the content by clearing and then copying. If the argument were this same backing
     * list, clear would empty it first and nothing would be copied back.
     */
    public void setData(List<SampleShowroomInfo.SampleListBean> sample_list) {
        mSample_list.clear();
        mSample_list.addAll(sample_list);
    }

    /**
     * Appends after the existing rows, so positions of rows already shown do not change.
     */
    public void addData(List<SampleShowroomInfo.SampleListBean> sample_list) {
        mSample_list.addAll(sample_list);
    }

    @Override
    public int getCount() {
        return mSample_list.size();
    }

    @Override
    public Object getItem(int position) {
        return mSample_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is only the position, so ids are not stable when a refresh changes the order
        // of items.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its holder stored in the tag only when no recycled view is
        // offered. Recycled rows reuse the child views cached in their holder.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_sample_showroom_list, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SampleShowroomInfo.SampleListBean item = mSample_list.get(position);
        // Visibility is set on every bind, so the price title is always shown for this adapter
        // whatever state the recycled row was in.
        holder.mTextItemSampleShowroomPriceTitle.setVisibility(View.VISIBLE);
        // The same drawable is used both while the picture loads and when the URL fails or is
        // missing.
        holder.mImgItemSampleShowroom.setDefaultImageResId(R.drawable.error);
        holder.mImgItemSampleShowroom.setErrorImageResId(R.drawable.error);
        // Points the reused image view at this item's URL, so a recycled row does not keep showing
        // the previous item's picture.
        holder.mImgItemSampleShowroom.setImageUrl(item.getMain_pic(), mImageLoader);
        holder.mTextItemSampleShowroomName.setText(item.getName());
        holder.mTextItemSampleShowroomType.setText(item.getCraft_name());
        holder.mTextItemSampleShowroomPriceTitle.setText(item.getPrice_type_name());
        holder.mTextItemSampleShowroomPrice.setText(item.getPrice_content());
        holder.mTextItemSampleShowroomPriceUnit.setText(item.getPrice_unit());
        return convertView;
    }

    /**
     * Caches a row's child views, so findViewById runs once per inflated row instead of on every
     * bind.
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
