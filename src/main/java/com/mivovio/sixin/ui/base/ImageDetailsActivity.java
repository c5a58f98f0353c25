/*
 * Shows one image full screen with pinch-zoom. The image comes from one of three intent extras,
 * checked in this order: a resource id, then a local file path, then a remote URL loaded through
 * Glide with a default drawable on error. The save menu action checks the same sources in a
 * different order: path first, where it only reports where the file already is, then URL, handed
 * to ImageHelper's download, then resource id, which starts ImageDownloadService with the image
 * directory. Tapping the image toggles the action bar that overlays it, and the "isShow" extra
 * starts the screen with that bar hidden.
 */
package com.mivovio.sixin.ui.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.mivovio.sixin.R;
import com.mivovio.sixin.service.ImageDownloadService;

import app.fragment.BaseActivity;
import app.fragment.ImageLoadListener;
import app.fragment.ImageRetryListener;
import app.policy.Logger;
import app.sixin.task.ImageHelper;
import app.sixin.util.CommonUtils;
import app.sixin.util.ToastHelper;

import uk.co.senab.photoview.PhotoViewAttacher;

import java.io.File;

/**
 * 图像预览
 */
public class ImageDetailsActivity extends BaseActivity implements PhotoViewAttacher.OnViewTapListener {

    public static final int DEFAULT_FLAG = 0;

    public String imageUrl;
    public int imageResId;
    public String imagePath;
    public ImageView imageView;
    public PhotoViewAttacher attacher;
    public ProgressBar progressBar;
    /**
     * Set from the "isShow" extra; when true, the action bar is hidden once the image has been set
     * up in onCreate.
     */
    public boolean showDetails;

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_image_details, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_save) {
            // A local path means the image is already on disk, so only its location is shown and
            // nothing is copied.
            if (!TextUtils.isEmpty(imagePath)) {
                showMessage(getString(R.string.image_save_dest, imagePath));
            } else if (!TextUtils.isEmpty(imageUrl)) {
                ImageHelper.getInstance(this).startImageDownload(imageUrl);
            } else if (imageResId != -1) {
                ImageHelper helper = ImageHelper.getInstance(this);
                int resId = imageResId;
                File dir = CommonUtils.getImageDir((Context) helper.target);
                String absolutePath;
                if (dir != null) {
                    absolutePath = dir.getAbsolutePath();
                } else {
                    absolutePath = null;
                }
                // With no image directory there is nowhere to write, so a toast is shown instead
                // of starting the service.
                if (absolutePath == null) {
                    ToastHelper.getInstance().show((Context) helper.target, "无法保存文件");
                } else {
                    Intent intent = new Intent((Context) helper.target, ImageDownloadService.class);
                    intent.putExtra("EXTRA_IMAGE_RES", resId);
                    intent.putExtra("EXTRA_FILE_PATH", absolutePath);
                    ((Context) helper.target).startService(intent);
                }
            }
            // The save item is reported as handled even when no source is set and nothing happens.
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before the content is set, so this runs before
        // super.onCreate and setContentView; the overlay makes the action bar float over the image
        // instead of pushing it down.
        getDelegate().requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_details);

        imageView = (ImageView) findViewById(R.id.image);

        // The attacher adds zoom and pan to the ImageView and sends single taps to onViewTap.
        attacher = new PhotoViewAttacher(imageView);
        attacher.setOnViewTapListener(this);

        progressBar = (ProgressBar) findViewById(R.id.progress);

        Intent intent = getIntent();
        // A missing resource id becomes -1, and the path and URL extras are null when absent.
        imageResId = intent.getIntExtra("extra_image_res_id", -1);
        imagePath = intent.getStringExtra("extra_image_path");
        imageUrl = intent.getStringExtra("extra_image_url");
        showDetails = intent.getBooleanExtra("isShow", false);

        // A resource image is set synchronously, so the spinner can be hidden at once; the Glide
        // branches pass the activity to their listeners instead.
        if (imageResId != -1) {
            imageView.setImageResource(imageResId);
            hideProgress();
        } else {
            if (!TextUtils.isEmpty(imagePath)) {
                // The local path is turned into a file URL before it is given to Glide.
                String url = CommonUtils.toFileUrl(imagePath);

                ((RequestBuilder) Glide.with(imageView).load(url).error(R.drawable.default_image)).listener(
                        new ImageLoadListener(this)).into(imageView);
            } else {
                // Reached when there is neither a resource id nor a path; imageUrl is used as it
                // is, even if it is empty.
                Logger.debug("ImageDetailsActivity", "load image from url: " + imageUrl);

                ((RequestBuilder) Glide.with(imageView).load(imageUrl).error(R.drawable.default_image)).listener(new ImageRetryListener(this)).into(imageView);
            }
        }

        if (showDetails) {
            if (getSupportActionBar() != null) {
                if (getSupportActionBar().isShowing()) {
                    getSupportActionBar().hide();
                }
            }
        }
    }



    /**
     * Called once an image is in place; update() makes the attacher recompute its zoom for the new
     * drawable.
     */
    public final void hideProgress() {
        progressBar.setVisibility(View.INVISIBLE);
        attacher.update();
    }

    /**
     * A tap on the image shows or hides the action bar that floats over it.
     */
    @Override
    public final void onViewTap(View view, float x, float y) {
        if (getSupportActionBar() != null) {
            if (getSupportActionBar().isShowing()) {
                getSupportActionBar().hide();
            } else {
                getSupportActionBar().show();
            }
        }
    }
}
