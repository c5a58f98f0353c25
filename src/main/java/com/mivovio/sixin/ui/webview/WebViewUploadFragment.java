/*
 * Picks images, uploads them, and reports all resulting urls at once. onCreate registers one
 * receiver for upload broadcasts, chooses the listener, sizes uploadedUrls from the extra_max
 * argument and opens the picker with request 172. onActivityResult starts one upload per picked
 * image, with task id requestCodeBase plus the image index. UploadReceiver writes each finished or
 * failed upload into its slot; when finishedUploadCount reaches expectedUploadCount it hides
 * progress and calls onAllUploaded with the urls and attachmentInfo.
 */
package com.mivovio.sixin.ui.webview;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import app.fragment.BaseFragment;
import app.imagepicker.ImageItem;
import app.sixin.task.UploadLauncher;
import app.policy.Logger;
import com.mivovio.sixin.model.json.UploadFileResponse;
import com.mivovio.sixin.ui.pickimage.PickImageGridActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;

public class WebViewUploadFragment extends BaseFragment {

    /**
     * Offset for upload task ids; the receiver subtracts it to get back the image index.
     */
    public int requestCodeBase = 1670;
    public String attachmentInfo="";

   /**
    * One slot per allowed image, each preset to "" until its upload reports.
    */
   public String[] uploadedUrls;
   public int maxImageCount = 1;
   /**
    * Set to the picked image count before uploads start; completion fires when finishedUploadCount
    * equals it.
    */
   public int expectedUploadCount = 1;
   public int finishedUploadCount = 0;
   public UploadListener uploadListener;
   public UploadReceiver uploadReceiver;

    public interface UploadListener {
        void onUploadStarted(long otherTaskId);

        void onUploadProgress();

        void onAllUploaded(String[] uploadedUrls,String attachmentInfo);
    }

    @Override
    public void onStop() {
        super.onStop();
        // While uploads are still running the receiver stays registered across a stop, so results
        // that arrive in the background are still counted.
        if (null != uploadReceiver && finishedUploadCount >= expectedUploadCount) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(uploadReceiver);
        }
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.print("ResultTest",requestCode+"-----"+resultCode+"---- 172");
        if (requestCode == 172 && resultCode == Activity.RESULT_OK) {
            // The picker returns the chosen ImageItem list under EXTRA_SELECTED_IMAGES, and each
            // item's path is what gets uploaded.
            ArrayList<ImageItem> selectedImages = (ArrayList<ImageItem>) data.getSerializableExtra("EXTRA_SELECTED_IMAGES");
            Logger.print("UploadImagesFragment", "image's count is "+selectedImages.size());
            // Example: three picked images give expectedUploadCount 3 and task ids 1670, 1671 and
            // 1672.
            expectedUploadCount = selectedImages.size();
            showProgress("上传图片中...");
            for (int i = 0; i < selectedImages.size(); i++) {
                Logger.print("Twoimage","start service , and index = "+i+"size is "+selectedImages.size());
                ImageItem selectedImage = selectedImages.get(i);
                // each image's task id is requestCodeBase plus its index
                UploadLauncher.getInstance(getActivity()).startImageUpload(requestCodeBase + i, selectedImage.path);
            }

        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        uploadReceiver = new UploadReceiver();

        // All four actions go to one receiver. onResume registers the same four again.
        IntentFilter intentFilters[] = new IntentFilter[4];

        intentFilters[0] = new IntentFilter("ACTION_UPLOAD_STARTED");
        intentFilters[1] = new IntentFilter("ACTION_NOTIFY_PROGRESS");
        intentFilters[2] = new IntentFilter("ACTION_UPLOAD_FINISHED");
        intentFilters[3] = new IntentFilter("ACTION_UPLOAD_ERROR");

        for (IntentFilter filter : intentFilters) {
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(uploadReceiver, filter);
        }

        // A negative extra_max is clamped to 0, which leaves uploadedUrls empty.
        maxImageCount = getArguments().getInt("extra_max");
        if (maxImageCount < 0) maxImageCount = 0;
      attachmentInfo=  getArguments().getString("extra_att");
       // The parent fragment is preferred over the activity as the listener. With neither, uploads still run but nothing is
       // reported.
       if (getParentFragment() instanceof UploadListener) {
            uploadListener = (UploadListener) getParentFragment();
        } else if (getActivity() instanceof UploadListener) {
            uploadListener = (UploadListener) getActivity();
        }

        uploadedUrls = new String[maxImageCount];
        for (int i = 0; i < uploadedUrls.length; i++) {
            uploadedUrls[i] = "";
        }


        Intent intent = new Intent(
                getContext(), PickImageGridActivity.class
        );
        intent.putExtra("EXTRA_MAX_IMAGE_COUNT", maxImageCount);
        // The picker's result comes back in onActivityResult under request code 172.
        startActivityForResult(intent, 172);
    }

    public class UploadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            UploadFileResponse response = null;

            // Defaults to -1 when the broadcast carries no task id.
            long taskId = intent.getLongExtra("EXTRA_OTHER_TASK_ID", -1L);
            switch (action) {
                case "ACTION_UPLOAD_STARTED":
                    // Start and progress broadcasts are passed on only when a listener exists;
                    // onUploadProgress receives no arguments.
                    if (null != uploadListener) uploadListener.onUploadStarted(taskId);
                    break;
                case "ACTION_NOTIFY_PROGRESS":
                    int progress = intent.getIntExtra("EXTRA_PROGRESS", 0);
                    if (null != uploadListener) uploadListener.onUploadProgress();
                    break;
                case "ACTION_UPLOAD_FINISHED":
                    // Finished and failed uploads both count toward completion, so onAllUploaded
                    // fires once every image has reported, whichever way it ended.
                    finishedUploadCount++;
                    response = intent.getParcelableExtra("EXTRA_RESPONSE");

                    String url = response.getFileUrl();
                    // Task 1672 with requestCodeBase 1670 fills slot 2.
                    uploadedUrls[(int) (taskId - requestCodeBase)] = url;

                    if (finishedUploadCount == expectedUploadCount) {
                        hideProgress();
                        if (null != uploadListener) uploadListener.onAllUploaded(uploadedUrls,attachmentInfo);
                    }
                    break;
                case "ACTION_UPLOAD_ERROR":
                    finishedUploadCount++;
                    response = intent.getParcelableExtra("EXTRA_RESPONSE");
                    // A failed upload leaves "-1" in its slot instead of a url.
                    uploadedUrls[(int) (taskId - requestCodeBase)] = "-1";

                    if (finishedUploadCount == expectedUploadCount) {
                        hideProgress();
                        if (null != uploadListener) uploadListener.onAllUploaded(uploadedUrls,attachmentInfo);
                    }
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != uploadReceiver) {
            // Final unregister, covering the case where onStop kept the receiver registered.
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(uploadReceiver);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Unregistering first removes the earlier registration, so the receiver is not registered
        // twice for the same four actions.
        if (null != uploadReceiver) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(uploadReceiver);
            IntentFilter intentFilters[] = new IntentFilter[4];
            intentFilters[0] = new IntentFilter("ACTION_UPLOAD_STARTED");
            intentFilters[1] = new IntentFilter("ACTION_NOTIFY_PROGRESS");
            intentFilters[2] = new IntentFilter("ACTION_UPLOAD_FINISHED");
            intentFilters[3] = new IntentFilter("ACTION_UPLOAD_ERROR");
            for (IntentFilter filter : intentFilters) {
                LocalBroadcastManager.getInstance(getActivity()).registerReceiver(uploadReceiver, filter);
            }
        }

    }
}
