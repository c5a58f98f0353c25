/*
 * Fetches a user's account states from the server and stores a display name for the enquiry
 * express type in preferences. getAccountStates ignores calls while mWorking is set. Otherwise it
 * raises the flag, calls onStart and queues the Gson request. Both the response and error
 * listeners clear the flag before passing the outcome to the callback, so each worker runs one
 * request at a time.
 */
package com.mivovio.sixin.webclient.mivovio;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.annotations.SerializedName;
import com.mivovio.sixin.R;
import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.model.ErrorMessage;
import com.mivovio.sixin.webclient.base.BaseWorker;

import app.db2.ApiUrls;
import app.network.GsonRequest;
import app.network.VolleyManager;
import app.policy.Logger;
import app.sixin.util.AppPrefs;

public class GetAccountStatesWorker extends BaseWorker {
    private static final String TAG = GetAccountStatesWorker.class.getSimpleName();

    public void getAccountStates(final int mainUserId, String accessToken) {
        Logger.d(TAG, "working: " + mWorking);

        // A second call while a request is in flight is dropped without any callback: no onStart,
        // onFinish or onError.
        if (mWorking) {
            return;
        }

        String url = ApiUrls.accountStatesUrl(mainUserId, accessToken);
        GsonRequest<GetAccountStatesResponse> request = new GsonRequest<>(url,
                GetAccountStatesResponse.class, new Response.Listener<GetAccountStatesResponse>() {
            @Override
            public void onResponse(GetAccountStatesResponse response) {
                Logger.d(TAG, "onResponse: " + response);

                // The name is written before onFinish, so a callback that reads the stored name
                // sees the new value. An unrecognised type stores an empty string.
                AppPrefs.putEnquiryExpressName(SixinApplication.instance, mainUserId,
                        getEnquiryExpressName(response.mEnquiryExpressType));

                mWorking = false;
                getCallback().onFinish(GetAccountStatesWorker.this, response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.d(TAG, "onError: " + error);
                mWorking = false;
                getCallback().onError(GetAccountStatesWorker.this, error);
            }
        });

        // The flag is raised before onStart, so a getAccountStates call made from inside onStart
        // is already rejected.
        mWorking = true;
        getCallback().onStart(this, request);
        VolleyManager.getInstance().requestQueue.add(request);
    }

    /**
     * Maps the server type code to a string resource: 1 gives the subscription name and 2 the
     * express name. Any other value, such as 0, gives an empty string.
     */
    private String getEnquiryExpressName(int type) {
        switch(type) {
            case 1:
                return getString(R.string.enquiry_express_name_subscription);
            case 2:
                return getString(R.string.enquiry_express_name_express);
            default:
                return "";
        }
    }

    /**
     * Response body for the account states call; the error fields are inherited from ErrorMessage
     * and the two fields below are read from the JSON keys named in their annotations.
     */
    public static class GetAccountStatesResponse extends ErrorMessage {
        @SerializedName("allow_fast_enquiry")
        public boolean mAllowFastEnquiry;

        @SerializedName("enquiry_express_type")
        public int mEnquiryExpressType;

        public GetAccountStatesResponse(boolean allowFastEnquiry, int enquiryExpressType) {
            mAllowFastEnquiry = allowFastEnquiry;
            mEnquiryExpressType = enquiryExpressType;
        }
    }
}
