/*
 * Blocks a contact: it sends the request to the server and, on a good reply, runs
 * AddContactToBlackListTask in single-contact mode with this worker as the task's callback. The
 * task's onFinish is then mapped onto the BaseWorker callback. mWorking is set to true before the
 * request is queued. It is cleared on each way the work ends: a server refusal, a transport error,
 * or the task finishing.
 */
package com.mivovio.sixin.webclient.user;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivovio.sixin.model.ErrorMessage;
import com.mivovio.sixin.provider.SixinApi;
import com.mivovio.sixin.utils.SixinServerException;
import com.mivovio.sixin.volley.GsonRequest;
import com.mivovio.sixin.volley.VolleySingleton;
import com.mivovio.sixin.webclient.base.BaseWorker;

public class AddContactToBlackListWorker extends BaseWorker implements AddContactToBlackListTask.Callback {

    private static final String TAG = AddContactToBlackListWorker.class.getSimpleName();

    public void addToBlackList(final int mainUserId, String signKey, final int contactId) {
        final String url = SixinApi.buildAddToBlackListUrl(mainUserId, signKey, contactId);
        GsonRequest<ErrorMessage> request = new GsonRequest<>(url,
                ErrorMessage.class,
                new Response.Listener<ErrorMessage>() {
                    @Override
                    public void onResponse(ErrorMessage response) {
                        if (response.isGood()) {
                            // The single-id constructor is used, so the task calls
                            // addContactToBlackList instead of writing User objects back.
                            new AddContactToBlackListTask(mainUserId, contactId, AddContactToBlackListWorker.this)
                                    .execute();
                        } else {
                            // mWorking is cleared before onError, so the worker already reads as
                            // idle when the callback runs.
                            mWorking = false;
                            getCallback().onError(AddContactToBlackListWorker.this, new SixinServerException(response));
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mWorking = false;
                        getCallback().onError(AddContactToBlackListWorker.this, error);
                    }
                });

        // mWorking is raised before onStart and before queueing, so it is already true if the
        // callback checks it.
        mWorking = true;
        getCallback().onStart(this, request);
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(request);
    }

    @Override
    public void onFinish(Exception e) {
        mWorking = false;
        if (e != null) {
            getCallback().onError(this, e);
        } else {
            getCallback().onFinish(this, null);
        }
    }
}
