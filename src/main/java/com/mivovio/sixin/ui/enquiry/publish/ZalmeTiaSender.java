/*
 * Sends one item to one recipient over HTTP with Volley and reports the outcome through
 * SendCallback. send builds the request URL from the signed-in user's id and sign key, the item id
 * and the receiver id, then calls onSendStart before queuing the request. A parsed response that
 * reports success leads to onSendSuccess. A response that does not, or a Volley error, leads to
 * onSendFailure.
 */
package com.mivovio.sixin.ui.enquiry.publish;

import app.db2.ApiUrls;
import app.network.GsonRequest;
import app.network.VolleyManager;
import app.sixin.util.ApiException;

import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.model.ZalmeTia;
import com.mivovio.sixin.model.User;
import com.mivovio.sixin.webclient.model.SendZalmeTiaResponse;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class ZalmeTiaSender {

    /**
     * Every result receives the same ZalmeTia and User passed to send, so one callback can serve
     * several sends, as BatchSendListener does.
     */
    public interface SendCallback {

        void onSendStart(User user);

        void onSendSuccess(ZalmeTia zalmeTia, User user);

        void onSendFailure(ZalmeTia zalmeTia, User user, Throwable throwable);

    }

    public static void send(final ZalmeTia zalmeTia,
                            final User user,
                            final SendCallback callback) {
        final int userId = SixinApplication.instance.getUserId();
        final String signKey = SixinApplication.instance.getSignKey();
        final int zalmeTiaId = zalmeTia.getZalmeTiaId();
        // Every value, including the sign key, travels as a query parameter.
        final String url = ApiUrls.simpleEnquirySendUri.buildUpon()
                .appendQueryParameter("user_id", Integer.toString(userId))
                .appendQueryParameter("sign_key", signKey)
                .appendQueryParameter("id", Integer.toString(zalmeTiaId))
                .appendQueryParameter("receiver", String.valueOf(user.getId()))
                .build().toString();

        GsonRequest<SendZalmeTiaResponse> request = new GsonRequest<>(url, SendZalmeTiaResponse.class,
                new Response.Listener<SendZalmeTiaResponse>() {

                    @Override
                    public void onResponse(SendZalmeTiaResponse response) {
                        if (response.isSuccess()) {
                            callback.onSendSuccess(zalmeTia, user);
                        } else {
                            // A response the server marks as failed is wrapped in ApiException, so
                            // both failure paths deliver a Throwable.
                            callback.onSendFailure(zalmeTia, user, new ApiException(response));
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onSendFailure(zalmeTia, user, error);
            }
        });

        // Called before the request is queued, so onSendStart runs before either result callback.
        callback.onSendStart(user);

        VolleyManager.getInstance().requestQueue.add(request);
    }

}
