/*
 * Base activity for picking images that owns the selection list and the limit, shared with the
 * grid and preview pages through ImageSelection. Each change that alters the list invalidates the
 * options menu, whose confirm item then shows the count against the limit. Confirming drops
 * entries whose files are gone and returns the rest as the result. Permission results go through
 * EasyPermissions, and onPermissionDenied is a hook that subclasses may override.
 */
package app.imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import app.fragment.BaseActivity;
import app.policy.Logger;

import com.mivovio.sixin.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public abstract class PickImageActivity extends BaseActivity implements ImageSelection, EasyPermissions.PermissionCallbacks {
    public ArrayList<ImageItem> selectedImages;
    public int maxCount;

    @Override
    public void setSelected(ImageItem selectedItem, boolean selected) {
        // The menu is refreshed only when the list really changed, so checking an item already
        // selected, or unchecking an absent one, causes no redraw.
        boolean needInvalidateOptionsMenu;
        ArrayList<ImageItem> selectedImages = getSelectedImages();
        if (selected) {
            // contains and remove match by ImageItem.equals, so an item rebuilt with the same id
            // and path counts as the same selection and is never added twice.
            if (!selectedImages.contains(selectedItem)) {
                needInvalidateOptionsMenu = selectedImages.add(selectedItem);
            } else {
                needInvalidateOptionsMenu = false;
            }
        } else {
            needInvalidateOptionsMenu = selectedImages.remove(selectedItem);
        }
        if (needInvalidateOptionsMenu) {
            invalidateOptionsMenu();
        }
    }

    @Override
    public boolean isSelected(ImageItem selectedItem) {
        ArrayList<ImageItem> selectedImages = getSelectedImages();
        for (ImageItem item : selectedImages) {
            if (item.equals(selectedItem)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.confirm) {
            removeMissingFiles();
            // Pruning runs first, so a selection whose files have all vanished is reported as
            // empty rather than returned.
            if (getSelectedImages().size() == 0) {
                showMessage("您还没有选择图片");
            } else {
                Intent result = new Intent();
                // The list goes out as a serializable extra, which works because ImageItem is
                // Serializable.
                result.putExtra("EXTRA_SELECTED_IMAGES", getSelectedImages());
                setResult(Activity.RESULT_OK, result);

                final ArrayList<ImageItem> selectedImages = getSelectedImages();
                for (ImageItem item1 : selectedImages) {
                    Logger.debug("c", "item: " + item1);
                }

                finish();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.pickimage, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        int imgCount = getSelectedImages().size();
        MenuItem confirm = menu.findItem(R.id.confirm);
        // invalidateOptionsMenu in setSelected leads here: with 3 picks and a limit of 9, "3" and
        // "9" fill the btn_ok format.
        confirm.setTitle(getString(R.string.btn_ok, String.valueOf(imgCount), String.valueOf(getMaxCount())));
        return super.onPrepareOptionsMenu(menu);
    }

    public final void removeMissingFiles() {
        final ArrayList<ImageItem> selectedImages = getSelectedImages();
        if (selectedImages != null) {
            boolean remove;
            // Walking from the end keeps the indices of unvisited entries valid during removal. In
            // [a, gone, c], index 2 is kept, index 1 removed, then index 0 kept. An entry goes if
            // it is null, has an empty path, or its file is missing or has zero length.
            for (int i = selectedImages.size() - 1; i >= 0; i--) {
                final ImageItem item = selectedImages.get(i);
                if (item == null) {
                    remove = true;
                } else if (TextUtils.isEmpty(item.path)) {
                    remove = true;
                } else {
                    File file = new File(item.path);
                    remove = !file.exists() || file.length() <= 0;
                }
                if (remove) {
                    selectedImages.remove(i);
                }
            }
        }
    }

    @Override
    public final ArrayList<ImageItem> getSelectedImages() {
        return selectedImages;
    }

    @Override
    public final int getMaxCount() {
        return maxCount;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The limit defaults to 9 when the extra is absent.
        maxCount = getIntent().getIntExtra("EXTRA_MAX_IMAGE_COUNT", 9);
}

    /**
     * True when the permissions are held. Otherwise EasyPermissions asks for them (showing the
     * rationale first when needed) and runs the @AfterPermissionGranted method of requestCode once
     * they are granted; a refusal reaches onPermissionDenied.
     */
    public boolean checkPermissions(int requestCode, String[] permissions, String rationale, String deniedMessage) {
        if (EasyPermissions.hasPermissions(this, permissions)) {
            return true;
        }
        EasyPermissions.requestPermissions(this, rationale, requestCode, permissions);
        return false;
    }

    public void onPermissionDenied(int requestCode) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions matches the result and calls onPermissionsGranted or onPermissionsDenied
        // on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Passes a refusal to the single-argument hook, which does nothing unless a subclass
        // overrides it.
        onPermissionDenied(requestCode);
    }
}
