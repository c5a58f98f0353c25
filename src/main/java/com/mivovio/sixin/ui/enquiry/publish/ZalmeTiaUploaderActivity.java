/*
 * Base activity for screens that submit an enquiry. It asks the subclass for the enquiry and runs
 * a ZalmeTiaUploader on it, showing each step in a progress dialog. When the server returns the
 * new enquiry id, it stores the id on the enquiry and gives the enquiry back to the subclass
 * through onZalmeTiaUploaded.
 */
package com.mivovio.sixin.ui.enquiry.publish;

import com.mivovio.sixin.R;
import com.mivovio.sixin.model.ZalmeTia;
import com.mivovio.sixin.ui.base.BaseActivity;
import com.mivovio.sixin.utils.LogUtils;
import com.mivovio.sixin.utils.Logg;
import com.mivovio.sixin.webclient.CreateZalmeTiaResponse;

public abstract class ZalmeTiaUploaderActivity extends BaseActivity {

    private static final String TAG = LogUtils.makeLogTag(ZalmeTiaUploaderActivity.class);

    protected void uploadZalmeTia() {

        final ZalmeTia zalmeTia = getZalmeTia();

        // A new uploader is created on each call and holds its own task maps.
        ZalmeTiaUploader uploader = new ZalmeTiaUploader(this);

        makeAndShowProgressDialog(getString(R.string.dialog_prepare_upload_qe));
        uploader.uploadZalmeTia(zalmeTia, new ZalmeTiaUploader.ZalmeTiaUploaderCallback() {

            // Counts the image uploads that have started so the dialog can show a running number,
            // such as 1, 2 and 3 for three images.
            private int imageCount = 0;

            @Override
            public void onCreateEnquiryFinish(ZalmeTia zalmeTia, CreateZalmeTiaResponse response) {
                // The dialog is updated, not dismissed, on success; the subclass receives the
                // enquiry with its server id set.
                updateProgressDialogMessage(getString(R.string.dialog_msg_create_qe_success));
                Logg.d(TAG, "Creating quick enquiry succeeded, response: " + response);
                zalmeTia.setZalmeTiaId(
                        response.getZalmeTiaId()
                );

                onZalmeTiaUploaded(zalmeTia);
            }

            @Override
            public void onCreateEnquiryStart(ZalmeTia q) {
                updateProgressDialogMessage(getString(R.string.dialog_message_creating_qe));
            }

            @Override
            public void onError(int operation, Throwable t) {
                // Any failure dismisses the dialog and shows a toast; t is null when an image
                // upload failed.
                dismissProgressDialogIfExists();
                makeToast(getString(R.string.toast_upload_qe_failed));
                Logg.e(TAG, "bad", t);

            }

            @Override
            public void onUploadImageFinish(String localImagePath, String imageKey) {
            }

            @Override
            public void onUploadImageStart(String localImagePath) {
                imageCount++;
                updateProgressDialogMessage(
                        getString(R.string.dialog_message_start_image, imageCount + "")
                );

            }
        });

    }


    protected abstract ZalmeTia getZalmeTia();

    protected abstract void onZalmeTiaUploaded(ZalmeTia zalmeTia);
}
