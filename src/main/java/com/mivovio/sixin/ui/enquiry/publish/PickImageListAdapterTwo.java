/*
 * Lays out picked images three to a row, with a last row that uses its own layout carrying the
 * camera entry. Each row's holder maps its three columns to flat indexes in mImageItems (row times
 * three plus column). Remove buttons delete the matching item and redraw. Items come either from
 * local picks through swapData, loaded by ThumbImageFetcher, or from server paths through
 * setHttpData, which marks them with id -99 so Universal Image Loader loads them with a shared
 * prefix. Clicks on the camera entry and on image layers go to the listener the caller supplies.
 */
package com.mivovio.sixin.ui.enquiry.publish;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.mivovio.sixin.R;
import com.mivovio.sixin.ui.pickimage.ImageItem;
import com.mivovio.sixin.ui.pickimage.thumbfetcher.ThumbImageFetcher;
import com.mivovio.sixin.utils.Logg;
import com.mivovio.sixin.volley.VolleySingleton;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PickImageListAdapterTwo extends BaseAdapter implements View.OnClickListener {
    private static final String TAG = "PickImageListAdapterTwo";
    /**
     * Set once setHttpData has replaced the list with server paths. swapData checks it, though
     * both of its branches end with the new items appended after the current ones.
     */
    private boolean isHttp=false;
    /**
     * Prefix that getView joins to each server path to form the URL for items with id -99.
     */
    private String mImage_path;
    private Context mContext;
    private final View.OnClickListener mActivityListener;
    /**
     * Backing list for all rows. The constructor keeps the caller's own list, so removals and
     * appends here also change that list and what getImageItems returns.
     */
    private ArrayList<ImageItem> mImageItems;
    /**
     * Last list passed to swapData, kept by reference, so setImageNull empties the caller's list
     * too.
     */
    private ArrayList<ImageItem> mImages;
    private ThumbImageFetcher mThumbImageFetcher;
    private final RequestQueue mRequestQueue;
    private DisplayImageOptions mImageOptions;

    /**
     * The last row uses VIEW_TYPE_WITH_CAMERA and every other row uses VIEW_TYPE_IMAGES. Reporting
     * two types keeps recycled views from crossing between the two layouts.
     */
    private static final int VIEW_TYPE_COUNT = 2;
    private static final int VIEW_TYPE_WITH_CAMERA = 0;
    private static final int VIEW_TYPE_IMAGES = 1;
    private static final int NUM_IMAGES_PER_ROW = 3;

    public static class ViewHolder {
        public int mPosition;
        public View mCameraView;
        public List<View> mContainers;
        public List<ImageView> mImageViews;
        public List<View> mLayerViews;
        public List<Button> mButtons;

        /**
         * Looks up the three columns of one row. Layer views and buttons are tagged with this
         * holder so their click handlers can read mPosition. Camera and layer clicks go to the
         * activity listener, and remove clicks go to the adapter.
         */
        public ViewHolder(Context context, View convertView,
                          View.OnClickListener activityListener,
                          View.OnClickListener adapterListener) {
            // first camera item
            mCameraView = convertView.findViewById(R.id.pick_via_camera);
            // Only the camera layout has this view, so image-only rows skip it.
            if (mCameraView != null) {
                mCameraView.setOnClickListener(activityListener);
                TextView textCamera = (TextView) mCameraView.findViewById(R.id.text_view_camera);
                textCamera.setText(context.getString(R.string.caption_upload_image));
            }

            // image item container
            mContainers = new ArrayList<>();
            final int[] imageContainerResIds = {
                    R.id.image_container_one,
                    R.id.image_container_two,
                    R.id.image_container_three,
            };
            for (int resId : imageContainerResIds) {
                View view = convertView.findViewById(resId);
                mContainers.add(view);
            }

            // image views
            mImageViews = new ArrayList<>();
            final int[] imageViewResIds = {
                    R.id.image_view_one,
                    R.id.image_view_two,
                    R.id.image_view_three,
            };
            for (int resId : imageViewResIds) {
                ImageView imageView = (ImageView) convertView.findViewById(resId);
                mImageViews.add(imageView);
            }

            // layer views
            mLayerViews = new ArrayList<>();
            final int[] layerResIds = {
                    R.id.layer_one,
                    R.id.layer_two,
                    R.id.layer_three,
            };
            for (int resId : layerResIds) {
                View view = convertView.findViewById(resId);
                mLayerViews.add(view);
                if (view != null) {
                    view.setTag(this);
                    view.setOnClickListener(activityListener);
                }
            }

            // button
            final int[] buttonResIds = {
                    R.id.button_remove_one,
                    R.id.button_remove_two,
                    R.id.button_remove_three,
            };
            mButtons = new ArrayList<>();
            for (int resId : buttonResIds) {
                Button button = (Button) convertView.findViewById(resId);
                if (button != null) {
                    mButtons.add(button);
                    button.setOnClickListener(adapterListener);
                    button.setTag(this);
                } else {
                    // Adding null keeps each button's index in mButtons equal to its column, which
                    // onClick relies on.
                    mButtons.add(null);
                }
            }
        }

    }

    public PickImageListAdapterTwo(Context context, ArrayList<ImageItem> data,
                                   ThumbImageFetcher thumbImageFetcher,
                                   View.OnClickListener activityListener) {
        mContext = context;
        mActivityListener = activityListener;

        // A null list becomes an empty one, so getCount and getView can use mImageItems directly.
        mImageItems = data != null ? data : new ArrayList<ImageItem>();
        mThumbImageFetcher = thumbImageFetcher;
        mRequestQueue = VolleySingleton.getInstance(context).getRequestQueue();
    }

    public int getImageItemIndex(int position, int columnIndex) {
        // Maps a row and column to a flat index; for example, row 2 and column 1 give 7.
        return position * NUM_IMAGES_PER_ROW + columnIndex;
    }

    public ArrayList<ImageItem> getImageItems() {
        return mImageItems;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // The last row always takes the camera layout, even when it also holds some images.
        if (position == (getCount() - 1)) {
            return VIEW_TYPE_WITH_CAMERA;
        } else {
            return VIEW_TYPE_IMAGES;
        }
    }

    @Override
    public int getCount() {
        // One row for each full group of three, plus one last row. For example, 0 items give 1
        // row, 4 give 2, and 6 give 3; with 6, the last row covers indexes 6 to 8, none of them
        // filled.
        return mImageItems.size() / 3 + 1;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            switch (getItemViewType(position)) {
                case VIEW_TYPE_WITH_CAMERA:
                    convertView = LayoutInflater.from(mContext).inflate(
                            R.layout.pick_image_list_item_view_with_carmera_2, parent, false);
                    break;
                case VIEW_TYPE_IMAGES:
                    convertView = LayoutInflater.from(mContext).inflate(
                            R.layout.pick_image_list_item_view, parent, false);
                    break;
            }
            if (convertView != null) {
                ViewHolder holder = new ViewHolder(mContext, convertView,
                        mActivityListener, this);
                convertView.setTag(holder);
            }
        }

        if(convertView!=null) {
            ViewHolder holder = (ViewHolder) convertView.getTag();
            // Set on every bind because a recycled view carries the holder of an earlier row, and
            // remove clicks read this position.
            holder.mPosition = position;

            for (int columnIndex = 0; columnIndex < NUM_IMAGES_PER_ROW; ++columnIndex) {
                int imageIndex = getImageItemIndex(position, columnIndex);
                if (imageIndex >= 0) {
                    View imageContainer = holder.mContainers.get(columnIndex);
                    ImageView imageView = holder.mImageViews.get(columnIndex);

                    // In the last row, an unfilled first or second column is hidden. The last row
                    // starts at index (size / 3) * 3, so its third column's index is always at
                    // least size and falls to the next branch. For example, with 4 items, column 0
                    // shows index 3, column 1 (index 4) is hidden, and column 2 (index 5) is left
                    // as is.
                    if (position == (getCount() - 1)
                            && imageIndex >= mImageItems.size()
                            && columnIndex != (NUM_IMAGES_PER_ROW - 1)) {
                        Logg.i("AdapterTest","it 's the carema view");
                        imageContainer.setVisibility(View.GONE);
                    } else if(position == (getCount() - 1) &&
                            imageIndex >= mImageItems.size() &&
                            columnIndex == (NUM_IMAGES_PER_ROW - 1)){
                        // The last row's third column keeps whatever visibility and content its
                        // layout already has.
                        Logg.i("AdapterTest"," do nothing");
                    } else {

                        imageContainer.setVisibility(View.VISIBLE);
                        ImageItem item = mImageItems.get(imageIndex);

                        Logg.d(TAG, "ItemURL.path:" + item.path);
                        // Items with id -99 come from setHttpData and hold server paths. All other
                        // items are local picks loaded through the thumbnail fetcher.
                        if (item.id != -99) {
                            Logg.d(TAG, "1>>>ItemURL.path:" + item.path);
                            mThumbImageFetcher.loadImage(item, imageView);
                        } else {
                            Logg.d(TAG, "2>>>ItemURL.path:" + item.path);
                            String url=mImage_path+item.path;
                            ImageLoader.getInstance().displayImage(url, imageView, getImageOptions());
                        }
                    }

                }
            }
        }
        View topMarginView = convertView.findViewById(R.id.margin_top_view);
        // Only the first row shows the top margin; every other row resets it, since the view may
        // be recycled.
        if (position == 0) {
            topMarginView.setVisibility(View.VISIBLE);
        } else {
            topMarginView.setVisibility(View.GONE);
        }
        return convertView;
    }
    /**
     * Appends the incoming items after the current ones. If the incoming list already equals the
     * current list element by element, it returns without a redraw. A null argument counts as an
     * empty list.
     */
    public void swapData(ArrayList<ImageItem> data) {
        if (mImageItems == null) {
            mImageItems = new ArrayList<ImageItem>();
        }
        if (data == null) {
            data = new ArrayList<ImageItem>();
        }


        if (testSameContent(data, mImageItems)) {
            return;
        }

        if(isHttp){
            ArrayList<ImageItem> images=new ArrayList<>(mImageItems);
            mImageItems.clear();
            mImageItems.addAll(images);
            mImageItems.addAll(data);
        }else{
            mImageItems.addAll(data);
        }
        mImages=data;
        notifyDataSetChanged();
    }

    /**
     * Replaces the list with one item per server path, each with id -99, so getView loads it from
     * image_path plus that path. Returns without a redraw when the wrapped list equals the current
     * one under ImageItem.equals.
     */
    public void setHttpData(String image_path,ArrayList<String> images){
        if (images == null) {
            images = new ArrayList<String>();
        }
        mImage_path=image_path;
        ArrayList<ImageItem> data=new ArrayList<>();
        for (String s:images){
            ImageItem imageItem=new ImageItem(-99,s,0L);
            data.add(imageItem);
        }
        if (testSameContent(data, mImageItems)) {
            return;
        }
        isHttp = true;
        mImageItems = data;
        notifyDataSetChanged();
    }
    public void setImageNull(){
        if(mImageItems==null){
            mImageItems=new ArrayList<>();
        }else {
            // Empties both lists in place rather than replacing them, so the lists callers passed
            // to the constructor or to swapData end up empty as well.
            for (int i=mImageItems.size()-1;i>=0;i--){
                mImageItems.remove(i);
            }
        }
        if(mImages==null){
            mImages=new ArrayList<>();
        }else {
            for (int i=mImages.size()-1;i>=0;i--){
                mImages.remove(i);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * True when the lists have the same size and are pairwise equal by ImageItem.equals, in order.
     */
    private boolean testSameContent(List<ImageItem> listA, List<ImageItem> listB) {
        if (listA.size() != listB.size()) {
            return false;
        }

        for (int i = 0; i < listA.size(); ++i) {
            if ((listA.get(i) == null && listB.get(i) != null)
                    || (!listA.get(i).equals(listB.get(i)))) {
                return false;
            }
        }

        return true;
    }

    @Override
    public void onClick(View v) {
        if (v instanceof Button) {
            Button button = (Button) v;
            ViewHolder holder = (ViewHolder) button.getTag();
            // The column comes from the button's slot in mButtons. For example, a holder at row 1
            // with the button in column 2 removes index 5.
            int columnIndex = holder.mButtons.indexOf(button);
            int imageIndex = getImageItemIndex(holder.mPosition, columnIndex);
            mImageItems.remove(imageIndex);
            notifyDataSetChanged();
        }
    }

    private DisplayImageOptions getImageOptions(){
        // Built on first use and then reused. It shows an error image for empty URLs and failed
        // loads, caches in memory and on disk, and applies the EXIF orientation.
        if(mImageOptions==null){
            mImageOptions = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.error)
                    .showImageOnFail(R.drawable.error)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .build();
        }
        return mImageOptions;
    }
}
