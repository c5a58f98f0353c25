/*
 * Runs an enquiry application for a subclass and reports its progress in one progress dialog.
 * applyEnquiry gets the data from getEnquiryApplyData, hands it to a new EnquiryApplyWorker, and
 * follows the worker's callbacks. It shows one message per image upload, then one for the apply
 * step, then a success message before calling onEnquiryApplied. On an error it dismisses the
 * dialog and shows a toast explaining the failure.
 */
package com.mivovio.sixin.ui.enquiry;

import com.mivovio.sixin.R;
import com.mivovio.sixin.model.EnquiryApply;
import com.mivovio.sixin.ui.base.BaseFragment;
import com.mivovio.sixin.utils.LogUtils;
import com.mivovio.sixin.utils.Logg;
import com.mivovio.sixin.utils.SixinServerException;

public abstract class EnquiryApplyWorkerFragment extends BaseFragment {

    private static final String TAG = LogUtils.makeLogTag(EnquiryApplyWorkerFragment.class);

    protected void applyEnquiry() {

        final EnquiryApplyWorker.EnquiryApplyData enquiryApplyData = getEnquiryApplyData();
        final EnquiryApplyWorker enquiryApplyWorker = new EnquiryApplyWorker(getContext());

        // The dialog is shown before the worker starts, so the later callbacks only change its
        // message or dismiss it.
        makeAndShowProgressDialog(getString(R.string.dialog_msg_preparing_for_applying_enquiry));
        enquiryApplyWorker.applyEnquiry(enquiryApplyData,
                new EnquiryApplyWorker.EnquiryApplyCallback() {

                    // This counter lives in the callback created for this call, so each
                    // applyEnquiry run counts from zero. It counts started uploads, so the first
                    // image shows 1 and the third shows 3.
                    private int imageCount = 0;

                    @Override
                    public void onUploadImageStart(String imagePath) {
                        imageCount++;
                        updateProgressDialogMessage(getString(R.string.dialog_message_start_image, imageCount));
                    }

                    @Override
                    public void onUploadImageFinish(String imagePath, String imageKey) {

                    }

                    @Override
                    public void onEnquiryApplyStart(EnquiryApplyWorker.EnquiryApplyData enquiryApplyData) {
                        updateProgressDialogMessage(getString(R.string.dialog_message_applying_enquiry));
                    }

                    @Override
                    public void onEnquiryApplyFinish(EnquiryApplyWorker.EnquiryApplyData enquiryApplyData,
                                                    EnquiryApply apply) {

                        updateProgressDialogMessage(getString(R.string.dialog_msg_apply_enquiry_success));
                        // The dialog stays open with the success text here, and the subclass
                        // receives the worker's data together with the created EnquiryApply.
                        onEnquiryApplied(enquiryApplyData, apply);
                    }

                    @Override
                    public void onError(int which, Throwable cause) {
                        dismissProgressDialogIfExists();

                        // A server error carries its own readable message. Any other cause falls
                        // back to a formatted string that embeds the cause message, or an empty
                        // string when cause is null.
                        if (cause instanceof SixinServerException) {
                            SixinServerException e = (SixinServerException) cause;
                            String errorMessage = e.getErrorMessage().getErrorMessage();
                            makeToast(errorMessage);

                        } else {
                            String errorMessage = getString(R.string.toast_enquiry_apply_failed,
                                    cause != null ? cause.getMessage() : "");
                            makeToast(errorMessage);
                        }
                        Logg.e(TAG, "bad", cause);
                    }
                });
    }


    protected abstract EnquiryApplyWorker.EnquiryApplyData getEnquiryApplyData();
    protected abstract void onEnquiryApplied(final EnquiryApplyWorker.EnquiryApplyData enquiryApplyData,
                                             EnquiryApply apply);

}
