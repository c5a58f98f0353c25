/*
 * Binds cursor rows that combine intention and micro service columns into list items showing a
 * service picture, name, creation time and badge. newView inflates my_sent_intentions_item_view
 * and attaches a MyServiceAdapter.ViewHolder as the view tag, hiding its intention count text.
 * bindView parses a MicroService and an Intention from the same row. It loads the picture through
 * the shared Volley ImageLoader and shows provider_count on the badge.
 */
package com.mivovio.sixin.ui.microservice;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.toolbox.ImageLoader;
import com.mivovio.sixin.R;
import com.mivovio.sixin.model.Intention;
import com.mivovio.sixin.model.MicroService;
import com.mivovio.sixin.provider.SixinApi;
import com.mivovio.sixin.utils.LogUtils;
import com.mivovio.sixin.utils.Logg;
import com.mivovio.sixin.utils.TimeUtils;
import com.mivovio.sixin.volley.VolleySingleton;

public class MySentIntentionsAdapter extends CursorAdapter {
    private static final String TAG = LogUtils.makeLogTag(MySentIntentionsAdapter.class);

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Image loader taken once from VolleySingleton and reused for every row's picture.
     */
    private ImageLoader mImageLoader;

    public MySentIntentionsAdapter(Context context, Cursor c, int flags) {
        super(context, c, flags);
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        VolleySingleton volleySingleton = VolleySingleton.getInstance(context);
        mImageLoader = volleySingleton.getImageLoader();
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View itemView = mLayoutInflater.inflate(R.layout.my_sent_intentions_item_view, parent, false);
        MyServiceAdapter.ViewHolder viewHolder = new MyServiceAdapter.ViewHolder(context, itemView);
        // Hidden once at creation because bindView never fills this view; the count appears on the
        // badge instead.
        viewHolder.mIntentionCountTextView.setVisibility(View.GONE);

        // Storing the holder as the tag lets bindView reach the child views without looking them
        // up again.
        itemView.setTag(viewHolder);

        return itemView;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // Both models come from one row because the loader projects "intention.*" and
        // "micro_service.*" together.
        MicroService microService = MicroService.fromCursor(cursor);
        Intention intention = Intention.fromCursor(cursor);

        // provider_count is the summed alias defined in MySentIntentionsFragment's projection; a
        // cursor without that column would make getColumnIndex return -1.
        int intentionCount = cursor.getInt(cursor.getColumnIndex("provider_count"));

        MyServiceAdapter.ViewHolder viewHolder = (MyServiceAdapter.ViewHolder) view.getTag();

        String photoUrl = SixinApi.buildPhotoUrl(microService.getMainPic());
        Logg.d(TAG, "imageUrl: " + photoUrl);
        // The main picture name is turned into a full URL by SixinApi and fetched through the
        // shared loader.
        viewHolder.mPreviewImage.setImageUrl(photoUrl, mImageLoader);

        viewHolder.mServiceNameTextView.setText(microService.getServiceName());

        // The creation time is formatted with slashes by TimeUtils and inserted into the
        // intention_create_time string resource.
        viewHolder.mTimeTextView.setText(mContext.getString(R.string.intention_create_time,
                TimeUtils.getSimpleDateFormatSlash(intention.getCreateTime())));
        viewHolder.mBadgeView.setBadgeCount(intentionCount);
    }
}
