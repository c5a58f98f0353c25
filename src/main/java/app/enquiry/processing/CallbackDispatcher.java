package app.enquiry.processing;

import android.util.Pair;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivovio.sixin.ui.enquiry.searchenquiries.model.AdBannerResponse;
import com.mivovio.sixin.ui.mivovio.workbench.model.SellerResponse;
import com.mivovio.sixin.ui.search_factory.FactoryMoreFilterActivity;

import java.util.List;

import holder.ValueHolder;
import published.BannerController;
import app.enquiry.processing.PublishedEnquiryListFragment;
import app.pair.CityLoadResult;
import sms.SmsCodeHelper;
import state.LoadingHolder;
import viewbinding.WorkbenchBinding;
import workbench.WorkbenchListFragment;

/**
 * kind selects the branch, and target must be the type that branch casts to. Each interface reads
 * kind differently: kind 1 means WorkbenchListFragment in onChanged but AdViewModel in onResponse.
 */
public final class CallbackDispatcher implements Observer, ActivityResultCallback, Response.Listener, Response.ErrorListener {
    public final int kind;
    public final Object target;

    public CallbackDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onChanged(Object value) {
        switch (this.kind) {
            case 0: {
                BannerListFragment fragment = (BannerListFragment) this.target;
                Pair pair = (Pair) value;
                BannerListFragment.BannerHolder holder = fragment.bannerHolder;
                List first = (List) pair.first;
                List second = (List) pair.second;
                holder.pageAds = first;
                holder.innerPageAds = second;
                holder.refresh();
                return;
            }
            case 1: {
                WorkbenchListFragment fragment = (WorkbenchListFragment) this.target;
                Boolean refreshing = (Boolean) value;
                // Null values are ignored.
                if (refreshing != null) {
                    boolean booleanValue = refreshing;
                    WorkbenchBinding binding = fragment.binding;
                    SwipeRefreshLayout layout = (SwipeRefreshLayout) binding.swipeRefresh;
                    // Touches the spinner only when its state differs.
                    if (layout.isRefreshing() != booleanValue) {
                        layout.setRefreshing(booleanValue);
                    }
                }
                return;
            }
            case 2: {
                PublishedEnquiryListFragment fragment = (PublishedEnquiryListFragment) this.target;
                Pair pair = (Pair) value;
                BannerController controller = fragment.bannerController;
                List first = (List) pair.first;
                List second = (List) pair.second;
                controller.pageAds = first;
                controller.innerPageAds = second;
                controller.refresh();
                return;
            }
            // Any kind other than 0 to 2 expects a FactoryMoreFilterActivity target.
            default: {
                FactoryMoreFilterActivity activity = (FactoryMoreFilterActivity) this.target;
                CityLoadResult result = (CityLoadResult) value;
                if (result != null) {
                    activity.adapter.setData((List) result.first, (List) result.second);
                }
                return;
            }
        }
    }

    @Override
    public void onActivityResult(Object result) {
        // Ignores kind, so target must be an SmsCodeHelper.
        SmsCodeHelper.handleResult((SmsCodeHelper) this.target, (ActivityResult) result);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Ignores kind, so target must be a LoadingHolder. Every error gives holder.loading
        // Boolean.FALSE.
        LoadingHolder holder = (LoadingHolder) this.target;
        ((MutableLiveData) holder.loading).setValue(Boolean.FALSE);
    }

    @Override
    public void onResponse(Object result) {
        switch (this.kind) {
            case 1: {
                AdViewModel viewModel = (AdViewModel) this.target;
                AdBannerResponse response = (AdBannerResponse) result;
                // Same counting as AdLoadCallback. A failed or null response leaves innerPageAds
                // null.
                viewModel.completedRequests++;
                if (response != null && response.isSuccess()) {
                    viewModel.innerPageAds = response.getAdList();
                }
                viewModel.publishIfReady();
                return;
            }
            default: {
                ValueHolder holder = (ValueHolder) this.target;
                SellerResponse response = (SellerResponse) result;
                // A null response gives nothing to holder.third, but holder.second still gets
                // Boolean.FALSE.
                if (response != null) {
                    ((MutableLiveData) holder.third).setValue(response);
                }
                ((MutableLiveData) holder.second).setValue(Boolean.FALSE);
                return;
            }
        }
    }

}
