/*
 * Binds rows of a micro-service cursor to list items, showing the preview image, service name,
 * intention count, release time, type name, and an unread badge over the image. newView inflates
 * the layout once and stores a ViewHolder in the view's tag. bindView reuses that holder to fill
 * in the fields from each row, so recycled views skip the findViewById lookups.
 */
package com.mivovio.sixin.ui.microservice;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.mivovio.sixin.R;
import com.mivovio.sixin.model.MicroService;
import com.mivovio.sixin.provider.SixinApi;
import com.mivovio.sixin.utils.TimeUtils;
import com.mivovio.sixin.view.BadgeView;
import com.mivovio.sixin.volley.VolleySingleton;

public class MyServiceAdapter extends CursorAdapter {

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private ImageLoader mImageLoader;

    public MyServiceAdapter(Context context, Cursor c, int flags) {
        super(context, c, flags);
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        // The shared Volley image loader is fetched once and reused for every row's
        // NetworkImageView.
        mImageLoader = VolleySingleton.getInstance(context).getImageLoader();
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View itemView = mLayoutInflater.inflate(R.layout.micro_service_item_view, parent, false);
        ViewHolder viewHolder = new ViewHolder(context, itemView);
        itemView.setTag(viewHolder);

        return itemView;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        MicroService ms = MicroService.fromCursor(cursor);
        // provider_count is not a table column. The loader in MyServiceFragment supplies it as the
        // sum of unread_message_count, so any cursor passed here must project it too.
        int unreadCount = cursor.getInt(cursor.getColumnIndex("provider_count"));

        // The tag is always the ViewHolder set in newView, because CursorAdapter hands bindView
        // only views made by newView.
        ViewHolder viewHolder = (ViewHolder) view.getTag();

        String url = SixinApi.buildPhotoUrl(ms.getMainPic());
        // The photo URL is built from the service's main picture. If the load fails, the error
        // drawable set in ViewHolder is shown.
        viewHolder.mPreviewImage.setImageUrl(url, mImageLoader);

        viewHolder.mServiceNameTextView.setText(ms.getServiceName());
        viewHolder.mIntentionCountTextView.setText(mContext.getString(
                R.string.micro_service_intention_count,
                ms.getIntentionCount()));
        viewHolder.mTimeTextView.setText(mContext.getString(
                R.string.micro_service_release_time,
                TimeUtils.getSimpleDateFormatSlash(ms.getReleaseTime())));
        viewHolder.mServiceTypeNameTextView.setText(context.getString(
                R.string.micro_service_type_name,
                ms.getServiceTypeName()));

        // The badge shows the summed unread count for this row.
        viewHolder.mBadgeView.setBadgeCount(unreadCount);
    }

    /**
     * Caches the row's child views. It is created once per inflated view and kept in the view tag.
     */
    public static class ViewHolder {
        public NetworkImageView mPreviewImage;
        public TextView mServiceNameTextView;
        public TextView mIntentionCountTextView;
        public TextView mTimeTextView;
        public TextView mServiceTypeNameTextView;
        public BadgeView mBadgeView;

        public ViewHolder(Context context, View itemView) {
            mPreviewImage = (NetworkImageView) itemView.findViewById(R.id.preview_image);
            mPreviewImage.setErrorImageResId(R.drawable.error);
            mServiceNameTextView = (TextView) itemView.findViewById(R.id.service_name_text);
            mIntentionCountTextView = (TextView) itemView.findViewById(R.id.intention_count_text);
            mTimeTextView = (TextView) itemView.findViewById(R.id.time_text);
            mServiceTypeNameTextView = (TextView) itemView.findViewById(R.id.text_view_service_type_name);
            mBadgeView = new BadgeView(context);
            // The badge is attached to the preview image rather than placed in the layout, so it
            // sits over that image.
            mBadgeView.setTargetView(mPreviewImage);
        }
    }

}
