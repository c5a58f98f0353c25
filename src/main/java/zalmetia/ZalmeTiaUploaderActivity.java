/*
 * Base activity that submits an enquiry supplied by a subclass. It uploads the enquiry's local
 * images, creates the enquiry, and shows progress at each step. It then passes the created
 * enquiry, now carrying its server id, to onZalmeTiaReady.
 */
package zalmetia;

import app.fragment.BaseActivity;
import app.policy.Logger;

import com.mivovio.sixin.R;
import com.mivovio.sixin.model.ZalmeTia;
import com.mivovio.sixin.webclient.model.CreateZalmeTiaResponse;

public abstract class ZalmeTiaUploaderActivity extends BaseActivity {

    public abstract ZalmeTia getZalmeTia();

    public abstract void onZalmeTiaReady(ZalmeTia enquiry);

    public final void submitZalmeTia() {
        final ZalmeTia enquiry = getZalmeTia();
        // Each submit builds a new uploader, which registers its own broadcast receiver.
        EnquiryUploader uploader = new EnquiryUploader(this);

        showProgress(getString(R.string.creating));
        EnquiryUploader.UploadCallback callback = new EnquiryUploader.UploadCallback() {
            // Counts started image uploads for the progress text; with three images the shown
            // number rises 1, 2, 3.
            int startedCount = 0;

            @Override
            public void onProgress() {
            }

            @Override
            public void onStarted() {
                ++startedCount;
                showProgress(getString(R.string.publishing_images, startedCount), true);
            }

            @Override
            public void onCreating() {
                showProgress(getString(R.string.publishing), true);
            }

            @Override
            public void onCreated(final ZalmeTia enquiry, CreateZalmeTiaResponse response) {
                showProgress(getString(R.string.retrieving), true);
                Logger.i("ZalmeTiaUploaderActivity", "Creating quick enquiry succeeded, response: " + response);
                // Sets the id from the response before handing off, so the subclass receives an
                // enquiry that carries its id.
                enquiry.setZalmeTiaId(response.getZalmeTiaId());
                onZalmeTiaReady(enquiry);
            }

            @Override
            public void onError(Throwable error) {
                hideProgress();
                showToast(getString(R.string.upload_file_failed));
                Logger.w("ZalmeTiaUploaderActivity", "bad", error);
            }
        };
        // With no local images the upload chain is skipped, and the create request goes out at
        // once with whatever image keys the enquiry already holds.
        if (enquiry.getLocalImagePaths().isEmpty()) {
            EnquiryUploader.createEnquiry(enquiry, callback);
        } else {
            uploader.uploadImage(enquiry, callback, 0);
        }
    }
}
