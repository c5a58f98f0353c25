/*
 * Shows one picked image full-size with pinch zoom, plus a checkbox that adds it to or removes it
 * from the host's selection. The image item comes from the arguments: either the object serialized
 * by newInstance, or one rebuilt from media-store columns. onAttach takes the host as a
 * CheckStateListener, so by onViewCreated the checkbox can read and report selection state through
 * it. Items with id -99 load through Universal Image Loader from a path under the enquiry image
 * folder; all others load through the host's ThumbImageFetcher. In both branches the progress bar
 * hides and the zoom attacher is refreshed when loading ends.
 */
package com.mivovio.sixin.ui.pickimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.mivovio.sixin.R;
import com.mivovio.sixin.ui.base.BaseFragment;
import com.mivovio.sixin.ui.pickimage.thumbfetcher.ImageWorker;
import com.mivovio.sixin.ui.pickimage.thumbfetcher.ThumbImageFetcher;
import com.mivovio.sixin.utils.Logg;
import com.mivovio.sixin.utils.NumUtils;
import com.mivovio.sixin.utils.PreferenceUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import uk.co.senab.photoview.PhotoViewAttacher;

public class SimpleImageFragment extends BaseFragment {
    private static final String TAG = SimpleImageFragment.class.getSimpleName();

    private static final String ARG_IMAGE = "arg_image";

    private ImageView mImageView;
    private PhotoViewAttacher mPhotoViewAttacher;
    private ProgressBar mProgressBar;

    private CheckBox mCheckBox;

    private DisplayImageOptions mImageOptions;

    private ImageItem mImageItem;

    private CheckStateListener mCheckStateListener;

    /**
     * The host activity implements this. onViewCreated casts requireActivity() to it in the
     * non-local branch, so a host without it fails there with ClassCastException.
     */
    public interface GetImageFetcherCallback {
        @NonNull
        ThumbImageFetcher getImageFetcher();
    }

    /**
     * Stores the item as a Serializable argument so that onCreate can restore it, including when
     * the fragment is recreated from its saved arguments.
     */
    public static SimpleImageFragment newInstance(ImageItem item) {
        SimpleImageFragment fragment = new SimpleImageFragment();

        Bundle args = new Bundle();
        args.putSerializable(ARG_IMAGE, item);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();

        mImageItem = (ImageItem) args.getSerializable(ARG_IMAGE);
        if (mImageItem == null) {
            // No serialized item: reconstruct mImageItem from the media columns in the arguments
            int id = Integer.parseInt(args.getString("_id"));
            String path = args.getString("_data");
            long dateTaken = NumUtils.parseLongSafe(args.getString(MediaStore.Images.Media.DATE_TAKEN));
            mImageItem = new ImageItem(id, path, dateTaken);
        }

        Logg.d(TAG, "mImageItem:" + mImageItem.getImagePath());

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_simple_image, container, false);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mImageView = (ImageView) view.findViewById(R.id.imageView);
        // The attacher wraps the ImageView for pinch zoom. It must exist before either loader
        // below finishes, because both completion callbacks call update() to refit it to the new
        // drawable.
        mPhotoViewAttacher = new PhotoViewAttacher(mImageView);

        mCheckBox = (CheckBox) view.findViewById(R.id.checkBox);

        mProgressBar = (ProgressBar) view.findViewById(R.id.progress_bar);

        // mCheckStateListener was set in onAttach, which runs before this, so the initial checked
        // state comes from the host.
        mCheckBox.setChecked(mCheckStateListener.isItemChecked(mImageItem));

        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mCheckStateListener.onCheckedStateChanged(mImageItem, isChecked);
            }
        });

        // CompoundButton toggles its state and fires onCheckedChanged before this click listener
        // runs. If the host adds the item on that call, the count here already includes it, hence
        // the strict > test. Example with a limit of 9 and eight already selected: a ninth tap
        // gives size 9 and is allowed. A tenth gives 10, so the box is unchecked, which reports
        // false to the listener, and the limit toast is shown.
        mCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCheckBox.isChecked() && mCheckStateListener.getSelectedItems().size() > mCheckStateListener.getMaxImageCount()) {
                    mCheckBox.setChecked(false);
                    Toast.makeText(getContext(), getContext().getString(R.string.toast_pick_image_limit, "" + mCheckStateListener.getMaxImageCount()), Toast.LENGTH_SHORT).show();
                }
            }
        });

        //local image(应该是求购单)
        if(mImageItem.id == -99){
            // For id -99 the stored name is appended to the enquiry image directory and loaded as
            // a plain path, not through the media store.
            String path = PreferenceUtils.getEnquiryImagePath() + mImageItem.getImagePath();
            ImageLoader.getInstance()
                    .displayImage(path, mImageView, getImageOptions(), new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            // Failure only hides the spinner; the loader itself shows the error
                            // drawable configured in getImageOptions.
                            mProgressBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            mProgressBar.setVisibility(View.GONE);
                            mPhotoViewAttacher.update();
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });
        }else {

            ThumbImageFetcher fetcher = ((GetImageFetcherCallback) requireActivity()).getImageFetcher();
            // Zoom type 1 makes ThumbImageFetcher.processBitmap decode the whole file, sampled to
            // the fetcher's width and height, instead of fetching a media-store thumbnail.
            fetcher.loadImage(new ImageItemWithZoomType(mImageItem, 1), mImageView, new ImageWorker.OnImageLoadedListener() {
                @Override
                public void onImageLoaded(boolean success) {
                    // This runs on both outcomes, so the spinner never stays up. update() refits
                    // the zoom matrix to whatever drawable was set.
                    mProgressBar.setVisibility(View.GONE);
                    mPhotoViewAttacher.update();

                    if (!success) {
                        makeToast(getString(R.string.toast_failed_to_load_image));
                        Logg.d(TAG, "加载图片失败: " + mImageItem);
                    }
                }
            });
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host does not implement CheckStateListener. Every
        // listener call in this class depends on this assignment.
        mCheckStateListener = (CheckStateListener) context;
    }

    /**
     * Built on first use and reused for later loads. Empty URIs and failures both show
     * R.drawable.error, and EXIF orientation is applied when decoding.
     */
    private DisplayImageOptions getImageOptions(){
        if (mImageOptions == null){
            mImageOptions = new DisplayImageOptions.Builder()

                    .showImageForEmptyUri(R.drawable.error)
                    .showImageOnFail(R.drawable.error)    // image on fail
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .build();
        }
        return mImageOptions;
    }
}
