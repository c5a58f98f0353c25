/*
 * One callback object serves several screens as a LiveData observer, an activity result callback
 * and a Volley listener. It picks its work by kind and casts target to the type that work needs,
 * so a kind and target that do not match the branch taken fail with a ClassCastException. In the
 * ad flow, kind 1 receives the inner page ads from AdViewModel's second request. The default
 * branch of onResponse and onErrorResponse both set a SellerSession's loading flag to false.
 */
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

import app.support.SellerSession;
import app.enquiry.processing.PublishedEnquiryListFragment;
import bindings.RefreshListBinding;
import daldevo.FactoryListAdapter;
import daldevo.FactoryListFragment;
import sms.SmsCodeHelper;
import workbench.WorkbenchListFragment;

public final class CallbackDispatcher implements Observer, ActivityResultCallback, Response.Listener, Response.ErrorListener {
    public final int kind;
    public final Object target;

    public CallbackDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onChanged(Object value) {
        // Kinds 0 and 2 expect the android Pair that AdViewModel publishes, with first holding the
        // top or header ads and second the bottom or footer ads.
        switch (this.kind) {
            case 0: {
                PublishedEnquiryListFragment fragment = (PublishedEnquiryListFragment) this.target;
                Pair pair = (Pair) value;
                PublishedEnquiryListFragment.EnquiryAdapter holder = fragment.adapter6;
                List first = (List) pair.first;
                List second = (List) pair.second;
                holder.topAds = first;
                holder.bottomAds = second;
                holder.rebuildItems();
                return;
            }
            case 1: {
                WorkbenchListFragment fragment = (WorkbenchListFragment) this.target;
                Boolean refreshing = (Boolean) value;
                // A null value leaves the refresh spinner as it is.
                if (refreshing != null) {
                    boolean booleanValue = refreshing;
                    RefreshListBinding binding = fragment.binding;
                    SwipeRefreshLayout layout = binding.swipeRefreshLayout;
                    // setRefreshing is called only when the shown state differs from the wanted
                    // one. For example, true while already refreshing does nothing.
                    if (layout.isRefreshing() != booleanValue) {
                        layout.setRefreshing(booleanValue);
                    }
                }
                return;
            }
            case 2: {
                FactoryListFragment fragment = (FactoryListFragment) this.target;
                Pair pair = (Pair) value;
                FactoryListAdapter controller = fragment.adapter;
                List first = (List) pair.first;
                List second = (List) pair.second;
                controller.headerAds = first;
                controller.footerAds = second;
                controller.refresh();
                return;
            }
            default: {
                // Every other kind expects a kotlin Pair of two lists, unlike the android Pair
                // used by kinds 0 and 2, and a null value is ignored.
                FactoryMoreFilterActivity activity = (FactoryMoreFilterActivity) this.target;
                kotlin.Pair result = (kotlin.Pair) value;
                if (result != null) {
                    activity.adapter.updateItems((List) result.getFirst(), (List) result.getSecond());
                }
                return;
            }
        }
    }

    @Override
    public void onActivityResult(Object result) {
        // This does not check kind, so the target must be an SmsCodeHelper, which receives the
        // activity result.
        SmsCodeHelper.handleResult((SmsCodeHelper) this.target, (ActivityResult) result);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Ignores kind, so target must be a SellerSession. Every error gives its loading flag
        // (payload) Boolean.FALSE.
        SellerSession holder = (SellerSession) this.target;
        ((MutableLiveData) holder.payload).setValue(Boolean.FALSE);
    }

    @Override
    public void onResponse(Object result) {
        switch (this.kind) {
            // Kind 1 mirrors AdLoadCallback.onResponse but stores the second list, and any other
            // kind is treated as a SellerSession request.
            case 1: {
                AdViewModel viewModel = (AdViewModel) this.target;
                AdBannerResponse response = (AdBannerResponse) result;
                // This is counted even for null or unsuccessful responses, so the view model still
                // publishes once both requests are done.
                viewModel.completedRequests++;
                if (response != null && response.isSuccess()) {
                    viewModel.innerPageAds = response.getAdList();
                }
                viewModel.publishIfReady();
                return;
            }
            default: {
                SellerSession holder = (SellerSession) this.target;
                SellerResponse response = (SellerResponse) result;
                // A null response gives nothing to holder.delegate, but the loading flag
                // (holder.payload) still gets Boolean.FALSE.
                if (response != null) {
                    ((MutableLiveData) holder.delegate).setValue(response);
                }
                ((MutableLiveData) holder.payload).setValue(Boolean.FALSE);
                return;
            }
        }
    }

}
