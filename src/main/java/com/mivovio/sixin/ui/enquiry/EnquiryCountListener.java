/*
 * Callback receiving two integer counts: enquiries and applied enquiries.
 */
package com.mivovio.sixin.ui.enquiry;

public interface EnquiryCountListener {
    public void updateEnquiryCount(int count);
    public void updateAppliedEnquiryCount(int count);
}
