/*
 * Binds cursor rows to list item views. newView inflates quick_enquiry_item_view and caches its
 * child views in a ViewHolder stored as the view's tag. bindView turns the current row into a
 * ZalmeTia and fills in the title, description, formatted creation date and a preview image loaded
 * through the shared Volley ImageLoader.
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
import app.network.VolleyManager;
import app.sixin.util.DateFormats;

public class MySentZalmeTiaAdapter extends CursorAdapter {

    private LayoutInflater mLayoutInflater;
    private ImageLoader mImageLoader;

    public MySentZalmeTiaAdapter(Context context, Cursor c, int flags) {
        super(context, c, flags);
        mLayoutInflater = LayoutInflater.from(context);
        // Taken once from the VolleyManager singleton, so every row this adapter binds uses the
        // same loader.
        mImageLoader = VolleyManager.getInstance().imageLoader;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Passing parent with attachToRoot false lets the layout's params apply without adding the
        // view; the list attaches it itself.
        View view = mLayoutInflater.inflate(R.layout.quick_enquiry_item_view, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        view.setTag(viewHolder);
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // Reads the row the cursor already points at, because CursorAdapter moves it to the
        // position before calling bindView.
        ZalmeTia zalmeTia = ZalmeTia.fromCursor(cursor);
        // The cast holds only for views created by newView, which always sets this tag.
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        // title, desc, date, preview image
        viewHolder.mTitleTextView.setText(zalmeTia.getProductName());
        viewHolder.mDescTextView.setText(zalmeTia.getDescription());
        viewHolder.mDateTextView.setText(DateFormats.getSimpleTimeFormat(zalmeTia.getCreateDate()));
        viewHolder.mNetworkImageView.setImageUrl(zalmeTia.getMainPicUrl(), mImageLoader);
    }

    public static class ViewHolder {
        public TextView mTitleTextView;
        public TextView mDescTextView;
        public TextView mDateTextView;
        public NetworkImageView mNetworkImageView;

        public ViewHolder(View view) {
            mNetworkImageView = (NetworkImageView) view.findViewById(R.id.preview_image_view);
            // Volley shows the grey default while loading and the grey error image when the URL
            // fails.
            mNetworkImageView.setDefaultImageResId(R.color.light_grey);
            mNetworkImageView.setErrorImageResId(R.color.light_grey);
            mTitleTextView = (TextView) view.findViewById(R.id.text_view_title);
            mDescTextView = (TextView) view.findViewById(R.id.text_view_desc);
            mDateTextView = (TextView) view.findViewById(R.id.text_view_create_date);
        }
    }
}
