/*
 * Gson response body that adds the all_list items and the fast_enquiry_count to the fields
 * inherited from ErrorMessage; both are exposed through plain accessors, and a missing all_list
 * leaves the list null.
 */
package com.mivovio.sixin.ui.mivovio;

import com.google.gson.annotations.SerializedName;
import com.mivovio.sixin.model.ErrorMessage;

import java.util.List;

public class CompleteListRespones extends ErrorMessage{

    @SerializedName("all_list")
    List<CompleteListItem> mListItems;

    @SerializedName("fast_enquiry_count")
    int fastEnquiryCount;

    public List<CompleteListItem> getListItems() {
        return mListItems;
    }

    public void setListItems(List<CompleteListItem> mListItems) {
        this.mListItems = mListItems;
    }

    public int getFastEnquiryCount() {
        return fastEnquiryCount;
    }

    public void setFastEnquiryCount(int fastEnquiryCount) {
        this.fastEnquiryCount = fastEnquiryCount;
    }
}
