/*
 * Pages through the selectedImages list passed in the intent, starting at EXTRA_POSITION (default
 * 0). There is no loader here, so the pages come only from that list.
 */
package com.mivovio.sixin.ui.pickimage;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.mivovio.sixin.R;

import java.util.ArrayList;

import app.imagepicker.ImageItem;
import app.imagepicker.ImagePreviewAdapter;
import app.imagepicker.PickImageActivity;

/**
 * image预览
 */
public class PreviewImageActivity extends PickImageActivity {

    public static final int defaultPosition = 0;

    public ViewPager viewPager;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pick_image_activity_preview);
        viewPager = findViewById(R.id.pager);
        selectedImages = (ArrayList<ImageItem>) getIntent().getSerializableExtra("EXTRA_SELECTED_IMAGES");
        int initialPosition = getIntent().getIntExtra("EXTRA_POSITION", 0);
        // add pager views from selected images
        ImagePreviewAdapter previewAdapter = new ImagePreviewAdapter(getSupportFragmentManager(), selectedImages);
        viewPager.setAdapter(previewAdapter);
        // This key is "EXTRA_POSITION", unlike the pager's "extra_position".
        viewPager.setCurrentItem(initialPosition);
    }
}
