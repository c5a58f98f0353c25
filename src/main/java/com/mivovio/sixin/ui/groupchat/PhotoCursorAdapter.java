/*
 * Shows the photo from each message row as a square grid cell one third of the screen width
 * across. newView inflates the cell, sizes the image and attaches a PhotoViewHolder. bindView
 * builds the photo URL from the first attachment key, records it in the holder and loads it
 * through the shared image loader. The cursor starts null and is supplied later.
 */
package com.mivovio.sixin.ui.groupchat;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.RelativeLayout;

import app.network.VolleyManager;

import com.android.volley.toolbox.NetworkImageView;
import com.mivovio.sixin.model.Message;

public final class PhotoCursorAdapter extends CursorAdapter {
    public PhotoCursorAdapter(Context context) {
        super(context, null, 0);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent, so the image's size comes only from the layout params set
        // below.
        View convertView = inflater.inflate(2131493102, null);
        NetworkImageView photoView = (NetworkImageView) convertView.findViewById(2131296912);
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        // This gives three cells per row. A 1080 px wide screen gives 360 × 360 cells, and integer
        // division drops any remainder, so 1081 also gives 360.
        int viewSize = dm.widthPixels / 3;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                viewSize,
                viewSize);
        photoView.setLayoutParams(layoutParams);
        // The holder constructor also sets itself as the tag, so the setTag below stores the same
        // object again.
        PhotoViewHolder holder = new PhotoViewHolder(convertView);
        convertView.setTag(holder);
        return convertView;
    }

    @Override
    public void bindView(View convertView, Context context, Cursor cursor) {
        NetworkImageView photoView = (NetworkImageView) convertView.findViewById(2131296912);
        Message msgItem = Message.fromCursor(cursor);
        // The attachment text is split on commas and only the first key is used; for "k1,k2" the
        // cell loads k1.
        final String[] photoKeys = TextUtils.split(msgItem.getAttachmentsText(), ",");
        final String photoUrl = "https://statics.files.example/file/file_photo/show/original_bak/" + photoKeys[0];
        PhotoViewHolder holder = (PhotoViewHolder) convertView.getTag();
        // The holder keeps the URL so code that has the view can tell which photo it shows.
        holder.setPhotoUrl(photoUrl);
        photoView.setImageUrl(photoUrl, VolleyManager.getInstance().imageLoader);
    }

    public static final class PhotoViewHolder {
        public String photoUrl;

        public PhotoViewHolder(View convertView) {
            NetworkImageView girdItemImage = (NetworkImageView) convertView.findViewById(2131296912);
            convertView.setTag(this);
        }

        void setPhotoUrl(String photoUrl) {
            this.photoUrl = photoUrl;
        }
    }
}
