/*
 * Shows the device's images in a grid, newest first, with a camera tile as the grid header, and
 * keeps the inherited selectedImages list across recreation, the pager screen and camera captures.
 * onCreate restores the selection and checks storage permission. init runs once permission is
 * held; it builds the header, the cursor adapter and the header adapter, then starts loader 0.
 * onLoadFinished hands each cursor to ImageAdapter. If a CameraHelper capture has finished and the
 * newest row matches it, onLoadFinished also adds that row to the selection. Tapping an image
 * opens PickImagePagerActivity with request code 100, and its result replaces the selection.
 */
package com.mivovio.sixin.ui.pickimage;

import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.mivovio.sixin.R;
import com.mivovio.sixin.view.HeaderGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.imagepicker.CameraHelper;
import app.imagepicker.ImageAdapter;
import app.imagepicker.ImageItem;
import app.imagepicker.PickImageActivity;
import widgets.HeaderGridAdapter;
import app.policy.Logger;
import app.sixin.util.CommonUtils;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import pub.devrel.easypermissions.AfterPermissionGranted;
import androidx.loader.app.LoaderManager;

public class PickImageGridActivity extends PickImageActivity implements LoaderManager.LoaderCallbacks, View.OnClickListener, AdapterView.OnItemClickListener {


    /**
     * Set true only at the end of init, which is also where cursorAdapter is created.
     */
    public boolean loaderStarted;
    public HeaderGridView gridView;
    public ImageAdapter cursorAdapter;
    public HeaderGridAdapter gridAdapter;
    /**
     * Holds the pending capture state (captureDone, captureTime, photoUri, photoFile), which
     * onLoadFinished reads and then clears once the photo shows up in the media store.
     */
    public final CameraHelper selection = new CameraHelper();

    /**
     * Shared with PickImagePagerActivity and its pager adapter. DATE_TAKEN orders the rows and
     * dates a capture, _ID builds the content uri on Q and later, and DATA gives the file path
     * before Q.
     */
    public static final String[] IMAGE_PROJECTION = new String[]{
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DATE_TAKEN
    };

    private static final String TAG = "PickImageGridActivity";

    @Override
    public final Loader onCreateLoader(int id, Bundle args) {
        Uri uri;
        // Q and later query the external volume's content uri; older versions use the legacy
        // constant. The sort order below puts the newest image in row 0, which the capture check
        // relies on.
        if (CommonUtils.isAndroidQOrLater()) {
            uri = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL);
        } else {
            uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        }
        // take latest pictures first
        return new CursorLoader(
                PickImageGridActivity.this, uri,
                IMAGE_PROJECTION, null, null,
                MediaStore.Images.Media.DATE_TAKEN + " DESC");
    }

    @Override
    public final void onLoadFinished(Loader loader, Object o) {

        Cursor data = (Cursor) o;
        Logger.log(TAG, "onLoadFinished, cursor position: " + data.getPosition() + ", item count " + data.getCount());
        // Logs the first row only, then moves the cursor back to where it was.
        if (data.getCount() > 0) {
            int cursorPosition = data.getPosition();
            if (data.moveToFirst()) {
                ImageItem firstItem = ImageItem.fromCursor(data);
                data.moveToPosition(cursorPosition);
                Log.d(TAG, "first item " + firstItem);
            }
        }

        removeMissingFiles();

        ImageItem capturedImage = null;
        // Only row 0, the newest image, is checked. It is taken as the capture if it was taken no
        // earlier than captureTime and matches the capture's uri or file. For example, with
        // captureTime 1000 and a newest DATE_TAKEN of 999, the photo is not in the cursor yet, and
        // the capture stays pending for a later load.
        if (selection.captureDone && data.moveToFirst()) {
            long latestCaptureDate = data.getLong(data.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN));
            if (latestCaptureDate >= selection.captureTime) {
                boolean matchFound;
                if (CommonUtils.isAndroidQOrLater()) {
                    int idColumnIndex = data.getColumnIndex(MediaStore.Images.Media._ID);
                    long imageId = data.getLong(idColumnIndex);
                    // Inside this branch the id is appended to the "external" images uri, and the
                    // match needs that uri to equal photoUri exactly.
                    Uri currentImageUri = ContentUris.withAppendedId(CommonUtils.isAndroidQOrLater() ? MediaStore.Images.Media.getContentUri("external") : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageId);
                    matchFound = currentImageUri.equals(selection.photoUri);
                } else {
                    int filePathColumnIndex = data.getColumnIndex(MediaStore.Images.Media.DATA);
                    String imagePath = data.getString(filePathColumnIndex);

                    File currentImageFile = new File(imagePath);
                    // Before Q the match compares the row's DATA path with the capture's File.
                    matchFound = currentImageFile.equals(selection.photoFile);
                }
                if (matchFound) {
                    capturedImage = ImageItem.fromCursor(data);
                }
            }
        }

        // Capture state is cleared as soon as a match is found, so the same photo is not added
        // again on the next load. When the selection already holds maxCount images, the photo is
        // not added, but the state is still cleared.
        if (capturedImage != null) {
            selection.photoUri = null;
            selection.photoFile = null;
            selection.captureTime = 0L;
            selection.captureDone = false;
            if (selectedImages.size() < maxCount) {
                selectedImages.add(capturedImage);
            }
        }
        // Asks for the options menu to be rebuilt, since the selection may have grown.
        invalidateOptionsMenu();

        // report to grid adapter
        data.moveToPosition(-1);
        // The capture check left the cursor on row 0, so it was rewound to before the first row
        // before the adapter receives it.
        cursorAdapter.swapCursor(data);
    }

    /**
     * 初始化view
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pick_image_activity_grid);
        // A fresh start reads the selection from the intent; a recreation reads the copy written
        // by onSaveInstanceState. A missing list becomes an empty one.
        selectedImages = (ArrayList<ImageItem>) (savedInstanceState == null ?
                getIntent().getSerializableExtra("EXTRA_SELECTED_IMAGES") :
                savedInstanceState.getSerializable("EXTRA_SELECTED_IMAGES"));
        if (selectedImages == null) {
            selectedImages = new ArrayList<>();
        }
        // Q and later ask for read access, older versions for write access. Request code 102 must
        // match @AfterPermissionGranted(102) on init.
        String readPermission = CommonUtils.isAndroidQOrLater() ? Manifest.permission.READ_EXTERNAL_STORAGE : Manifest.permission.WRITE_EXTERNAL_STORAGE;
        //请求照片读取权限
        if (checkPermissions(
                102,
                new String[]{readPermission},
                getString(R.string.permission_storage_rationale),
                getString(R.string.permission_storage_denied)
        )) {
            // If the permission is not yet held, EasyPermissions calls init through its annotation
            // once it is granted; a denial ends in onPermissionDenied.
            init();
        }
    }

    /**
     * button添加监听
     */
    @AfterPermissionGranted(102)
    private void init() {
        gridView = findViewById(R.id.grid);
        LayoutInflater inflater = getLayoutInflater();
        // Inflated against gridView for its layout params but not attached; HeaderGridAdapter
        // places it ahead of the image cells, and taps on it go to onClick.
        View header = inflater.inflate(R.layout.pick_image_header_camera, gridView, false);
        View cameraView = header.findViewById(R.id.camera);
        cameraView.setOnClickListener(this);
        cursorAdapter = new ImageAdapter(this, this);
        HeaderGridAdapter.HeaderItem headerItem = new HeaderGridAdapter.HeaderItem(header);
        List<HeaderGridAdapter.HeaderItem> headers = new ArrayList<>(Collections.singletonList(headerItem));
        gridAdapter = new HeaderGridAdapter(headers, cursorAdapter);
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(this);
        // Loader id 0 is the same id that onActivityResult restarts. Results arrive in
        // onLoadFinished.
        LoaderManager.getInstance(this).initLoader(0, null, this);
        loaderStarted = true;
    }

    @Override
    public final void onLoaderReset(Loader loader) {
        cursorAdapter.swapCursor(null);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // CameraHelper sees every result first. When it consumes a camera result on API level 29
        // exactly, loader 0 is restarted so the new photo can be matched; other levels return
        // without a restart.
        if (selection.handleActivityResult(requestCode, resultCode, this)) {
            if (Build.VERSION.SDK_INT == 29) {
                LoaderManager.getInstance(PickImageGridActivity.this).restartLoader(0, null, this);
            }
            return;
        }
        // Request code 100 is the pager opened in onItemClick; its OK result carries the edited
        // selection, which replaces the local list before the grid and menu refresh.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            selectedImages = (ArrayList<ImageItem>) data.getSerializableExtra("EXTRA_SELECTED_IMAGES");
            cursorAdapter.notifyDataSetChanged();
            invalidateOptionsMenu();
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.camera) {
            selection.startCapture(this, null);
        }
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(PickImageGridActivity.this, PickImagePagerActivity.class);
        // Grid positions count the header cells first. With no header views on gridView itself and
        // one header item in gridAdapter, position 5 maps to image 4, and position 0 (the camera
        // tile) gives -1 and is ignored.
        int numHeaders = gridView.getHeaderViewCount() * gridView.getNumColumns();
        int actualPosition = position - numHeaders - gridAdapter.getHeaderCount();
        if (actualPosition >= 0) {
            // Read back by PickImagePagerActivity under the same key to choose its first page.
            intent.putExtra("extra_position", actualPosition);
            intent.putExtra("EXTRA_SELECTED_IMAGES", selectedImages);
            intent.putExtra("EXTRA_MAX_IMAGE_COUNT", maxCount);
            startActivityForResult(intent, 100);
        }

    }

    /**
     * 返回键退出
     */
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // On the first back press, a launch flagged PhoneUpImages returns RESULT_CANCELED with the
        // flag echoed before finishing. The event is still passed on to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (getIntent().getBooleanExtra("PhoneUpImages", false)) {
                Intent intent = new Intent();
                intent.putExtra("PhoneUpImages", true);
                setResult(Activity.RESULT_CANCELED, intent);
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // cursorAdapter stays null until init has run, so the refresh is skipped while permission
        // is still pending.
        if (loaderStarted) {
            cursorAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the key that onCreate reads on recreation.
        outState.putSerializable("EXTRA_SELECTED_IMAGES", selectedImages);
    }


    @Override
    public final void onPermissionDenied(int requestCode) {
        // Shows a toast and closes the screen, since without the permission init did not build the
        // grid.
        showToast(getString(R.string.permission_storage_denied_close));
        finish();
    }
}
