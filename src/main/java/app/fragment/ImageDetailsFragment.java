/*
 * Shows one zoomable image chosen from the arguments that onCreate reads: a resource id first,
 * then a local file path, then a URL. A resource is set directly and shown at once. A path or URL
 * loads through Glide with a placeholder on error. The listener attached to each request calls
 * showImage whether the load succeeds or fails. showImage hides the spinner and calls update on
 * PhotoViewAttacher, so zoom and pan fit the new drawable.
 */
package app.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.mivovio.sixin.R;

import app.policy.Logger;
import app.sixin.util.CommonUtils;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageDetailsFragment extends BaseFragment {

    public static final int ZERO;

    public ImageView imageView;
    public PhotoViewAttacher photoAttacher;
    public ProgressBar progressBar;

    public int imageResId;
    public String imagePath;
    public String imageUrl;

    static {
        ZERO = 0;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.layout_image_details, container, false);
        imageView = view.findViewById(R.id.iv_image_details);
        photoAttacher = new PhotoViewAttacher(imageView);
        progressBar = view.findViewById(R.id.progress_bar);
        return view;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // -1 is the default when no resource id was passed. This branch runs first, so a resource
        // id wins even when a path or URL is also present.
        if (imageResId != -1) {
            imageView.setImageResource(imageResId);
            showImage();
        } else if (!TextUtils.isEmpty(imagePath)) {
            // The plain file path is turned into a file URL before Glide loads it.
            final String imageFileUrl = CommonUtils.toFileUrl(imagePath);
            ((RequestBuilder) Glide.with(imageView)
                    .load(imageFileUrl)
                    .error(R.drawable.placeholder))
                    .listener(new ProgressHideListener(ImageDetailsFragment.this))
                    .into(imageView);
        } else {
            // This branch is reached whenever there is no resource id and the path is empty, so
            // imageUrl may be null here.
            Logger.log("ImageDetailsActivity", "load image from url: " + imageUrl);
            ((RequestBuilder) Glide.with(imageView)
                    .load(imageUrl)
                    .error(R.drawable.placeholder))
                    .listener(new ImageFallbackListener(ImageDetailsFragment.this))
                    .into(imageView);
        }
    }

    public final void showImage() {
        // INVISIBLE hides the spinner but keeps its layout space.
        progressBar.setVisibility(View.INVISIBLE);
        photoAttacher.update();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // All three values come from the arguments bundle, so the fragment must be created with
        // arguments set.
        final Bundle arg = getArguments();
        imageResId = arg.getInt("extra_image_res_id", -1);
        imagePath = arg.getString("extra_image_path");
        imageUrl = arg.getString("extra_image_url");
    }
}
