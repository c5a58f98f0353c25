package com.mivovio.sixin.ui.enquiry;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;
import app.network.VolleyManager;
import app.sixin.util.CommonUtils;
import app.sixin.util.DateFormats;
import app.input.widgets.DotBadgeView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.mivovio.sixin.R;
import com.mivovio.sixin.model.Enquiry;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Binds enquiry rows and shows a date header only when a row's creation day differs from the row
 * above it.
 */
public final class EnquiryCursorAdapter extends CursorAdapter {

    public LayoutInflater inflater;
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    public EnquiryCursorAdapter(Context context) {
        super(context, null, 0);
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public final View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = inflater.inflate(2131493055, parent, false);
        view.setTag(new ViewHolder(context, view));
        return view;
    }

    @Override
    public final void bindView(View view, Context context, Cursor cursor) {

        ViewHolder holder = (ViewHolder) view.getTag();
        // With no cursor the recycled view keeps whatever it showed before.
        if (cursor == null) {
            return;
        }
        Enquiry enquiry = Enquiry.fromCursor(cursor);
        // A value of 0 means unread, and only then is the badge shown.
        int isRead = cursor.getInt(cursor.getColumnIndex("local_read_status"));

        holder.titleText.setText(enquiry.getDescription());
        holder.quantityText.setText(Integer.toString(enquiry.getOrderQuantity()) + enquiry.getQuantityUnit());
        holder.materialText.setText(enquiry.getOrderTypeName());
        holder.colorText.setText(enquiry.getProcessTypeName());
        holder.budgetText.setText(context.getString(R.string.enquiry_delivery_time, DateFormats.formatDate(enquiry.getDeliveryDate())));


        holder.enquiry = enquiry;
        ImageLoader imageLoader = VolleyManager.getInstance().imageLoader;

        holder.image.setDefaultImageResId(2131230931);
        holder.image.setErrorImageResId(2131230931);
        holder.image.setImageUrl(enquiry.getMainPic(), imageLoader);

        // The VIP value is a comma-separated list, and each entry gets one image view.
        if(!TextUtils.isEmpty(enquiry.getVipUrl())){
            holder.imageLayout.setVisibility(View.VISIBLE);
            String[] temp = CommonUtils.splitCommaList(enquiry.getVipUrl());
            List<NetworkImageView> imageViewWrapper = new ArrayList<>();

            if(temp != null && temp.length > 0){

                holder.imageLayout.addImageViews(temp.length,true,5.0F);
                imageViewWrapper = holder.imageLayout.getImageViews();
                if(imageViewWrapper!=null) {
                    // Indexes temp by view position, so the layout must not hold more views than
                    // temp has entries.
                    for (int i = 0; i < imageViewWrapper.size(); i++) {
                        NetworkImageView image = imageViewWrapper.get(i);
                        image.setDefaultImageResId(2131230931);
                        image.setErrorImageResId(2131230931);
                        image.setImageUrl(temp[i], imageLoader);
                    }
                }
            }
            imageViewWrapper.clear();
        }else {
            // INVISIBLE rather than GONE keeps the row layout the same with or without VIP images.
            holder.imageLayout.addImageViews(0,true,5.0F);
            holder.imageLayout.setVisibility(View.INVISIBLE);
        }

        holder.badge.setVisibility(
                (isRead == 0) ? View.VISIBLE : View.INVISIBLE
        );

        boolean displayDate = true;

        // The first row always shows its date.
        if (cursor.getPosition() != 0) {
            // Not the first item

            // Get current date
            int columnIndex = cursor.getColumnIndex("created_at");
            // created_at is read as seconds and scaled to milliseconds for Date, so 1700000000
            // becomes 1700000000000.
            final long createdAt = cursor.getLong(columnIndex) * 1000L;

            // Previous
            cursor.moveToPrevious();
            final long previousCreatedAt = cursor.getLong(columnIndex) * 1000L;

            // Stepping back keeps the adapter's cursor on this row for the reads below and for
            // later binds.
            cursor.moveToNext();

            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

            // Compares calendar days in the default time zone, so two rows created on the same day
            // share one header.
            if (dateFormat.format(new Date(createdAt)).equals(dateFormat.format(new Date(previousCreatedAt)))) {
                // Same date, do not display date
                displayDate = false;
            }


        }
        if (displayDate) {
            holder.dateText.setVisibility(View.VISIBLE);

            final long createdAt = cursor.getLong(cursor.getColumnIndex("created_at"));

            // The header text comes from created_at, the value the grouping above compares.
            final long createdAtMillis = createdAt * 1000L;

            holder.dateText.setText(dateFormat.format(new Date(createdAtMillis)));
        } else {
            holder.dateText.setVisibility(View.GONE);
        }

    }

    /**
     * The holder pattern
     */
    public static final class ViewHolder {
        public NetworkImageView image;
        public DotBadgeView badge;
        public VipViewLayout imageLayout;
        public TextView titleText;
        public TextView quantityText;
        public TextView materialText;
        public TextView colorText;
        public TextView budgetText;
        public TextView dateText;
        public Enquiry enquiry;

        public ViewHolder(Context context, View root) {
            image = (NetworkImageView) root.findViewById(R.id.imageview_enquiry_image);

            badge = new DotBadgeView(context);
            // The cast requires the badge's own layout params to be FrameLayout.LayoutParams;
            // otherwise it throws ClassCastException.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) badge.getLayoutParams();
            // Margins run left, top, right, bottom, so the dot sits 2dp in from the top and right
            // edges.
            params.setMargins(
                    badge.dpToPx(0),
                    badge.dpToPx(2),
                    badge.dpToPx(2),
                    badge.dpToPx(0)
            );
            badge.setLayoutParams(params);

            // The badge is created in code and attached to the image, not inflated from the
            // layout.
            badge.setTargetView(image);

            imageLayout = (VipViewLayout) root.findViewById(R.id.vipLayout);
            titleText = (TextView) root.findViewById(R.id.textview_enquiry_title);
            quantityText = (TextView) root.findViewById(R.id.textview_enquiry_quantity);
            materialText = (TextView) root.findViewById(R.id.textview_enquiry_material);
            colorText = (TextView) root.findViewById(R.id.textview_enquiry_color);
            budgetText = (TextView) root.findViewById(R.id.textview_enquiry_budget);
            dateText = (TextView) root.findViewById(R.id.textview_date);
        }

    }
}
