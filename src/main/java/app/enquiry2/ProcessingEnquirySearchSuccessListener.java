/*
 * Turns a search reply for processing enquiries into a map of results for the controller's
 * listener: each enquiry is paired with its member's User, looked up by id, and the paging,
 * company and account values are copied under EXTRA_ keys.
 */
package app.enquiry2;

import app.enquiry.processing.EnquiryListAdapter;
import app.policy.Logger;
import com.mivovio.sixin.model.User;
import com.mivovio.sixin.ui.enquiry.searchenquiries.model.ProcessingEnquiry;
import com.mivovio.sixin.webclient.model.SearchProcessingEnquiriesResponse;

import java.util.ArrayList;
import java.util.HashMap;

public final class ProcessingEnquirySearchSuccessListener implements com.android.volley.Response.Listener {

    public final ProcessingEnquiriesController controller;

    public ProcessingEnquirySearchSuccessListener(ProcessingEnquiriesController controller) {
        this.controller = controller;
    }

    @Override
    public final void onResponse(Object o) {
        SearchProcessingEnquiriesResponse responseData = (SearchProcessingEnquiriesResponse) o;
        boolean z = false;
        this.controller.bidRadio = false;
        Logger.debug(ProcessingEnquiriesController.TAG, "response: " + responseData);
        ArrayList<EnquiryListAdapter.ProcessingEnquiryItem> enquiryItemList = new ArrayList();
        HashMap<Integer, User> userIdUserMap = new HashMap();
        // Users are indexed by id first, so each enquiry's member takes one map lookup; if two
        // users share an id, the later one wins.
        for (User user : responseData.mUsers) {
            userIdUserMap.put(user.getId(), user);
        }
        for (ProcessingEnquiry processingEnquiry : responseData.mProcessingEnquiryList) {
            // A missing member is only logged; the item is still added, carrying a null User.
            if (!userIdUserMap.containsKey(Integer.valueOf(processingEnquiry.mMemberId))) {
                Logger.warn(ProcessingEnquiriesController.TAG, "bad, user list does not have user Id: " + processingEnquiry.mMemberId);
            }
            enquiryItemList.add(new EnquiryListAdapter.ProcessingEnquiryItem(processingEnquiry, userIdUserMap.get(Integer.valueOf(processingEnquiry.mMemberId))));
        }
        HashMap response = new HashMap();
        response.put("EXTRA_DATA_LIST", enquiryItemList);
        response.put("EXTRA_HAS_MORE", Boolean.valueOf(responseData.mHasMore));
        // EXTRA_IS_IM_USER is true only when the reply's errorCode is 201; any other code gives
        // false.
        if (responseData.errorCode == 201) {
            z = true;
        }
        response.put("EXTRA_IS_IM_USER", Boolean.valueOf(z));
        response.put("EXTRA_COMPANY_SUMMARY", responseData.mCompanySummary);
        // EXTRA_HAS_MORE_IN_OTHER_CITIES is stored as an Integer while EXTRA_HAS_MORE is a
        // Boolean, so readers must cast each accordingly.
        response.put("EXTRA_HAS_MORE_IN_OTHER_CITIES", Integer.valueOf(responseData.mHasMoreInOtherCities));
        this.controller.getListener().onTaskSucceeded(this.controller, response);
    }
}
