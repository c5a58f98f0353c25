/*
 * Abstract fragment contract in which subclasses build an enquiry apply request and clear their
 * form after an apply.
 */
package com.mivovio.sixin.ui.enquiry;

import app.fragment.BaseFragment;

import com.mivovio.sixin.model.EnquiryApply;

public abstract class ApplyFragmentBase extends BaseFragment {

    public static final int DEFAULT_ID = 0;

    public abstract EnquiryApplyWorker.ApplyTask createRequest();

    public abstract void resetForm(EnquiryApplyWorker.ApplyTask request, EnquiryApply enquiryApply);
}
