/*
 * Fetches the session list for one quick enquiry and stores it through
 * SixinApi.InsertSessionMessagesTask with the ENQUIRY type. The token only shapes the callback.
 * The URL is built from the user id, sign key and enquiry id alone, so every call asks for the
 * same list.
 */
package com.mivovio.sixin.ui.enquiry.publish;

import android.os.Bundle;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.provider.SixinApi;
import com.mivovio.sixin.ui.base.BaseWorkerFragment;
import com.mivovio.sixin.volley.GsonRequest;
import com.mivovio.sixin.volley.VolleySingleton;
import com.mivovio.sixin.webclient.GetSessionListResponse;

public class ZalmeTiaChatListWorkerFragment extends BaseWorkerFragment {
    public static BaseWorkerFragment newInstance(int zalmeTiaOrderId) {
        BaseWorkerFragment fragment = new ZalmeTiaChatListWorkerFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("EXTRA_QUICK_ENQUIRY_ID", zalmeTiaOrderId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void fetchItems(String token) {
        // Read on each fetch from the arguments set by newInstance.
        int zalmeTiaOrderId = getArguments().getInt("EXTRA_QUICK_ENQUIRY_ID");
        final SixinApi.Callback callback = makeCallback(token);
        String url = SixinApi.buildGetSessionList(SixinApplication.getInstance().getmUserId(),
                SixinApplication.getInstance().getSignKey(),
                zalmeTiaOrderId);

        GsonRequest<GetSessionListResponse> request = new GsonRequest<>(url,
                GetSessionListResponse.class, new Response.Listener<GetSessionListResponse>() {
            @Override
            public void onResponse(GetSessionListResponse getSessionListResponse) {
                // The callback is told of the response before the insert task starts. The same
                // callback is then handed to that task.
                callback.onResponse(null);
                new SixinApi.InsertSessionMessagesTask(getContext(),
                        callback,
                        getSessionListResponse,
                        SixinApi.InsertSessionMessagesTask.TaskType.ENQUIRY).execute();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onError(null, error);
            }
        });

        // onStart is called before the request is queued, so it comes ahead of onResponse or
        // onError.
        callback.onStart(null);
        VolleySingleton.getInstance(getContext()).addToRequestQueue(request);
    }
}
