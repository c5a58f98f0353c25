/*
 * Full-screen pager over the same newest-first image query as the grid, opened from it at the
 * tapped position. onCreate restores the selection, attaches an ImagePagerAdapter built with the
 * shared projection, and starts loader 0. onLoadFinished gives each new cursor to the adapter. On
 * a fresh start only, it also jumps once to the intent's extra_position. The selection is saved
 * for recreation under the same key used by the grid.
 */
package com.mivovio.sixin.ui.pickimage;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.viewpager.widget.ViewPager;

import com.mivovio.sixin.R;

import java.util.ArrayList;

import app.imagepicker.ImageItem;
import app.imagepicker.ImagePagerAdapter;
import app.imagepicker.ImagePreviewFragment;
import app.imagepicker.PickImageActivity;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.loader.app.LoaderManager;
import app.sixin.util.CommonUtils;

/**
 * 分页展示图片的activity
 */
public class PickImagePagerActivity extends PickImageActivity implements LoaderManager.LoaderCallbacks {

    public ViewPager viewPager;

    public ImagePagerAdapter pagerAdapter;

    @Override
    public final Loader onCreateLoader(int id, Bundle args) {
        // load all images, latest first
        Uri uri;
        if (CommonUtils.isAndroidQOrLater()) {
            uri = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL);
        } else {
            uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        }
        return new CursorLoader(
                PickImagePagerActivity.this, uri,
                PickImageGridActivity.IMAGE_PROJECTION, null, null,
                MediaStore.Images.Media.DATE_TAKEN + " DESC");
    }

    @Override
    public final void onLoadFinished(Loader loader, Object o) {
        Cursor data = (Cursor) o;
        removeMissingFiles();

        ImagePagerAdapter adapter = pagerAdapter;
        // The adapter is notified only when the cursor object changes, so a repeated delivery of
        // the same cursor does not rebuild the pages.
        if (adapter.cursor != data) {
            adapter.cursor = data;
            adapter.notifyDataSetChanged();
        }

        // The flag is true only after a fresh onCreate and is cleared after first use. After
        // recreation or a later reload, the pager is not sent back to the tapped image.
        if (needsInitialPosition) {
            int position = getIntent().getIntExtra("extra_position", 0);
            // false switches off the smooth-scroll animation for this jump.
            viewPager.setCurrentItem(position, false);
            needsInitialPosition = false;
        }
    }

    @Override
    public final void onLoaderReset(Loader loader) {
        ImagePagerAdapter adapter = pagerAdapter;
        // Drops the adapter's reference to the reset cursor and refreshes its pages.
        if (adapter.cursor != null) {
            adapter.cursor = null;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Set only in onCreate when there is no saved state.
     */
    public boolean needsInitialPosition;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pick_image_activity_pager);
        if (savedInstanceState == null) {
            selectedImages = (ArrayList<ImageItem>) getIntent().getSerializableExtra("EXTRA_SELECTED_IMAGES");
            needsInitialPosition = true;
        } else {
            selectedImages = (ArrayList<ImageItem>) savedInstanceState.getSerializable("EXTRA_SELECTED_IMAGES");
        }

        viewPager = findViewById(R.id.pager);

        pagerAdapter = new ImagePagerAdapter(getSupportFragmentManager(), ImagePreviewFragment.class, PickImageGridActivity.IMAGE_PROJECTION);
        viewPager.setAdapter(pagerAdapter);

        LoaderManager.getInstance(this).initLoader(0, null, this);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("EXTRA_SELECTED_IMAGES", selectedImages);
    }

}
