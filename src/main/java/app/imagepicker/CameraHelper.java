/*
 * Launches a camera app to write a photo into a location prepared beforehand, then handles the
 * activity result. startCapture records captureTime and picks the output target by platform level.
 * It stores that target in photoUri, and in photoFile below Android Q, then starts
 * ACTION_IMAGE_CAPTURE with request code 101 from the fragment or the activity. The caller must
 * forward the result to handleActivityResult, which sets captureDone and, below Q, broadcasts a
 * media scan of photoFile. The public fields carry state between the two calls, so the same
 * instance must handle both.
 */
package app.imagepicker;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import app.policy.Logger;
import app.sixin.util.CommonUtils;
import app.sixin.util.ToastHelper;

import java.io.File;
import java.net.URLConnection;

public final class CameraHelper {
    public Uri photoUri;
    public File photoFile;
    public long captureTime;
    public boolean captureDone;

    /**
     * Caller should call after receiving ActivityResult event
     *
     * @return true if event is handled, otherwise false
     */
    public boolean handleActivityResult(int requestCode, int resultCode, final Context context) {
        // Only a successful result for this helper's request code is handled. A cancelled capture
        // or any other request returns false and leaves captureDone unchanged.
        if (requestCode == CameraHelper.CAPTURE_PHOTO_REQUEST_CODE
                && resultCode == Activity.RESULT_OK) {
            captureDone = true;
            // From Q on, the photo went in through a MediaStore insert, so only a file created
            // below Q needs scanning to appear in media queries. photoFile stays null if the pre-Q
            // branch never ran.
            if (!CommonUtils.isAndroidQOrLater() && photoFile != null) {
                try { // scan photo file
                    final String _TAG = "PickImageGridActivity";
                    Log.d(_TAG, "scan photo file");
                    final String action = Intent.ACTION_MEDIA_SCANNER_SCAN_FILE;
                    Intent intent = new Intent(action, Uri.fromFile(photoFile));
                    context.sendBroadcast(intent);
                } catch (Exception e) {
                    final String _TAG = "PickImageGridActivity";
                    Logger.error("a", _TAG, e);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Launches the camera to capture a photo, from the fragment if given, else from the activity
     */
    public void startCapture(Activity context, Fragment fragment) {
        captureTime = System.currentTimeMillis(); // timestamp before launching camera

        Uri imageUri;
        if (CommonUtils.isAndroidQOrLater()) {
            // Create a new Media file URI
            String timeStamp = CommonUtils.createImageFileName(context, ".jpg");
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, timeStamp);
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
            values.put(MediaStore.Images.Media.MIME_TYPE,
                    URLConnection.guessContentTypeFromName(timeStamp));
            ContentResolver resolver = context.getContentResolver();
            Uri picCollection = MediaStore.Images.Media
                    .getContentUri(MediaStore.VOLUME_EXTERNAL);
            // The row is inserted into the external images collection under the Pictures relative
            // path, and the camera writes into it. insert may return null, which stops the method
            // below.
            imageUri = resolver.insert(picCollection, values);
            Log.d("QUtils", "inserted photo path " + (imageUri == null ? null : imageUri.getPath()));
        } else {
            photoFile = CommonUtils.createImageFile(context);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                imageUri = FileProvider.getUriForFile(context, "com.mivovio.sixin.fileProvider", photoFile);
            } else {
                imageUri = Uri.fromFile(photoFile);
            }
        }
        this.photoUri = imageUri;
        Log.d("PickImageGridActivity", "created photo uri " + photoUri);
        if (photoUri == null) {
            ToastHelper.getInstance().show(context, "创建文件失败");
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        // These grants let the camera app write to, and read, the URI passed in EXTRA_OUTPUT.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // resolveActivity returns null when no installed app handles image capture, and a toast is
        // shown instead.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            if (fragment == null) {
                context.startActivityForResult(intent, CameraHelper.CAPTURE_PHOTO_REQUEST_CODE);
            } else {
                fragment.startActivityForResult(intent,CameraHelper.CAPTURE_PHOTO_REQUEST_CODE);
            }
        } else {
            Toast.makeText(context,
                    "no camera found on this device", Toast.LENGTH_SHORT).show();
        }
    }

    private final static int CAPTURE_PHOTO_REQUEST_CODE = 101;
}
