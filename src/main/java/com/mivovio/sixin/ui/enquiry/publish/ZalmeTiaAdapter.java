/*
 * Turns each cursor row into a quick enquiry list item. newView inflates the layout and stores a
 * ViewHolder in the view's tag. bindView then reads the row into a ZalmeTia and fills the title,
 * description, formatted date, preview image and badge through that holder.
 */
package com.mivovio.sixin.ui.enquiry.publish;

import android.content.Context;
import android.database.Cursor;
import androidx.cursoradapter.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.mivovio.sixin.R;
import com.mivovio.sixin.model.ZalmeTia;
import com.jauker.widget.BadgeView;

import app.network.VolleyManager;
import app.sixin.util.DateFormats;

/**
 * Binds quick enquiry rows from a cursor. Besides the fields read by ZalmeTia.fromCursor, the
 * cursor must also carry a provider_count column.
 */
public class ZalmeTiaAdapter extends CursorAdapter {
    private LayoutInflater mLayoutInflater;
    /**
     * Volley image loader taken from VolleyManager and passed to each NetworkImageView, so every
     * row loads through the same loader.
     */
    private ImageLoader mImageLoader;

    public ZalmeTiaAdapter(Context context, Cursor c, int flags) {
        super(context, c, flags);
        mLayoutInflater = LayoutInflater.from(context);
        mImageLoader = VolleyManager.getInstance().imageLoader;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View rootView = mLayoutInflater.inflate(R.layout.quick_enquiry_item_view, parent, false);
        // The holder in the tag lets bindView reach the child views without searching for them
        // again each time a row is recycled.
        rootView.setTag(new ViewHolder(context, rootView));
        return rootView;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ZalmeTia zalmeTia = ZalmeTia.fromCursor(cursor);
        // The badge count is read straight from the cursor, not from the ZalmeTia model.
        int providerCount = cursor.getInt(cursor.getColumnIndex("provider_count"));

        ViewHolder holder = (ViewHolder) view.getTag();

        holder.mTitleTextView.setText(zalmeTia.getProductName());
        holder.mDescTextView.setText(zalmeTia.getDescription());
        holder.mDateTextView.setText(DateFormats.formatDate(zalmeTia.getCreateDate()));
        // NetworkImageView starts or switches its own request when the URL changes. The grey color
        // set in the holder shows while the image loads and when the load fails.
        holder.mNetworkImageView.setImageUrl(zalmeTia.getMainPicUrl(), mImageLoader);
        holder.mBadgeView.setBadgeCount(providerCount);
    }

    public static class ViewHolder {
        public BadgeView mBadgeView;
        public NetworkImageView mNetworkImageView;
        public TextView mTitleTextView;
        public TextView mDescTextView;
        public TextView mDateTextView;

        public ViewHolder(Context context, View rootView) {
            mNetworkImageView = (NetworkImageView) rootView.findViewById(R.id.preview_image_view);
            mNetworkImageView.setDefaultImageResId(R.color.light_grey);
            mNetworkImageView.setErrorImageResId(R.color.light_grey);

            // The badge is created in code and attached to the preview image; bindView sets its
            // count for each row.
            mBadgeView = new BadgeView(context);
            mBadgeView.setTargetView(mNetworkImageView);

            mTitleTextView = (TextView) rootView.findViewById(R.id.text_view_title);
            mDescTextView = (TextView) rootView.findViewById(R.id.text_view_desc);
            mDateTextView = (TextView) rootView.findViewById(R.id.text_view_create_date);
        }
    }
}
