/*
 * Holds two LiveData values and fills them from Volley requests built with the application's
 * signed-in user id and sign key. loadCompanyCard sets loading, and CompanyCardCallback2 later
 * publishes the parsed card and clears loading. loadBuyerResponse hands its parsed BuyerResponse
 * to MultiCallback. MutableLiveData.setValue must run on the main thread, so these methods must
 * too.
 */
package app.chat;

import android.net.Uri;

import androidx.lifecycle.MutableLiveData;

import app.db2.ApiUrls;
import app.network.GsonRequest;
import app.network.StringRequest;
import app.network.VolleyManager;
import authentication.ResponseErrorListener;
import app.callback.ResultCallback;
import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.ui.mivovio.workbench.model.BuyerResponse;
import com.android.volley.Response;
import workbench.MultiCallback;

public final class ChatViewModel {
    public final MutableLiveData loading;
    public final MutableLiveData companyCard;

    public final void loadCompanyCard(int contactId, ResultCallback callback) {
            this.loading.setValue(true);
            // Example: contact 42 yields companyDetailUri with contact_id=42, then user_id and
            // sign_key appended in that order.
            String url = ApiUrls.companyDetailUri.buildUpon().appendQueryParameter("contact_id",
                    Integer.toString(contactId)).appendQueryParameter("user_id",
                    Integer.toString(SixinApplication.instance.getUserId())).appendQueryParameter("sign_key",
                    SixinApplication.instance.getSignKey()).build().toString();
            Response.Listener<String> listener = new CompanyCardCallback2(callback, this);
            Response.ErrorListener errorListener = new ResponseErrorListener(1, this);
            StringRequest request = new StringRequest(url, listener, errorListener);
            VolleyManager.getInstance().requestQueue.add(request);
    }

    public final void loadBuyerResponse() {
        this.companyCard.setValue(true);
        Uri.Builder builder = ApiUrls.buyerIndexUri.buildUpon();
        String url = builder.appendQueryParameter("user_id",
                Integer.toString(SixinApplication.instance.getUserId())).appendQueryParameter("sign_key",
                SixinApplication.instance.getSignKey()).build().toString();
        Response.Listener listener = new MultiCallback(2, this);
        Response.ErrorListener errorListener = new ResponseErrorListener(4, this);
        GsonRequest<BuyerResponse> request = new GsonRequest<>(url, BuyerResponse.class, listener, errorListener);
        VolleyManager.getInstance().requestQueue.add(request);
    }

    /**
     * Both branches create the same two LiveData objects, and only tab type 1 starts the buyer
     * request from the constructor. The fields are assigned before that call, which needs them.
     */
    public ChatViewModel(int tabType) {
        super();
        if (tabType != 1) {
            this.companyCard = new MutableLiveData<>();
            this.loading = new MutableLiveData<>();
        } else {
            this.companyCard = new MutableLiveData<>();
            this.loading = new MutableLiveData<>();
            this.loadBuyerResponse();
        }
    }
}
