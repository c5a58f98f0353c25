/*
 * Holds one page of published enquiries with users. mHasMore is an int from the has_more key and
 * stays 0 when that key is absent.
 */
package com.mivovio.sixin.webclient.model;

import com.mivovio.sixin.model.Enquiry;
import com.mivovio.sixin.model.ErrorMessage;
import com.mivovio.sixin.model.User;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetPublishedEnquiriesResponse extends ErrorMessage {

    @SerializedName("enquiry_list")
    public List<Enquiry> mEnquiryList;

    @SerializedName("users")
    public List<User> mUsers;

    @SerializedName("has_more")
    public int mHasMore;

}
