/*
 * Binds enquiry rows from a database cursor into list items. Each item shows the description, the
 * quantity with its unit, the order and process type names, the delivery date, a main picture, an
 * optional strip of VIP images, an unread dot and a date header. newView inflates the item layout
 * once and caches its child views in a ViewHolder tag. bindView reads an Enquiry from the cursor's
 * current row, plus the local_read_status and created_at columns, and fills that holder. The date
 * header shows only on the first row or when a row's day differs from the previous row's. To check
 * this, decideTimeVisibility steps the shared cursor back one row and then forward again.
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
import com.mivovio.sixin.model.Enquiry;
import com.mivovio.sixin.utils.MyUtils;
import com.mivovio.sixin.utils.TimeUtils;
import com.mivovio.sixin.view.DotView;
import com.mivovio.sixin.volley.VolleySingleton;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class EnquiryExpressAdapter extends CursorAdapter {

    /**
     * Reused by every bindView call for the header text. The pattern keeps only year, month and
     * day, so two times on the same calendar day in the default time zone format to the same
     * string.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    public EnquiryExpressAdapter(Context context) {
        // The adapter starts with no cursor and flags 0, so no rows appear until a cursor is
        // supplied through the CursorAdapter swap or change methods.
        super(context, null, 0);
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    private Context mContext;
    private LayoutInflater mLayoutInflater;


    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = mLayoutInflater.inflate(R.layout.enquiry_express_list_item_view, parent, false);

        // The holder keeps the looked-up child views, so bindView, which runs each time this row
        // view is reused, does not search the layout again.
        ViewHolder holder = new ViewHolder(context, view);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ViewHolder holder = (ViewHolder)view.getTag();

        // With a null cursor the recycled view keeps whatever row it was last bound to.
        if(cursor == null){
            return;
        }
        Enquiry enquiry = Enquiry.fromCursor(cursor);
        // A value of 0 makes the unread dot visible below, and any other value hides it.
        int readStatus = cursor.getInt(cursor.getColumnIndex("local_read_status"));
        holder.titleView.setText(enquiry.getDescription());
        // The quantity and unit are joined with no separator, so 500 and "pcs" give "500pcs".
        holder.countView.setText(Integer.toString(enquiry.getOrderQuantity()) + enquiry.getQuantityUnit());
        holder.marketView.setText(enquiry.getOrderTypeName());
        holder.typeView.setText(enquiry.getProcessTypeName());
        holder.releaseTimeView.setText(context.getString(R.string.enquiry_delivery_time,
                TimeUtils.getSimpleDateFormatSlash(enquiry.getDeliveryDate())));
        holder.enquiry = enquiry;


        // load img with volley
        ImageLoader imageLoader = VolleySingleton.getInstance(mContext).getImageLoader();
        // The placeholder and error images are set before the URL, so the placeholder covers the
        // load and the error image covers a failed load.
        holder.orderImageView.setDefaultImageResId(R.drawable.error);
        holder.orderImageView.setErrorImageResId(R.drawable.error);
        holder.orderImageView.setImageUrl(enquiry.getMainPic(), imageLoader);

        // The VIP value is a comma-separated list of image URLs. The loop gives the j-th image
        // view the j-th URL, so it relies on getImageViews returning no more views than srcs has
        // entries.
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
            // An empty VIP value resets the count to zero. INVISIBLE, unlike GONE, keeps the
            // layout's space, so rows with and without VIP images line up.
            holder.mVipView.setViewCount(0,5);
            holder.mVipView.setVisibility(View.INVISIBLE);
        }

        holder.dotView.setVisibility(readStatus == 0 ? View.VISIBLE : View.INVISIBLE);

        if (decideTimeVisibility(cursor)) {
            holder.mTimeTextView.setVisibility(View.VISIBLE);
            long createAt = cursor.getLong(cursor.getColumnIndex("created_at"));
            // created_at is in seconds and Date expects milliseconds, so 86400 becomes 86400000.
            long relatedTime = createAt*1000L;
            String timeStr = simpleDateFormat.format(new Date(relatedTime));
            holder.mTimeTextView.setText(timeStr);
        } else {
            // GONE lets rows without a header take no vertical space.
            holder.mTimeTextView.setVisibility(View.GONE);
        }

    }

    /**
     * Decide the visibility of time-TextView by comparing
     * the date between current message item and previous item
     */
    private boolean decideTimeVisibility(Cursor cursor) {
        // The first row has no previous row to compare with, so it always gets a header.
        if (cursor.getPosition() == 0) {
            return true;
        } else {
            // The column index is looked up once and stays valid for every row of the same cursor.
            int columnIndex = cursor.getColumnIndex("created_at");
            long currentMessageTime = cursor.getLong(columnIndex) * 1000;
            // The cursor is shared with bindView, which reads created_at again after this returns.
            // The moveToNext restores the current row, because without it bindView would read the
            // previous row's values.
            cursor.moveToPrevious();
            long preMessageTime = cursor.getLong(columnIndex) * 1000;
            cursor.moveToNext();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            // Days are compared as formatted strings, so 23:59 on one day and 00:01 on the next
            // give different strings, and the header is shown.
            return !simpleDateFormat.format(new Date(currentMessageTime)).equals(simpleDateFormat.format(new Date(preMessageTime)));
        }
    }

    /**
     * Created once per inflated row in newView and stored as the view's tag. The DotView is built
     * in code and attached to the preview image rather than found in the layout.
     */
    public static class ViewHolder {

        public Enquiry enquiry;
        public int position;
        public NetworkImageView orderImageView;
        public DotView dotView;

        public TextView titleView;
        public TextView countView;
        public TextView marketView;
        public TextView typeView;
        public TextView releaseTimeView;
        public TextView mTimeTextView;
        public VipViewLayout mVipView;

        public ViewHolder(Context context, View root) {
            orderImageView = (NetworkImageView) root.findViewById(R.id.preview_image_view);
            dotView = new DotView(context);

            dotView.setDotMargin(0, 2, 2, 0);
            dotView.setTargetView(orderImageView);

            mVipView = (VipViewLayout) root.findViewById(R.id.vip_layout);

            titleView = (TextView) root.findViewById(R.id.text_view_title);
            countView = (TextView)root.findViewById(R.id.text_view_count);
            marketView = (TextView)root.findViewById(R.id.text_view_market);
            typeView = (TextView)root.findViewById(R.id.text_view_order_type);
            releaseTimeView = (TextView) root.findViewById(R.id.text_view_release_time);
            mTimeTextView = (TextView) root.findViewById(R.id.message_time_text_view);
        }
    }
}
