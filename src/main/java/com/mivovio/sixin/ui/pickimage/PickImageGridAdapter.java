/*
 * Binds a media cursor to a grid of square thumbnails with check boxes. bindView turns the current
 * row into an ImageItem, starts the thumbnail load and restores the check state from the listener.
 * Each change to a check is forwarded to the listener, which owns the selection. After a click,
 * onClick undoes any check that took the selection past the maximum and shows a toast.
 */
package com.mivovio.sixin.ui.pickimage;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CursorAdapter;
import android.widget.Toast;

import com.mivovio.sixin.R;
import com.mivovio.sixin.ui.pickimage.thumbfetcher.ThumbImageFetcher;
import com.mivovio.sixin.utils.Logg;
import com.mivovio.sixin.view.SquareImageView;

import java.util.ArrayList;

public class PickImageGridAdapter extends CursorAdapter implements View.OnClickListener {

    private static final String TAG = PickImageGridAdapter.class.getSimpleName();

    private Context mContext;
    private CheckStateListener mCheckStateListener;
    private ThumbImageFetcher mThumbImageFetcher;

    @Override
    public void onClick(View v) {
        if (v instanceof CheckBox) {
            CheckBox checkBox = (CheckBox) v;
            logClickedItem(checkBox);

            // CompoundButton toggles and fires onCheckedChanged before it calls onClick, so the
            // new item is already in the list. With a limit of 9, a tenth check makes the size 10,
            // and unchecking it removes the item again through the listener.
            if (checkBox.isChecked()) {
                ArrayList<ImageItem> selectedItems = mCheckStateListener.getSelectedItems();
                if (selectedItems.size() > mCheckStateListener.getMaxImageCount()) {
                    checkBox.setChecked(false);
                    Toast.makeText(mContext, mContext.getString(R.string.toast_pick_image_limit,
                            "" + mCheckStateListener.getMaxImageCount()), Toast.LENGTH_SHORT).show();
                    logCurrentSelectedItems();
                }
            }
        }
    }

    private void logClickedItem(CheckBox checkBox) {
        ViewHolder viewHolder = (ViewHolder) checkBox.getTag();
        Logg.d(TAG, "click on item: " + viewHolder.mImageItem);
    }

    private void logCurrentSelectedItems() {
        for (ImageItem item : mCheckStateListener.getSelectedItems()) {
            Logg.d(TAG, "item: " + item);
        }
    }

    public static class ViewHolder {
        public CheckBox mCheckBox;
        public SquareImageView mSquareImageView;
        public ImageItem mImageItem;

        /**
         * The change listener reports mImageItem as it is when the event fires, and bindView
         * replaces it on every bind, so recycled cells report their current image.
         */
        public ViewHolder(View view, final CheckStateListener checkStateListener, View.OnClickListener clickListener) {
            mSquareImageView = (SquareImageView) view.findViewById(R.id.imageView);
            mCheckBox = (CheckBox) view.findViewById(R.id.checkBox);

            mCheckBox.setOnClickListener(clickListener);
            mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    checkStateListener.onCheckedStateChanged(mImageItem, isChecked);
                }
            });

            // Keeping the holder on the check box tag lets onClick find the clicked item.
            mCheckBox.setTag(this);
        }
    }

    public PickImageGridAdapter(Context context, Cursor c, int flags,
                                CheckStateListener checkStateListener,
                                ThumbImageFetcher thumbImageFetcher) {
        super(context, c, flags);
        mContext = context;
        mCheckStateListener = checkStateListener;
        mThumbImageFetcher = thumbImageFetcher;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.pick_image_item_view, parent, false);

        view.setTag(new ViewHolder(view, mCheckStateListener, this));

        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ImageItem imageItem = ImageItem.fromCursor(cursor);
        ViewHolder holder = (ViewHolder) view.getTag();
        holder.mImageItem = imageItem;

        Logg.d(TAG, "about to load item: " + holder.mImageItem);

        mThumbImageFetcher.loadImage(imageItem, holder.mSquareImageView);
        // mImageItem is assigned before this call, so if setChecked fires the change listener, it
        // names this row's item. The listener's guards then leave the selection unchanged, because
        // the state already matches the list.
        holder.mCheckBox.setChecked(mCheckStateListener.isItemChecked(imageItem));
    }
}
