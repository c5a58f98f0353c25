/*
 * Adapts a list of picked images to a grid of list rows, three cells per row, with a camera cell
 * in place of the first image cell of row 0. getCount and getImageItemIndex map each row and
 * column to an index in mImageItems. getView inflates one of two row layouts and fills the image
 * cells through the shared ThumbImageFetcher. Each row's ViewHolder routes camera and overlay
 * clicks to the activity's listener and remove-button clicks back to this adapter, which deletes
 * the item and refreshes. swapData replaces the list only when its contents differ.
 */
package com.mivovio.sixin.ui.enquiry.publish.web;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivovio.sixin.R;
import com.mivovio.sixin.ui.pickimage.ImageItem;
import com.mivovio.sixin.ui.pickimage.thumbfetcher.ThumbImageFetcher;

import java.util.ArrayList;
import java.util.List;

public class PickImageListAdapter extends BaseAdapter implements View.OnClickListener{

    private Context mContext;

    /**
     * The adapter reads and removes from this list directly; getImageItems returns the same
     * instance, not a copy.
     */
    private ArrayList<ImageItem> mImageItems;

    private ThumbImageFetcher mThumbImageFetcher;

    private static final int VIEW_TYPE_WITH_CAMERA = 0;
    private static final int VIEW_TYPE_IMAGES = 1;

    private static final int VIEW_TYPE_COUNT = 2;

    /**
     * Column count per row; ViewHolder's fixed three-element id arrays must match it.
     */
    public static final int NUM_IMAGES_PER_ROW = 3;

    private final View.OnClickListener mActivityListener;

    public PickImageListAdapter(Context context,
                                ArrayList<ImageItem> imageItems,
                                ThumbImageFetcher thumbFetcher,
                                View.OnClickListener activityOnClick) {

        mContext = context;
        mActivityListener = activityOnClick;

        // A null list is replaced by an empty one, so the rest of the code never checks for null.
        if (imageItems == null) {
            imageItems = new ArrayList<>();
        }

        mImageItems = imageItems;

        mThumbImageFetcher = thumbFetcher;
    }

    public ArrayList<ImageItem> getImageItems() {
        return mImageItems;
    }

    @Override
    public int getCount() {
        // One camera row always exists, plus one row per full group of three. With 0 items: 1 row,
        // whose two image slots stay hidden. With 2 items: 1 row holding indices 0 and 1. With 3
        // items: 2 rows, and row 1 covers indices 2–4, showing 2 and hiding 3 and 4.
        return 1 + mImageItems.size() / NUM_IMAGES_PER_ROW;
    }

    @Override
    public Object getItem(int position) {
        // The row position itself serves as the item; cell contents are worked out from it in
        // getView.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        // A new view is inflated only when none is recycled; the two view types keep the camera
        // layout from being reused for an image row.
        if (view == null) {
            switch (getItemViewType(position)) {

                case VIEW_TYPE_WITH_CAMERA:
                    view = LayoutInflater.from(mContext)
                            .inflate(R.layout.pick_image_list_item_view_with_camera, parent, false);
                    break;

                case VIEW_TYPE_IMAGES:
                    view = LayoutInflater.from(mContext)
                            .inflate(R.layout.pick_image_list_item_view, parent, false);
                    break;
            }

            // The holder is built once per inflated view and carried in its tag for later binds.
            if (view != null) {
                ViewHolder viewHolder = new ViewHolder(
                        mContext, view, mActivityListener, this);
                view.setTag(viewHolder);
            }
        }

        if (view != null) {
            ViewHolder viewHolder = (ViewHolder) view.getTag();
            // Recycled views change rows, so the holder's position is updated on every bind; the
            // remove-button handler relies on it.
            viewHolder.mPosition = position;

            for (int col = 0; col < NUM_IMAGES_PER_ROW; ++col) {
                int idx = getImageItemIndex(position, col);

                // Only row 0, column 0 gives -1; that cell belongs to the camera view and is left
                // alone.
                if (idx < 0) {
                    continue;
                }

                View wrapper = viewHolder.mContainers.get(col);
                ImageView imageView = viewHolder.mImageViews.get(col);

                // Cells past the end of the list become INVISIBLE rather than GONE, so the
                // remaining cells keep their column widths.
                if (idx >= mImageItems.size()) {
                    wrapper.setVisibility(View.INVISIBLE);
                    continue;
                }

                wrapper.setVisibility(View.VISIBLE);

                ImageItem imageItem = mImageItems.get(idx);
                mThumbImageFetcher.loadImage(imageItem, imageView);
            }
        }

        return view;
    }

    /**
     * A null list is treated as empty; the view is refreshed only if the new list's contents
     * differ from the current one.
     */
    public void swapData(ArrayList<ImageItem> imageItems) {
        if (imageItems == null) {
            imageItems = new ArrayList<>();
        }

        if (!testSameContent(imageItems, mImageItems)) {
            mImageItems = imageItems;
            notifyDataSetChanged();
        }
    }

    /**
     * Lists match when they have the same size and element i of each is equal by equals(); an
     * identical list causes no refresh in swapData.
     */
    private boolean testSameContent(List<ImageItem> items1, List<ImageItem> items2) {
        if (items1.size() != items2.size()) {
            return false;
        }

        for (int i = 0; i < items1.size(); ++i) {
            if (items1.get(i) == null && items2.get(i) != null) {
                return false;
            }
            if (!items1.get(i).equals(items2.get(i))) {
                return false;
            }
        }

        return true;
    }

    @Override
    public int getItemViewType(int position) {
        // Row 0 is the only row with the camera layout.
        if (position == 0) {
            return VIEW_TYPE_WITH_CAMERA;
        } else {
            return VIEW_TYPE_IMAGES;
        }
    }

    // the first row starts with the camera cell, hence the -1 offset
    public int getImageItemIndex(int row, int col) {
        // Row 0, col 0 gives -1 (the camera cell); row 0, col 2 gives 1; row 2, col 1 gives 6.
        return row * NUM_IMAGES_PER_ROW + col - 1;
    }

    @Override
    public void onClick(View v) {
        if (v instanceof Button) {
            Button btn = (Button) v;
            ViewHolder holder = (ViewHolder) btn.getTag();
            // The column is the button's place in the holder's list, and the row is the holder's
            // last bound position, so row 1, column 2 removes index 4.
            int col = holder.mButtons.indexOf(btn);
            int idx = getImageItemIndex(holder.mPosition, col);
            // Removal shifts later images down by one, and the refresh redraws all rows, possibly
            // with one row fewer.
            mImageItems.remove(idx);
            notifyDataSetChanged();
        }
    }

    public static class ViewHolder {

        /**
         * Present only in the row-0 layout; null in image rows.
         */
        public View mCameraView;

        public List<View> mContainers;
        public List<ImageView> mImageViews;
        public List<View> mLayerViews;
        public List<Button> mButtons;

        public int mPosition;

        public ViewHolder(Context context,
                          View view,
                          View.OnClickListener activityOnClick,
                          View.OnClickListener removeViewOnClick) {

            mCameraView = view.findViewById(R.id.pick_via_camera);
            if (mCameraView != null) {
                mCameraView.setOnClickListener(activityOnClick);
                TextView cameraTextView = ((TextView) mCameraView.findViewById(R.id.text_view_camera));
                cameraTextView.setText(context.getString(R.string.caption_upload_image));
            }

            mContainers = new ArrayList<>();
            int[] containerIds = new int[] {
                    R.id.image_container_one,
                    R.id.image_container_two,
                    R.id.image_container_three
            };
            for (int id : containerIds) {
                View v = view.findViewById(id);
                mContainers.add(v);
            }

            mImageViews = new ArrayList<>();
            int[] imageViewIds = new int[] {
                    R.id.image_view_one,
                    R.id.image_view_two,
                    R.id.image_view_three
            };
            for (int id : imageViewIds) {
                ImageView v = (ImageView) view.findViewById(id);
                mImageViews.add(v);
            }

            mLayerViews = new ArrayList<>();
            int[] layerIds = new int[] {
                    R.id.layer_one,
                    R.id.layer_two,
                    R.id.layer_three
            };

            // Each overlay carries its holder as a tag, so the activity's click listener can find
            // the row that was tapped.
            for (int id : layerIds) {
                View v = view.findViewById(id);
                mLayerViews.add(v);
                if (v != null) {
                    v.setTag(this);
                    v.setOnClickListener(activityOnClick);
                }
            }

            int[] removeBtnIds = new int[] {
                    R.id.button_remove_one,
                    R.id.button_remove_two,
                    R.id.button_remove_three
            };

            mButtons = new ArrayList<>();
            // Missing buttons are stored as null placeholders so that list index still equals the
            // column used by onClick.
            for (int id : removeBtnIds) {
                Button v = (Button) view.findViewById(id);
                if (v != null) {
                    mButtons.add(v);
                    v.setOnClickListener(removeViewOnClick);
                    v.setTag(this);
                } else {
                    mButtons.add(null);
                }
            }
        }
    }
}
