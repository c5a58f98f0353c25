/*
 * Turns worker events into progress text and toasts on the owning fragment. Each upload start
 * shows a running count, and a successful apply hands the task and its result to resetForm. Errors
 * hide the progress and show either the API's message or a generic failure text.
 */
package com.mivovio.sixin.ui.enquiry;

import com.mivovio.sixin.R;
import com.mivovio.sixin.model.EnquiryApply;

import app.policy.Logger;
import app.sixin.util.ApiException;

public final class EnquiryApplyWorkerCallback implements EnquiryApplyWorker.ApplyCallback
{
    public final ApplyFragmentBase fragment;
    /**
     * Counts upload-start events across the whole chain, so the Nth image shows N. Nothing in this
     * class resets the count.
     */
    public int uploadCount;

    public EnquiryApplyWorkerCallback(BaseEnquiryFragment fragment)
    {
        this.fragment = fragment;
        uploadCount = 0;
    }

    @Override
    public final void onUploadStarted()
    {
        uploadCount++;
        fragment.showProgress(fragment.getString(R.string.enquiry_apply_uploading_images,
            uploadCount));
    }

    @Override
    public final void onImageUploaded()
    {
    }

    @Override
    public final void onApplyStarted()
    {
        fragment.showProgress(fragment.getString(R.string.enquiry_apply_apply));
    }

    @Override
    public final void onApplySuccess(EnquiryApplyWorker.ApplyTask applyTask, EnquiryApply apply)
    {
        fragment.showProgress(fragment.getString(R.string.enquiry_apply_apply_success));
        fragment.resetForm(applyTask, apply);
    }

    @Override
    public final void onError(Throwable e)
    {
        fragment.hideProgress();
        // An ApiException carries a server message, which is shown as it is. A null or any other
        // error uses the generic text with its message, or with an empty string when e is null.
        if (e instanceof ApiException)
        {
            ApiException error = (ApiException) e;
            fragment.showToast(error.errorMessage.errorMessage);
        }
        else
        {
            fragment.showToast(fragment.getString(R.string.enquiry_apply_apply_failed, e != null ? e
                .getMessage() : ""));
        }
        Logger.error("EnquiryApplyWorkerFragment", "bad", e);
    }
}
