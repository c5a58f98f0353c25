/*
 * Holds the result of a processing-enquiry search: matching enquiries, users, two paging flags and
 * a company summary, all public fields filled by Gson.
 */
package com.mivovio.sixin.webclient.model;

import com.mivovio.sixin.model.ErrorMessage;
import com.mivovio.sixin.model.User;
import com.mivovio.sixin.ui.enquiry.searchenquiries.model.ProcessingEnquiry;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SearchProcessingEnquiriesResponse extends ErrorMessage {

    @SerializedName("enquiries")
    public List<ProcessingEnquiry> mProcessingEnquiryList;

    @SerializedName("users")
    public List<User> mUsers;

    /**
     * This flag is a boolean, while has_more_in_other_cities is an int, so the two flags are
     * tested differently.
     */
    @SerializedName("has_more")
    public boolean mHasMore;

    @SerializedName("has_more_in_other_cities")
    public int mHasMoreInOtherCities;

    @SerializedName("company_summary")
    public CompanySummary mCompanySummary;


    /**
     * Serializable, so Java serialization can carry it. realComplete and mCompleted are separate
     * ints read from different keys.
     */
    public static class CompanySummary implements Serializable {
        @SerializedName("company_name")
        public String mCompanyName;

        @SerializedName("company_type")
        public String mCompanyType;

        @SerializedName("industry")
        public String mIndustry;

        @SerializedName("county")
        public String mCounty;

        @SerializedName("county_name")
        public String mCountyName;

        @SerializedName("real_complete")
        public int realComplete;

        @SerializedName("completed")
        public int mCompleted;
    }
}
