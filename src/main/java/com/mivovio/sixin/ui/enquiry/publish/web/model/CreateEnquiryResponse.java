/*
 * Reply to creating an enquiry. It keeps ErrorMessage's fields and adds the new enquiry id and a
 * company summary, both mapped by Gson names.
 */
package com.mivovio.sixin.ui.enquiry.publish.web.model;

import com.mivovio.sixin.model.ErrorMessage;
import com.mivovio.sixin.webclient.model.SearchProcessingEnquiriesResponse;

import com.google.gson.annotations.SerializedName;

public class CreateEnquiryResponse extends ErrorMessage {
    public int getEnquiryId() {
        return mEnquiryId;
    }

    @SerializedName("enquiry_id")
    private int mEnquiryId;
    @SerializedName("company_summary")
    public SearchProcessingEnquiriesResponse.CompanySummary mCompanySummary;
}
