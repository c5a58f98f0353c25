/*
 * Shows the user's company pictures in a grid, lets them pick and upload new ones, and deletes a
 * selection in edit mode. loadImages fetches the current list, parses it into uploadedImages and
 * sets how many more images the picker may return. Picked images become upload tasks numbered from
 * 1080. UploadReceiver collects the returned file ids from the upload broadcasts, and after the
 * batch's last task it passes them to uploadImages, which registers them with the server. editMode
 * is shared by the back key, the options menu and the grid adapter.
 */
package com.mivovio.sixin.ui.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;

import app.fragment.BaseActivity;
import app.db2.ApiUrls;
import app.imagepicker.ImageItem;
import app.policy.Logger;
import app.network.StringRequest;
import app.network.VolleyManager;
import app.contact.IgnoredErrorCallback;
import app.contact.PictureGridAdapter;
import app.contact.PictureSubmitCallback;
import app.sixin.task.UploadLauncher;

import com.mivovio.sixin.R;
import com.mivovio.sixin.model.ErrorMessage;
import com.mivovio.sixin.model.json.UploadFileResponse;
import com.mivovio.sixin.ui.pickimage.PickImageGridActivity;
import com.mivovio.sixin.utils.gson.GsonSingleton;

import java.util.ArrayList;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.RequestQueue;
import com.android.volley.Response;

public class MyCompanyPictureActivity extends BaseActivity {
    public static final int DEFAULT_INDEX = 0;
    public GridView gridView;
    public PictureGridAdapter imageAdapter;
    public RequestQueue requestQueue;
    /**
     * True while grid items can be selected for deletion; it picks the inflated menu and what the
     * back key does.
     */
    public boolean editMode = false;
    /**
     * Entries parsed from the last list response; their count limits how many more images may be
     * picked.
     */
    public String[] uploadedImages;
    /**
     * The most images the picker may return. It starts at 51 and each list load resets it to 51
     * minus the images already uploaded, so 3 uploaded leaves 48.
     */
    public int maxImageCount = 51;

    // Upload related
    public Button submitButton;
    public ArrayList<ImageItem> selectedImages = new ArrayList<>();
    /**
     * Size of the current upload batch; UploadReceiver compares it with taskId - 1079 to recognise
     * the batch's last task.
     */
    public int uploadCount = 0;

    /**
     * Sends the comma-joined file ids, with the user id and sign key, as query parameters to the
     * add-images URL. The task id goes to PictureSubmitCallback, and failures go to
     * IgnoredErrorCallback.
     */
    public static void uploadImages(MyCompanyPictureActivity activity, long taskId, String ids) {
        int userId = activity.userId;
        String signKey = activity.signKey;

        String uri = ApiUrls.addImagesUri
                .buildUpon()
                .appendQueryParameter("user_id", "" + userId)
                .appendQueryParameter("sign_key", signKey)
                .appendQueryParameter("images", ids)
                .build()
                .toString();

        Logger.log("Fucker", ids);

        StringRequest addImagesRequest = new StringRequest(
                uri,
                new PictureSubmitCallback(activity, taskId),
                new IgnoredErrorCallback()
        );
        activity.requestQueue.add(addImagesRequest);
    }

    /**
     * File ids from finished uploads, each followed by a comma, e.g. "11,12,". It is trimmed and
     * submitted when the last task reports, then reset to empty for the next batch.
     */
    public String uploadedIds = "";

    public UploadReceiver uploadReceiver;

    /**
     * Requests the picture list and replaces the grid adapter when it arrives. Errors go to
     * SilentErrorListener, so on failure the grid and maxImageCount keep their previous values.
     */
    public final void loadImages() {
        int userId = this.userId;
        String signKey = this.signKey;

        String uri = ApiUrls.getImagesUri
                .buildUpon()
                .appendQueryParameter("user_id", "" + userId)
                .appendQueryParameter("sign_key", signKey)
                .build()
                .toString();

        StringRequest picturesRequest = new StringRequest(uri, new Response.Listener() {
            @Override
            public void onResponse(Object result) {
                String response = (String) result;
                StringBuffer buffer = new StringBuffer();
                char[] array = response.toCharArray();

                // Copies every character except the first and last, which drops a wrapping pair
                // such as brackets. A response shorter than two characters leaves the buffer
                // empty.
                for (int i = 1; i < array.length - 1; i++) {
                    buffer.append(array[i]);
                }

                // Deletes every double quote, so with the step above ["a","b"] becomes a,b.
                if ((buffer.indexOf("\"")) >= 0) {
                    while (buffer.indexOf("\"") >= 0) {
                        buffer.deleteCharAt(buffer.indexOf("\""));
                    }
                }

                String imageStrings = buffer.toString();

                // Splitting an empty string would yield one empty entry, so an empty string gives
                // an empty array instead; "a,b" gives two entries.
                uploadedImages = ((imageStrings.indexOf(",") < 0) && (imageStrings.length() <= 0)) ? new String[0] : imageStrings.split(",");

                maxImageCount = 51 - uploadedImages.length;

                // A new adapter replaces the old one on every load, including the reloads after a
                // delete or an upload error.
                imageAdapter = new PictureGridAdapter(MyCompanyPictureActivity.this, uploadedImages);
                gridView.setAdapter(imageAdapter);
            }
        }, new SilentErrorListener());

        requestQueue.add(picturesRequest);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.my_company_act_picture);

        gridView = (GridView) findViewById(R.id.picture_gridview);
        requestQueue = VolleyManager.getInstance().requestQueue;
        submitButton = (Button) findViewById(R.id.submit_btn);
        // One receiver is registered once for each of the four action filters; the single
        // unregisterReceiver call in onDestroy removes all four registrations.
        uploadReceiver = new UploadReceiver();
        IntentFilter[] filters = new IntentFilter[4];
        filters[0] = new IntentFilter("ACTION_UPLOAD_STARTED");
        filters[1] = new IntentFilter("ACTION_NOTIFY_PROGRESS");
        filters[2] = new IntentFilter("ACTION_UPLOAD_FINISHED");
        filters[3] = new IntentFilter("ACTION_UPLOAD_ERROR");

        for (IntentFilter f : filters) {
            LocalBroadcastManager.getInstance(this).registerReceiver(uploadReceiver, f);
        }

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyCompanyPictureActivity.this, PickImageGridActivity.class);
                // Caps the picker at the remaining slots; request code 100 is the one
                // onActivityResult checks for.
                intent.putExtra("EXTRA_MAX_IMAGE_COUNT", maxImageCount);
                startActivityForResult(intent, 100);
            }
        });

        loadImages();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles only the first back press, not key-repeat events.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (editMode) {
                editMode = false;
                if (imageAdapter != null) {
                    imageAdapter.selectionEnabled = false;
                    imageAdapter.notifyDataSetChanged();
                }
                submitButton.setVisibility(View.VISIBLE);
                invalidateOptionsMenu();
                // Returns without calling super, so this press only leaves edit mode and the
                // activity stays open.
                return false;
            } else {
                // Outside edit mode the activity finishes, and super still runs below.
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // invalidateOptionsMenu calls elsewhere make this run again, so the menu follows the
        // current editMode.
        if (!editMode) {
            getMenuInflater().inflate(R.menu.user_profile_company_picture, menu);
        } else {
            getMenuInflater().inflate(R.menu.user_profile_company_picture_edit, menu);
        }
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(uploadReceiver);
    }

    /**
     * Reacts to the upload broadcasts registered in onCreate. The task id extra ties each
     * broadcast to one image of the batch and is -1 when absent.
     */
    public final class UploadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            long taskId = intent.getLongExtra("EXTRA_OTHER_TASK_ID", -1);

            switch (action) {
                case "ACTION_UPLOAD_STARTED": {
                    // Task ids start at 1080, so taskId - 1080 + 1 is the 1-based image number:
                    // task 1081 reports image 2.
                    showProgress("开始上传" + "第" + (taskId - 1080 + 1) + "张图片", true);

                    break;
                }
                case "ACTION_NOTIFY_PROGRESS": {

                    // Progress broadcasts are received but change nothing.
                    break;
                }
                case "ACTION_UPLOAD_FINISHED": {

                    UploadFileResponse response = intent.getParcelableExtra("EXTRA_RESPONSE");

                    uploadedIds += (response.getFileId() + ",");
                    Logger.log("Fucker", uploadedIds + "-------成功");

                    // With 3 images the tasks are 1080 to 1082 and uploadCount is 3, so only task
                    // 1082 passes this test (1082 - 1079 = 3) and submits the ids.
                    if (uploadCount == taskId - 1079) {
                        hideProgress();
                        // Drops the trailing comma, e.g. "11,12," becomes "11,12".
                        uploadedIds = uploadedIds.substring(0, uploadedIds.length() - 1);
                        uploadImages(MyCompanyPictureActivity.this, taskId, uploadedIds);
                        uploadedIds = "";
                    }

                    break;
                }
                case "ACTION_UPLOAD_ERROR": {

                    // When the last task fails, any ids collected from earlier successes are still
                    // submitted, and the list is reloaded whether or not there were any.
                    if (uploadCount == taskId - 1079) {
                        hideProgress();
                        if (!TextUtils.isEmpty(uploadedIds)) {
                            if (uploadedIds.lastIndexOf(",") == (uploadedIds.length() - 1)) {
                                uploadedIds = uploadedIds.substring(0, uploadedIds.length() - 1);
                            }
                            Logger.log("Fucker", uploadedIds + "-------失败");
                            uploadImages(MyCompanyPictureActivity.this, taskId, uploadedIds);
                            uploadedIds = "";
                        }
                        loadImages();
                    }

                    // The error toast appears for every failed task, whether or not it was the
                    // last one.
                    UploadFileResponse response = intent.getParcelableExtra("EXTRA_RESPONSE");

                    showToast(response.errorMessage);

                    break;
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 选择图片返回的回调
        if (requestCode == 100 && resultCode == RESULT_OK) {

            selectedImages = (ArrayList<ImageItem>) data.getSerializableExtra("EXTRA_SELECTED_IMAGES");

            // The count must be set before the uploads start, because the receiver compares
            // against it when each task reports.
            uploadCount = selectedImages.size();

            for (int i = 0; i < selectedImages.size(); i++) {
                // 开始上传任务
                long taskId = 1080 + i;
                String localPath = selectedImages != null ? selectedImages.get(i).path : null;
                // Task id 1080 + i keeps the id tied to the image's index, which the receiver's
                // arithmetic relies on.
                UploadLauncher.getInstance(this).startImageUpload(taskId, localPath);
            }

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        if (id == R.id.action_edit) {
            // Edit mode turns on adapter selection, hides the submit button and swaps in the edit
            // menu.
            editMode = true;
            if (imageAdapter != null) {
                imageAdapter.selectionEnabled = true;
                imageAdapter.notifyDataSetChanged();
            }
            submitButton.setVisibility(View.GONE);
            // Lets the grid take focus before its children while items are selectable; delete
            // restores FOCUS_AFTER_DESCENDANTS.
            gridView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
            invalidateOptionsMenu();
        }
        if (id == R.id.action_delete) {
            gridView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);

            // With nothing selected, delete only leaves edit mode and sends no request.
            if (imageAdapter == null || imageAdapter.joinSelectedItems().equals("")) {
                editMode = false;
                if (imageAdapter != null) {
                    imageAdapter.selectionEnabled = false;
                    imageAdapter.notifyDataSetChanged();
                }
                submitButton.setVisibility(View.VISIBLE);
                invalidateOptionsMenu();
            } else {
                int userId = this.userId;
                String signKey = this.signKey;
                String ids = imageAdapter.joinSelectedItems();

                String uri = ApiUrls.removeImagesUri
                        .buildUpon()
                        .appendQueryParameter("user_id", "" + userId)
                        .appendQueryParameter("sign_key", signKey)
                        .appendQueryParameter("images", ids)
                        .build()
                        .toString();

                StringRequest removeImagesRequest = new StringRequest(uri, new Response.Listener() {
                    @Override
                    public void onResponse(Object result) {
                        String response = (String) result;
                        try {
                            // A reply parsed as success leaves edit mode and reloads the list.
                            // Otherwise the server's message is shown. Parse failures are only
                            // printed.
                            ErrorMessage errorMessage = GsonSingleton.getGson().fromJson(response, ErrorMessage.class);

                            if (errorMessage.isSuccess()) {
                                showToast("删除成功");

                                editMode = false;
                                imageAdapter.selectionEnabled = false;
                                imageAdapter.notifyDataSetChanged();
                                submitButton.setVisibility(View.VISIBLE);
                                invalidateOptionsMenu();

                                loadImages();

                            } else {
                                showToast(errorMessage.errorMessage);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new SilentDeleteErrorListener());

                requestQueue.add(removeImagesRequest);
            }
        }
        // Reports every item as handled, including ones that match none of the ids above.
        return true;
    }
}
