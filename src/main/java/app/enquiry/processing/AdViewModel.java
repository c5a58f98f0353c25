/*
 * Loads two ad lists for one page (the enquiry pages or the factory pages) by sending two requests
 * at once, then publishes both lists together as a Pair once both are counted as finished.
 * AdLoadCallback and CallbackDispatcher share completedRequests: each increments it and then calls
 * publishIfReady. The loading flag stops a second load from starting until that publish happens.
 * AdViewModelFactory passes the page type in.
 */
package app.enquiry.processing;

import android.util.Pair;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.mivovio.sixin.ui.enquiry.searchenquiries.model.AdBannerResponse;
import com.mivovio.sixin.ui.mivovio.model.AdModel;

import java.util.List;

import app.db2.ApiUrls;
import dispatch.ResponseDispatcher;
import app.network.GsonRequest;
import app.network.VolleyManager;

public final class AdViewModel extends ViewModel {
    public final int pageType;
    @Nullable
    public MutableLiveData<Pair<List<AdModel>, List<AdModel>>> adsLiveData;
    @Nullable
    public List<? extends AdModel> enquiryAds;
    @Nullable
    public List<? extends AdModel> innerPageAds;

    /**
     * Counts the ad requests answered in the current load. It is reset to 0 at each start, and
     * publishing happens at 2.
     */
    public int completedRequests;
    public boolean loading;

    public AdViewModel(int pageType) {
        this.pageType = pageType;
        adsLiveData = new MutableLiveData<>();
    }

    public final void loadAds(int userId, String signKey) {
        // A call made while a load is in progress is dropped, and loading goes back to false only
        // in publishIfReady.
        if (loading) { return; }
        loading = true;

        completedRequests = 0;
        // These are cleared so that a failed request publishes null for its list instead of the
        // previous load's ads.
        enquiryAds = null;
        innerPageAds = null;

        // Page type 1 loads the enquiry ads, any other type the factory ads
        String enquiryAdUrl =
                pageType == 1 ?
                ApiUrls.apiHost.buildUpon().appendEncodedPath("ad/get_enquiry_page_ads").appendQueryParameter("user_id", Integer.toString(userId)).appendQueryParameter("sign_key", signKey).build().toString() :
                ApiUrls.apiHost.buildUpon().appendEncodedPath("ad/get_factory_page_ads").appendQueryParameter("user_id", Integer.toString(userId)).appendQueryParameter("sign_key", signKey).build().toString();

        // A successful response to this request goes to AdLoadCallback, which sets enquiryAds. Its
        // errors go to a ResponseDispatcher built with 2 and this view model.
        GsonRequest<AdBannerResponse> request1 = new GsonRequest(enquiryAdUrl, AdBannerResponse.class, new AdLoadCallback(this), new ResponseDispatcher(2, this));
        String innerPageAdUrl =
                pageType == 1 ?
                ApiUrls.apiHost.buildUpon().appendEncodedPath("ad/get_enquiry_inner_page_ads").appendQueryParameter("user_id", Integer.toString(userId)).appendQueryParameter("sign_key", signKey).build().toString() :
                ApiUrls.apiHost.buildUpon().appendEncodedPath("ad/get_factory_inner_page_ads").appendQueryParameter("user_id", Integer.toString(userId)).appendQueryParameter("sign_key", signKey).build().toString();
        // Here the roles swap: success goes to CallbackDispatcher kind 1, which sets innerPageAds,
        // and errors go to AdLoadCallback.
        GsonRequest<AdBannerResponse> request2 = new GsonRequest(innerPageAdUrl, AdBannerResponse.class, new CallbackDispatcher(1, this), new AdLoadCallback(this));
        VolleyManager.getInstance().requestQueue.add(request1);
        VolleyManager.getInstance().requestQueue.add(request2);
    }

    // Publishes once both ad requests have finished
    public final void publishIfReady() {
        if (completedRequests >= 2) {
            loading = false;
            // first is the enquiry or factory page list and second is the inner page list, and
            // either may be null.
            adsLiveData.setValue(new Pair(enquiryAds, innerPageAds));
        }
    }

    public static final class AdViewModelFactory implements ViewModelProvider.Factory {
        public final int pageType;

        public AdViewModelFactory(int pageType) {
            this.pageType = pageType;
        }

        @Override
        public final <T extends ViewModel> T create(Class<T> cls) {
            return (T) new AdViewModel(pageType);
        }
    }

}
