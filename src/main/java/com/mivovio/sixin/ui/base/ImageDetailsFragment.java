/*
 * Shows one image with pinch and drag zoom, taking its source from the fragment arguments. A
 * resource id wins, then a local path, then a URL. Views are made in onCreateView, and loading
 * starts in onViewCreated once they exist. When loading finishes, fails or is cancelled, the
 * progress bar is hidden and the zoom attacher is refreshed for the new drawable.
 */
package com.mivovio.sixin.ui.base;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.mivovio.sixin.R;
import com.mivovio.sixin.utils.Logg;
import com.mivovio.sixin.utils.MyUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageDetailsFragment extends BaseFragment {

    private static final String TAG = ImageDetailsActivity.class.getSimpleName();

    public static final String EXTRA_IMAGE_RES_ID = "extra_image_res_id";
    public static final String EXTRA_IMAGE_PATH = "extra_image_path";
    public static final String EXTRA_IMAGE_URL = "extra_image_url";

    private ImageView mImageView;

    private ProgressBar mProgressBar;

    private PhotoViewAttacher mAttacher;

    private int mImageResId;
    private String mImagePath;
    private String mImageUrl;

    private DisplayImageOptions mDisplayImageOptions;

    /**
     * Only the URL is set, so the resource id falls back to -1 and the path to null, and loadImage
     * takes the URL branch.
     */
    public static ImageDetailsFragment newInstance(String url) {

        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_IMAGE_URL, url);

        ImageDetailsFragment fragment = new ImageDetailsFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        extractImageInfoFromArgs(getArguments());

        // The error drawable covers both an empty URI and a failed load; results are cached in
        // memory and on disk, and EXIF orientation is applied.
        mDisplayImageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.error)
                .showImageOnFail(R.drawable.error)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View contentView = inflater.inflate(R.layout.activity_image_details, container, false);

        mImageView = (ImageView) contentView.findViewById(R.id.image);
        // A new attacher is made for each created view, tying zoom handling to this ImageView.
        mAttacher = new PhotoViewAttacher(mImageView);

        mProgressBar = (ProgressBar) contentView.findViewById(R.id.progress);

        return contentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        loadImage();
    }

    /**
     * -1 is the "no resource" marker from extractImageInfoFromArgs; an empty or null path falls
     * through to the URL.
     */
    private void loadImage() {
        if (mImageResId != -1) {
            loadImageFromResource();
        } else if (!TextUtils.isEmpty(mImagePath)) {
            loadImageFromPath();
        } else {
            loadImageFromUrl();
        }
    }

    private void loadImageFromResource() {
        mImageView.setImageResource(mImageResId);

        // Resource images are set synchronously, so the finish step runs at once.
        onAfterLoad();
    }

    private void loadImageFromPath() {
        // The file path is turned into a URI string with MyUtils.buildPathUri before it goes to
        // the shared loader.
        final String imageUri = MyUtils.buildPathUri(mImagePath);

        // The three end callbacks all call onAfterLoad so the spinner hides on every outcome;
        // nothing happens at start, so it stays visible while loading.
        ImageLoader.getInstance().displayImage(imageUri, mImageView, mDisplayImageOptions, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                onAfterLoad();
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                onAfterLoad();
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                onAfterLoad();
            }
        });
    }

    private void loadImageFromUrl() {

        Logg.d(TAG, "load image from url: " + mImageUrl);

        ImageLoader.getInstance().displayImage(mImageUrl, mImageView, mDisplayImageOptions, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                onAfterLoad();
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                onAfterLoad();
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                onAfterLoad();
            }
        });
    }

    /**
     * INVISIBLE keeps the bar's space in the layout; update makes the attacher recompute its
     * scaling for the newly set drawable.
     */
    private void onAfterLoad() {
        mProgressBar.setVisibility(View.INVISIBLE);
        mAttacher.update();
    }

    /**
     * The bundle must not be null, since getInt is called on it directly; newInstance always sets
     * arguments.
     */
    private void extractImageInfoFromArgs(Bundle bundle) {
        mImageResId = bundle.getInt(EXTRA_IMAGE_RES_ID, -1);
        mImagePath = bundle.getString(EXTRA_IMAGE_PATH);
        mImageUrl = bundle.getString(EXTRA_IMAGE_URL);
    }
}
