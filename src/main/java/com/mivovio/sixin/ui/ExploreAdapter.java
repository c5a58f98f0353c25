/*
 * Binds rows of the explore items cursor to a list layout with a remote preview image, a type
 * label, a title, a date and up to six name/value description slots. newView inflates the layout
 * and stores a ViewHolder in its tag; bindView turns the current cursor row into an ExploreItem
 * and fills the holder, setting every part again because views are reused. The holder also keeps
 * the item's type, link or id and contact id, and tags its clickable layout with itself, so the
 * click listener given to the constructor can act on the item.
 */
package com.mivovio.sixin.ui;

import android.content.Context;
import android.database.Cursor;
import androidx.cursoradapter.widget.CursorAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.mivovio.sixin.R;
import com.mivovio.sixin.model.ExploreItem;
import com.mivovio.sixin.utils.LogUtils;

import app.network.VolleyManager;
import app.sixin.util.DateFormats;

public class ExploreAdapter extends CursorAdapter {

    private static final String TAG = LogUtils.makeLogTag(ExploreAdapter.class);
    
    private View.OnClickListener mListener;

    private LayoutInflater mLayoutInflater;

    /**
     * Shared Volley image loader from VolleyManager, used by NetworkImageView for the preview
     * images.
     */
    private ImageLoader mImageLoader;
    public ExploreAdapter(Context context, Cursor c, int flags,
            View.OnClickListener listener) {
        super(context, c, flags);
        mListener = listener;
        mLayoutInflater = LayoutInflater.from(context);
        mImageLoader = VolleyManager.getInstance().imageLoader;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View rowView = mLayoutInflater.inflate(R.layout.explore_list_item,
                parent, false);

        ViewHolder holder = new ViewHolder(rowView, mListener);
        rowView.setTag(holder);

        return rowView;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ExploreItem item = ExploreItem.fromCursor(cursor);

        ViewHolder holder = (ViewHolder) view.getTag();


        holder.imageView.setImageUrl(item.getLinkPreviewImage(), mImageLoader);

        holder.typeView.setText(item.getTypeName());
        holder.summaryView.setText(item.getLinkTitle());
        holder.dateView.setText(DateFormats.getSimpleDateFormat(item.getCreatedAt()));
        holder.linkUrl = item.getLinkUrl();
        holder.contactId = item.getContactId();
        // type is stored before the description loop because the loop picks line limits and the
        // hiding rule from it.
        holder.type = item.getType();
        
        // Number of description slots to fill, capped at the six layout slots: 8 entries fill all
        // 6, 3 entries fill slots 0-2 and hide 3-5, and a null list hides all.
        int count;
        if (item.getDescription() == null) {
            count = 0;
        } else {
            count = Math.min(item.getDescription().size(), holder.descriptionViews.length);
        }
        
        for (int i = 0; i < holder.descriptionViews.length; i++) {
            if (i < count) {
                holder.descriptionViews[i].setVisibility(View.VISIBLE);
                TextView nameText = (TextView) holder.descriptionViews[i].getChildAt(0);
                TextView valueText = (TextView) holder.descriptionViews[i].getChildAt(1);

                // Type 1 and 2 values are capped by their integer resources and end with an
                // ellipsis; other types show all lines. maxLines is set on every bind, since a
                // reused view may keep the previous item's limit.
                if (holder.type == 1) {
                    valueText.setMaxLines(context.getResources()
                            .getInteger(R.integer.explore_news_max_lines));
                    valueText.setEllipsize(TextUtils.TruncateAt.END);
                } else if (holder.type == 2) {
                    valueText.setMaxLines(context.getResources().getInteger(
                            R.integer.explore_quick_enquiry_max_lines));
                    valueText.setEllipsize(TextUtils.TruncateAt.END);
                } else {
                    valueText.setMaxLines(Integer.MAX_VALUE);
                }
                

                String name = item.getDescription().get(i).name;
                // The colon resource is appended only to a non-empty name, so a blank name shows
                // nothing.
                if (!TextUtils.isEmpty(name)) {
                    name += context.getString(R.string.colon);
                }

                nameText.setText(name);

                String value = item.getDescription().get(i).value;
                if (value != null) {
                    value = value.trim();
                }
                
                // For type 2, a blank value whose name begins with the enquiry description label
                // hides the whole slot instead of showing an empty value; the appended colon does
                // not affect this prefix check.
                if (TextUtils.isEmpty(value) && holder.type == 2
                        && name != null && name.startsWith(context.getString(R.string.label_enquiry_desc))) {
                    holder.descriptionViews[i].setVisibility(View.GONE);
                } else {
                    valueText.setText(value);
                }
            } else {
                // Unused slots are hidden on every bind, since a reused view may have shown them
                // for an earlier item.
                holder.descriptionViews[i].setVisibility(View.GONE);
            }
        }

    }

    public static class ViewHolder {
        public NetworkImageView imageView;
        public TextView typeView;
        public TextView summaryView;
        public TextView dateView;
        public LinearLayout[] descriptionViews;
        public View linkLinearLayout;

        public int contactId;

        public String linkUrl; // web page link or item id, depending on type
        public int type;

        public ViewHolder(View view, View.OnClickListener listener) {
            imageView = (NetworkImageView) view.findViewById(R.id.image_view_info);
            typeView = (TextView) view.findViewById(R.id.text_view_info_type);
            summaryView = (TextView) view.findViewById(R.id.text_view_info_title);
            dateView = (TextView) view.findViewById(R.id.text_view_date);

            // The order of these ids decides which slot description entry i goes to.
            int[] ids = new int[] {
                    R.id.name_value_pair_1, 
                    R.id.name_value_pair_2,
                    R.id.name_value_pair_3, 
                    R.id.name_value_pair_4, 
                    R.id.name_value_pair_5,
                    R.id.name_value_pair_6, 
            };

            descriptionViews = new LinearLayout[ids.length];
            for (int i = 0; i < ids.length; i++) {
                descriptionViews[i] = (LinearLayout) view.findViewById(ids[i]);
            }

            linkLinearLayout = view.findViewById(R.id.linear_info);
            linkLinearLayout.setOnClickListener(listener);
            // The holder itself is the tag, so a click handler gets type, linkUrl and contactId
            // from the clicked view.
            linkLinearLayout.setTag(this);

            // The same drawable is shown while loading and on failure.
            imageView.setDefaultImageResId(R.drawable.error);
            imageView.setErrorImageResId(R.drawable.error);
        }
    }

}
