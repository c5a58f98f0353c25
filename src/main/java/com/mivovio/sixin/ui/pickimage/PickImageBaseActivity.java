/*
 * Base screen for picking images. It reads the selection limit from the launching Intent, shows
 * the selected and maximum counts in the confirm action's title, and on confirm returns the
 * selection as EXTRA_SELECTED_IMAGES with RESULT_OK. Subclasses supply getSelectedItems and the
 * image fetcher callback. Because onCheckedStateChanged changes the returned list in place,
 * getSelectedItems must return the same live list on every call.
 */
package com.mivovio.sixin.ui.pickimage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.mivovio.sixin.R;
import com.mivovio.sixin.ui.base.BaseActivity;
import com.mivovio.sixin.utils.Logg;

import java.util.ArrayList;

public abstract class PickImageBaseActivity extends BaseActivity implements CheckStateListener, SimpleImageFragment.GetImageFetcherCallback {

    public static final int REQUEST_CODE_PICK = 100;

    public static final String EXTRA_SELECTED_IMAGES = "EXTRA_SELECTED_IMAGES";
    public static final String EXTRA_MAX_IMAGE_COUNT = "EXTRA_MAX_IMAGE_COUNT";

    private static final int DEFAULT_MAX_IMAGE_COUNT = 9;
    private static final String TAG = PickImageBaseActivity.class.getSimpleName();
    private int mMaxImageCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to 9 when the caller passes no EXTRA_MAX_IMAGE_COUNT.
        mMaxImageCount = getIntent().getIntExtra(EXTRA_MAX_IMAGE_COUNT, DEFAULT_MAX_IMAGE_COUNT);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_pick_image_base, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs again after each invalidateOptionsMenu, so the title tracks the selection, for
        // example 3 of 9.
        int selectionCount = getCurrentSelectionCount();
        MenuItem confirmSelectionItem = menu.findItem(R.id.action_confirm_selection);
        confirmSelectionItem.setTitle(getString(R.string.action_confirm_selection,
                String.valueOf(selectionCount), String.valueOf(mMaxImageCount)));
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_confirm_selection) {
            confirmSelection();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void confirmSelection() {
        // An empty selection only shows a toast and keeps the screen open.
        if (getSelectedItems().size() == 0) {
            makeToast("您还没有选择图片");
            return;
        }

        Intent data = new Intent();
        // The ArrayList goes in as a Serializable extra, which works because ImageItem is
        // Serializable.
        data.putExtra(EXTRA_SELECTED_IMAGES, getSelectedItems());
        setResult(Activity.RESULT_OK, data);

        logItems(getSelectedItems());

        finish();
    }

    private void logItems(ArrayList<ImageItem> items) {
        for (ImageItem item : items) {
            Logg.d(TAG, "item: " + item);
        }
    }

    protected int getCurrentSelectionCount() {
        return getSelectedItems().size();
    }

    @Override
    public boolean isItemChecked(ImageItem item) {
        // Matches by ImageItem.equals, so an item rebuilt from the cursor still counts as checked.
        for (ImageItem checkedItem : getSelectedItems()) {
            if (checkedItem.equals(item)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onCheckedStateChanged(ImageItem item, boolean isChecked) {
        ArrayList<ImageItem> items = getSelectedItems();
        // Adds only when the item is absent, so repeated check events never duplicate it; an
        // uncheck removes one equal item.
        boolean add = isChecked && !items.contains(item);
        boolean remove = !isChecked;
        boolean needInvalidate = false;

        if (add) {
            needInvalidate = items.add(item);
        } else if (remove) {
            needInvalidate = items.remove(item);
        }
        // Refreshes the menu only when the list really changed.
        if (needInvalidate) {
            invalidateOptionsMenu();
        }
    }

    @Override
    public int getMaxImageCount() {
        return mMaxImageCount;
    }
}
