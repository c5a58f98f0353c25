/*
 * Sends one paged search for processing enquiries through Volley and hands the parsed reply to the
 * caller's callback as a map of results. The mWorking flag from the base worker blocks a second
 * search while one is in flight. It is set just before the callback's onStart and the queueing,
 * and both listeners clear it before they call back. On success each enquiry is joined to its user
 * by member id. The list, paging flags, company summary and whether the reply carried code 201
 * then go into the map under the EXTRA_ keys.
 */
package com.mivovio.sixin.webclient.enquiry;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.annotations.SerializedName;
import com.mivovio.sixin.model.ErrorMessage;
import com.mivovio.sixin.model.User;
import com.mivovio.sixin.provider.SixinApi;
import com.mivovio.sixin.ui.enquiry.searchenquiries.ProcessingEnquiriesListAdapter;
import com.mivovio.sixin.ui.enquiry.searchenquiries.model.ProcessingEnquiry;
import com.mivovio.sixin.utils.Logg;
import com.mivovio.sixin.volley.GsonRequest;
import com.mivovio.sixin.volley.VolleySingleton;
import com.mivovio.sixin.webclient.base.BaseWorker;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchProcessingEnquiriesWorker extends BaseWorker {
    private static final String TAG = SearchProcessingEnquiriesWorker.class.getSimpleName();

    /**
     * Keys of the map passed to onFinish; readers must cast each value to the type put under it in
     * onResponse.
     */
    public static final String EXTRA_DATA_LIST = "EXTRA_DATA_LIST";
    public static final String EXTRA_HAS_MORE = "EXTRA_HAS_MORE";
    public static final String EXTRA_HAS_MORE_IN_OTHER_CITIES = "EXTRA_HAS_MORE_IN_OTHER_CITIES";
    public static final String EXTRA_IS_IM_USER = "EXTRA_IS_IM_USER";
    public static final String EXTRA_COMPANY_SUMMARY = "EXTRA_COMPANY_SUMMARY";

    /**
     * Start offset of the last search that was actually sent; a call rejected by mWorking leaves
     * it unchanged.
     */
    private int mCurrentStart;

    /**
     * While a request is pending this returns at once and fires no callback at all, so the caller
     * gets neither onStart nor onFinish for that call.
     */
    public void searchProcessingEnquiries(int industry, String price, long cityId, long countyId, boolean has_img, boolean withMember, int currentStart, int pageSize){
        if (mWorking)
            return;
        mCurrentStart = currentStart;
        // Kept only for error logging; the request builds its own URL from the same arguments, so
        // both strings match.
        final String url = SixinApi.buildSearchProcessingEnquiriesUrl(industry,price,cityId,countyId,has_img,withMember,currentStart,pageSize);
        Logg.i("ProcessingTest",url);
        // error code 201 is accepted as well and marks an IM user
        GsonRequest<SearchProcessingEnquiriesResponse> request = new GsonRequest<>(
                SixinApi.buildSearchProcessingEnquiriesUrl(industry,price,cityId,countyId,has_img,withMember,currentStart,pageSize),
                SearchProcessingEnquiriesResponse.class,
                Arrays.asList(0, 201),
                new Response.Listener<SearchProcessingEnquiriesResponse>() {
                    @Override
                    public void onResponse(SearchProcessingEnquiriesResponse response) {
                        mWorking = false;

                        Logg.d(TAG, "response: " + response);

                        // pair each enquiry with its user
                        List<ProcessingEnquiriesListAdapter.EnquiryUserPair> enquiryUserPairList = new ArrayList<>();

                        // Indexing users by id makes each enquiry lookup constant time; if two
                        // users share an id, the later one in the list wins.
                        Map<Integer, User> userMap = new HashMap<>();
                        for (User user : response.mUsers) {
                            userMap.put(user.getId(), user);
                        }
                        for (ProcessingEnquiry enquiry : response.mProcessingEnquiryList) {
                            // A missing member id is only logged; the enquiry is still added,
                            // paired with a null user, so the adapter sees that null.
                            if (!userMap.containsKey(enquiry.mMemberId)) {
                                Logg.e(TAG, "bad, user list does not have user Id: " + enquiry.mMemberId);
                            }
                            enquiryUserPairList.add(new ProcessingEnquiriesListAdapter.EnquiryUserPair(enquiry, userMap.get(enquiry.mMemberId)));
                        }

                        // prepare data map
                        Map<String, Object> resultMap = new HashMap<>();
                        resultMap.put(EXTRA_DATA_LIST, enquiryUserPairList);
                        resultMap.put(EXTRA_HAS_MORE, response.mHasMore);
                        // The request accepts only codes 0 and 201, so a reply that reaches here
                        // with code 0 yields false.
                        resultMap.put(EXTRA_IS_IM_USER, response.getErrorCode() == 201);
                        resultMap.put(EXTRA_COMPANY_SUMMARY, response.mCompanySummary);
                        // Stored as a boxed Integer from the int field, not a Boolean like
                        // EXTRA_HAS_MORE.
                        resultMap.put(EXTRA_HAS_MORE_IN_OTHER_CITIES,response.mHasMoreInOtherCities);

                        getCallback().onFinish(SearchProcessingEnquiriesWorker.this, resultMap);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logg.d(TAG, "error: " + error);
                        mWorking = false;
                        // The caller is notified before logging. When the error carries no network
                        // response, the dereference throws and the catch logs just the URL.
                        getCallback().onError(SearchProcessingEnquiriesWorker.this, error);
                        try {
                            Logg.d(TAG, "bad url " + url + " error: " + error + ", status code: " + error.networkResponse.statusCode + ", headers: " + error.networkResponse.headers);
                            Logg.d(TAG, "data: " + new String(error.networkResponse.data));
                        } catch (Exception e) {
                            Logg.d(TAG, "bad url: " + url);
                        }
                    }
                });
        // Set before onStart and the enqueue, so a search started again from inside onStart is
        // rejected.
        mWorking = true;
        getCallback().onStart(this, request);
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(request);
    }

    public int getCurrentStart(){
        return mCurrentStart;
    }

    /**
     * Gson target for the reply; the error code read in onResponse comes from the ErrorMessage
     * base, and each JSON key maps through its SerializedName.
     */
    public static class SearchProcessingEnquiriesResponse extends ErrorMessage {
        @SerializedName("enquiries")
        public List<ProcessingEnquiry> mProcessingEnquiryList;
        @SerializedName("users")
        public List<User> mUsers;
        @SerializedName("has_more")
        public boolean mHasMore;
        @SerializedName("has_more_in_other_cities")
        public int mHasMoreInOtherCities;
        @SerializedName("company_summary")
        public CompanySummary mCompanySummary;

        /**
         * Parsed from the company_summary object of the reply and passed on unchanged under
         * EXTRA_COMPANY_SUMMARY.
         */
        public static class CompanySummary implements Serializable {
            @SerializedName("completed")
            public int mCompleted;
            @SerializedName("company_type")
            public String mCompanyType;
            @SerializedName("industry")
            public String mIndustry;
            @SerializedName("company_name")
            public String mCompanyName;
            @SerializedName("county")
            public String mCounty;
            @SerializedName("county_name")
            public String mCountyName;
            @SerializedName("real_complete")
            public int realComplete;
        }

    }

}
