/*
 * In AdViewModel.loadAds, a successful first ad request lands in onResponse, which stores the
 * enquiry ads, and onErrorResponse is the second request's error listener. Both count a finished
 * request and ask the view model to publish.
 */
package app.enquiry.processing;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivovio.sixin.ui.enquiry.searchenquiries.model.AdBannerResponse;

public final class AdLoadCallback implements
        Response.Listener,
        Response.ErrorListener
{
    public final AdViewModel owner;

    public AdLoadCallback(AdViewModel viewModel) {
        owner = viewModel;
    }

    @Override
    public final void onResponse(Object result) {
        AdBannerResponse response = (AdBannerResponse) result;
        // This is counted before the success check, so a null or failed response still lets
        // publishIfReady reach two.
        owner.completedRequests++;
        if (response != null && response.isSuccess()) {
            owner.enquiryAds = response.getAdList();
        }
        owner.publishIfReady();
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        owner.completedRequests++;
        owner.publishIfReady();
    }

}
