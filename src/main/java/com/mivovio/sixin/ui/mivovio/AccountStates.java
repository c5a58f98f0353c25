/*
 * Gson-mapped account flags: allow_fast_enquiry fills hasFastEnquiry and enquiry_express_type
 * fills enquiryExpressType, each with a plain getter and setter; keys absent from the JSON leave
 * false and 0.
 */
package com.mivovio.sixin.ui.mivovio;

import com.google.gson.annotations.SerializedName;

public class AccountStates {

    @SerializedName("allow_fast_enquiry")
    private boolean hasFastEnquiry;

    @SerializedName("enquiry_express_type")
    private int enquiryExpressType;

    public boolean isHasFastEnquiry() {
        return hasFastEnquiry;
    }

    public void setHasFastEnquiry(boolean hasFastEnquiry) {
        this.hasFastEnquiry = hasFastEnquiry;
    }

    public int getEnquiryExpressType() {
        return enquiryExpressType;
    }

    public void setEnquiryExpressType(int enquiryExpressType) {
        this.enquiryExpressType = enquiryExpressType;
    }
}
